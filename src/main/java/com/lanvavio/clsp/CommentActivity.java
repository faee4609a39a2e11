/*
 * Lets the user rate and review an item and send the review to the server. The intent supplies the
 * ID, BSID, name and image path, and the name and image are shown at the top. The rating bar keeps
 * ratingNumber at 1 or more. Submitting sends that rating with either the typed text or a default
 * comment through the Comment task. When the server replies 评价成功, the task marks the entry as
 * evaluated in PersonOrderActivity and in ConsumeInfoActivity, each in its own try block, and
 * closing the alert ends this screen.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

public class CommentActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy; Comment.onPostExecute touches the UI only while it
	 * is true.
	 */
	private static boolean isRun = true;
	private String comment;
	private RatingBar ratingBar;
	private ImageView imageView;
	private Button submit;
	private EditText editText;
	private String id;
	private String serviceID;
	private String imagePath;
	private String name;
	private TextView tName;
	/**
	 * Starts at 5, which is the score sent if the bar is never touched. The listener truncates the
	 * bar's float value, so 3.5 stars is sent as 3.
	 */
	private int ratingNumber = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// Default review text, submitted when the edit box is left empty.
		comment = "感觉不错！";
		isRun = true;

		findViews();
		getValueByIntent();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品评价");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品评价");
		MobclickAgent.onPause(this);
	}

	private void findViews() {
		TitleWithBack twb = (TitleWithBack) findViewById(R.id.layout_title);
		twb.init(this, getString(R.string.title_activity_comment));

		tName = (TextView) findViewById(R.id.name);
		imageView = (ImageView) findViewById(R.id.image);
		submit = (Button) findViewById(R.id.submit);
		editText = (EditText) findViewById(R.id.comment);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingNumber = (int) rating;

						// at least one star is required
						if (ratingNumber == 0) {
							ratingNumber = 1;
							// Setting the bar back to 1 calls this listener again with 1.0, which
							// leaves ratingNumber at 1.
							ratingBar.setRating(ratingNumber);
						}
					}
				});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box leaves comment as it is: the default text, or the text of an
				// earlier submit.
				if (editText.getText().toString().length() > 0) {
					comment = editText.getText().toString();
				}
				CircleDialog.getInstance().showDialog(CommentActivity.this,
						"正在提交你的评价", true);
				new Comment().execute();
			}
		});

	}

	private void getValueByIntent() {
		Intent intent = this.getIntent();

		id = intent.getStringExtra("ID");
		serviceID = intent.getStringExtra("BSID");
		
		tName.setText(intent.getStringExtra("NAME"));
		mLoad.getInstance().imageLoader.displayImage("http://portal.service.example/"
				+ intent.getStringExtra("IMAGE_PATH"), imageView);
	}

	class Comment extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The token from ApplicationHelper is AES-encrypted before it is sent, and the
			// returned string is shown to the user as it is.
			return GetData.getInstance().comment(AES.getInstance().encrypt(ApplicationHelper.getToken(true)), id, serviceID, ratingNumber, comment);

		}

		@Override
		public void onPostExecute(String result) {
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				ClspAlert.getInstance().show(CommentActivity.this, result);
				
				// Only this exact reply counts as success; any other text is only displayed.
				if (result.equals("评价成功")) {
					
					try {
						// Marks the order at PersonOrderActivity's selectPoint as evaluated and
						// redraws that list. Any exception here is ignored, for example when that
						// screen has no instance.
						PersonOrderActivity.getInstance().list.get(PersonOrderActivity.getInstance().selectPoint).setEvaluation(true);
						PersonOrderActivity.getInstance().adapter.notifyDataSetChanged();
					} catch (Exception e) {
						
					}
					
					try {
						// Updates the detail screen's bean and its buttons in the same way, also
						// ignoring any exception.
						ConsumeInfoActivity.getInstance().bean.setEvaluation(true);
						ConsumeInfoActivity.getInstance().changeButton(ConsumeInfoActivity.getInstance().bean.isEvaluation(), 
								ConsumeInfoActivity.getInstance().bean.isConsume());
						
						ConsumeInfoActivity.getInstance().changeButton(true, true);
					} catch (Exception e) {
						
					}
							
					
					
					// On success, the alert's cancel button finishes this activity.
					ClspAlert.getInstance().btn_cancel.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CommentActivity.this.finish();
								}
							});
				}

			}

		}
	}
}
