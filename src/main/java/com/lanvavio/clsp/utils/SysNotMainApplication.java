/*
 * Keeps an ordered list of activities so that exit can finish all of them at once. It is reached
 * only through the getInstance singleton.
 */
package com.lanvavio.clsp.utils;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SysNotMainApplication extends Application {
	private List<Activity> mList = new LinkedList<Activity>();
	private static SysNotMainApplication instance;

	private SysNotMainApplication() {
	};

	/**
	 * Creation is synchronized, but the list operations below are not.
	 */
	public synchronized static SysNotMainApplication getInstance() {
		if (null == instance) {
			instance = new SysNotMainApplication();
		}
		return instance;
	}

	public int getSize() {
		return mList.size();
	}

	// add Activity
	public void addActivity(Activity activity) {
		try {
			// Removing before adding moves an activity that is added again to the end and keeps
			// duplicates out of the list.
			mList.remove(activity);
		} catch (Exception e) {
		}
		mList.add(activity);
	}

	public void exit() {
		// Finished activities are collected and removed after the loop, because removing from
		// mList while iterating over it would throw ConcurrentModificationException.
		List<Activity> moveList = new ArrayList<Activity>();
		for (Activity activity : mList) {
			if (activity != null) {
				try {
					activity.finish();
					moveList.add(activity);
				} catch (Exception e) {
					Log.w("SysNotMainApplication", e.toString());
				}

			}
		}
		// Null entries and activities whose finish threw stay in the list.
		mList.removeAll(moveList);
	}

	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
