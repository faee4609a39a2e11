/*
 * Drives the settings screen opened from the Me tab of the home page. One test checks three
 * things: a tap flips the message sound toggle and the new state survives reopening settings;
 * change password opens the reset screen; and the login phone moves to a new number once the SMS
 * code the Server issued is typed in. The other test covers the change phone screen's refusals (a
 * code of the wrong length, a wrong code) and the resend countdown. askCode needs settings on top
 * and leaves change phone with a code already sent to mobile, the signed-in user's phone.
 * codeChecksAndCountdown repeats those steps inline because it needs the screen's
 * ActivityController.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.lanvavio.clsp.activity.ResetPasswordActivity;
import com.lanvavio.clsp.newactivity.ChangePhoneActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.UserSettingActivity;
import com.lanvavio.clsp.server.Server;
import com.zcw.togglebutton.ToggleButton;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 9: settings (the message sound switch, change password) and changing the login phone by an
 * SMS code.
 */
public class SettingsTest extends MeTabTest {

	private static boolean soundOn(UserSettingActivity settings) {
		return ((ToggleButton) settings.findViewById(R.id.btn_setting_sound)).isToggleOn();
	}

	/** Opens change phone from settings and asks for a code for the user's phone. */
	private ChangePhoneActivity askCode(UserSettingActivity settings) throws Exception {
		tap(settings, R.id.tv_change_loginnumber);
		ChangePhoneActivity change = (ChangePhoneActivity) next(settings);
		assertTrue(shown(change).contains("新手机号*"));
		// The code is asked for the current phone, the number the Server knows the account by; the
		// new number is typed only after the code has been sent.
		change.edPhone.setText(mobile);
		tap(change, R.id.btn_got_securitycode);
		untilDialog("验证码稍后将发送到您的手机");
		tapDialog(R.id.dialog_ok);
		return change;
	}

	@Test
	public void switchKeptAndPhoneChangedBySmsCode() throws Exception {
		HomePage home = meTab();
		tap(home, R.id.person_setting);
		UserSettingActivity settings = (UserSettingActivity) next(home);
		assertTrue(shown(settings).contains("消息提示音"));
		// The starting state is read rather than assumed, so the test holds whichever way the
		// switch was left.
		boolean sound = soundOn(settings);
		tap(settings, R.id.btn_setting_sound);
		assertEquals(!sound, soundOn(settings));

		tap(settings, R.id.tv_change_password);
		Activity password = next(settings);
		assertTrue(password instanceof ResetPasswordActivity);
		assertEquals("修改密码", shown(password).split("\n")[0]);
		assertNotNull(password.findViewById(R.id.reset_submit));

		ChangePhoneActivity change = askCode(settings);
		// Server.smsCode gives the code the Server sent to mobile, so the right code can be typed
		// without any SMS.
		change.edYanzhengma.setText(Server.smsCode(mobile));
		change.edNewPhone.setText("13900000009");
		tap(change, R.id.btn_commit_infrom);
		until(change::isFinishing);
		assertEquals("修改成功", toast());
		// The account has moved: it is found under the new number and no longer under the old one.
		assertNotNull(Server.state().byMobile("13900000009"));
		assertNull(Server.state().byMobile(mobile));
		// Settings stays open after change phone closes, so it is finished here before going back
		// home.
		settings.finish();

		backHome();
		until(home, "13900000009");
		tap(home, R.id.person_setting);
		// Reopening settings shows the toggle kept its flipped value after its screen was closed.
		assertEquals(!sound, soundOn((UserSettingActivity) next(home)));
	}

	@Test
	public void codeChecksAndCountdown() throws Exception {
		HomePage home = meTab();
		tap(home, R.id.person_setting);
		UserSettingActivity settings = (UserSettingActivity) next(home);
		tap(settings, R.id.tv_change_loginnumber);
		// The controller is kept, not just the activity, so the screen can be paused and resumed
		// at the end.
		ActivityController<ChangePhoneActivity> screen = nextController(settings);
		ChangePhoneActivity change = screen.get();
		change.edPhone.setText(mobile);
		tap(change, R.id.btn_got_securitycode);
		untilDialog("验证码稍后将发送到您的手机");
		tapDialog(R.id.dialog_ok);
		String code = Server.smsCode(mobile);
		change.edNewPhone.setText("13900000009");

		// a code of the wrong length is refused by the screen
		change.edYanzhengma.setText(code.substring(1));
		tap(change, R.id.btn_commit_infrom);
		// code.substring(1) is one character short, so the screen refuses it itself; the reason is
		// on the dialog's second line.
		assertEquals("请检查一下您的验证码", dialogText().split("\n")[1]);
		tapDialog(R.id.dialog_ok);

		// a wrong code: the server's message is shown and the phone stays
		change.edYanzhengma.setText(code.equals("000000") ? "111111" : "000000");
		tap(change, R.id.btn_commit_infrom);
		until(() -> "验证码错误".equals(toast()));
		assertFalse(change.isFinishing());
		// The account is still under the old phone, so the wrong code changed nothing on the
		// Server.
		assertEquals(mobile, Server.state().byMobile(mobile).mobile);

		// while the countdown runs a second code can't be asked; after it the button is back,
		// also when the user comes back to the screen
		TextView get = (TextView) change.findViewById(R.id.btn_got_securitycode);
		// Timeline from the code request: at 10 s the button shows a seconds count, and after 61 s
		// in all it reads 获取 again, so the countdown ends after 10 s and within 61 s.
		pass(Duration.ofSeconds(10));
		assertTrue(get.getText().toString().endsWith("秒"));
		pass(Duration.ofSeconds(51));
		assertEquals("获取", get.getText().toString());
		// Pausing and resuming must not restart the countdown: two seconds later the button still
		// reads 获取 and canGet is true.
		screen.pause().resume();
		pass(Duration.ofSeconds(2));
		assertEquals("获取", get.getText().toString());
		assertTrue(change.canGet);
	}
}
