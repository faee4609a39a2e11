/*
 * Walks the orders tab and the screens that follow it, using orders bought through OrderSteps and
 * an insurance order written straight into Server.state(). The main test relies on its order of
 * steps: the orders must exist before the tab loads, and the wash must be settled before the
 * after-payment screen exists. The comment must also be saved before the detail and the list row
 * can show it. The other two tests open the order screens directly with intent extras and check
 * what settling does or refuses by reading flags on the server's orders.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.activity.CommentActivity;
import com.lanvavio.clsp.activity.ConsumeInfoActivity;
import com.lanvavio.clsp.activity.InviteCodeActivity;
import com.lanvavio.clsp.fragment.OrderBodyPaintFragment;
import com.lanvavio.clsp.fragment.OrderCheckedFragment;
import com.lanvavio.clsp.fragment.OrderServerFragment;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PayCompleteActivity;
import com.lanvavio.clsp.newactivity.PersonAllOderActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 18: the orders tab (orders by type, pull to refresh, an order's detail, settling it, the after-payment
 * screen, a comment with score and viewing it, invite friends); and the rules it rests on.
 */
public class OrderTest extends OrderSteps {

	/** An insurance order of the user, as job 30's wizard leaves it on the server (quoted, waiting for payment) */
	private State.InsuranceOrder insuranceOrder() throws Exception {
		State.InsuranceOrder o = new State.InsuranceOrder();
		// Built and added under the same Server.class lock that the other writes to server state
		// take; nextId() also draws on that shared state.
		synchronized (Server.class) {
			o.id = Server.state().nextId();
			o.accountId = account().id;
			o.configID = "1";
			o.form = new JSONObject().put("plateNumber", "川A12345");
			// The total is the two parts added: 950.00 + 3120.50 = 4370.50.
			o.price = new JSONObject().put("jqx", new JSONObject().put("money", "950.00")).put("syx", "3120.50")
					.put("total", "4370.50");
			o.status = 2;
			o.createTime = System.currentTimeMillis();
			Server.state().insuranceOrders.add(o);
		}
		return o;
	}

	@Test
	public void ordersByTypeDetailSettleCommentAndInvite() throws Exception {
		HomePage home = meTab();
		State.Order wash = buyWash();
		buyInspection();
		buyPaint();
		insuranceOrder();

		// the orders tab: each page lists the orders of its type
		tap(home, R.id.dock3);
		// Each order fragment exposes its latest instance as a static field, and the list is read
		// through it after the tab is tapped.
		ListView services = OrderServerFragment.instance.listView.getRefreshableView();
		until(() -> shown(services).contains("洗车:20.00元"));
		assertTrue(shown(services).contains("天府汽车服务中心") && shown(services).contains("￥20.00"));
		// The service page lists only service orders, so the inspection must not show there.
		assertFalse(shown(services).contains("车辆检测"));
		tap(home, R.id.tv_order_Jianche);
		ListView inspections = OrderCheckedFragment.instance.listView.getRefreshableView();
		until(() -> shown(inspections).contains("车辆检测:260.00元"));
		assertFalse(shown(inspections).contains("洗车"));
		tap(home, R.id.tv_order_Banpen);
		ListView paints = OrderBodyPaintFragment.instance.listView.getRefreshableView();
		until(() -> shown(paints).contains("前保险杠:600.00元"));
		tap(home, R.id.tv_order_Ins);
		// The insurance page is read through home.orderFragment's view, not through a static
		// instance.
		ListView insurances = ((PullToRefreshListView) home.orderFragment.getView().findViewById(R.id.list_order))
				.getRefreshableView();
		until(() -> shown(insurances).contains("蓉城财险"));
		assertTrue(shown(insurances).contains("川A12345"));

		// pulling the service page down shows an order bought since
		tap(home, R.id.tv_order_warsh);
		// This order is bought after the list has loaded, so it appears only once the pull-down
		// reloads the list.
		State.Order second = buy("10000004", null);
		pullDown(OrderServerFragment.instance.listView);
		until(() -> shown(services).contains("清洗内堂:128.00元"));

		// the wash order's detail, settling it
		tapRow(services, "洗车:20.00元");
		ConsumeInfoActivity detail = (ConsumeInfoActivity) next(home);
		until(detail, wash.code);
		String texts = shown(detail);
		assertTrue(texts, texts.contains("成都市高新区天府大道中段188号") && texts.contains("028-85550001")
				&& texts.contains("订单号：" + wash.id));
		// The comment entry stays hidden until the order is settled.
		assertFalse(detail.comment.isShown());
		tap(detail, R.id.btn_consume_commit);
		untilDialog("确认后，订单金额将直接支付给商家。");
		tapDialog(R.id.dialog_ok);
		// Confirming the dialog settles only the wash on the server; the order bought later stays
		// unsettled.
		until(() -> detail.comment.isShown());
		assertTrue(wash.consumed);
		assertFalse(second.consumed);
		assertFalse(detail.commit.isShown());

		// the after-payment screen: comment with a score
		Activity done = next(detail);
		assertTrue(done instanceof PayCompleteActivity);
		assertTrue(shown(done).contains("去评价"));
		tap(done, R.id.person_payment_pinglun);
		CommentActivity comment = (CommentActivity) next(done);
		assertEquals("天府汽车服务中心", ((TextView) comment.findViewById(R.id.name)).getText().toString());
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		type(comment, R.id.comment, "洗得很干净");
		tap(comment, R.id.submit);
		// The comment screen closes itself once the server accepts, and the toast is read only
		// after that.
		until(comment::isFinishing);
		assertEquals("评价成功", toast());
		// The score and text typed above must be what the server's first Evaluation holds, tied to
		// the wash service.
		State.Evaluation saved = Server.state().evaluations.get(0);
		assertEquals(4, saved.score);
		assertEquals("洗得很干净", saved.content);
		assertEquals(WASH, saved.serviceId);
		assertTrue(wash.evaluated);

		// viewing it from the order's detail
		assertEquals("已评价", detail.comment.getText().toString());
		tap(detail, R.id.btn_consume_comment);
		CommentActivity view = (CommentActivity) next(detail);
		// Opened from an order that has a comment, the same screen loads the saved comment
		// read-only, with the text field disabled.
		until(() -> "洗得很干净".equals(((TextView) view.findViewById(R.id.comment)).getText().toString()));
		assertEquals(4, ((RatingBar) view.findViewById(R.id.ratingBar)).getRating(), 0.01);
		assertFalse(view.findViewById(R.id.comment).isEnabled());
		// back on the orders tab, its row says so without asking the server again
		backHome();
		// After backHome, the wash row must carry the evaluated mark, while the order bought later
		// shows no comment mark at all.
		assertTrue(shown(row(services, "洗车:20.00元")).contains("已评价"));
		assertFalse(shown(row(services, "清洗内堂:128.00元")).contains("评价"));

		// invite friends from the after-payment screen
		tap(done, R.id.person_payment_youjiang);
		InviteCodeActivity invite = (InviteCodeActivity) next(done);
		until(invite, "您的邀请码是" + account().inviteCode);
		tap(invite, R.id.share_wechat);
		// Sharing is expected to fail, with a toast naming WeChat.
		assertEquals("分享失败：无法连接Wechat", toast());
	}

