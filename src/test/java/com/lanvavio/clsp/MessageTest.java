/*
 * Checks the message screens against the server's account. Messages are added straight to
 * State.Account, and the "me" tab's unread line is refreshed through backHome. After each tap the
 * list screen's own unread count is compared with the read flags on the server. A new account
 * already has one unread welcome message, so adding one message makes two.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.NewPersonMessageActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import org.junit.Test;

/**
 * Job 11: my messages (list, mark read, clear) and the unread count on the "me" tab.
 */
public class MessageTest extends MeTabTest {

	private static ListView rows(NewPersonMessageActivity screen) {
		// The list is a pull-to-refresh wrapper; its inner ListView carries a header row, which is
		// why row 0 is never a message.
		return ((PullToRefreshListView) screen.findViewById(R.id.message_list)).getRefreshableView();
	}

	private static String unread(NewPersonMessageActivity screen) {
		return ((TextView) screen.findViewById(R.id.show_number_message)).getText().toString();
	}

	/** Opens my messages from the "me" tab and waits for the list. */
	private static NewPersonMessageActivity messages(HomePage home) throws Exception {
		tap(home, R.id.person_message);
		NewPersonMessageActivity screen = (NewPersonMessageActivity) next(home);
		// The list loads behind a waiting dialog, so the dialog going away marks the end of
		// loading.
		untilNoDialog();
		return screen;
	}

	@Test
	public void listMarkReadAndClear() throws Exception {
		HomePage home = meTab();
		State.Account account = Server.state().byMobile(mobile);
		account.addMessage("保养提醒", "您的爱车已行驶5000公里，请及时保养。");
		backHome();
		until(home, "2条未读");

		NewPersonMessageActivity screen = messages(home);
		until(screen, "您的爱车已行驶5000公里，请及时保养。");
		assertTrue(shown(screen).contains("欢迎加入"));
		until(() -> "2".equals(unread(screen)));

		// the newest comes first (row 0 is the list's header)
		tapRow(rows(screen), 1);
		assertTrue(dialogText().contains("您的爱车已行驶5000公里，请及时保养。"));
		until(() -> "1".equals(unread(screen)));
		// addMessage appends, so index 1 is the message just added and shown first, and index 0 is
		// the welcome message.
		assertTrue(account.messages.get(1).read);
		assertFalse(account.messages.get(0).read);
		screen.finish();
		// where a pull-up to the second page leaves it: the next opening starts at page 1 all the same
		NewPersonMessageActivity.pageNo = 2;
		backHome();
		until(home, "1条未读");

		NewPersonMessageActivity again = messages(home);
		until(again, "欢迎加入");
		tap(again, R.id.btn_right);
		untilDialog("是否清除信息");
		tapDialog(R.id.dialog_ok);
		untilDialog("消息清空成功");
		assertTrue(account.messages.isEmpty());
		assertEquals("0", unread(again));
		assertTrue(shown(again).contains("暂无消息"));
		again.finish();
		backHome();
		until(() -> !shown(home).contains("条未读"));
	}

	@Test
	public void readMessageTappedAgainKeepsTheCount() throws Exception {
		HomePage home = meTab();
		Server.state().byMobile(mobile).addMessage("保养提醒", "请及时保养。");
		NewPersonMessageActivity screen = messages(home);
		until(screen, "请及时保养。");
		until(() -> "2".equals(unread(screen)));

		// Row 2 is the older welcome message. Tapping it a second time, once it is read, must not
		// lower the count from 1 to 0.
		tapRow(rows(screen), 2);
		until(() -> "1".equals(unread(screen)));
		tapDialog(R.id.dialog_ok);
		tapRow(rows(screen), 2);
		assertTrue(dialogText().contains("欢迎加入"));
		// Leaves time for any work the second tap started to finish before the count is read.
		Thread.sleep(300);
		idle();
		assertEquals("1", unread(screen));
	}
}
