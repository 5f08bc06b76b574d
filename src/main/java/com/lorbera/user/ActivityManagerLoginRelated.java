/*
 * Keeps one shared, insertion-ordered list of Activity screens so that a group of them can be
 * closed together. Screens join with pushActivity and leave with popActivity. finishAllActivity
 * finishes every non-null screen in the list and then empties it. getInstance returns the single
 * shared instance.
 */
package com.lorbera.user;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关页面监听
 */
public class ActivityManagerLoginRelated {
    private static ActivityManagerLoginRelated instance;
    private List<Activity> activityListLoginRelated = new ArrayList<>();
    private ActivityManagerLoginRelated(){}

    /**
     * Creates the instance lazily. The second null check inside the lock stops two callers that
     * both saw null from each building an instance.
     */
    public static ActivityManagerLoginRelated getInstance(){
        if(instance == null){
            synchronized (ActivityManagerLoginRelated.class){
                if(instance == null){
                    instance = new ActivityManagerLoginRelated();
                }
            }
        }
        return instance;
    }
    public void pushActivity(Activity activity){
        if(null == activityListLoginRelated){
            activityListLoginRelated = new ArrayList<>();
        }
        // Duplicates are matched with equals and ignored, so pushing A, A, B leaves [A, B].
        if(!activityListLoginRelated.contains(activity)){
            activityListLoginRelated.add(activity);
        }
    }

    /***
     * 栈通过后移出activity
     * @param activity
     */
    public void popActivity(Activity activity){
        if(activityListLoginRelated != null && activityListLoginRelated.contains(activity)){
            activityListLoginRelated.remove(activity);
        }
    }
    /**
     * 遍历所有Activity并finish
     */
    public void finishAllActivity(){
        if(activityListLoginRelated == null || activityListLoginRelated.size() == 0) return;

        for (Activity activity : activityListLoginRelated) {
            if (activity != null) {
                activity.finish();
            }
        }
        // The list is cleared after the loop rather than edited inside it, because removing from
        // an ArrayList during a for-each throws ConcurrentModificationException.
        activityListLoginRelated.clear();
    }
}
