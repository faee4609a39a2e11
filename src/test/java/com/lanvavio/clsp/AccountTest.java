/*
 * Robolectric tests of the account flows against the in-process Server: logging in, registering
 * with the SMS code and terms, resetting and changing the password, the me tab's view of the user,
 * sign-out and exit. They also cover the rules behind those flows: the server's error shown in a
 * dialog, an incoming SMS filling the code field, and a non-numeric stored token counting as
 * logged out. The helpers drive screens by tapping and wait with until for asynchronous answers.
 * Each test checks both what the screen shows and the server's State.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.activity.RegisterActivity;
import com.lanvavio.clsp.activity.ResetPasswordActivity;
import com.lanvavio.clsp.activity.TermsActivity;
import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.UserSettingActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;
import com.lanvavio.clsp.utils.ApplicationHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4-7: log in, register with the SMS code and terms, forgotten and changed password, the "me" tab with
 * sign-out and exit; and the rules they rest on (the server's error shown, the SMS code filled in, a token
 * that is no number counts as logged out).
 */
public class AccountTest extends AppTest {

	private static HomePage start() {
		HomePage home = open(HomePage.class);
		// The tests tap the dock only after this pause, so anything HomePage schedules in its
		// first four seconds has already run.
		pass(Duration.ofSeconds(4));
		return home;
	}

	private static String dialogText() {
		// Gives an empty string when no dialog is showing, so until conditions can poll it without
		// a null check.
		return dialog() == null ? "" : shown(dialog().getWindow().getDecorView());
	}

	private static void login(LoginActivity login, String mobile, String password) {
		login.ed_phone.setText(mobile);
		login.ed_password.setText(password);
		// The fields are set directly and then the button is tapped. The server answers later, so
		// callers wait with until.
		tap(login, R.id.btn_login);
	}

	/** Asks for the SMS code on the register or reset screen and waits for the server's answer. */
	private static void askCode(Activity screen, int button) throws Exception {
		tap(screen, button);
		until(() -> dialogText().contains("验证码稍后将发送到您的手机"));
		// The confirmation dialog has to be closed with its OK button before the screen goes on,
		// and idle runs whatever that click queued.
		dialog().findViewById(R.id.dialog_ok).performClick();
		idle();
	}

	@Test
	public void logInFromTheMeTab() throws Exception {
		State.Account account = Server.state().newAccount("13900000001", "pass123");
		HomePage home = start();
		tap(home, R.id.dock4);
		tap(home, R.id.person_login);
		LoginActivity login = (LoginActivity) next(home);
		assertTrue(shown(login).contains("忘记密码？"));

		login(login, "13900000001", "pass123");
		until(login::isFinishing);
		// what the server answered is stored: its token and the user's info
		assertEquals(String.valueOf(account.id), ApplicationHelper.getToken(true));
		assertEquals("13900000001", ApplicationHelper.getUserInfo(true).getUserPhone());
		assertEquals(account.number(), ApplicationHelper.getUserInfo(true).getUserNumber());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndLogsNobodyIn() throws Exception {
		Server.state().newAccount("13900000002", "pass123");
		LoginActivity login = open(LoginActivity.class);
		login(login, "13900000002", "wrong99");
		until(() -> dialogText().contains("密码错误"));
		// After a refused login the screen stays open and nothing is stored, so isLogined is
		// false.
		assertFalse(login.isFinishing());
		assertFalse(ApplicationHelper.isLogined());
	}

	@Test
	public void registerWithTheSmsCodeAfterReadingTheTerms() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.btn_register);
		RegisterActivity register = (RegisterActivity) next(login);
		assertTrue(shown(register).contains("车牌号*"));

		tap(register, R.id.register_yinsi);
		Activity terms = next(register);
		assertTrue(terms instanceof TermsActivity);
		assertTrue(shown(terms).contains("服务条款"));