	/**
	 * After buying an inspection the app opens the orders on the inspection page (index 1); its orders open their
	 * detail without the comment entry: once settled, the bottom bar goes and the after-payment screen offers no
	 * comment.
	 */
	@Test
	public void inspectionOrdersOpenedAfterBuyingSettleWithoutComment() throws Exception {
		launch();
		mobile = signIn();
		State.Order inspection = buyInspection();
		buyWash();
		// Extra index 1 selects the inspection page, which loads without any tab being tapped.
		PersonAllOderActivity orders = open(PersonAllOderActivity.class,
				new Intent().putExtra("index", 1));
		assertTrue(shown(orders).contains("我的订单"));
		ListView inspections = OrderCheckedFragment.instance.listView.getRefreshableView();
		until(() -> shown(inspections).contains("车辆检测:260.00元"));
		assertFalse(shown(inspections).contains("洗车"));

		tapRow(inspections, "车辆检测:260.00元");
		ConsumeInfoActivity detail = (ConsumeInfoActivity) next(orders);
		until(detail, inspection.code);
		tap(detail, R.id.btn_consume_commit);
		tapDialog(R.id.dialog_ok);
		// For an inspection order, settling hides the whole bottom bar, so no comment entry is
		// ever offered.
		until(() -> !detail.findViewById(R.id.layout_bottom).isShown());
		assertTrue(inspection.consumed);
		Activity done = next(detail);
		// The after-payment screen hides the comment button for an inspection but keeps the invite
		// button.
		assertFalse(done.findViewById(R.id.person_payment_pinglun).isShown());
		assertTrue(done.findViewById(R.id.person_payment_youjiang).isShown());
	}

	/** Settling an order the server has settled already: the server's message shows and the button stays */
	@Test
	public void settlingTwiceShowsTheServersMessage() throws Exception {
		launch();
		mobile = signIn();
		State.Order wash = buyWash();
		// The detail is opened straight from the order id, passed as a string extra.
		ConsumeInfoActivity detail = open(ConsumeInfoActivity.class, new Intent().putExtra("id", String.valueOf(wash.id)));
		until(detail, wash.code);
		// The order is marked settled on the server after the detail has loaded, so the screen
		// still offers settling and the server refuses it.
		synchronized (Server.class) {
			wash.consumed = true;
		}
		tap(detail, R.id.btn_consume_commit);
		tapDialog(R.id.dialog_ok);
		untilDialog("订单已结算");
		assertTrue(detail.commit.isShown());
		// When settling is refused, nothing is started, so no after-payment screen opens.
		assertNull(shadowOf(detail).peekNextStartedActivity());
	}
}
