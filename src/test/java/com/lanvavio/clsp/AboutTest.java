/*
 * UI tests of the me tab's about, contact and feedback entries. The first test opens each screen
 * from the home screen and checks its text, then submits feedback and checks that the fake Server
 * stored it under the signed-in customer. The second test checks that the screen itself refuses an
 * empty field. Text made only of blanks is sent, refused by the server and answered with a retry
 * dialog; retrying after new text is typed stores exactly one feedback.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lanvavio.clsp.newactivity.AboutCheDanActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PersonFeedBackActivity;
import com.lanvavio.clsp.newactivity.PersonnConnectionUsActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import org.junit.Test;

/**
 * Job 10: about, contact us and feedback, from the "me" tab.
 */
public class AboutTest extends MeTabTest {

	@Test
	public void aboutContactAndFeedbackSent() throws Exception {
		HomePage home = meTab();
		tap(home, R.id.person_about);
		Activity about = next(home);
		assertTrue(about instanceof AboutCheDanActivity);
		// The about screen has to show the terms-of-use link text.
		assertTrue(shown(about).contains("使用条款"));

		tap(home, R.id.person_connection);
		Activity contact = next(home);
		assertTrue(contact instanceof PersonnConnectionUsActivity);
		assertTrue(shown(contact).contains(contact.getString(R.string.service_phone)));

		tap(home, R.id.person_feedback);
		PersonFeedBackActivity feedback = (PersonFeedBackActivity) next(home);
		type(feedback, R.id.feedback, "洗车排队太久了");
		tap(feedback, R.id.submit);
		untilDialog("您的意见已提交，我们会认真对待并处理");
		// get(0) holds only while this test's submission is the only feedback the server has
		// stored.
		State.Feedback stored = Server.state().feedbacks.get(0);
		assertEquals("洗车排队太久了", stored.content);
		assertEquals(Server.state().byMobile(mobile).id, stored.customerId);
	}

	@Test
	public void emptyFeedbackRefusedAndRefusedFeedbackOffersRetry() throws Exception {
		signIn();
		PersonFeedBackActivity feedback = open(PersonFeedBackActivity.class);
		tap(feedback, R.id.submit);
		// The dialog's text is split on newlines and the second line is compared, so the message
		// has to sit on that line.
		assertEquals("请输入您的意见", dialogText().split("\n")[1]);
		tapDialog(R.id.dialog_ok);

		// only blanks: the screen sends it, the server refuses it, the screen offers a retry
		type(feedback, R.id.feedback, "   ");
		tap(feedback, R.id.submit);
		untilDialog("意见提交失败，是否重试?");
		type(feedback, R.id.feedback, "门店电话打不通");
		// The retry comes from the dialog's OK button, so the corrected text typed before it is
		// what gets sent. The size check proves that the refused blank text was not stored.
		tapDialog(R.id.dialog_ok);
		untilDialog("您的意见已提交");
		assertEquals(1, Server.state().feedbacks.size());
		assertEquals("门店电话打不通", Server.state().feedbacks.get(0).content);
	}
}
