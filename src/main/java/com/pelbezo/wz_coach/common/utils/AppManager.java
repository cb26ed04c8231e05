/*
 * Keeps a static stack of activities in the order addActivity receives them, so that
 * finishAllActivity can close them all at once. getAppManager lazily creates the single instance,
 * and because the stack is static it is shared by every caller either way.
 */
package com.pelbezo.wz_coach.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
    /**
     * Holds each added activity until finishAllActivity clears it; nothing here removes a single
     * activity.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes every added activity and empties the stack.
     */
    public void finishAllActivity() {
        // Iterates bottom to top, oldest first; null entries and activities already finishing are
        // skipped rather than finished twice.
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, not inside it, since removing from the Stack during a for-each
        // would throw ConcurrentModificationException.
        activityStack.clear();
    }
}
