/*
 * Lazily created shared registry of open Activity instances. The getter is synchronized so that
 * concurrent first calls get the same instance.
 */
package cn.lorvaria.rhythmmasterassist.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps a stack of the open activities.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * There is no duplicate check: an activity added twice needs two removals, since remove drops
     * only the first match.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
