/*
 * Keeps a singleton stack of activities that callers push and pop themselves. With it, callers can
 * find the most recently added activity or finish groups of activities in one call. The close
 * methods finish each selected activity and drop it from the stack.
 */
package com.brirolor.global.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 Activity 栈，用于一次关闭多个页面。
 */
public class AppManager {

    /**
     * Compared with getSimpleName, so any activity class with this simple name counts as the main
     * one, whatever its package.
     */
    private static final String MAIN_ACTIVITY = "MainActivity";

    private final Stack<Activity> activityStack = new Stack<>();

    private static class Holder {
        private static final AppManager INSTANCE = new AppManager();
    }

    public static AppManager getInstance() {
        return Holder.INSTANCE;
    }

    private AppManager() {
    }

    public void addActivity(Activity activity) {
        // contains uses equals, so adding the same activity twice leaves a single entry.
        if (!activityStack.contains(activity)) activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Stack<Activity> getStack() {
        return activityStack;
    }

    public int getStackSize() {
        return activityStack.size();
    }

    /**
     * 栈顶的 Activity，栈为空时为 null
     */
    public Activity getCurrentActivity() {
        // The last added activity counts as current, not necessarily the one on screen.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 首页是否还在栈里
     */
    public boolean hasMainStack() {
        for (Activity activity : activityStack) {
            if (MAIN_ACTIVITY.equals(activity.getClass().getSimpleName())) return true;
        }
        return false;
    }

    public void finishAllActivity() {
        // Iterates over an array copy, then clear empties the stack at once after every activity
        // has been asked to finish.
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 关闭除 cls 以外的全部 Activity
     */
    public void finishOtherActivity(Class<?> cls) {
        // Looping over a copy lets entries be removed from the stack inside the loop without a
        // ConcurrentModificationException.
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            // Compares exact classes, so a subclass of cls is finished as well.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * 关闭除首页以外的全部 Activity
     */
    public void finishActivityExceptMain() {
        for (Activity activity : activityStack.toArray(new Activity[0])) {
            if (!MAIN_ACTIVITY.equals(activity.getClass().getSimpleName())) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }
}
