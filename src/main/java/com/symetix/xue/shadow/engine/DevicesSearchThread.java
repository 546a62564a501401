/*
 * Runs device discovery in rounds on its own thread. Each round starts the UPnP control point the
 * first time, or sends a search after that, then sleeps SEARCH_INTERVAL while replies arrive.
 * After SEARCH_TIMES rounds it calls FinishSearch and blocks on its own monitor until
 * setSearcTimes lowers the count and awake wakes it, or until stopThread ends it. Devices that the
 * control point reports as added or removed go straight to DLNAContainer.
 */
package com.symetix.xue.shadow.engine;

import com.symetix.xue.interf.FinishSearch;
import com.symetix.xue.shadow.util.LogUtil;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * 搜索 DLNA 设备的线程：先启动控制点，之后每隔 SEARCH_INTERVAL 再发一次搜索，
 * 共 SEARCH_TIMES 轮后回调 FinishSearch，然后等待 awake() 开始下一次搜索，直到 stopThread()。
 * 控制点发现/丢失的设备交给 DLNAContainer。
 */
public class DevicesSearchThread extends Thread {

    private static final String TAG = "DevicesSearchThread";
    /** 每轮搜索后等待设备应答的时间(毫秒) */
    private static final int SEARCH_INTERVAL = 3000;
    /** 一次搜索的轮数 */
    private static final int SEARCH_TIMES = 3;

    private final ControlPoint mControlPoint;
    /**
     * Cleared only by stopThread. It is volatile because run also reads it outside the lock.
     */
    private volatile boolean flag = true;
    /**
     * Touched only from run's thread, so it needs no lock.
     */
    private boolean mStartComplete = false;
    /**
     * Rounds done in the current search, guarded by this object's monitor.
     */
    private int mSearchTimes = 0;
    private volatile FinishSearch mFinishSearch;

    public DevicesSearchThread(ControlPoint controlPoint) {
        mControlPoint = controlPoint;
        // Registered in the constructor, before the control point starts, so devices found by its
        // first search also reach DLNAContainer.
        mControlPoint.addDeviceChangeListener(new DeviceChangeListener() {
            @Override
            public void deviceAdded(Device device) {
                DLNAContainer.getInstance().addDevice(device);
            }

            @Override
            public void deviceRemoved(Device device) {
                DLNAContainer.getInstance().removeDevice(device);
            }
        });
    }

    @Override
    public void run() {
        while (flag) {
            synchronized (this) {
                // 本次搜索已完成：等待 awake() 或 stopThread()
                while (flag && mSearchTimes >= SEARCH_TIMES) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // stopThread() 会打断等待
                    }
                }
                if (!flag) {
                    break;
                }
                // The count rises before the search. With SEARCH_TIMES 3, the third round sets it
                // to 3, and the end of that round triggers onFinishSearch.
                mSearchTimes++;
            }
            search();
            try {
                // The sleep sits outside the lock, so setSearcTimes, awake and stopThread are not
                // blocked during the wait.
                sleep(SEARCH_INTERVAL);
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "search interrupted");
            }
            boolean finished;
            synchronized (this) {
                // Completion is judged after the sleep. If setSearcTimes(0) ran in the meantime,
                // no callback fires and a new round begins.
                finished = flag && mSearchTimes >= SEARCH_TIMES;
            }
            // Read once into a local so a concurrent setFinishSearch(null) cannot lead to a call
            // on null.
            FinishSearch finishSearch = mFinishSearch;
            if (finished && finishSearch != null) {
                finishSearch.onFinishSearch();
            }
        }
        LogUtil.w(TAG, "search thread end");
    }

    /**
     * 第一次启动控制点(启动时会搜索一次)，启动失败下轮再试；启动后每轮发一次搜索。
     */
    private void search() {
        try {
            if (!mStartComplete) {
                // If start fails, mStartComplete stays false and the next round tries start again,
                // which uses up one of the rounds.
                mStartComplete = mControlPoint.start();
                LogUtil.d(TAG, "control point start: " + mStartComplete);
            } else {
                mControlPoint.search();
                LogUtil.d(TAG, "control point search");
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "search failed: " + e.getMessage());
        }
    }

    /**
     * 设置已搜索的轮数，置 0 即重新搜索 SEARCH_TIMES 轮。
     */
    public synchronized void setSearcTimes(int searchTimes) {
        // Takes effect at the next check in run. For a thread already waiting, it must be followed
        // by awake().
        mSearchTimes = searchTimes;
    }

    /**
     * 唤醒处于等待的线程，开始下一次搜索。
     */
    public synchronized void awake() {
        notifyAll();
    }

    public void stopThread() {
        synchronized (this) {
            flag = false;
            notifyAll();
        }
        // The interrupt cuts short a sleep in progress, so the thread exits without waiting out
        // the full interval.
        interrupt();
    }

    public void setFinishSearch(FinishSearch finishSearch) {
        mFinishSearch = finishSearch;
    }
}
