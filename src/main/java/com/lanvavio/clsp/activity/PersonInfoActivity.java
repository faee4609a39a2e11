/*
 * Shows the signed-in user's profile and lets the user edit name, sex and address in dialogs, and
 * pick a new head image from the gallery or the camera. A picked image is then cropped 1:1 to
 * 340x340. Edits are held in fields (stringName, intSex, stringAddress, userHeadBitmap) until the
 * save button runs UpdateUserInfo, which sends them with the AES-encrypted token. On success,
 * GetUserInfo reloads the profile, caches it, refreshes the home page's person view and reruns
 * init. Image picking goes through onActivityResult: a gallery or camera result is passed to
 * startPhotoZoom, and the crop result lands in getImageToView.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.CircleImageView;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspEditDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends BaseActivity implements OnClickListener {
	// 更改头像所需变量******************************************************
	private View iv_photo;
	/**
	 * Request codes that route onActivityResult: 0 is the gallery pick, 1 the camera capture and 2
	 * the crop result.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The capture intent and the camera branch of onActivityResult both build the same DCIM path
	 * from this name, so the cropper reads the file the camera wrote.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";

	// *******************************************************************
	private CircleImageView userHead;
	private RelativeLayout name, sex, phone, address;
	public TextView personName, personSex, personPhone, personAddress;
	public Button btnSave;
	/**
	 * Sex code sent on save: 0 means unset, 1 means 男 and 2 means 女.
	 */
	public int intSex = 0;
	/**
	 * These values, not the TextViews' text, are what UpdateUserInfo sends.
	 */
	public String stringName = "", stringPhone = "", stringAddress = "";
	/**
	 * Lets init run only on the first resume. Later resumes, such as returning from the camera or
	 * the cropper, would otherwise reload the cached profile over unsaved edits and over the newly
	 * shown head image.
	 */
	boolean isFirst = true;
	/**
	 * Stays null until a crop result arrives; while it is null, save sends no image.
	 */
	private Bitmap userHeadBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_person_info, "个人资料", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人资料"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		if (isFirst) {
			init();
			isFirst = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人资料");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		iv_photo = findViewById(R.id.person_info_image_layout);
		iv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		userHead = (CircleImageView) findViewById(R.id.person_info_head);
		name = (RelativeLayout) findViewById(R.id.person_name_layout);
		name.setOnClickListener(this);
		personName = (TextView) findViewById(R.id.person_name);

		sex = (RelativeLayout) findViewById(R.id.person_sex_layout);
		sex.setOnClickListener(this);
		personSex = (TextView) findViewById(R.id.person_sex);

		phone = (RelativeLayout) findViewById(R.id.person_phone_layout);
		phone.setOnClickListener(this);
		personPhone = (TextView) findViewById(R.id.person_phone);

		address = (RelativeLayout) findViewById(R.id.person_address_layout);
		address.setOnClickListener(this);
		personAddress = (TextView) findViewById(R.id.person_address);

		btnSave = (Button) findViewById(R.id.save_person_info);
		btnSave.setOnClickListener(this);
	}

	public void init() {
		// When no cached profile exists, the fields keep their defaults ("" and 0) and the views
		// are left as laid out.
		if (ApplicationHelper.getUserInfo(false) == null) {
			Log.e("init", "null");
		} else {
			mLoad.getInstance().imageLoader.displayImage(ApplicationHelper
					.getUserInfo(false).getUserHeadUrl(), userHead,
					mLoad.getInstance().options);
			stringName = ApplicationHelper.getUserInfo(false).getUserName();
			personName.setText(stringName);
			stringPhone = ApplicationHelper.getUserInfo(false).getUserPhone();
			personPhone.setText(stringPhone);
			stringAddress = ApplicationHelper.getUserInfo(false)
					.getUserAddress();
			// A null or empty address becomes "". Save then sends "" and the edit dialog opens
			// blank, while the view shows the prompt 请设置.
			if (ApplicationHelper.isEmpty(stringAddress)) {
				stringAddress = "";
			}
			personAddress.setText(ApplicationHelper.isEmpty(stringAddress) ? "请设置" : stringAddress);
			String sex = ApplicationHelper.getUserInfo(false).getUserSex();
			// An empty sex shows 请设置, which matches neither branch below, so intSex keeps its
			// current value (0 on the first run).
			if (ApplicationHelper.isEmpty(sex)) {
				sex = "请设置";
			}
			personSex.setText(sex);
			// Example: a stored sex of "女" sets intSex to 2, the same code the sex dialog
			// produces.
			if (personSex.getText().equals("男")) {
				intSex = 1;
			} else if (personSex.getText().equals("女")) {
				intSex = 2;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_name_layout: {
			// 请输入名字
			ClspEditDialog.getInstance().show(this, "请输入您的名字", stringName,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Whatever was typed is accepted as is, including an empty string.
							stringName = ClspEditDialog.getInstance().getText();
							personName.setText(stringName);
							ClspEditDialog.getInstance().dismiss();
						}
					});
		}
			break;
		case R.id.person_sex_layout: {
			// 更改性别
			final List<String> sexList = new ArrayList<String>();
			sexList.add("男");
			sexList.add("女");
			ClspListDialog.getInstance().show(this, sexList,
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long id) {
							personSex.setText(sexList.get(position));
							// The list order 男, 女 gives position + 1. For example, tapping 女 at
							// position 1 yields intSex 2.
							intSex = position + 1;
							ClspListDialog.getInstance().dismiss();
						}
					});
		}
			break;
		case R.id.person_phone_layout: {
			// 提示：手机号不准修改

			ClspAlert.getInstance().show(this, "手机号码不准你修改，哈哈");
		}
			break;
		case R.id.person_address_layout: {
			// 请输入地址
			ClspEditDialog.getInstance().show(this, "请输入您的地址",
					stringAddress, new OnClickListener() {

						@Override
						public void onClick(View v) {
							stringAddress = ClspEditDialog.getInstance()
									.getText();
							personAddress.setText(stringAddress);
							ClspEditDialog.getInstance().dismiss();
						}
					});
		}
			break;
		case R.id.save_person_info: {
			// 保存并上传
			CircleDialog.getInstance().showDialog(this, "正在修改，请稍候...", false);
			new UpdateUserInfo().execute();

		}
			break;
		}

	}

	/**
	 * 显示选择对话框
	 */
	private void showDialog() {
		List<String> strs = new ArrayList<String>();
		strs.add("选择本地图片");
		strs.add("拍照");
		// 选择相机和相册
		ClspListDialog.getInstance().show(this, strs,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						switch (position) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							ClspListDialog.getInstance().dismiss();
							break;
						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT is set only when storage is mounted. Otherwise the
							// camera starts with no output file, and the camera result branch
							// shows a toast instead of cropping.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								File path = Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
								intentFromCapture
										.putExtra(MediaStore.EXTRA_OUTPUT, Uri
												.fromFile(new File(path,
														IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							ClspListDialog.getInstance().dismiss();
						default:
							break;
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is handled; for the gallery, data.getData() is the picked
		// image's Uri.
		if (resultCode != RESULT_CANCELED) {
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
				// A crop result without data leaves the current head image unchanged.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 
	 * 剪切图片 
	 */
	public void startPhotoZoom(Uri uri) {
		// return-data true makes the cropped bitmap come back inline in the result extras under
		// "data", which getImageToView reads, rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap is shown at once and kept for save; the server copy changes only when the
			// user saves.
			userHeadBitmap = extras.getParcelable("data");
			userHead.setImageBitmap(userHeadBitmap);
		}
	}

	/**
	 * 将bitmap压缩为JPEG并转码为Base64字符串，失败时返回null
	 */
	public String disposeImage(Bitmap bitmap) {
		String bytes = null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// Compresses at JPEG quality 50. Base64.DEFAULT wraps the encoded text with line
			// breaks. Any exception leaves the result null, and then save sends no image.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			bytes = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return bytes;

	}

	/**
	 * 更新用户信息任务
	 */
	class UpdateUserInfo extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			String bitmap = null;
			// With no newly cropped image, null is passed as the image argument.
			if (userHeadBitmap != null) {
				bitmap = disposeImage(userHeadBitmap);
			}
			// Runs off the UI thread. The returned Boolean decides in onPostExecute whether the
			// profile is reloaded or a failure alert is shown.
			return GetData
					.getInstance()
					.setUserInfo(
							AES.getInstance().encrypt(
									ApplicationHelper.getToken(false)),
							stringName, intSex, stringAddress, bitmap);
		}

		@Override
		protected void onProgressUpdate(String... progresses) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Closes the 正在修改 dialog opened by the save button before showing either outcome.
			CircleDialog.getInstance().dismiss();
			if (result) {
				CircleDialog.getInstance().showDialog(
						PersonInfoActivity.this, "修改成功，正在更新用户信息",
						false);
				// Chains a reload from the server so the cached profile and this screen reflect
				// what was saved.
				new GetUserInfo().execute();
			} else {
				ClspAlert.getInstance().show(PersonInfoActivity.this,
						"修改失败！请重试--。");
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * 再次获取用户信息任务
	 */
	class GetUserInfo extends AsyncTask<String, String, UserBean> {

		@Override
		protected void onPreExecute() {

		}// 直接获得用户信息
		@Override
		protected UserBean doInBackground(String... params) {

			// A null result means the reload failed; onPostExecute then offers a retry.
			return GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(true)), true);
		}

		@Override
		protected void onPostExecute(UserBean result) {
			CircleDialog.getInstance().dismiss();
			if (result != null) {
				ClspAlert.getInstance().show(PersonInfoActivity.this, "更新成功!");
				// The cache is replaced first, so personInit on the home page and init here both
				// read the new profile.
				ApplicationHelper.setUserInfo(result, true);
				HomePage.instance.newPerson.personInit();
				// init reloads the head image from the new URL. userHeadBitmap is not cleared, so
				// a later save sends that bitmap again.
				init();
			} else {
				ClspAlert.getInstance().show(PersonInfoActivity.this,
						"更新用户信息失败，请点击重试");
				// The alert's cancel button is rebound to retry. It closes the alert, shows
				// progress and runs a new GetUserInfo, since an AsyncTask instance can execute
				// only once.
				ClspAlert.getInstance().btn_cancel
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ClspAlert.getInstance().dismiss();
								CircleDialog.getInstance().showDialog(
										PersonInfoActivity.this,
										"修改成功，正在更新用户信息，请稍候", false);
								new GetUserInfo().execute();

							}
						});

			}
			// Dismisses the progress dialog again after either branch; any exception raised here
			// is ignored.
			try {
				CircleDialog.getInstance().dismiss();
			} catch (Exception e) {
			}
		}
	};
}
