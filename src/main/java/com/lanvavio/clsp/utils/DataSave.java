/*
 * A lazily created singleton that reads and writes string values in private SharedPreferences
 * files, named on each call. Every method reopens the named file and stores it in sp, so sp only
 * reflects the most recent call.
 */
package com.lanvavio.clsp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanvavio.clsp.MyApplication;

public class DataSave {

	private static DataSave instance = null;
    
	/**
	 * Captured once when the class loads, so MyApplication's context must be available before
	 * DataSave is first used.
	 */
	private static Context context = MyApplication.getContext();
	/**
	 * SharedPreference
	 */
	private SharedPreferences sp;
	
	private DataSave()
	{
		
	}
	public static DataSave getInstance()
	{
		if(null==instance)
		{
			instance = new DataSave();
		}
		return instance;
	}
	/**
	 *保存SharePreference中的键值对
	 *@param fileName 文件名
	 *@param key 键
	 *@param value 值  
	 */  
	public void Save(String fileName,String key,String value)
	{
		sp = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key,value);
		// commit writes to disk synchronously, and its boolean result is ignored.
		edit.commit();
	}
	/**
	 *读取SharePreference中的键值对
	 *@param fileName 文件名
	 *@param key 键
	 *@param defaultValue 默认值
	 */  
	public String Read(String fileName,String key,String defaultValue)
	{
		sp = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		// Returns defaultValue when the key is absent from the named file.
		return sp.getString(key, defaultValue);
	}
	
	/**
	 *清除SharePreference中的所有键值对
	 *@param fileName 文件名
	 */  
	public boolean clearData(String fileName)
	{
		sp = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.clear();
		edit.commit();
		// Returns true whatever commit reported.
		return true;
	}
}
