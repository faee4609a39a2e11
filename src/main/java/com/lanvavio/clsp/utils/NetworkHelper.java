/*
 * Sends form-encoded POSTs to a fixed service base path and parses the response body as JSON. Both
 * overloads build a new client on every call, with 10-second connect and read timeouts. They send
 * three fixed fields: an AES-encrypted registerSource, device, and versionCode taken from
 * resources. They return null on a 404 or an empty entity. execute blocks, so callers must run
 * these methods off the main thread, and every failure propagates as an Exception.
 */
package com.lanvavio.clsp.utils;

import android.util.Log;

import com.lanvavio.clsp.MyApplication;
import com.lanvavio.clsp.R;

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

public class NetworkHelper {

	public static JSONObject getJson(String baseUri, List<NameValuePair> nvps)
			throws Exception {
		// This first client only supplies default params and its scheme registry; the second
		// client, backed by a ThreadSafeClientConnManager, performs the request.
		HttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpClient threadSafeClient = new DefaultHttpClient(
				new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()),
				params);

		// baseUri is appended verbatim after the fixed base path, so it must not start with a
		// slash unless a double slash is wanted.
		URI uri = new URI("http://app.service.example/app/" + baseUri);

		HttpPost request = new HttpPost(uri);
		request.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		// Adds the three fixed fields to the caller's own list. Reusing that list for a second
		// call therefore sends them twice, and an unmodifiable list makes add throw.
		nvps.add(new BasicNameValuePair("registerSource", AES.getInstance().encrypt("2")));
		nvps.add(new BasicNameValuePair("device", "2"));
		nvps.add(new BasicNameValuePair("versionCode", MyApplication.getContext().getString(R.string.versionCode)));
		request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse response = threadSafeClient.execute(request);
		JSONObject json = null;
		// Only 404 counts as no result; bodies returned with other statuses, such as 500, are
		// still parsed, and a body that is not JSON throws JSONException.
		if (response.getStatusLine().getStatusCode() != 404) {
			HttpEntity retEntity = response.getEntity();
			if (null != retEntity) {
				String back = EntityUtils.toString(retEntity);
				// Logs the full response body at info level.
				Log.i("getJson", back);
				json = new JSONObject(back);
			}
		}
		return json;
	}

	/*
	 * 获取json数据，无参数
	 */
	public static JSONObject getJson(String baseUri) throws Exception {
		HttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpClient threadSafeClient = new DefaultHttpClient(
				new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()),
				params);

		URI uri = new URI("http://app.service.example/app/" + baseUri);

		HttpPost request = new HttpPost(uri);
		request.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		// A new list, so nothing the caller owns is changed here.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("registerSource", AES.getInstance().encrypt("2")));
		nvps.add(new BasicNameValuePair("device", "2"));
		nvps.add(new BasicNameValuePair("versionCode", MyApplication.getContext().getString(R.string.versionCode)));
		request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse response = threadSafeClient.execute(request);
		JSONObject json = null;
		if (response.getStatusLine().getStatusCode() != 404) {
			HttpEntity retEntity = response.getEntity();
			if (null != retEntity) {
				String back = EntityUtils.toString(retEntity);
				Log.i("getJson", back);
				json = new JSONObject(back);
			}
		}
		return json;
	}
}
