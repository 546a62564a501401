package com.symetix.xue.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.RecordedCourseDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadLessonTest extends AppTestBase {
    @Test
    public void explore() throws Exception {
        Accounts.login(backend, "13955500001");
        Intent i = new Intent();
        i.putExtra("id", "103");
        RecordedCourseDetailActivity a = open(RecordedCourseDetailActivity.class, i);
        waitFor(() -> false);
        System.out.println("DETAIL " + texts(a));
        a.findViewById(R.id.ll_download).performClick();
        waitFor(() -> false);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        android.widget.PopupWindow pw = org.robolectric.util.ReflectionHelpers.getField(a, "mPopwindow");
        System.out.println("POP " + pw);
        android.view.ViewGroup root = (android.view.ViewGroup) pw.getContentView();
        android.widget.ListView lv = (android.widget.ListView) root.findViewById(R.id.course_download_listview);
        System.out.println("LV count " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.course_download_rl).performClick();
        root.findViewById(R.id.course_download_confirm_btn).performClick();
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
        android.net.ConnectivityManager cmx = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cmx).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        root.findViewById(R.id.course_download_confirm_btn).performClick();
        System.out.println("TOAST3 " + ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowConnectivityManager cm = shadowOf((android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        System.out.println("NET " + ((android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        for (int k = 0; k < 30; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(30);} catch (Exception e) {} 
          java.io.File[] fs = new java.io.File(com.symetix.xue.constant.Config.DOWNLOAD_PATH).listFiles();
          System.out.println("T" + k + " " + (fs == null ? "-" : java.util.Arrays.toString(java.util.Arrays.stream(fs).map(f -> f.getName() + ":" + f.length()).toArray()))); }
        System.out.println("TASKS " + com.symetix.xue.comm.download.TasksManager.getImpl().getTaskCounts());
        com.symetix.xue.activity.DownloadActivity d = open(com.symetix.xue.activity.DownloadActivity.class, new Intent().putExtra("lunch_isDownloading", true));
        waitFor(() -> false);
        System.out.println("DL " + texts(d));
        waitFor(() -> false);
        System.out.println("DL2 " + texts(d));

        for (java.io.File f : new java.io.File(com.symetix.xue.constant.Config.DOWNLOAD_PATH).listFiles()) { byte[] b = java.nio.file.Files.readAllBytes(f.toPath()); System.out.println("FILE " + f + " " + f.length() + " " + b[0] + " " + b[1]+ " " + b[99]+ " " + b[100]); }
    }
}
