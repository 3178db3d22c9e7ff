/*
 * Keeps open activities in one shared stack so they can be finished together. Removing an activity
 * also finishes it, and finishAll finishes every entry before emptying the stack.
 */
package com.zendezo.log;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
	
	private static ActivityStack instance = null;
	/**
	 * Static and created on the first add, so it is null until then and each method checks it.
	 */
	private static Stack<Activity> activities;//Activity集合

	private ActivityStack(){
		
	}
	
	public static ActivityStack getInstance(){
		if(instance == null){
		    instance = new ActivityStack();
		}
		return instance;
	}
	
    public void finishAll() {
        // finishAll these activities
    	if(activities != null) {
    		int count = activities.size();
        	for(int i = 0; i < count; i++) {
        		if(activities.get(i) != null) {
        			activities.get(i).finish();
        		}
        	}
        	activities.clear();
    	}
    }

	public void addActivity(Activity activity) {
		if(activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
	}
	
	public void removeActivity(Activity activity) {
		if(null != activity && activities != null) {
			activities.remove(activity);
			activity.finish();
		}	
	}
	
}
