/*
 * Tests the balance, records, recharge, card binding, withdrawal and messages screens against the
 * server. Balances are built by earn, which runs whole paid orders so that the server computes the
 * amounts itself. Screens are then started as the worker and compared with the server through
 * HttpEngine. Paging is driven by pullUp, a synthetic touch gesture on the custom pull view. The
 * PayTask result is switched for one test and set back in a finally block.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.UI.BankCardActivity;
import com.TelriLia.UI.Cash1Activity;
import com.TelriLia.UI.CashStatusActivity;
import com.TelriLia.UI.CashSubmitActivity;
import com.TelriLia.UI.JempMainActivity;
import com.TelriLia.UI.LeftMoneyActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.MessageActivity;
import com.TelriLia.UI.MessageDetailActivity;
import com.TelriLia.UI.MyRemainingSumActivity;
import com.TelriLia.UI.NULLActivity;
import com.TelriLia.UI.RechargePayActivity;
import com.TelriLia.UI.RemainingSumComplainAcitivty;
import com.TelriLia.engine.HttpEngine;
import com.alipay.sdk.app.PayTask;
import com.bellevo.telrilia.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppTest {

	/**
	 * Reads the current text of a TextView by id; a missing view throws.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Counts rows of a list in the activity's window, giving -1 when the list is absent or has no
	 * adapter.
	 */
	private static int rows(Activity activity, int id) {
		return MainTabsTest.rows(activity.getWindow().getDecorView(), id);
	}

	/** The worker earns each amount by doing a task that the customer then pays through Alipay. */
	private void earn(String worker, String... amounts) throws Exception {
		// The paying customer is registered with one fixed phone on every call, and the worker is
		// approved so it may take orders.
		register("13200000000", "pw");
		server.api.approve(login(worker, "pw"));
		for (String amount : amounts) {
			String key = doneOrder("13200000000", worker, amount);
			// Each order's number is fetched by its key and reported paid for that amount, so the
			// server credits the worker; amounts 1 to 12 give twelve records.
			server.api.alipayPaid(call(cb -> HttpEngine.getInstance().F_get_orderno(cb, key)).getData().toString(), amount);
		}
		// Ends logged in as the worker, so screens started afterwards show the worker's balance.
		as(worker);
	}

	/** A finger pulling the view up from its end. */
	private static void pullUp(PullToRefreshView view) {
		// All three events share the down time t and move up by 200 and then 100 pixels at x=100,
		// 50 ms apart, so the view sees one upward drag ending at y=100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void balanceShowsWhatTheServerComputes() throws Exception {
		earn("13200000001", "100");
		MyRemainingSumActivity balance = start(MyRemainingSumActivity.class, null);
		waitFor("balance", () -> "100".equals(text(balance, R.id.moneyLeft_tv)));
		// One done order and none pending, one order paid online, and nothing withdrawn yet.
		assertEquals("1单/未完成任务0单", text(balance, R.id.completeTask_tv));
		assertEquals("1单", text(balance, R.id.payonline_tv));
		assertEquals("已提现0元", text(balance, R.id.getall_tv));
	}

	@Test
	public void recordsComeTenAPage() throws Exception {
		// Twelve records in pages of ten: the first load shows 10, one pull adds the remaining 2,
		// and a further pull finds nothing and shows the no-more toast.
		earn("13200000002", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
		LeftMoneyActivity records = start(LeftMoneyActivity.class, null);
		// Once 10 rows show, the last loaded row is selected so that the list sits at its end,
		// where pullUp's gesture applies.
		waitFor("first page", () -> rows(records, R.id.message_list) == 10);
		((android.widget.ListView) records.findViewById(R.id.message_list)).setSelection(9);
		later(10);
		pullUp((PullToRefreshView) records.findViewById(R.id.main_pull_refresh_view));
		later(600);
		waitFor("second page", () -> rows(records, R.id.message_list) == 12);
		((android.widget.ListView) records.findViewById(R.id.message_list)).setSelection(11);
		later(10);
		pullUp((PullToRefreshView) records.findViewById(R.id.main_pull_refresh_view));
		later(600);
		waitFor("no more", () -> "没有更多数据!".equals(toast()));
	}

	@Test
	public void rechargeThroughAlipayRaisesTheBalanceOnlyWhenPaid() throws Exception {
		login("13200000003", "pw");
		MyRemainingSumActivity balance = start(MyRemainingSumActivity.class, null);
		click(balance, R.id.recharge_btn);
		RechargePayActivity recharge = follow(balance, RechargePayActivity.class);
		type(recharge, R.id.money_et, "100");
		// With the PayTask status left as it was, the payment fails and the balance stays 0.
		click(recharge, R.id.recharge_btn);
		waitFor("answer", () -> "支付失败".equals(toast()));
		assertEquals("0", call(cb -> HttpEngine.getInstance().F_getone_left(cb)).getData().toString());

		// The status is changed only around the paid click. The finally block sets the failing
		// status back even if the wait times out, so later clicks and tests see a failed payment
		// again.
		PayTask.setResultStatusForTest("9000");
		try {
			click(recharge, R.id.recharge_btn);
			waitFor("paid answer", () -> "支付成功".equals(toast()));
		} finally {
			PayTask.setResultStatusForTest("6001");
		}
		// The credit of 100 is checked only after the payment notice reaches the server; the
		// screen finishing and a first record titled 充值 confirm it.
		alipayNotice();
		settle();
		later(5000);
		waitFor("recharged", recharge::isFinishing);
		assertEquals("100", call(cb -> HttpEngine.getInstance().F_getone_left(cb)).getData().toString());
		assertEquals("充值", call(cb -> HttpEngine.getInstance().F_leftmoney_get(cb, 1, 10)).to_list_items().get(0).get("title"));
	}

	@Test
	public void bindACardThenWithdrawWithinTheBalance() throws Exception {
		earn("13200000004", "100");
		BankCardActivity card = start(BankCardActivity.class, null);
		click(card, R.id.set_bank_card_rlay);
		Dialog banks = ShadowDialog.getLatestDialog();
		// A bank is picked in the dialog and confirmed before the holder name and card number are
		// typed.
		banks.findViewById(R.id.price_tv_3).performClick();
		banks.findViewById(R.id.tv_confirm).performClick();
		type(card, R.id.people_et, "张三");
		type(card, R.id.no_et, "6222000012345678");
		click(card, R.id.submit_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitFor("card added", card::isFinishing);

		Cash1Activity cash = start(Cash1Activity.class, null);
		// The card is shown by its last four digits, so 6222000012345678 gives 尾号5678; the amount
		// hint carries the known balance of 100.
		waitFor("card shown", () -> "尾号5678".equals(text(cash, R.id.bankid_tv)));
		waitFor("balance known", () -> String.valueOf(((TextView) cash.findViewById(R.id.money_et)).getHint()).contains("余额100"));
		// Amount rules on next: an empty amount asks for at least 50, 200 exceeds the balance of
		// 100, and 60 moves on to the submit screen.
		click(cash, R.id.next_btn);
		assertEquals("请输入提现金额,至少50元起", toast());
		type(cash, R.id.money_et, "200");
		click(cash, R.id.next_btn);
		assertEquals("金额出错！", toast());

		type(cash, R.id.money_et, "60");
		click(cash, R.id.next_btn);
		CashSubmitActivity submit = follow(cash, CashSubmitActivity.class);

		// Opened offline, the balance is not known when the card loads on resuming online.
		network(false);
		// Created while offline, this screen never gets the balance. It shows the card once
		// resumed online, but without a known balance even 60 is refused.
		ActivityController<Cash1Activity> offline = Robolectric.buildActivity(Cash1Activity.class).create();
		network(true);
		Cash1Activity unknown = offline.start().resume().get();
		waitFor("card shown", () -> "尾号5678".equals(text(unknown, R.id.bankid_tv)));
		type(unknown, R.id.money_et, "60");
		click(unknown, R.id.next_btn);
		assertEquals("金额出错！", toast());

		// The earlier submit screen still completes: 100 minus 60 leaves 40 on the server, and the
		// withdrawal appears in the status list.
		click(submit, R.id.submit_btn);
		waitFor("withdrawn", submit::isFinishing);
		assertEquals("40", call(cb -> HttpEngine.getInstance().F_getone_left(cb)).getData().toString());
		CashStatusActivity status = start(CashStatusActivity.class, null);
		waitFor("withdrawal listed", () -> MainTabsTest.rows(status.getWindow().getDecorView(), R.id.current_order_list) == 1);
	}

	@Test
	public void aQuestionOnTheBalanceIsAnsweredInTheMessages() throws Exception {
		login("13200000005", "pw");
		RemainingSumComplainAcitivty question = start(RemainingSumComplainAcitivty.class, null);
		type(question, R.id.issue_et, "余额少了");
		click(question, R.id.submit_btn);
		waitFor("sent", () -> "投诉已经提交!".equals(toast()));
		// The server answers a balance question with a message, read here as page 1 of size 5; its
		// content must include the typed reason.
		List<Map<String, Object>> answers = call(cb -> HttpEngine.getInstance().F_msg_get_my(cb, 1, 5)).to_list_items();
		assertEquals(1, answers.size());
		assertTrue("the typed reason is sent", answers.get(0).get("content").toString().contains("余额少了"));
	}

	@Test
	public void messagesListOpenAndDelete() throws Exception {
		login("13200000006", "pw");
		// Six messages are sent, and the list pages by five, so only 5 rows show at first.
		for (int i = 0; i < 6; i++) {
			call(cb -> HttpEngine.getInstance().F_send_msg(cb, "问题"));
		}
		MessageActivity messages = start(MessageActivity.class, null);
		waitFor("first page", () -> rows(messages, R.id.message_list) == 5);
		row(messages, R.id.message_list, 0).findViewById(R.id.lay1).performClick();
		MessageDetailActivity detail = follow(messages, MessageDetailActivity.class);
		assertEquals("余额疑问已收到", text(detail, R.id.title_tv));
		row(messages, R.id.message_list, 0).findViewById(R.id.del_img).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the delete leaves 4 rows on the page, and the server, asked for up to 10,
		// returns the other 5.
		waitFor("deleted", () -> rows(messages, R.id.message_list) == 4);
		assertEquals(5, call(cb -> HttpEngine.getInstance().F_msg_get_my(cb, 1, 10)).to_list_items().size());

		pullOffline(messages, R.id.message_list);
	}

	@Test
	public void helperScreensRestartMainAndSendItsBroadcasts() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// Starting the jump screen finishes the running main screen and starts a new MainActivity.
		JempMainActivity jump = start(JempMainActivity.class, null);
		assertTrue(main.isFinishing());
		assertEquals(MainActivity.class.getName(), next(jump).getComponent().getClassName());

		// The tab broadcast reaches the main screen while it is stopped, after its state was saved.
		ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity again = stopped.get();
		stopped.pause().saveInstanceState(new Bundle()).stop();
		// NULLActivity finishes at once, yet the stopped main screen must still end on the
		// take-orders tab once it is restarted and resumed.
		assertTrue(start(NULLActivity.class, null).isFinishing());
		stopped.restart().resume();
		waitFor("take-orders tab", () -> again.fg5_get_task != null && !again.fg5_get_task.isHidden());
	}
}
