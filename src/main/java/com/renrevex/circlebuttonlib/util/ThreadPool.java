/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread;
 * getInstance shares one instance that is created on its first call.
 */
package com.renrevex.circlebuttonlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private ExecutorService mExecutorService;
    public ThreadPool(){
        mExecutorService = Executors.newFixedThreadPool(1);
    }

    public static ThreadPool getInstance(){
        return Holder.INSTANCE;
    }

    private static class Holder{
        public static ThreadPool INSTANCE = new ThreadPool();
    }

    public void run(Runnable runnable){
        // Returns at once, before the task has run.
        mExecutorService.execute(runnable);
    }
}
