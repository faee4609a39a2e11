/*
 * Shows and edits the user's profile: avatar, name, sex, address (held in mPostion) and phone.
 * findViews fills the fields from the cached user info, then starts GetUserInfo, which fetches
 * fresh data, stores it with ApplicationHelper.setUserInfo and refreshes the fields through init.
 * The isEdit flag switches the title button between edit and save. save runs UpdateUserInfo, which
 * uploads the fields and, on success, leaves edit mode and fetches again. A new avatar comes from
 * the gallery or camera, passes through a crop activity, lands in userHeadBitmap, and is sent as
 * Base64 JPEG text on the next save.
 */
package com.lanvavio.clsp.newactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SelectImageUtils;
import com.lanvavio.clsp.utils.StatusBarCompat;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.CircleImageView;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 */
public class PersoninformationActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Set in onCreate and returned by getInsetnce. It holds the most recently created instance.
	 */
	public static PersoninformationActivity instance;
	private ImageView showArros;
	private EditText mPersonName;
	private TextView mPersonSex;
	private EditText mPerosnPostion;
	private TextView tvNickname;
	private ImageButton btnBack, btnEdit, mSettingButton;
	/**
	 * While this view is visible, edit mode is off. edit hides it, and a successful save shows it
	 * again and gives it focus.
	 */
	private View overFlow;
	private CircleImageView userHead;
	// RECIVING THE CAMERA，SETTING THE REQUEST CODE
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	// IMAGE_FILE_NAME WILL BE USED FOR NAMING THE CACHED IMAGE
	private static final String IMAGE_FILE_NAME = "image.jpg";
	private String PersonSex;
	/**
	 * Sex code sent to the server: 0 for 未设置, 1 for 男, 2 for 女.
	 */
	private int mSex;
	private String mName;
	private String mPostion;
	boolean isFrist = true;
	private boolean isEdit = false;
	/**
	 * Stays null until a cropped image arrives. While it is null, UpdateUserInfo sends no avatar.
	 */
	private Bitmap userHeadBitmap = null;
	private InputMethodManager manager;

	public static PersoninformationActivity getInsetnce() {
		return instance;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人信息");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		baseInit(R.layout.activity_chang_infro);
		baseTopHidden();
		// The title bar is hidden, so on API 19 and later the back and edit buttons get a top
		// margin equal to the status bar height to sit below it.
		if (Build.VERSION.SDK_INT >= 19) {
			RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) btnBack
					.getLayoutParams();
			paramsBack.setMargins(0, StatusBarCompat.getStatusBarHeight(context), 0,
					0);
			btnBack.setLayoutParams(paramsBack);
			RelativeLayout.LayoutParams paramsEdit = (RelativeLayout.LayoutParams) btnEdit
					.getLayoutParams();
			paramsEdit.setMargins(0, StatusBarCompat.getStatusBarHeight(context), 0,
					0);
			btnEdit.setLayoutParams(paramsEdit);
		}
	}

	/**
	 * Enters edit mode: removes the overlay, focuses the name field, shows the title view and
	 * turns the edit button into a save button.
	 */
	private void edit() {
		overFlow.setVisibility(View.GONE);
		mPersonName.requestFocus();
		findViewById(R.id.fuck_tv_title).setVisibility(View.VISIBLE);
		btnEdit.setImageResource(R.drawable.btn_save_white);
		isEdit = true;

	}

	/**
	 * Closes the screen without sending anything, so unsaved edits are dropped.
	 */
	private void exitEdit() {
		finish();
	}

	private void save() {
		CircleDialog.getInstance().showDialog(PersoninformationActivity.this, "正在修改个人资料，请稍候", true);
		new UpdateUserInfo().execute();
	}

	private void hideKeyboard() {
		// The keyboard is hidden only when the window's input mode is not already the hidden state
		// and some view holds focus, because getCurrentFocus supplies the window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}


	// PUT THE VIEW
	@Override
	public void findViews() {
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		showArros = (ImageView) findViewById(R.id.img_chang_infro_sex_arrows);
		overFlow = findViewById(R.id.foucs);
		overFlow.setVisibility(View.VISIBLE);
		showArros.setVisibility(View.GONE);
		userHead = (CircleImageView) findViewById(R.id.person_pic);
		mPersonName = (EditText) findViewById(R.id.fuck_tv_name);
		mPersonSex = (TextView) findViewById(R.id.fuck_tv_sex);
		mPerosnPostion = (EditText) findViewById(R.id.fuck_tv_postion);
		btnBack = (ImageButton) findViewById(R.id.btn_title_back);
		btnEdit = (ImageButton) findViewById(R.id.btn_title_edit);
		mSettingButton = (ImageButton) findViewById(R.id.btn_setting_pic);
		mSettingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing a new avatar switches to edit mode first, so the picked image is
				// uploaded on the next save press.
				if (isEdit) {
					showDialog();
				} else {
					edit();
					showDialog();
				}
			}
		});

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit)
					exitEdit();
				else
					finish();
			}
		});
		btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit)
					save();
				else
					edit();
			}
		});
		mPersonSex.setOnClickListener(this);
		// GET THE LOCAL INFORMATION
		if (ApplicationHelper.getUserInfo(false) != null) {
			mName = ApplicationHelper.getUserInfo(false).getUserName();
			PersonSex = ApplicationHelper.getUserInfo(false).getUserSex();
			mLoad.getInstance().imageLoader.displayImage(ApplicationHelper
					.getUserInfo(true).getUserHeadUrl(), userHead,
					mLoad.getInstance().options);

			mPersonName
					.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							if (hasFocus) {
								((TextView) findViewById(R.id.tv_person_name1))
										.setTextColor(getResources().getColor(
												R.color.app_color));
							} else {
								((TextView) findViewById(R.id.tv_person_name1))
										.setTextColor(getResources().getColor(
												R.color.text_999));
							}

						}
					});

			mPerosnPostion
					.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							if (hasFocus) {
								((TextView) findViewById(R.id.tv_person_postion1))
										.setTextColor(getResources().getColor(
												R.color.app_color));
							} else {
								((TextView) findViewById(R.id.tv_person_postion1))
										.setTextColor(getResources().getColor(
												R.color.text_999));
							}

						}
					});

			// A null sex is mapped to the empty string because a switch on a null String throws
			// NullPointerException. A value matching no case leaves mSex at its current value.
			switch (PersonSex == null ? "" : PersonSex) {
			case "女":
				mSex = 2;
				PersonSex = "女";
				break;
			case "男":
				mSex = 1;
				PersonSex = "男";
				break;
			case "未设置":
				mSex = 0;
				PersonSex = "未设置";
			}

			mPostion = ApplicationHelper.getUserInfo(true).getUserAddress();
		}

		// At this first fill, empty values show 未设置. init later uses 请设置 for empty values instead.
		if (ApplicationHelper.isEmpty(mPostion))
			mPostion = "未设置";

		mPerosnPostion.setText(mPostion);
		if (ApplicationHelper.isEmpty(mName))
			mName = "未设置";

		mPersonName.setText(mName);
		mPersonSex.setText(PersonSex);
		tvNickname.setText(mName);
		init();
		CircleDialog.getInstance().showDialog(PersoninformationActivity.this, "正在获取最新用户信息，请稍候", true);
		new GetUserInfo().execute();
	}
	class GetUserInfo extends AsyncTask<String, String, UserBean>{

		@Override
		protected void onPreExecute() {	}

		@Override
		protected UserBean doInBackground(String... params) {
			UserBean info = GetData.getInstance().getUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)), true);
			return info;
		}

		@Override
		protected void onPostExecute(UserBean result) {
			CircleDialog.getInstance().dismiss();
			if (result != null){
				ApplicationHelper.setUserInfo(result, true);
				// Besides this screen, the home page's person section is refreshed through
				// personInit so it shows the updated cache.
				HomePage.instance.newPerson.personInit();
				init();
			} else {
				// On failure the user can retry, which dismisses the alert, shows the loading
				// dialog again and starts a new GetUserInfo. The cancel action is baseFinish.
				ClspDialog.getInstance().show(PersoninformationActivity.this, "获取最新用户信息失败，是否重试？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClspAlert.getInstance().dismiss();
						CircleDialog.getInstance().showDialog(PersoninformationActivity.this, "正在获取最新用户信息，请稍候", true);
						new GetUserInfo().execute();
					}
				});
				ClspDialog.getInstance().setCancelOnClick(baseFinish);
			}
		}
	}

	/**
	 * Sends the edited profile off the main thread and reports whether the server accepted it.
	 */
	class UpdateUserInfo extends AsyncTask<String, String, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			String headString = null;
			// The avatar is included only if a new image was cropped during this visit. Otherwise
			// headString stays null.
			if (userHeadBitmap != null)
				headString = disposeImage(userHeadBitmap);
			// The code is derived from the displayed text. Any other text, such as 请设置, keeps the
			// earlier mSex.
			if (mPersonSex.getText().equals("男")) {
				mSex = 1;
			} else if (mPersonSex.getText().equals("女")) {
				mSex = 2;
			}
			// The "请设置" placeholder shown for a missing address is sent as no address.
			String postion = mPerosnPostion.getText().toString();
			return GetData.getInstance().setUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(false)), mPersonName.getText().toString(), mSex, "请设置".equals(postion) ? "" : postion, headString);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			CircleDialog.getInstance().dismiss();
			// On success the screen returns to view mode and fetches the profile again, so the
			// fields show what the server stored.
			if (result) {
				overFlow.setVisibility(View.VISIBLE);
				overFlow.requestFocus();
				findViewById(R.id.fuck_tv_title).setVisibility(View.GONE);
				btnEdit.setImageResource(R.drawable.btn_chang_image);
				isEdit = false;
				hideKeyboard();
				ToastUtil.showToast(PersoninformationActivity.this.context, "修改成功");
				CircleDialog.getInstance().showDialog(PersoninformationActivity.this, "正在获取最新用户信息，请稍候", true);
				new GetUserInfo().execute();
			} else {
				ClspAlert.getInstance().show(PersoninformationActivity.this,"修改失败！请重试--。");
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Picking a sex sets mSex to position + 1. For example, index 0 "男" gives 1 and index 1
		// "女" gives 2, matching the codes used elsewhere.
		switch (view.getId()) {
		case R.id.fuck_tv_sex:
			final List<String> sexList = new ArrayList<>();
			sexList.add("男");
			sexList.add("女");
			ClspListDialog.getInstance().show(this, sexList, new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mPersonSex.setText(sexList.get(position));
					PersonSex = sexList.get(position);
					mSex = position + 1;
					ClspListDialog.getInstance().dismiss();
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Repopulates every field from the cached user info. The first few lines write the current
	 * mName and mPostion, and the lines after them overwrite both with cache values. Empty name,
	 * address and sex become 请设置.
	 */
	public void init() {
		if (ApplicationHelper.getUserInfo(false) == null)
			Log.e("init", "null");
		else {
			if (ApplicationHelper.isEmpty(mPostion)) {
				mPostion = "请设置";
			}
			mPerosnPostion.setText(mPostion);
			tvNickname.setText(mName);
			mLoad.getInstance().imageLoader.displayImage(
					ApplicationHelper.getUserInfo(false).getUserHeadUrl(),
					userHead, mLoad.getInstance().options);

			mName = ApplicationHelper.getUserInfo(false).getUserName();
			if (ApplicationHelper.isEmpty(mName)) {
				mName = "请设置";
			}
			mPersonName.setText(mName);
			tvNickname.setText(mName);
			mPostion = ApplicationHelper.getUserInfo(false).getUserAddress();
			if (ApplicationHelper.isEmpty(mPostion)) {
				mPostion = "请设置";
			}
			mPerosnPostion.setText(mPostion);
			String sex = ApplicationHelper.getUserInfo(false).getUserSex();
			if (ApplicationHelper.isEmpty(sex)) {
				sex = "请设置";
			}
			((TextView) findViewById(R.id.fuck_tv_phone)).setText(ApplicationHelper
					.getUserInfo(true).getUserPhone());
			mPersonSex.setText(sex);
			// As in UpdateUserInfo, mSex changes only for 男 or 女.
			if (mPersonSex.getText().equals("男")) {
				mSex = 1;
			} else if (mPersonSex.getText().equals("女")) {
				mSex = 2;
			}
		}

	}
	/**
	 * Offers two avatar sources. Index 0 opens an image picker, and index 1 opens the camera.
	 */
	private void showDialog(){

		List<String> strs = new ArrayList<>();
		strs.add("选择本地图片");
		strs.add("拍照");
		ClspListDialog.getInstance().show(this, strs, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery
							.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery,
							IMAGE_REQUEST_CODE);
					ClspListDialog.getInstance().dismiss();
					return;
				case 1:
					// When external storage is mounted, the photo is written to DCIM/image.jpg.
					// Otherwise no output file is given, and onActivityResult shows a toast
					// instead of cropping.
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// check the sdcard exist
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File path = Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(path, IMAGE_FILE_NAME)));
					}
					startActivityForResult(intentFromCapture,
							CAMERA_REQUEST_CODE);
					ClspListDialog.getInstance().dismiss();
					return;
				default:
					ClspListDialog.getInstance().dismiss();
					return;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result at any step ends the chain, and userHeadBitmap is left unchanged.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts a square crop, 1:1 aspect with 340 by 340 output. With return-data true, the bitmap
	 * comes back in the "data" extra read by getImageToView. A null uri starts nothing.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (uri != null) {
			// Above API 19, the uri is turned into a file path with SelectImageUtils and passed on
			// as a file uri.
			if (Build.VERSION.SDK_INT > 19) {
				String url = SelectImageUtils.getPath(this, uri);
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
			} else {
				intent.setDataAndType(uri, "image/*");
			}
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 340);
			intent.putExtra("outputY", 340);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		}
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			userHeadBitmap = extras.getParcelable("data");
			userHead.setImageBitmap(userHeadBitmap);
		}
	}

	/**
	 * Compresses to JPEG at quality 50 and Base64-encodes with flags 0, Android's default, which
	 * inserts line breaks. Returns null on any exception, and then no avatar is sent.
	 */
	public String disposeImage(Bitmap bitmap) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			return new String(Base64.encode(out.toByteArray(), 0));
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null)
				try {
					out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
		return null;
	}

	/**
	 * Does the same as the back button: both branches close the screen.
	 */
	@Override
	public void onBackPressed() {
		if (isEdit)
			exitEdit();
		else
			finish();
	}
}
