/*
 * Tracks a second, independent group of Activity screens with the same push, pop and finish-all
 * logic as the login tracker, so finishing this group leaves the login group untouched.
 * getInstance lazily creates the one shared instance. Each registered screen stays referenced
 * until popActivity or finishAllActivity drops it.
 */
package com.lorbera.user;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayManagerRelated {

    private static PayManagerRelated instance;
    private List<Activity> activityListLoginRelated = new ArrayList<>();
    private PayManagerRelated(){}

    public static PayManagerRelated getInstance(){
        if(instance == null){
            synchronized (PayManagerRelated.class){
                if(instance == null){
                    instance = new PayManagerRelated();
                }
            }
        }
        return instance;
    }

    public void pushActivity(Activity activity){
        if(null == activityListLoginRelated){
            activityListLoginRelated = new ArrayList<>();
        }
        // Adding a screen that is already listed does nothing, so finishAllActivity reaches each
        // screen only once.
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
        // The list is emptied only after every finish call, so a later push starts a fresh group.
        activityListLoginRelated.clear();
    }
}
