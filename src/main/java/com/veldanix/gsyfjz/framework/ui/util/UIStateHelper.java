/*
 * Keeps ordered lists of live activities and fragments so the app can finish one or all of them.
 * Screens add themselves and remove themselves, and isAppAlive checks whether the main page is
 * among the tracked activities.
 */
package com.veldanix.gsyfjz.framework.ui.util;

import android.app.Activity;

import com.veldanix.gsyfjz.framework.ui.base.BasicActivity;
import com.veldanix.gsyfjz.framework.ui.base.BasicFragment;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:页面状态类
 *
 */
public class UIStateHelper {
	
	/**
	 * Order of insertion is kept, so an index refers to the nth activity added that is still
	 * tracked.
	 */
	private List<Activity> activityStack;
	private List<BasicFragment> fragmentStack;
	public UIStateHelper(){
		activityStack = new ArrayList<Activity>();
		fragmentStack = new ArrayList<BasicFragment>();
	}
	public void addFragment(BasicFragment fragment){
		fragmentStack.add(fragment);
	}
	public void addActivity(BasicActivity activity){
		activityStack.add(activity);
	}
	
	public void removeFragment(BasicFragment fragment){
		fragmentStack.remove(fragment);
	}
	
	public void removeActivity(BasicActivity activity){
		activityStack.remove(activity);
	}
	
	/**
	 * 销毁某一个
	 * @param index 栈中的位置
	 */
	public void finishActivity(int index) {
		// An index outside the list throws before anything is finished. Otherwise the activity is
		// finished and then dropped from the list.
		Activity activity = activityStack.get(index);
		activity.finish();
		activityStack.remove(index);
	}
	
	/**
	 * 描述：销毁所有 
	 */
	public void finishAll() {
		// Finishes every tracked activity, then empties the list at once, leaving an empty stack
		// even for activities not yet destroyed.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear(); 
	}

	public boolean isAppAlive() {
		boolean flag = false;
		// Returns true as soon as a MainPageUIActivity is found. An empty stack returns false.
		for (Activity activity : activityStack) {
			if (activity instanceof MainPageUIActivity) {
				flag = true;
				break;
			} else {
				flag = false;
			}
		}
		return flag;
	}
}
