/*
 * Takes a cash order through its life between one customer and one worker: posting, taking,
 * raising the price, setting out, finishing with the portrait, paying in cash, rating and
 * complaining. The key field holds the current order, and task reads that order back so each
 * screen action can be checked against the state it should produce. The state values checked are 0
 * after giving back, 2 after setting out, 3 after the second step, 4 after the portrait and -1
 * after cancelling. Logins and as switch the acting user: the customer posts, adds money and pays,
 * while the worker takes, advances and confirms.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.DorreTor.AppContext;
import com.TelriLia.UI.CashPayActivity;
import com.TelriLia.UI.CashPayListActivity;
import com.TelriLia.UI.EvalateActivity;
import com.TelriLia.UI.HistoryComplainActivity;
import com.TelriLia.UI.HistoryReceiveTaskProgressActivity;
import com.TelriLia.UI.HistoryTaskProgressActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.OrderPayActivity2;
import com.TelriLia.UI.OrderProgressActivityNotificaton;
import com.TelriLia.UI.RefundmentAcitivty;
import com.TelriLia.UI.RefundmentProgressAcitivty;
import com.TelriLia.UI.SMSActivity;
import com.TelriLia.UI.T3Activity;
import com.TelriLia.UI.TabOrderPorgressActivity1_1;
import com.TelriLia.UI.TaskProgressActivity;
import com.TelriLia.UI.UserPortrayActivity1;
import com.TelriLia.engine.HttpEngine;
import com.bellevo.telrilia.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest extends AppTest {
	private static final String CUSTOMER = "13100000001";
	private static final String WORKER = "13100000002";
	/**
	 * Key of the order under test; set by order, done or doneOrder before task or withKey use it,
	 * and null until then.
	 */
	private String key;


	/** The customer places a cash order; a verified worker takes it when asked. */
	private void order(boolean taken) throws Exception {
		// Posts a 30 cash-on-delivery order at fixed coordinates and keeps its key. The worker
		// logs in last, so callers that act as the customer switch back with as.
		login(CUSTOMER, "pw");
		key = call(cb -> HttpEngine.getInstance().F_task_add(cb, "1001", "北京路1号", "2031-01-02 10:00", "30", "", "",
				"打扫", "116.4", "39.9", "", "货到付款", "")).getData().toString();
		server.api.approve(login(WORKER, "pw"));
		if (taken) {
			// Taking is asserted to succeed, so a worker who may not take orders fails the test
			// here.
			assertTrue(call(cb -> HttpEngine.getInstance().F_set_getone(cb, key)).isIsok());
		}
	}

	/**
	 * Reads the order's current server fields as JSON, such as state, task_money, ispayed and
	 * is_say.
	 */
	private JSONObject task() throws Exception {
		return call(cb -> HttpEngine.getInstance().F_task_get(cb, key)).to_json();
	}

	/** The customer's cash order, taken and done by the worker; logged in as the customer. */
	private void done() throws Exception {
		// Both users log in and the worker is approved before doneOrder, so the pair exists and
		// the worker may take work; the result is a done order worth 30.
		login(CUSTOMER, "pw");
		server.api.approve(login(WORKER, "pw"));
		key = doneOrder(CUSTOMER, WORKER, "30");
	}

	private static Intent withKey(String key) {
		return new Intent().putExtra("key", key);
	}

	@Test
	public void taskTabListsCurrentSentAndTakenOrders() throws Exception {
		order(true);
		// order(true) left the worker logged in, so the customer's view needs a switch back.
		as(CUSTOMER);
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.community_layout);
		waitFor("current orders", () -> MainTabsTest.rows(MainTabsTest.embedded(main), R.id.current_order_list) == 1);
		android.widget.ListView current = ((com.handmark.pulltorefresh.library.PullToRefreshListView) MainTabsTest.embedded(main)
				.findViewById(R.id.current_order_list)).getRefreshableView();
		// The refreshable list may carry header rows, so the first order sits at index
		// getHeaderViewsCount(); its task_id must equal this key.
		assertEquals(key, ((java.util.Map<?, ?>) current.getItemAtPosition(current.getHeaderViewsCount())).get("task_id"));
		((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
		// The click above opens tab 1, which lists orders the customer sent; the worker's tab 2,
		// used below, lists orders taken.
		waitFor("orders I sent", () -> MainTabsTest.rows(MainTabsTest.embedded(main), R.id.historical_order_list) == 1);

		as(WORKER);
		MainActivity worker = start(MainActivity.class, null);
		click(worker, R.id.community_layout);
		waitFor("tabs", () -> worker.findViewById(R.id.tabs) != null);
		((android.view.ViewGroup) worker.findViewById(R.id.tabs)).getChildAt(2).performClick();
		waitFor("orders I took", () -> MainTabsTest.rows(MainTabsTest.embedded(worker), R.id.current_receive_roder_list) == 1);

		row(MainTabsTest.embedded(worker), R.id.current_receive_roder_list, 0).findViewById(R.id.lay_both).performClick();
		HistoryReceiveTaskProgressActivity progress = follow(worker, HistoryReceiveTaskProgressActivity.class);
		waitFor("order shown", () -> ((TextView) progress.findViewById(R.id.task_showid_tv)).getText().length() > 0);
		// The first press sets out (state 2) and relabels the button; the second finishes the work
		// (state 3), closes this screen and opens the portrait screen.
		click(progress, R.id.task_start_btn);
		waitFor("set out", () -> "还差一步完成任务".equals(((TextView) progress.findViewById(R.id.task_start_btn)).getText().toString()));
		assertEquals("2", task().getString("state"));
		click(progress, R.id.task_start_btn);
		waitFor("portrait screen", progress::isFinishing);
		assertEquals("3", task().getString("state"));
		follow(progress, UserPortrayActivity1.class);
	}

	@Test
	public void ordersITookComeTenAPage() throws Exception {
		order(true);
		// Ten more orders are each posted as the customer and taken as the worker, for eleven
		// taken orders in all.
		for (int i = 0; i < 10; i++) {
			as(CUSTOMER);
			String more = call(cb -> HttpEngine.getInstance().F_task_add(cb, "1001", "北京路1号", "2031-01-02 10:00", "30", "",
					"", "打扫", "116.4", "39.9", "", "货到付款", "")).getData().toString();
			as(WORKER);
			assertTrue(call(cb -> HttpEngine.getInstance().F_set_getone(cb, more)).isIsok());
		}
		T3Activity took = start(T3Activity.class, null);
		waitFor("first page", () -> MainTabsTest.rows(took.getWindow().getDecorView(), R.id.current_receive_roder_list) == 10);
		// The first page shows 10; after the offline pull, a direct pull-up must load the 11th.
		pullOffline(took, R.id.current_receive_roder_list);
		took.onPullUpToRefresh((PullToRefreshListView) took.findViewById(R.id.current_receive_roder_list));
		waitFor("second page", () -> MainTabsTest.rows(took.getWindow().getDecorView(), R.id.current_receive_roder_list) == 11);
	}

	@Test
	public void customerAddsMoneyKeepsWaitingThenCancels() throws Exception {
		order(false);
		as(CUSTOMER);
		// mTab1 is static and is filled when the tab activity is created, so it is checked for
		// null before its close button is read.
		OrderProgressActivityNotificaton progress = start(OrderProgressActivityNotificaton.class, withKey(key));
		waitFor("state", () -> TabOrderPorgressActivity1_1.mTab1 != null
				&& "取消任务".equals(((TextView) TabOrderPorgressActivity1_1.mTab1.findViewById(R.id.close_btn)).getText().toString()));

		// Raising the price: price_tv_2 raises the posted 30 to a task_money of 40.
		progress.initmPopupWindowView();
		View popup = shadowOf(AppContext.context()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.raises_btn).performClick();
		View prices = shadowOf(AppContext.context()).getLatestPopupWindow().getContentView();
		prices.findViewById(R.id.price_tv_2).performClick();
		prices.findViewById(R.id.OK_Tv).performClick();
		waitFor("money added", () -> "40".equals(task().getString("task_money")));

		progress.initmPopupWindowView();
		// Choosing to wait leaves the raised price unchanged at 40.
		shadowOf(AppContext.context()).getLatestPopupWindow().getContentView().findViewById(R.id.wait_btn).performClick();
		waitFor("waiting again", () -> task().getString("task_money").equals("40"));

		TabOrderPorgressActivity1_1.mTab1.findViewById(R.id.close_btn).performClick();
		Dialog close = ShadowDialog.getLatestDialog();
		// Confirming the cancel sets state -1, after which the worker can no longer take the
		// order.
		close.findViewById(R.id.tv_confirm).performClick();
		waitFor("cancelled", () -> "-1".equals(task().getString("state")));
		as(WORKER);
		assertFalse(call(cb -> HttpEngine.getInstance().F_set_getone(cb, key)).isIsok());
	}

	@Test
	public void workerSetsOutFinishesWithThePortraitAndCannotSkipAStep() throws Exception {
		order(true);
		// Jumping from taken straight to state 3 is refused; the order must set out first.
		assertFalse(call(cb -> HttpEngine.getInstance().F_set_change_one(cb, key, 3)).isIsok());
		TaskProgressActivity progress = start(TaskProgressActivity.class, withKey(key));
		waitFor("order shown", () -> "出发".equals(((TextView) progress.findViewById(R.id.task_start_btn)).getText().toString())
				&& ((TextView) progress.findViewById(R.id.task_showid_tv)).getText().length() > 0);
		click(progress, R.id.task_start_btn);
		waitFor("set out", () -> "2".equals(task().getString("state")));
		waitFor("next step", () -> "还差一步完成任务".equals(((TextView) progress.findViewById(R.id.task_start_btn)).getText().toString()));
		click(progress, R.id.task_start_btn);
		waitFor("portrait screen", progress::isFinishing);
		assertEquals("3", task().getString("state"));
		UserPortrayActivity1 portrait = follow(progress, UserPortrayActivity1.class);
		waitFor("portrait choices", () -> {
			// The portrait choices load asynchronously, so submitting waits until both groups are
			// present.
			android.widget.ExpandableListView groups = (android.widget.ExpandableListView) portrait.findViewById(R.id.elv_goods_address);
			return groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2;
		});
		click(portrait, R.id.submit_btn);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("done", () -> "4".equals(task().getString("state")));

		// Submitted before its choices have loaded (opened offline), the portrait sends none.
		network(false);
		UserPortrayActivity1 early = start(UserPortrayActivity1.class, portrait.getIntent());
		network(true);
		early.findViewById(R.id.submit_btn).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void workerGivesATaskBackBeforeSettingOut() throws Exception {
		order(true);
		TaskProgressActivity progress = start(TaskProgressActivity.class, withKey(key));
		waitFor("order shown", () -> ((TextView) progress.findViewById(R.id.task_showid_tv)).getText().length() > 0);
		// Giving the order back before setting out returns it to state 0 once confirmed.
		click(progress, R.id.close_task_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitFor("given back", () -> "0".equals(task().getString("state")));
	}

	@Test
	public void doneOrderPaidInCashIsConfirmedByTheWorker() throws Exception {
		login(CUSTOMER, "pw");
		// The customer adds coupon SAVE5, and the done order is created with it at 25.
		call(cb -> HttpEngine.getInstance().F_user_coupon_add(cb, "SAVE5"));
		server.api.approve(login(WORKER, "pw"));
		key = doneOrder(CUSTOMER, WORKER, "25", "SAVE5");
		OrderProgressActivityNotificaton progress = start(OrderProgressActivityNotificaton.class, withKey(key));
		waitFor("done", () -> TabOrderPorgressActivity1_1.mTab1 != null && "订单已完成 请确认并付款"
				.equals(((TextView) TabOrderPorgressActivity1_1.mTab1.findViewById(R.id.close_btn)).getText().toString()));
		// Once the order is done, the close button leads to the payment screen, which is started
		// from the tab activity.
		TabOrderPorgressActivity1_1.mTab1.findViewById(R.id.close_btn).performClick();
		OrderPayActivity2 pay = follow(TabOrderPorgressActivity1_1.mTab1, OrderPayActivity2.class);
		waitFor("order shown", () -> ((TextView) pay.findViewById(R.id.money_tv)).getText().length() > 0);
		// Choosing cash declares the payment and closes the pay screen; the worker then sees a
		// prompt to confirm it.
		click(pay, R.id.cash_btn);
		waitFor("cash declared", pay::isFinishing);

		as(WORKER);
		TaskProgressActivity work = start(TaskProgressActivity.class, withKey(key));
		waitFor("cash to confirm", () -> "用户已用现金支付请确认".equals(((TextView) work.findViewById(R.id.task_start_btn)).getText().toString()));
		click(work, R.id.task_start_btn);
		CashPayListActivity cashList = follow(work, CashPayListActivity.class);
		waitFor("cash orders", () -> MainTabsTest.rows(cashList.getWindow().getDecorView(), R.id.message_list) == 1);
		// The cash list shows the order total with one decimal place, 25.0.
		assertEquals("总计：25.0￥", ((TextView) row(cashList, R.id.message_list, 0).findViewById(R.id.total_money_tv)).getText().toString());
		((android.widget.AdapterView<?>) cashList.findViewById(R.id.message_list)).performItemClick(null, 0, 0);
		// The item click at position 0 opens the confirmation screen, and submitting there sets
		// ispayed to 1.
		CashPayActivity cash = follow(cashList, CashPayActivity.class);
		click(cash, R.id.submit_btn);
		waitFor("paid", () -> "1".equals(task().getString("ispayed")));
	}

	@Test
	public void finishedOrderHistoryCallsRatesAndComplains() throws Exception {
		done();
		// Rating is refused while the order is unpaid and unconfirmed, so the customer declares
		// cash and the worker confirms it first.
		assertFalse(call(cb -> HttpEngine.getInstance().F_task_user_say(cb, key, "准时", "好", "5")).isIsok());
		call(cb -> HttpEngine.getInstance().F_task_pay_cash(cb, key));
		as(WORKER);
		call(cb -> HttpEngine.getInstance().F_task_insure(cb, key));
		as(CUSTOMER);

		HistoryTaskProgressActivity history = start(HistoryTaskProgressActivity.class, withKey(key));
		waitFor("worker shown", () -> ((TextView) history.findViewById(R.id.phone_tv)).getText().toString().equals(WORKER));
		click(history, R.id.message_msm_img);
		assertEquals(WORKER, follow(history, SMSActivity.class).getIntent().getStringExtra("phoneNum"));
		click(history, R.id.call_phone_img);
		// The call icon starts an ACTION_CALL intent for the worker.
		assertEquals(Intent.ACTION_CALL, next(history).getAction());

		click(history, R.id.evalate_img);
		EvalateActivity rate = follow(history, EvalateActivity.class);
		// A rating of 4 is stored and read back as GetLevelScore 4.0, with is_say set to 1.
		waitFor("tags", () -> MainTabsTest.rows(rate.getWindow().getDecorView(), R.id.waiter_list) == 4);
		((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(4);
		type(rate, R.id.content_et, "很好");
		click(rate, R.id.submit_btn);
		waitFor("rated", () -> "1".equals(task().getString("is_say")));
		assertEquals("4.0", task().getString("GetLevelScore"));

		click(history, R.id.refundment_img);
		RefundmentAcitivty refund = follow(history, RefundmentAcitivty.class);
		click(refund, R.id.submit_btn);
		// A complaint sets is_tousu to 1 and shows in the refund progress and the complaints list;
		// deleting it there empties the server's complaint list.
		waitFor("complaint sent", () -> "1".equals(task().getString("is_tousu")));
		RefundmentProgressAcitivty refundProgress = start(RefundmentProgressAcitivty.class, withKey(key));
		waitFor("complaint shown", () -> ((TextView) refundProgress.findViewById(R.id.service_question_tv)).getText().length() > 0);
		HistoryComplainActivity complaints = start(HistoryComplainActivity.class, null);
		waitFor("complaints", () -> MainTabsTest.rows(complaints.getWindow().getDecorView(), R.id.current_order_list) == 1);
		row(complaints, R.id.current_order_list, 0).findViewById(R.id.button1).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> call(cb -> HttpEngine.getInstance().F_get_my_tousu(cb)).to_list_items().isEmpty());
	}
}
