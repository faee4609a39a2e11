/*
 * Collects the user's feedback text and posts it in the background to the "user/feedback"
 * endpoint. Tapping submit rejects empty input; otherwise it shows a progress dialog and starts a
 * FeedBack task. That task sends the text along with an AES-encrypted token and turns the response
 * into a success flag. When it finishes, the progress dialog is dismissed, and either a
 * confirmation appears or a retry dialog that reruns the same task.
 */
package com.lanvavio.clsp.newactivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 意见反馈
 * 
 */
public class PersonFeedBackActivity extends BaseActivity {

	private static final String url = "user/feedback";
	private EditText feedback;

	/**
	 * Cleared in onDestroy so that onPostExecute shows no dialogs once the activity is gone.
	 */
	private boolean isRun = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_person_feedback, "意见反馈", true);

	}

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

		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only zero-length input is rejected, so whitespace-only text is still sent.
				if (feedback.getText().toString().length() == 0) {
					ClspAlert.getInstance().show(PersonFeedBackActivity.this,
							"请输入您的意见");
				} else {
					CircleDialog.getInstance().showDialog(
							PersonFeedBackActivity.this, "正在提交您的宝贵意见",
							true);
					// A fresh task instance is needed on each tap because an AsyncTask can execute
					// only once.
					new FeedBack().execute();
				}
			}
		});
	}

	class FeedBack extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> nvps1 = new ArrayList<NameValuePair>();
			// The text is read when the background work runs, not at the moment submit was tapped.
			nvps1.add(new BasicNameValuePair("feedBack", feedback.getText()
					.toString()));
			nvps1.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			boolean is = false;

			// Any exception from the request or from parsing leaves the flag false, so failures
			// lead to the retry dialog.
			try {
				is = AnalyzeJson.justCode(NetworkHelper.getJson(url, nvps1));
			} catch (Exception e) {

			}

			return is;
		}

		@Override
		public void onPostExecute(Boolean is) {

			if(isRun) {
			CircleDialog.getInstance().dismiss();
			if (is) {
				ClspAlert.getInstance().show(PersonFeedBackActivity.this,
						"您的意见已提交，我们会认真对待并处理");
			} else {
				ClspDialog.getInstance().show(PersonFeedBackActivity.this,
						"意见提交失败，是否重试?", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ClspDialog.getInstance().dismiss();
								CircleDialog.getInstance().showDialog(
										PersonFeedBackActivity.this,
										"正在提交您的宝贵意见", true);
								// The retry also builds a new task, for the same single-execution
								// reason.
								new FeedBack().execute();

							}
						});

			}
		}
		}
	}

}
