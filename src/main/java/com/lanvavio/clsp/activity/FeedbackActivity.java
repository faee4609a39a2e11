/*
 * Sends the text typed into the feedback box to the server and reports how it went. The submit
 * button shows an alert when the box is empty. Otherwise it shows a progress dialog and starts a
 * FeedBack task, which posts the text with an AES-encrypted token. The task's result leads either
 * to a success alert or to a retry dialog that starts the same task again. isRun is cleared in
 * onDestroy so that a late result shows no dialogs.
 */
package com.lanvavio.clsp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Relative request path handed to NetworkHelper.getJson together with the form fields built in
	 * doInBackground.
	 */
	private static final String url = "user/feedback";
	private EditText feedback;

	/**
	 * True from creation until onDestroy; onPostExecute checks it so a request that finishes after
	 * the screen is gone touches no dialogs.
	 */
	private boolean isRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_feedback, "意见反馈", true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("意见反馈");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("意见反馈");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		feedback = (EditText) findViewById(R.id.feedback);

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only a zero-length text counts as empty, so a box holding just spaces is still
				// submitted.
				if (feedback.getText().toString().length() == 0) {
					ClspAlert.getInstance().show(FeedbackActivity.this, "请输入您的意见");
				} else {
					CircleDialog.getInstance().showDialog(FeedbackActivity.this, "正在提交您的宝贵意见", true);
					new FeedBack().execute();
				}
			}
		});
	}

	class FeedBack extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			Boolean result = false;

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			nvps.add(new BasicNameValuePair("feedBack", feedback.getText().toString()));
			// The token is encrypted with AES before it goes out as the "security" field.
			nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(true))));

			// Any exception from the request or the JSON check is swallowed and result stays
			// false, so every failure ends in the retry dialog.
			try {
				result = AnalyzeJson.justCode(NetworkHelper.getJson(url, nvps));
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (isRun) {
				CircleDialog.getInstance().dismiss();

				if (result) {
					ClspAlert.getInstance().show(FeedbackActivity.this, "您的意见已提交，我们会认真对待并处理");
				} else {
					// The retry dialog's click dismisses it, shows the progress dialog again and
					// runs a new FeedBack, because an AsyncTask instance can be executed only
					// once.
					ClspDialog.getInstance().show(FeedbackActivity.this, "意见提交失败，是否重试?", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ClspDialog.getInstance().dismiss();
							CircleDialog.getInstance().showDialog(FeedbackActivity.this, "正在提交您的宝贵意见", true);
							new FeedBack().execute();
						}
					});
				}
			}
		}
	}
}