		register.edPlate.setText("川A88888");
		register.edPhone.setText("13900000003");
		askCode(register, R.id.reg_bt_getvcode);
		pass(Duration.ofSeconds(1));
		// One simulated second after the code is asked for, the screen shows a countdown
		// containing 60秒.
		assertTrue(shown(register).contains("60秒"));
		// Server.smsCode returns the code the server issued for this number.
		register.edYanzhengma.setText(Server.smsCode("13900000003"));
		register.edPwd.setText("pass123");
		((CheckBox) register.findViewById(R.id.register_accept)).setChecked(true);
		tap(register, R.id.register_submit);
		until(register::isFinishing);

		State.Account account = Server.state().byMobile("13900000003");
		assertEquals("pass123", account.password);
		assertEquals("川A88888", account.car.plateNumber);
		assertEquals(String.valueOf(account.id), ApplicationHelper.getToken(true));
		// A successful registration finishes both the register screen and the login screen that
		// opened it, and stores the new account's id as the token.
		assertTrue(login.isFinishing());
	}

	/** An SMS-DELIVER PDU (3GPP, UCS-2 text) as the radio hands it to SMS_RECEIVED. */
	private static byte[] smsPdu(String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The text is encoded as big-endian UTF-16 to match the UCS-2 coding byte written below.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(8); // sender 10690000, national
		pdu.write(0x81);
		pdu.writeBytes(new byte[] { 0x01, 0x69, 0x00, 0x00 });
		pdu.write(0x00); // PID
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x52, 0x10, 0x11, 0x21, 0x43, 0x65, 0x23 });
		// write keeps only the low eight bits of the length, so the text has to encode to 255
		// bytes or fewer.
		pdu.write(body.length);
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	@Test
	public void theSmsWithTheCodeFillsItInAndAWrongCodeShowsTheServersMessage() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		register.edPlate.setText("川A66666");
		register.edPhone.setText("13900000004");
		askCode(register, R.id.reg_bt_getvcode);
		register.edPwd.setText("pass123");
		((CheckBox) register.findViewById(R.id.register_accept)).setChecked(true);

		// a wrong code: the server's message, no account
		register.edYanzhengma.setText("000000".equals(Server.smsCode("13900000004")) ? "111111" : "000000");
		tap(register, R.id.register_submit);
		until(() -> dialogText().contains("验证码错误"));
		assertNull(Server.state().byMobile("13900000004"));
		// The error dialog is closed first so the screen can take the next submit.
		dialog().findViewById(R.id.dialog_ok).performClick();

		// the SMS arrives: SMSReceiver fills in its code, and it registers
		String code = Server.smsCode("13900000004");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The code is surrounded by non-digit text, so SMSReceiver's six-digit pattern picks it
		// out. The format extra makes it use the two-argument createFromPdu.
		sms.putExtra("pdus", new Object[] { smsPdu("您的验证码是" + code + "，请勿告诉他人。") });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// idle delivers the broadcast before the field is read. The assertion after it shows that
		// a receiver for this screen got the message.
		idle();
		assertEquals(code, register.edYanzhengma.getText().toString());
		tap(register, R.id.register_submit);
		until(register::isFinishing);
		assertEquals("川A66666", Server.state().byMobile("13900000004").car.plateNumber);
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
		State.Account account = Server.state().newAccount("13900000005", "oldpass1");
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.login_error);
		ResetPasswordActivity reset = (ResetPasswordActivity) next(login);
		assertTrue(shown(reset).contains("忘记密码"));
		reset.edPhone.setText("13900000005");
		askCode(reset, R.id.reset_bt_getvcode);
		reset.edYanzhengma.setText(Server.smsCode("13900000005"));
		reset.edPwd.setText("newpass1");
		tap(reset, R.id.reset_submit);
		until(reset::isFinishing);
		// Like registration, a reset finishes the login screen as well and stores the account's id
		// as the token.
		assertTrue(login.isFinishing());
		assertEquals("newpass1", account.password);
		assertEquals(String.valueOf(account.id), ApplicationHelper.getToken(true));

		// signed out, the new password logs in
		ApplicationHelper.signOut();
		LoginActivity again = open(LoginActivity.class);
		login(again, "13900000005", "newpass1");
		until(again::isFinishing);
		assertEquals(String.valueOf(account.id), ApplicationHelper.getToken(true));
	}

	@Test
	public void passwordIsChangedFromTheSettings() throws Exception {
		String mobile = signIn();
		String token = ApplicationHelper.getToken(true);
		HomePage home = start();
		tap(home, R.id.dock4);
		tap(home, R.id.person_setting);
		UserSettingActivity settings = (UserSettingActivity) next(home);
		tap(settings, R.id.tv_change_password);
		ResetPasswordActivity change = (ResetPasswordActivity) next(settings);
		assertTrue(shown(change).contains("修改密码"));
		change.edPhone.setText(mobile);
		askCode(change, R.id.reset_bt_getvcode);
		change.edYanzhengma.setText(Server.smsCode(mobile));
		change.edPwd.setText("changed1");
		tap(change, R.id.reset_submit);
		until(change::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("changed1", Server.state().byMobile(mobile).password);
		// The token is unchanged, so changing the password from the settings does not log the user
		// out.
		assertEquals(token, ApplicationHelper.getToken(true));
	}

	@Test
	public void meTabShowsTheUserThenSignsOutAndExits() throws Exception {
		String mobile = signIn();
		State.Account account = Server.state().byMobile(mobile);
		int unread = 0;
		for (State.Message m : account.messages)
			if (!m.read)
				unread++;
		// The account needs at least one unread message, or the unread-count text checked below
		// would prove nothing.
		assertTrue(unread > 0);
		HomePage home = start();
		tap(home, R.id.dock4);
		until(home, unread + "条未读");
		String me = shown(home);
		// The balance and coupon text are built with the server's own helpers, so the screen has
		// to match their formatting exactly.
		assertTrue(me, me.contains(mobile) && me.contains("余额:" + Server.money(account.balance) + "元")
				&& me.contains("优惠券:" + account.usableCoupons() + "张"));
		assertFalse(me.contains("登录 / 注册"));

		// sign out: back on the home tab, the login is gone, the me tab offers to log in again
		tap(home, R.id.person_exit);
		dialog().findViewById(R.id.btn_sign_out).performClick();
		// the sign-out forgets the user, then the car, on a worker thread
		until(() -> !ApplicationHelper.isLogined() && ApplicationHelper.getCarInfo(true) == null);
		// HomePage.home has to be visible, which shows that sign-out switched back to the home
		// tab.
		assertTrue(HomePage.home.isVisible());
		assertNull(ApplicationHelper.getUserInfo(true).getUserPhone());
		tap(home, R.id.dock4);
		until(home, "登录 / 注册");
		assertFalse(shown(home).contains(mobile));

		// exit ends the app
		tap(home, R.id.person_exit);
		dialog().findViewById(R.id.btn_exit).performClick();
		idle();
		// Exit finishes the home activity itself.
		assertTrue(home.isFinishing());
	}

	@Test
	public void aStoredTokenThatIsNoNumberCountsAsLoggedOut() throws Exception {
		signIn();
		// The token is overwritten through DataSave under the userInfo and token keys, and the
		// rest of the stored user info is left as it was.
		DataSave.getInstance().Save("userInfo", "token", "not-a-token");
		HomePage home = start();
		tap(home, R.id.dock3);
		assertTrue(dialogText().contains("请先登录"));
		// The orders dock needs a login. With a non-numeric token the app asks the user to log in
		// and does not add the order fragment.
		assertFalse(home.orderFragment.isAdded());
		// the stale user info went with it
		assertFalse(ApplicationHelper.isLogined());
		assertNull(ApplicationHelper.getUserInfo(true).getUserPhone());
	}
}
