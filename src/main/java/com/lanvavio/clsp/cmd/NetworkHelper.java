/*
 * Sends blocking form-encoded POSTs to the app API with the Apache HTTP client and parses the
 * reply as JSON. Both getJson overloads pass their address through url, so the clsp.server
 * property redirects every call, and both add the same three fixed fields to the form. They differ
 * in whether the caller supplies the list and in which status codes yield a parsed reply.
 */
package com.lanvavio.clsp.cmd;

import android.util.Log;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.utils.AES;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// 网络请求帮助类

public class NetworkHelper {

	// 服务器地址：默认是代码里写的；系统属性 clsp.server（如 http://127.0.0.1:8080）指向另一台服务器，
	// 这时把 url 的协议和主机换成它，路径不变
	public static String url(String url) {
		String server = System.getProperty("clsp.server");
		if (server == null) {
			return url;
		}
		return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	public static JSONObject getJson(String urlStr, List<NameValuePair> nvps)
			throws Exception {
		String json;
		JSONObject jsonObject;
		// This client only supplies default params and its scheme registry; the request itself
		// goes through m_HttpClient, built on a ThreadSafeClientConnManager with the same params
		// object.
		HttpClient httpClient = new DefaultHttpClient();
		ClientConnectionManager mgr = httpClient.getConnectionManager();
		HttpParams params = httpClient.getParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Both timeouts are in milliseconds, so connecting and each socket read may wait up to 100
		// seconds.
		HttpConnectionParams.setSoTimeout(params, 100000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 100000);
		DefaultHttpClient m_HttpClient = new DefaultHttpClient(
				new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()),
				params);
		HttpPost httpPost = new HttpPost(
				new URI(url("http://api.service.example/app/" + urlStr)));
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		// These pairs are added to the caller's list, so reusing one list for two calls sends
		// every field twice.
		nvps.add(new BasicNameValuePair(
				"registerSource",
				AES.getInstance().encrypt("2")));
		nvps.add(new BasicNameValuePair("device", "2"));
		nvps.add(new BasicNameValuePair("versionCode", MyApplication
				.getContext().getString(R.string.versionCode)));

		httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse response = m_HttpClient.execute(httpPost);
		int code = response.getStatusLine().getStatusCode();
		Log.i("info", "code " + code);
		// Only status 200 with a body is parsed; any other status or a missing entity returns
		// null, while a body that is not valid JSON makes the JSONObject constructor throw.
		if (code == 200) {
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				json = EntityUtils.toString(httpEntity);
				Log.i("info", "json: " + json);
				jsonObject = new JSONObject(json);
				return jsonObject;
			}
		}
		return null;
	}

	public static JSONObject getJson(String urlStr) throws Exception {
		String json;
		JSONObject jsonObject;
		HttpClient httpClient = new DefaultHttpClient();
		ClientConnectionManager mgr = httpClient.getConnectionManager();
		HttpParams params = httpClient.getParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setSoTimeout(params, 100000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 100000);
		DefaultHttpClient m_HttpClient = new DefaultHttpClient(
				new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()),
				params);
		HttpPost httpPost = new HttpPost(
				new URI(url("http://api.service.example/app/" + urlStr)));
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair(
				"registerSource",
				AES.getInstance().encrypt("2")));
		nvps.add(new BasicNameValuePair("device", "2"));
		nvps.add(new BasicNameValuePair("versionCode", MyApplication
				.getContext().getString(R.string.versionCode)));
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse response = m_HttpClient.execute(httpPost);
		// Here every status except 404 is parsed, so an error body such as a 500 page reaches the
		// JSON parser and throws if it is not JSON.
		if (response.getStatusLine().getStatusCode() != 404) {
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				json = EntityUtils.toString(httpEntity);
				Log.i("getJson", json);
				jsonObject = new JSONObject(json);
				return jsonObject;
			}
		}
		return null;
	}
}
