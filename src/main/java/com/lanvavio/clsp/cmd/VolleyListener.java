/*
 * Callback base for VolleyHelper: success receives the parsed reply, error a message, and context
 * is where the WithCircle methods show their dialog.
 */
package com.lanvavio.clsp.cmd;

import android.content.Context;

import org.json.JSONObject;

public abstract class VolleyListener{

    public abstract void success(JSONObject result);//这是回调接口，将父类参数暴露出来使用

    public abstract void error(String result);

    public Context context;

    /**
     * 定义一个有参数的构造方法，给context赋值，继承本类必须调用
     * @param context
     */
    public VolleyListener(Context context) {
        this.context=context;
    }
}
