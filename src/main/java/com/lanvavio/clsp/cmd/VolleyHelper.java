/*
 * Queues Volley string requests through MyApplication and hands each reply to a VolleyListener as
 * a parsed JSONObject or as one fixed error message. Every entry point runs the same order: call
 * MyApplication.removeRequest with the tag, add the fixed registerSource, device and versionCode
 * fields to the caller's map, build the request on NetworkHelper.url, then tag and enqueue it.
 * POST sends the map as the form body, GET appends it to the query string, and the WithCircle
 * variants also show CircleDialog until a callback arrives.
 */
package com.lanvavio.clsp.cmd;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.views.CircleDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHelper {

    //Volley post请求
    public static void post(final String tag, String url,final HashMap<String, String> map, final VolleyListener listener) {

        // Called before the new request is tagged and added, so whatever removeRequest does with
        // this tag cannot reach the request built here.
        MyApplication.removeRequest(tag);

        // The caller's map is changed in place and returned by getParams as the POST body; any
        // keys with these names that the caller set are overwritten.
        map.put("registerSource", AES.getInstance().encrypt("2"));
        map.put("device", "2");
        map.put("versionCode", MyApplication.getContext().getString(R.string.versionCode));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetworkHelper.url(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("VolleyHelper", response);
                JSONObject result = AnalyzeJson.toJSONObject(response);
                // A reply that AnalyzeJson.toJSONObject turns into null is reported with the same
                // message as a transport failure, so the listener cannot tell the two apart.
                if (result != null) {
                    listener.success(result);
                } else {
                    listener.error("网络错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, whether a timeout, no connection or an HTTP error status,
                // collapses into this one message; the error details are not passed on.
                listener.error("网络错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setTag(tag);
        MyApplication.addRequest(stringRequest);
    }

    //Volley post请求 附带提示（请求过程中提示用户不能进行操作）
    public static void postWithCircle(final String tag, String url, final HashMap<String, String> map, final VolleyListener listener,boolean canCancel) {
        Log.e("startVolley","START!");
        MyApplication.removeRequest(tag);

        map.put("registerSource", AES.getInstance().encrypt("2"));
        map.put("device", "2");
        map.put("versionCode", MyApplication.getContext().getString(R.string.versionCode));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetworkHelper.url(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("VolleyHelper", response);
                // The dialog is dismissed on both the success and error paths before the listener
                // runs.
                CircleDialog.getInstance().dismiss();
                JSONObject result = AnalyzeJson.toJSONObject(response);
                if (result != null) {
                    listener.success(result);
                } else {
                    listener.error("网络错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                listener.error("网络错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // Shown after the request is built but before it is queued, on the context the listener
        // was constructed with; canCancel goes straight to CircleDialog.
        CircleDialog.getInstance().showDialog(listener.context, "正在获取数据",canCancel);
        stringRequest.setTag(tag);
        MyApplication.addRequest(stringRequest);
    }


    //Volley get请求
    public static void get(final String tag,String url,final Map<String, String> map,final VolleyListener listener){
        MyApplication.removeRequest(tag);

        map.put("registerSource", AES.getInstance().encrypt("2"));
        map.put("device", "2");
        map.put("versionCode", MyApplication.getContext().getString(R.string.versionCode));

        // The three common fields are added to map just above, so appendParams carries them in the
        // query string along with the caller's own entries.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, appendParams(NetworkHelper.url(url), map), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("VolleyHelper", response);
                JSONObject result = AnalyzeJson.toJSONObject(response);
                if (result != null) {
                    listener.success(result);
                } else {
                    listener.error("网络错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error("网络错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        stringRequest.setTag(tag);
        MyApplication.addRequest(stringRequest);

        }
    //Volley get请求 附带提示（请求过程中提示用户不能进行操作）
    public static void getWithCircle(final String tag,String url,final Map<String, String> map,final VolleyListener listener,boolean canCancle){
        // Combines the query-string request of get with the dialog handling of postWithCircle;
        // canCancle goes to CircleDialog unchanged.
        MyApplication.removeRequest(tag);

        map.put("registerSource", AES.getInstance().encrypt("2"));
        map.put("device", "2");
        map.put("versionCode", MyApplication.getContext().getString(R.string.versionCode));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, appendParams(NetworkHelper.url(url), map), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("VolleyHelper", response);
                CircleDialog.getInstance().dismiss();
                JSONObject result = AnalyzeJson.toJSONObject(response);
                if (result != null) {
                    listener.success(result);
                } else {
                    listener.error("网络错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CircleDialog.getInstance().dismiss();
                listener.error("网络错误");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        CircleDialog.getInstance().showDialog(listener.context, "正在获取数据",canCancle);
        stringRequest.setTag(tag);
        MyApplication.addRequest(stringRequest);
    }

    /**
     * Appends each entry URL-encoded as UTF-8: app/list with {page=1, q=a b} gives
     * app/list?page=1&q=a+b, with pairs in the map's iteration order.
     */
    private static String appendParams(String url, Map<String, String> map) {
        StringBuilder sb = new StringBuilder(url);
        // An address that already has a query string gets its new pairs after an ampersand instead
        // of a second question mark.
        String sep = url.contains("?") ? "&" : "?";
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                // A null value is sent as an empty string, giving key= rather than key=null.
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                sep = "&";
            }
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this wrap only satisfies the checked
            // exception.
            throw new RuntimeException(ex);
        }
        return sb.toString();
    }
}
