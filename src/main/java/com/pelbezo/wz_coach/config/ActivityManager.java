/*
 * Singleton stack of activities: pushActivity adds on top, and popAllActivity pops and finishes
 * each until the stack is empty. Its stack belongs to the instance and is separate from the one
 * AppManager keeps.
 */
package com.pelbezo.wz_coach.config;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityManager {
    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Finishes every pushed activity and empties the stack.
     */
    public void popAllActivity() {
        // Pops from the top, so the last pushed activity is finished first; popping as it goes
        // leaves the stack empty even when entries are skipped.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
