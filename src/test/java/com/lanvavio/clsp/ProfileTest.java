/*
 * Edits the profile from the me tab and checks the result on the screen, on the server and after a
 * fresh login. pickAvatar() feeds the gallery and crop results back into the profile screen, and
 * showsRedAvatar() recognises the cropped red picture once the server sends it back. The second
 * test shows that leaving while editing saves nothing.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PersoninformationActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Job 8: the profile screen (name, sex, address, avatar) reached from the "me" tab.
 */
public class ProfileTest extends MeTabTest {

	/** Shows the avatar the user picked (red; JPEG keeps it near red), loaded from the server. */
	private static boolean showsRedAvatar(Activity screen, int id) {
		Drawable d = ((ImageView) screen.findViewById(id)).getDrawable();
		// Returns false until the image view holds a bitmap, so callers poll it with until.
		if (!(d instanceof BitmapDrawable))
			return false;
		// One pixel near the corner is sampled; lossy JPEG shifts pure red slightly, hence bounds
		// rather than exact equality.
		int pixel = ((BitmapDrawable) d).getBitmap().getPixel(5, 5);
		return Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16;
	}

	/** The user picks a picture from the gallery and crops it, as the outside apps hand it back. */
	private static void pickAvatar(PersoninformationActivity info) {
		tap(info, R.id.btn_setting_pic);
		pick("选择本地图片");
		IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery result hands back a file URI, after which the profile screen asks for a
		// crop.
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/head.jpg"))));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 340 x 340 all-red bitmap under the data extra.
		Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void editProfileAndAvatarShowsOnReturnAndAfterNewLogin() throws Exception {
		HomePage home = meTab();
		tap(home, R.id.person_logined);
		PersoninformationActivity info = (PersoninformationActivity) next(home);
		untilNoDialog();
		assertTrue(shown(info).contains(mobile));

		tap(info, R.id.btn_title_edit);
		assertTrue(shown(info).contains("正在编辑资料"));
		type(info, R.id.fuck_tv_name, "张三");
		type(info, R.id.fuck_tv_postion, "成都市高新区");
		tap(info, R.id.fuck_tv_sex);
		pick("女");
		pickAvatar(info);
		// The second tap on the edit button saves the changes.
		tap(info, R.id.btn_title_edit);
		untilNoDialog();
		assertEquals("修改成功", toast());

		State.Account account = Server.state().byMobile(mobile);
		assertEquals("张三", account.name);
		// Picking 女 is stored on the server as sex 2.
		assertEquals(2, account.sex);
		assertEquals("成都市高新区", account.address);
		// The stored avatar begins with 0xFF 0xD8, the JPEG start-of-image marker, so it was
		// uploaded as a JPEG.
		assertEquals(0xff, account.head[0] & 0xff);
		assertEquals(0xd8, account.head[1] & 0xff);
		assertTrue(shown(info).contains("女"));
		assertFalse(shown(info).contains("正在编辑资料"));

		// After the screen is finished, the home tab has to show the new name and avatar too.
		info.finish();
		backHome();
		until(home, "张三");
		until(() -> showsRedAvatar(home, R.id.person_image));

		// a new login shows what the server keeps
		tap(home, R.id.person_exit);
		// Signing out and back in with the inherited PASSWORD makes the home and profile screens
		// load everything afresh from the server.
		tapDialog(R.id.btn_sign_out);
		tap(home, R.id.dock4);
		tap(home, R.id.person_login);
		LoginActivity login = (LoginActivity) next(home);
		login.ed_phone.setText(mobile);
		login.ed_password.setText(PASSWORD);
		tap(login, R.id.btn_login);
		until(login::isFinishing);
		backHome();
		until(home, "张三");
		tap(home, R.id.person_logined);
		info = (PersoninformationActivity) next(home);
		untilNoDialog();
		String shown = shown(info);
		assertTrue(shown, shown.contains("张三") && shown.contains("女") && shown.contains("成都市高新区"));
		// An effectively final copy for the lambda, because info was reassigned.
		PersoninformationActivity again = info;
		until(() -> showsRedAvatar(again, R.id.person_pic));
	}

	@Test
	public void backWhileEditingDropsTheEdits() throws Exception {
		HomePage home = meTab();
		tap(home, R.id.person_logined);
		PersoninformationActivity info = (PersoninformationActivity) next(home);
		untilNoDialog();
		tap(info, R.id.btn_title_edit);
		type(info, R.id.fuck_tv_name, "李四");
		// Back during editing finishes the screen straight away.
		info.onBackPressed();
		assertTrue(info.isFinishing());

		backHome();
		// The sleep and idle give any save still on its way time to reach the server before the
		// name is checked.
		Thread.sleep(300);
		idle();
		// The server's name is still empty, so no edit was sent.
		assertEquals("", Server.state().byMobile(mobile).name);
		assertFalse(shown(home).contains("李四"));
	}
}
