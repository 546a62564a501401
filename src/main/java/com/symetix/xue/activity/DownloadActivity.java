/*
 * Hosts the downloaded list and the downloading list, swapping one fragment at a time into a
 * single container. The launch extra chooses which list opens, but only when TasksManager really
 * has a task downloading. Opening the screen also clears TasksManager's new flag. A static
 * reference to the live instance lets other code ask it to refresh the downloading list.
 */
package com.symetix.xue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.symetix.xue.R;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.fragment.DownloadedFragment;
import com.symetix.xue.fragment.DownloadingFragment;

import java.util.ArrayList;

public class DownloadActivity extends BaseActivity {
    public static final String LUNCH_ISDOWNLOADING="lunch_isDownloading";
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at the instance being
     * destroyed. An older instance that is destroyed after a newer one was created therefore does
     * not wipe the newer reference.
     */
    public static DownloadActivity instance;
    private DownloadedFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;
    private ArrayList<Fragment> mFragmentList;
    private boolean isDownloading=false;

    public static void lunch(Activity activity,boolean isDownloading){
        Intent intent = new Intent(activity,DownloadActivity.class);
        intent.putExtra(LUNCH_ISDOWNLOADING,isDownloading);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_download);
        mFragmentList = new ArrayList<>();
        downloadedFragment=new DownloadedFragment();
        downloadingFragment=new DownloadingFragment();
        mFragmentList.add(downloadedFragment);
        mFragmentList.add(downloadingFragment);
        isDownloading=getIntent().getBooleanExtra(LUNCH_ISDOWNLOADING,false);
        // The downloading page needs both the request and a running task. For example, lunch(a,
        // true) with no downloading task opens the downloaded page.
        if (isDownloading && TasksManager.getImpl().hasDownloadingTask()){
            replaceFragment(1);
        }else {
            replaceFragment(0);
        }
        TasksManager.getImpl().setHasNew(false);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Indexes mFragmentList, so 0 is the downloaded list and 1 is the downloading list. Any other
     * value throws. replace removes whatever fragment the container held before.
     */
    public void replaceFragment(int position) {
        Fragment fragment = mFragmentList.get(position);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.framelayout_down, fragment);
        transaction.commit();
    }

    /**
     * Forwards to the downloading fragment whether or not it is the one currently shown.
     */
    public void postNotifyDataChanged() {
        if (downloadingFragment != null)
            downloadingFragment.postNotifyDataChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // DownloadDetailActivity sets RESULT_OK after a deletion, which makes the downloaded list
       // reload.
       if(resultCode==RESULT_OK && requestCode==DownloadDetailActivity.REQUEST_CODE){
           downloadedFragment.initData();
       }
    }
}
