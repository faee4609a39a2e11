/*
 * Keeps string values in private SharedPreferences files chosen by name on each call, through one
 * lazily created shared instance; each method reopens the named file, so one instance serves any
 * number of files.
 */
package com.lanvavio.clsp.cmd;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvavio.clsp.base.MyApplication;

public class DataSave {

	private SharedPreferences sp;
	private static DataSave instance = null;
	/**
	 * Read once when the class first loads, so the application context must already exist before
	 * DataSave is first touched.
	 */
	private static Context context = MyApplication.getContext();

	private DataSave() {

	}

	public static DataSave getInstance() {
		if (instance == null) {
			instance = new DataSave();
		}
		return instance;
	}

	public void Save(String fileName, String key, String value) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public String Read(String fileName, String key, String defValue) {

		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public boolean clearData(String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
		return true;
	}

}
