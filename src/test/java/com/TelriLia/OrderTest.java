/*
 * Robolectric tests that drive the ordering screens against the test server behind AppTest. They
 * cover the home adverts and service grid, the service type list, the order form's checks, paying
 * with a coupon, and settling a finished order through Alipay. Each test logs in with its own
 * phone number, starts one screen and acts on its views. It then picks up the intent that screen
 * started, with next or follow, and checks the target class and extras. Stored results are read
 * back through HttpEngine calls wrapped in call, so a test checks both what the screen shows and
 * what the server kept.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.DorreTor.AlarmReceiver;
import com.DorreTor.AppContext;
import com.TelriLia.UI.CouponActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.MoreServiceActivity;
import com.TelriLia.UI.OrderMessageActivity;
import com.TelriLia.UI.OrderPayActivity;
import com.TelriLia.UI.OrderPayActivity2;
import com.TelriLia.UI.OrderProgressActivityNotificaton;
import com.TelriLia.UI.PayDemoActivity;
import com.TelriLia.UI.PayDetail_create;
import com.TelriLia.UI.PayDetail_get;
import com.TelriLia.UI.PlaceAnOrderActivity;
import com.TelriLia.UI.PlaceAnOrderActivity2;
import com.TelriLia.UI.Static.PayParam;
import com.TelriLia.UI.UnPalActivity;
import com.TelriLia.UI.WebViewActivity;
import com.TelriLia.engine.HttpEngine;
import com.alipay.sdk.app.PayTask;
import com.bellevo.telrilia.R;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

	/**
	 * Casts to AdapterView so the same helper serves both ListView and GridView ids.
	 */
	private static AdapterView<?> list(Activity activity, int id) {
		return (AdapterView<?>) activity.findViewById(id);
	}

	/** Taps a row of a list, as a finger would. */
	private static void tap(AdapterView<?> list, int position) {
		// The row view is built fresh from the adapter with a null convertView, so this works even
		// when the list was never laid out. The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Builds the extras the order screens are started with: a service id under "id" and the
	 * service name under "title".
	 */
	private static Intent orderIntent(String id, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("title", title);
		return new Intent().putExtras(bundle);
	}

	@Test
	public void homeAdvertsAndServicesOpenTheirScreens() throws Exception {
		login("13600000001", "pw");
		MainActivity main = start(MainActivity.class, null);
		// The gallery fills only once the adverts arrive, so the tap waits for at least one row.
		waitFor("adverts", () -> MainTabsTest.rows(main.getWindow().getDecorView(), R.id.gallery) > 0);
		tap(list(main, R.id.gallery), 0);
		// The first advert opens a web page at the server's help path, read back from the started
		// intent's "url" extra.
		assertEquals(server.getAddress() + "page/help",
				follow(main, WebViewActivity.class).getIntent().getStringExtra("url"));

		waitFor("services", () -> MainTabsTest.rows(main.getWindow().getDecorView(), R.id.top8_gridview) == 8);
		AdapterView<?> grid = list(main, R.id.top8_gridview);
		// The click goes to a child layout inside the first grid cell, not to the grid item
		// itself. The grid must hold exactly eight services first.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.more_lay_1).performClick();
		Intent order = next(main);
		assertEquals(PlaceAnOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("保洁", order.getStringExtra("title"));
	}

	@Test
	public void moreServicesListsEachTypeAndOpensTheOrderScreen() throws Exception {
		login("13600000002", "pw");
		MoreServiceActivity more = start(MoreServiceActivity.class, null);
		// The first type label is filled in from the server, so its text shows the type list has
		// loaded. The three sub-services below it belong to that first type.
		waitFor("types", () -> "家政".equals(((TextView) more.findViewById(R.id.more_service_tv1)).getText().toString()));
		waitFor("sub-services", () -> MainTabsTest.rows(more.getWindow().getDecorView(), R.id.more_service_gridview) == 3);
		// The third type button swaps the grid to that type's services, two of them, and the first
		// one opens the second order screen.
		click(more, R.id.more_service_btn3);
		waitFor("moving", () -> MainTabsTest.rows(more.getWindow().getDecorView(), R.id.more_service_gridview) == 2);
		tap(list(more, R.id.more_service_gridview), 0);
		Intent order = next(more);
		assertEquals(PlaceAnOrderActivity2.class.getName(), order.getComponent().getClassName());
		assertEquals("搬家", order.getStringExtra("title"));
		PlaceAnOrderActivity2 place = start(PlaceAnOrderActivity2.class, order);
		click(place, R.id.View4);
		// View4 preselects a fee of 80 in the money field.
		assertEquals("80", ((TextView) place.findViewById(R.id.task_money_et)).getText().toString());
		click(place, R.id.View6);
		// View6 empties the field and shows the rlay7 row, where the amount is typed by hand.
		assertEquals("", ((TextView) place.findViewById(R.id.task_money_et)).getText().toString());
		assertEquals(View.VISIBLE, place.findViewById(R.id.order_pay_money_rlay7).getVisibility());
	}

	@Test
	public void placeAnOrderChecksItsFieldsThenGoesToPayment() throws Exception {
		login("13600000003", "pw");
		PlaceAnOrderActivity place = start(PlaceAnOrderActivity.class, orderIntent("1001", "保洁"));
		// This user has no unpaid order. After the screen's startup check has run, no other screen
		// was started and the form stays open. The Alipay test below shows the opposite case.
		later(600);
		settle();
		assertTrue(next(place) == null);
		assertFalse(place.isFinishing());

		click(place, R.id.next_btn);
		// The checks run in a fixed order: time first, then address, then fee. Each click with the
		// next field missing yields that field's toast.
		assertEquals("请选择的时间", toast());
		click(place, R.id.place_an_order_rlay_2);
		// The date dialog is the latest AlertDialog shown. Its picker is set to 2031-01-02, month
		// 0 being January.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2031, 0, 2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		later(10);
		// Only the date prefix and the trailing space are checked, since the time part comes from
		// the screen.
		assertTrue(((TextView) place.findViewById(R.id.task_date_day_tv)).getText().toString().startsWith("2031-01-02 "));
		click(place, R.id.next_btn);
		assertEquals("请输入服务地址", toast());

		click(place, R.id.place_an_order_rlay_1);
		Intent address = next(place);
		// The address screen is not run. Its result is fed straight back with coordinates 39.9 and
		// 116.4 and an address text.
		shadowOf(place).receiveResult(address, Activity.RESULT_OK,
				new Intent().putExtra("lat", 39.9).putExtra("lng", 116.4).putExtra("address", "北京路1号"));
		click(place, R.id.place_an_order_rlay_3);
		OrderMessageActivity message = follow(place, OrderMessageActivity.class);
		type(message, R.id.message_et, "带工具");
		click(message, R.id.save_btn);
		// The message screen's own result intent is handed back to the order form, so the note
		// typed there travels as the form would receive it.
		shadowOf(place).receiveResult(message.getIntent(), Activity.RESULT_OK, shadowOf(message).getResultIntent());
		click(place, R.id.View0);
		// View0 and then View6 leave the fee empty with the hand-entry row visible, so the next
		// click fails on the fee check.
		click(place, R.id.View6);
		assertEquals(View.VISIBLE, place.findViewById(R.id.order_pay_money_rlay7).getVisibility());
		click(place, R.id.next_btn);
		assertEquals("请选择服务费", toast());

		type(place, R.id.task_money_et, "60");
		click(place, R.id.next_btn);
		Intent pay = next(place);
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("北京路1号", pay.getStringExtra("task_address"));
		assertEquals("带工具", pay.getStringExtra("task_need"));
		assertEquals("60", pay.getStringExtra("task_money"));
		// The coordinates go on as strings, so the latitude double 39.9 arrives as "39.9".
		assertEquals("39.9", pay.getStringExtra("latitude"));
	}

	/**
	 * The extras OrderPayActivity is started with, the fee given as a string. The date is fixed in
	 * the future, and extra and add2 are left empty.
	 */
	private static Intent payIntent(String money) {
		Bundle bundle = new Bundle();
		bundle.putString("task_belong", "1001");
		bundle.putString("task_service", "保洁");
		bundle.putString("task_address", "北京路1号");
		bundle.putString("task_need", "带工具");
		bundle.putString("task_money", money);
		bundle.putString("task_date_day", "2031-01-02 10:00");
		bundle.putString("extra", "");
		bundle.putString("add2", "");
		bundle.putString("longitude", "116.4");
		bundle.putString("latitude", "39.9");
		return new Intent().putExtras(bundle);
	}

	@Test
	public void anOrderWithACouponCostsLessAndIsPaidAfterTheServiceWhateverIsChecked() throws Exception {
		login("13600000004", "pw");
		// Adds a coupon to this user before the pay screen opens, so the coupon list has one
		// usable entry for a 60 order.
		call(cb -> HttpEngine.getInstance().F_user_coupon_add(cb, "NEW10"));
		OrderPayActivity pay = start(OrderPayActivity.class, payIntent("60"));
		click(pay, R.id.coupon_rlay);
		CouponActivity coupons = follow(pay, CouponActivity.class);
		waitFor("usable coupons", () -> MainTabsTest.rows(coupons.getWindow().getDecorView(), R.id.my_coupon_list) == 1);
		AdapterView<?> rows = list(coupons, R.id.my_coupon_list);
		// The coupon row's own layout takes the click. Choosing it finishes the coupon screen with
		// a result, which is then delivered to the pay screen by hand.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.coupon_lay).performClick();
		assertTrue(coupons.isFinishing());
		shadowOf(pay).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		// 60 with the coupon shows as 50.0, so the coupon chosen takes 10 off.
		assertEquals("50.0￥", ((TextView) pay.findViewById(R.id.money_tv)).getText().toString());

		// radioButton1 is checked, yet the stored task still has payafter "1". That is the
		// "whatever is checked" in the test name.
		click(pay, R.id.radioButton1);
		click(pay, R.id.over_order_btn);
		waitFor("order placed", pay::isFinishing);
		// Placing the order finishes the pay screen and opens the progress screen. Its "key" extra
		// is the task key used to read the stored task.
		Intent progress = next(pay);
		assertEquals(OrderProgressActivityNotificaton.class.getName(), progress.getComponent().getClassName());
		String key = progress.getStringExtra("key");
		JSONObject task = call(cb -> HttpEngine.getInstance().F_task_get(cb, key)).to_json();
		assertEquals("50", task.getString("task_money"));
		assertEquals("1", task.getString("payafter"));
		// Asking for usable coupons on a 60 order now returns none, because the coupon was spent
		// on this order.
		assertEquals(0, call(cb -> HttpEngine.getInstance().F_user_coupon_can_list(cb, "60", "")).to_list().size());
	}

	@Test
	public void aDoneOrderBlocksANewOneUntilPaidThroughAlipayThenTheWorkerIsPaid() throws Exception {
		// The worker's account is approved so it can take the order. The customer then logs in,
		// and doneOrder leaves a finished, unpaid task of 30 between the two.
		server.api.approve(login("13600000007", "pw"));
		login("13600000006", "pw");
		String key = doneOrder("13600000006", "13600000007", "30");

		PlaceAnOrderActivity place = start(PlaceAnOrderActivity.class, orderIntent("1001", "保洁"));
		// With an unpaid order on file, the order form closes itself and sends the user to the
		// unpaid list instead.
		waitFor("sent to unpaid orders", place::isFinishing);
		later(600);
		settle();
		UnPalActivity unpaid = follow(place, UnPalActivity.class);
		// After UnPalActivity is taken, nothing else was started, so the form's check ran once.
		assertEquals("the closed screen checks no more", null, next(place));
		waitFor("unpaid list", () -> MainTabsTest.rows(unpaid.getWindow().getDecorView(), R.id.message_list) == 1);
		// The unpaid list's single row maps "task_id" to the finished task's key.
		assertEquals(key, ((java.util.Map<?, ?>) list(unpaid, R.id.message_list).getItemAtPosition(0)).get("task_id"));
		tap(list(unpaid, R.id.message_list), 0);
		OrderPayActivity2 pay = follow(unpaid, OrderPayActivity2.class);
		assertEquals(key, pay.getIntent().getStringExtra("task_id"));
		waitFor("order shown", () -> "￥30".equals(((TextView) pay.findViewById(R.id.money_tv)).getText().toString()));
		// While the order stays unpaid, the server refuses a new task for this user.
		assertFalse(call(cb -> HttpEngine.getInstance().F_task_add(cb, "1001", "北京路1号", "2031-01-02 10:00", "30", "",
				"", "打扫", "116.4", "39.9", "", "货到付款", "")).isIsok());

		click(pay, R.id.over_order_btn);
		// The Alipay screen starts only after the server answers with an order number, so the wait
		// is on any started activity.
		waitFor("order number", () -> shadowOf(pay).peekNextStartedActivity() != null);
		PayDemoActivity alipay = follow(pay, PayDemoActivity.class);
		// Both partner and app id must be loaded from the server before paying, or the signed
		// request would lack them.
		waitFor("pay settings", () -> new PayParam().getPARTNER().length() > 0 && new PayParam().getAPP_ID().length() > 0);
		assertEquals("the merchant key stays on the server", "", new PayParam().getRSA_PRIVATE());
		PayTask.setResultStatusForTest("9000");
		try {
			click(alipay, R.id.pay_btn);
			waitFor("answer", () -> "支付成功".equals(toast()));
			String info = PayTask.lastPayInfo;
			// Checks the signed request built by the pay screen. Everything before "&sign=" is the
			// signed text. The sign value sits in quotes, URL-encoded Base64. For
			// a=1&sign="xyz"&t=2 the signed text is a=1 and the signature is decoded from xyz,
			// then checked as SHA1withRSA against the public key from PayParam.
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(new PayParam().getRSA_PUBLIC()))));
			signature.update(info.substring(0, info.indexOf("&sign=")).getBytes("UTF-8"));
			assertTrue(signature.verify(Base64.getDecoder().decode(
					URLDecoder.decode(info.replaceAll(".*&sign=\"([^\"]*)\".*", "$1"), "UTF-8"))));
			alipayNotice();
			waitFor("paid", alipay::isFinishing);
		} finally {
			// Puts back 6001 even when an assertion in the try throws, so the status set here does
			// not outlive this test.
			PayTask.setResultStatusForTest("6001");
		}
		assertTrue(pay.isFinishing());
		// The paid Alipay screen leads to the payment detail screen, and the server then reports
		// no unpaid orders.
		follow(alipay, PayDetail_create.class);
		assertEquals("1", call(cb -> HttpEngine.getInstance().F_task_get(cb, key)).to_json().getString("ispayed"));
		assertEquals("0", call(cb -> HttpEngine.getInstance().F_get_ishave_not_payed(cb)).getData().toString());

		// The rest runs as the worker, whose balance now holds the 30 paid.
		as("13600000007");
		assertEquals("30", call(cb -> HttpEngine.getInstance().F_getone_left(cb)).getData().toString());
		MainActivity main = start(MainActivity.class, null);
		// One notice a poll: the registration's, the approval's, then the payment's.
		Intent detail = null;
		// Each pass fires the alarm once and drains every intent the main screen started, keeping
		// the payment detail one. The loop stops once it is found. Four passes leave one spare
		// over the three notices.
		for (int poll = 0; poll < 4 && detail == null; poll++) {
			new AlarmReceiver().onReceive(AppContext.context(), new Intent());
			settle();
			for (Intent started; (started = next(main)) != null;) {
				if (PayDetail_get.class.getName().equals(started.getComponent().getClassName())) {
					detail = started;
				}
			}
		}
		PayDetail_get got = start(PayDetail_get.class, detail);
		assertEquals("30", ((TextView) got.findViewById(R.id.moneyLeft_tv)).getText().toString());
		assertEquals("30元", ((TextView) got.findViewById(R.id.completeTask_tv)).getText().toString());
		// The payer's phone number is shown in the pay method field.
		assertEquals("13600000006", ((TextView) got.findViewById(R.id.paymethod_tv)).getText().toString());
	}
}
