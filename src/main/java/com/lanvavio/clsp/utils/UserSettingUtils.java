/*
 * Persists one voice setting as an int under "key" in the private "VoiceFile" preferences,
 * returning 0 until a value is saved.
 */
package com.lanvavio.clsp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvavio.clsp.base.MyApplication;

/**
 * 语音保存设置
 *  SharedPreferences数据持久化
 */
public class UserSettingUtils {
    private static final int defValue = 0;
    public static final String FILE_NAME = "VoiceFile";
    public static final String KEY = "key";
    /**
     * Initialized when the class is first used, so MyApplication.getContext() must already be
     * available at that point.
     */
    private static final SharedPreferences sp = MyApplication.getContext().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);

    public static void saveSetting(int voice) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY, voice);
        editor.commit();
    }

    public static int getSetting() {
        return sp.getInt(UserSettingUtils.KEY, UserSettingUtils.defValue);
    }
}
