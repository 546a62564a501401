/*
 * Single shared holder for a list of open activities, one BaseActivity reference, and the screen
 * width and height. Activities are added and removed one at a time, and clearActivities finishes
 * all of them and empties the list.
 */
package com.symetix.xue.constant;

import android.app.Activity;

import com.symetix.xue.activity.BaseActivity;

import java.util.ArrayList;

public class MainHolder {
    private ArrayList<Activity> activitiyList;
    private static MainHolder holder;
    private BaseActivity baseActivity;
    private int screenWidth;
    private int screenHeight;

    private MainHolder() {
        this.activitiyList = new ArrayList();
    }

    /**
     * Created on the first call with no locking; each later call returns that same object.
     */
    public static MainHolder instance() {
        if (holder == null) {
            holder = new MainHolder();
        }
        return holder;
    }

    public void pushActivity(Activity activity) {
        // Duplicates are ignored, so an activity appears at most once.
        if (!this.activitiyList.contains(activity)) {
            this.activitiyList.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        if (this.activitiyList.contains(activity)) {
            this.activitiyList.remove(activity);
        }
    }

    public void clearActivities() {
        try {
            // Removes from the end so earlier indices stay valid; activities already finishing are
            // dropped without a second finish(). An exception ends the loop and leaves the
            // remaining entries in the list.
            for (int i = activitiyList.size() - 1; i >= 0; i--) {
                Activity activity = activitiyList.remove(i);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
