/*
 * Lets the user attach insurance photos to ten fixed slots (front and back images for two rows,
 * and for up to three drivers) plus any number of extra photos, uploading each one as soon as it
 * is picked. An add button stores the slot index in selectId, and showDialog then offers the
 * gallery or the camera. onActivityResult hands the picked image to startPhotoZoom, which decodes
 * it and starts UploadAuthData. That task compresses the bitmap into the slot's photo field and
 * posts it with supplyInfo. On success, setImage shows the photo, and the returned imageID is kept
 * in the shared safe-self bean so that later uploads send it back.
 */
package com.lanvavio.clsp.insurance;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.bean.DriverBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.newactivity.BigImageActivity;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ImageUtils;
import com.lanvavio.clsp.utils.SelectImageUtils;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SafeImageActivity extends BaseSafeActivity {

	/**
	 * Each numbered row holds the front-side views for one slot: its container, preview, title and
	 * add button.
	 */
	LinearLayout ll0, ll1, ll2, ll3, ll4;
	ImageView image0, image1, image2, image3, image4;
	TextView title0, title1, title2, title3, title4, hintOther;
	Button btnAdd0, btnAdd1, btnAdd2, btnAdd3, btnAdd4, btnNext;

	/**
	 * The same rows with a trailing 0 hold the back-side views; llOther and hintOther report the
	 * count of extra uploads.
	 */
	LinearLayout ll00, ll10;
	ImageView image00, image10, image20, image30, image40;
	TextView title00, title10, title20, title30, title40;
	Button btnAdd00, btnAdd10, btnAdd20, btnAdd30, btnAdd40, btnAddOther;
	RelativeLayout llOther;
	/**
	 * 使用照相机拍照获取图片
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * 使用相册中的图片
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Declared but not used by any request this class starts.
	 */
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * 拍照保存的文件名
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";
	/**
	 * bitmap keeps the last decoded, uncompressed source so that showError can retry it. Each
	 * photoN field keeps the compressed result for its slot.
	 */
	Bitmap bitmap, photo0, photo1, photo2, photo3, photo4, photo00, photo10,
			photo20, photo30, photo40, photoOther;

	/**
	 * Counts only the successful uploads for slot 10, because that slot has no preview of its own.
	 */
	int otherSuccessNumber = 0;
	/**
	 * Slot being filled: 0 to 4 are the front slots, 5 to 9 the back slots, and 10 the extra
	 * images. It is set before the chooser opens and read again after the upload finishes.
	 */
	private int selectId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_safe_image);

		changeDisplay();
		// Clears any saved imageID, so the first upload on this screen goes out without one and
		// the server's reply sets a new one.
		ApplicationHelper.getSafeSelfBean().setImageId(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		image0.setVisibility(View.GONE);
		image0.setVisibility(View.VISIBLE);
		MobclickAgent.onPageStart("保险图片");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("保险图片");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		ll0 = (LinearLayout) findViewById(R.id.ll_add0);
		ll1 = (LinearLayout) findViewById(R.id.ll_add1);
		ll2 = (LinearLayout) findViewById(R.id.ll_add2);
		ll3 = (LinearLayout) findViewById(R.id.ll_add3);
		ll4 = (LinearLayout) findViewById(R.id.ll_add4);
		image0 = (ImageView) findViewById(R.id.idcard0);
		image1 = (ImageView) findViewById(R.id.idcard1);
		image2 = (ImageView) findViewById(R.id.idcard2);
		image3 = (ImageView) findViewById(R.id.idcard3);
		image4 = (ImageView) findViewById(R.id.idcard4);
		title0 = (TextView) findViewById(R.id.head0);
		title1 = (TextView) findViewById(R.id.head1);
		title2 = (TextView) findViewById(R.id.head2);
		title3 = (TextView) findViewById(R.id.head3);
		title4 = (TextView) findViewById(R.id.head4);
		hintOther = (TextView) findViewById(R.id.hint_other);
		btnAdd0 = (Button) findViewById(R.id.add_idcard_0);
		btnAdd1 = (Button) findViewById(R.id.add_idcard_1);
		btnAdd2 = (Button) findViewById(R.id.add_idcard_2);
		btnAdd3 = (Button) findViewById(R.id.add_idcard_3);
		btnAdd4 = (Button) findViewById(R.id.add_idcard_4);

		ll00 = (LinearLayout) findViewById(R.id.ll_add00);
		ll10 = (LinearLayout) findViewById(R.id.ll_add10);
		llOther = (RelativeLayout) findViewById(R.id.ll_other_hint);

		image00 = (ImageView) findViewById(R.id.idcard00);
		image10 = (ImageView) findViewById(R.id.idcard10);
		image20 = (ImageView) findViewById(R.id.idcard20);
		image30 = (ImageView) findViewById(R.id.idcard30);
		image40 = (ImageView) findViewById(R.id.idcard40);
		title00 = (TextView) findViewById(R.id.head00);
		title10 = (TextView) findViewById(R.id.head10);
		title20 = (TextView) findViewById(R.id.head20);
		title30 = (TextView) findViewById(R.id.head30);
		title40 = (TextView) findViewById(R.id.head40);
		btnAdd00 = (Button) findViewById(R.id.add_idcard_00);
		btnAdd10 = (Button) findViewById(R.id.add_idcard_10);
		btnAdd20 = (Button) findViewById(R.id.add_idcard_20);
		btnAdd30 = (Button) findViewById(R.id.add_idcard_30);
		btnAdd40 = (Button) findViewById(R.id.add_idcard_40);
		btnAddOther = (Button) findViewById(R.id.add_idcard_other);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes on to the next insurance screen whether or not any slot was filled.
				baseStart(SafeOtherActivity.class);
			}
		});

		// Each add button only records its slot index and opens the same chooser; all the rest of
		// the flow reads selectId.
		btnAdd0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 0;
				showDialog();
			}
		});
		btnAdd1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 1;
				showDialog();
			}
		});
		btnAdd2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 2;
				showDialog();
			}
		});
		btnAdd3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 3;
				showDialog();
			}
		});
		btnAdd4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 4;
				showDialog();
			}
		});
		btnAdd00.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 5;
				showDialog();
			}
		});
		btnAdd10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 6;
				showDialog();
			}
		});
		btnAdd20.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 7;
				showDialog();
			}
		});
		btnAdd30.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 8;
				showDialog();
			}
		});
		btnAdd40.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 9;
				showDialog();
			}
		});

		btnAddOther.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectId = 10;
				showDialog();
			}
		});

		// Tapping any of the ten previews opens it full-screen. Slot 10 has no preview to tap.
		image0.setOnClickListener(imageOnClick);
		image1.setOnClickListener(imageOnClick);
		image2.setOnClickListener(imageOnClick);
		image3.setOnClickListener(imageOnClick);
		image4.setOnClickListener(imageOnClick);
		image00.setOnClickListener(imageOnClick);
		image10.setOnClickListener(imageOnClick);
		image20.setOnClickListener(imageOnClick);
		image30.setOnClickListener(imageOnClick);
		image40.setOnClickListener(imageOnClick);
	}

	/**
	 * Hands the drawable to BigImageActivity through a static field rather than through the
	 * Intent, so that field must be set before baseStart.
	 */
	OnClickListener imageOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView v2 = (ImageView) v;
			BigImageActivity.drawable = v2.getDrawable();
			baseStart(BigImageActivity.class);
		}
	};

	/**
	 * Shows one licence row per driver in the shared bean (rows 2 to 4) and titles each row's
	 * front and back with that driver's name. With 0 drivers all three rows are hidden. With more
	 * than 3, no case matches and the layout defaults stay.
	 */
	private void changeDisplay() {
		List<DriverBean> list = ApplicationHelper.getSafeSelfBean().getDrivers();
		switch (list.size()) {
		case 0:
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			break;
		case 1:
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.GONE);
			ll4.setVisibility(View.GONE);
			title2.setText(list.get(0).getJsry() + "驾驶证（正面）");
			title20.setText(list.get(0).getJsry() + "驾驶证（反面）");
			break;
		case 2:
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			ll4.setVisibility(View.GONE);
			title2.setText(list.get(0).getJsry() + "驾驶证（正面）");
			title3.setText(list.get(1).getJsry() + "驾驶证（正面）");
			title20.setText(list.get(0).getJsry() + "驾驶证（反面）");
			title30.setText(list.get(1).getJsry() + "驾驶证（反面）");
			break;
		case 3:
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			ll4.setVisibility(View.VISIBLE);
			title2.setText(list.get(0).getJsry() + "驾驶证（正面）");
			title3.setText(list.get(1).getJsry() + "驾驶证（正面）");
			title4.setText(list.get(2).getJsry() + "驾驶证（正面）");
			title20.setText(list.get(0).getJsry() + "驾驶证（反面）");
			title30.setText(list.get(1).getJsry() + "驾驶证（反面）");
			title40.setText(list.get(2).getJsry() + "驾驶证（反面）");
			break;
		}
	}

	private void showDialog() {
		// The item order matters: position 0 opens the gallery and position 1 the camera, as the
		// switch below expects.
		List<String> strs = new ArrayList<String>();
		strs.add("选择本地图片");
		strs.add("拍照");
		ClspListDialog.getInstance().show(this, strs,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							// 从相册中去获取
							Intent intentFromGallery = new Intent();
							// 设置文件类型
							intentFromGallery.setType("image/*");
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							ClspListDialog.getInstance().dismiss();
							break;
						case 1:
							// 拍照
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可用，存储照片文件
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								// EXTRA_OUTPUT makes the camera app write the full-size image to
								// DCIM/image.jpg, the file onActivityResult reads back. With no
								// mounted storage the intent goes out without it.
								File path = Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
								intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										.fromFile(new File(path,
												IMAGE_FILE_NAME)));
							}

							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							ClspListDialog.getInstance().dismiss();
							break;
						}
					}
				});
	}

	/**
	 * Any result other than RESULT_CANCELED is handled. The gallery returns a content Uri in data,
	 * while the camera result is read from the fixed file instead of from data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// 判断存储卡是否可以用，可用进行存储
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					// The file was written by the camera app, and the same file path is built here
					// to find it.
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Despite its name, this method does no cropping: it decodes the full image and starts the
	 * upload. On API 19 and later, the Uri is first turned into a file path through
	 * SelectImageUtils and then into a file Uri before it is opened.
	 */
	public void startPhotoZoom(Uri uri) {
		if (null != uri) {
			if (Build.VERSION.SDK_INT >= 19) {
				String path = SelectImageUtils.getPath(SafeImageActivity.this, uri);
				File file = new File(path);
				uri = Uri.fromFile(file);
			}
			ContentResolver resolver = getContentResolver();
			try {
				// If opening the stream throws, the catch only logs the error: no progress dialog
				// appears and nothing is uploaded.
				bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
				// Shows the progress dialog with false as its last argument, while the retry in
				// showError passes true; CircleDialog's code decides what that flag changes.
				CircleDialog.getInstance().showDialog(this, "正在上传照片，请稍候", false);
				new UploadAuthData().execute(bitmap);
			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
	}

	/**
	 * Gives the view height that keeps the photo's aspect ratio at the view's measured width. For
	 * example, an 800x600 photo in a view 400 wide gives 400 / 800 * 600 = 300. If the view has
	 * not been measured yet, its width is 0 and so is the result.
	 */
	public int getHeight(Bitmap photo, ImageView image) {
		float width = photo.getWidth();
		float height = photo.getHeight();
		float realWidth = image.getMeasuredWidth();
		return (int) (realWidth / width * height);
	}

	/**
	 * Runs only after a successful upload and draws the slot named by selectId. Changing the
	 * layout params height resizes the preview to fit the photo.
	 */
	public void setImage() {
		switch (selectId) {
		case 0:
			if (photo0 != null) {
				image0.setImageBitmap(photo0);
				image0.getLayoutParams().height = getHeight(photo0, image0);
			}
			break;
		case 1:
			if (photo1 != null) {
				image1.setImageBitmap(photo1);
				image1.getLayoutParams().height = getHeight(photo1, image1);
			}
			break;
		case 2:
			if (photo2 != null) {
				image2.setImageBitmap(photo2);
				image2.getLayoutParams().height = getHeight(photo2, image2);
			}
		case 3:
			if (photo3 != null) {
				image3.setImageBitmap(photo3);
				image3.getLayoutParams().height = getHeight(photo3, image3);
			}
			break;
		case 4:
			if (photo4 != null) {
				image4.setImageBitmap(photo4);
				image4.getLayoutParams().height = getHeight(photo4, image4);
			}
			break;
		case 5:
			if (photo00 != null) {
				image00.setImageBitmap(photo00);
				image00.getLayoutParams().height = getHeight(photo00, image00);
			}
			break;
		case 6:
			if (photo10 != null) {
				image10.setImageBitmap(photo10);
				image10.getLayoutParams().height = getHeight(photo10, image10);
			}
			break;
		case 7:
			if (photo20 != null) {
				image20.setImageBitmap(photo20);
				image20.getLayoutParams().height = getHeight(photo20, image20);
			}
		case 8:
			if (photo30 != null) {
				image30.setImageBitmap(photo30);
				image30.getLayoutParams().height = getHeight(photo30, image30);
			}
			break;
		case 9:
			if (photo40 != null) {
				image40.setImageBitmap(photo40);
				image40.getLayoutParams().height = getHeight(photo40, image40);
			}
			break;
		// Slot 10 has no preview: it raises the success count and shows the hint row with the new
		// total.
		case 10:
			otherSuccessNumber++;
			ToastUtil.showToast(this, "上传其他图片成功！");
			llOther.setVisibility(View.VISIBLE);
			hintOther.setText("现已成功上传" + otherSuccessNumber + "张图片");
			break;
		}
	}

	/**
	 * Index i is the type code sent for slot i (0 to 9); slot 10 sends "OTHER" instead.
	 */
	String[] types = { "DLF", "ICF", "PF1", "PF2", "PF3", "DLB", "ICB", "PB1",
			"PB2", "PB3" };
	String other = "OTHER";

	/**
	 * Posts one image to the supplyInfoV2 endpoint as form pairs, with the token encrypted into
	 * "security". Any exception is swallowed and null is returned, and onPostExecute reports that
	 * as a network failure. It runs a network call, so it is called from doInBackground and not
	 * from the UI thread.
	 */
	public static JSONObject supplyInfo(String userId, String type, String imageId,
			String image) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("security", AES.getInstance()
				.encrypt(userId)));
		nvps.add(new BasicNameValuePair("type", type));
		// The server-issued imageID is sent only once an earlier upload has stored it. The first
		// upload after onCreate goes without one.
		if (imageId != null) {
			nvps.add(new BasicNameValuePair("imageID", imageId));
		}
		nvps.add(new BasicNameValuePair("imageStr", image));

		JSONObject object = null;
		try {
			object = NetworkHelper.getJson("user/v2/insurance/supplyInfoV2", nvps);
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * Runs the compress-and-upload on a worker thread. Both switches use the value selectId has
	 * when doInBackground runs, so the slot is settled at that point.
	 */
	class UploadAuthData extends AsyncTask<Bitmap, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(Bitmap... params) {
			// The compressed copy replaces the slot's earlier photo before the upload, so the
			// field changes even if the upload then fails.
			Bitmap bitmap = params[0];
			switch (selectId) {
			case 0:
				photo0 = ImageUtils.comp(bitmap);
				break;
			case 1:
				photo1 = ImageUtils.comp(bitmap);
				break;
			case 2:
				photo2 = ImageUtils.comp(bitmap);
				break;
			case 3:
				photo3 = ImageUtils.comp(bitmap);
				break;
			case 4:
				photo4 = ImageUtils.comp(bitmap);
				break;
			case 5:
				photo00 = ImageUtils.comp(bitmap);
				break;
			case 6:
				photo10 = ImageUtils.comp(bitmap);
				break;
			case 7:
				photo20 = ImageUtils.comp(bitmap);
				break;
			case 8:
				photo30 = ImageUtils.comp(bitmap);
				break;
			case 9:
				photo40 = ImageUtils.comp(bitmap);
				break;
			case 10:
				photoOther = ImageUtils.comp(bitmap);
				break;
			}
			// The ten fixed slots differ only in which photo field is encoded; slot 10 uses the
			// fixed "OTHER" type.
			JSONObject object = null;
			switch (selectId) {
			case 0:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo0));
				break;
			case 1:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo1));
				break;
			case 2:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo2));
				break;
			case 3:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo3));
				break;
			case 4:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo4));
				break;
			case 5:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo00));
				break;
			case 6:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo10));
				break;
			case 7:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo20));
				break;
			case 8:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo30));
				break;
			case 9:
				object = supplyInfo(ApplicationHelper.getToken(true), types[selectId],
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photo40));
				break;
			case 10:
				object = supplyInfo(ApplicationHelper.getToken(true), other,
						ApplicationHelper.getSafeSelfBean().getImageId(),
						ApplicationHelper.disposeImage(photoOther));
				break;
			}
			return object;
		}

		/**
		 * Runs on the UI thread. It dismisses the progress dialog first so that an error dialog
		 * can show on its own.
		 */
		@Override
		public void onPostExecute(JSONObject object) {
			CircleDialog.getInstance().dismiss();
			if (object == null) {
				showError("上传失败，请检查你的网络，");
			} else if (AnalyzeJson.justCode(object)) {
				Toast.makeText(SafeImageActivity.this, "上传成功", Toast.LENGTH_LONG)
						.show();
				setImage();
				ApplicationHelper.getSafeSelfBean().setImageId(object.optString("imageID"));
			} else {
				// A reply that reached the server but was rejected shows the server's own message
				// with a retry offer.
				showError(AnalyzeJson.justMessage(object));
			}
		}
	}

	/**
	 * The retry re-runs the upload with the saved source bitmap and the current selectId, so the
	 * same slot is uploaded again without a new pick.
	 */
	private void showError(String error) {
		ClspDialog.getInstance().show(SafeImageActivity.this, error + "是否重试？",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						CircleDialog.getInstance().showDialog(
								SafeImageActivity.this, "正在上传照片，请稍候", true);
						new UploadAuthData().execute(bitmap);
					}
				});
	}
}
