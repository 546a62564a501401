package com.symetix.xue.downloads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.DownloadActivity;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.backend.Backend;
import com.symetix.xue.bean.UserInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.view.ui.DownLoadPopwindow;
import com.symetix.xue.constant.Config;
import com.symetix.xue.db.LearnDAO;
import com.symetix.xue.db.TasksDAO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the download tests share: log in, be on Wi-Fi, choose lessons in a course's download pop-up. */
final class Lessons {
    /** The free course 103 and its first lesson. */
    static final String COURSE = "103", COURSE_TITLE = "初一英语语法入门", LESSON = "10301", LESSON_TITLE = "名词与冠词";

    private Lessons() {
    }

    /**
     * The download singletons outlive a test's Application in one JVM (in the app they live as
     * long as the process): start them afresh on this test's Application.
     */
    static void freshDownloads() {
        // The downloader's service, on a record database of this test's Application (the one the
        // downloader holds was opened on an earlier one's), bound instead of the earlier one.
        ReflectionHelpers.setField(CustomComponentHolder.getImpl(), "database", null);
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.setupService(type).onBind(new Intent(app, type));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
        ServiceConnection binding = ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler");
        binding.onServiceDisconnected(null);
        // Here the service runs in the app's process, where the service and the app share one
        // report queue: each service made sets itself as its reader, which leaves the app's tasks
        // without reports. Give the queue back to the app's reader.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // A device with room on its storage (the downloader checks before it writes).
        ShadowStatFs.registerStats(new File(Config.BASE_PATH).getParentFile(), 100000, 50000, 50000);
        ReflectionHelpers.setStaticField(DownloadActivity.class, "instance", null);
        ReflectionHelpers.setStaticField(TasksManager.class, "instance", null);
        ReflectionHelpers.setStaticField(TasksDAO.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LearnDAO.class, "mInstance", null);
    }

    /** Logs a new account in through the app's phone login engine and keeps what the login screen keeps. */
    static UserInfo login(Backend backend, String phone) {
        backend.addAccount(phone, "pw-dl", "下载" + phone.substring(7));
        return AppTestBase.logIn(phone, "pw-dl");
    }

    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ActivityController<RecordedCourseDetailActivity> course;

    /** Opens the course detail, taps "download" and ticks the pop-up's first row (the first lesson). */
    static DownLoadPopwindow chooseFirstLesson() {
        course = Robolectric.buildActivity(RecordedCourseDetailActivity.class, new Intent().putExtra("id", COURSE)).setup();
        final RecordedCourseDetailActivity detail = course.get();
        assertTrue(AppTestBase.waitFor(() -> AppTestBase.texts(detail).contains(COURSE_TITLE)));
        detail.findViewById(R.id.ll_download).performClick();
        DownLoadPopwindow pop = ReflectionHelpers.getField(detail, "mPopwindow");
        ListView rows = (ListView) pop.getContentView().findViewById(R.id.course_download_listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.course_download_rl).performClick();
        return pop;
    }

    static void confirm(DownLoadPopwindow pop) {
        pop.getContentView().findViewById(R.id.course_download_confirm_btn).performClick();
    }

    /** Backs out of the course detail, as the user does on the way to the download list. */
    static void leaveCourse() {
        course.pause().stop().destroy();
    }

    /** Waits until the chosen lessons have finished and left the downloading list. */
    static void awaitFinished() {
        assertTrue(await(() -> TasksManager.getImpl().getTaskCounts() == 0));
    }

    /**
     * Like waitFor, and lets the main looper's clock run too: the downloader hands its reports to
     * the main thread in batches, a few milliseconds later.
     */
    static boolean await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return false;
    }
}
