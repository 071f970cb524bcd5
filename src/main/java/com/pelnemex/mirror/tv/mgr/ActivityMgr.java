/*
 * Keeps a process-wide list of registered activities so they can be finished together, and can end
 * the whole process. Callers add and remove activities; finishAllActivities finishes each listed
 * one and empties the list, and exitApp does that before killing the process.
 */
package com.pelnemex.mirror.tv.mgr;

import android.app.Activity;

import com.pelnemex.common.logger.AppLogger;

import java.util.LinkedList;
import java.util.List;

public class ActivityMgr {
    private List<Activity> activities = new LinkedList<Activity>();
    private ActivityMgr() {

    }

    private static class Holder {
        public static final ActivityMgr INSTANCE = new ActivityMgr();
    }

    public static ActivityMgr getInstance() {
        return ActivityMgr.Holder.INSTANCE;
    }



    /**
     * 彻底退出应用程序
     */
    public void exitApp() {
        try {
            finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            // If any step throws, the list is still emptied so it holds no references to the
            // activities.
            activities.clear();
            e.printStackTrace();
        }
    }

    public boolean addActivity(Activity activity) {
        AppLogger.log("ActivityMgr", "addActivity:" + activity.getClass().getSimpleName());
        // A List accepts duplicates, so adding the same activity twice lists it twice.
        return activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        // Activities already finishing are skipped, so finish is not called on them again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束所有activity
     *
     */
    public void finishAllActivities() {
        if (activities == null) {
            return;
        }
        int activityNum = activities.size();
        for (int i = 0; i < activityNum; i++) {
            if (activities.get(i) != null) {
                finishActivity(activities.get(i));
            }
        }
        // The list is cleared after the loop, including entries that were null or already
        // finishing.
        activities.clear();
    }


    public boolean removeActivity(Activity activity) {
        AppLogger.log("ActivityMgr", "removeActivity:" + activity.getClass().getSimpleName());
        // Returns false when the activity was never added; only the first matching entry is
        // removed.
        return activities.remove(activity);
    }
}
