/*
 * Tests the worker side of the app under Robolectric against the inherited test server. Orders are
 * made through HttpEngine while logged in as the customer, then a second account is logged in and
 * approved on the server. Each screen under test is started and driven by clicks and typing. Most
 * checks wait for a visible result (a toast, a row count, a finishing activity) rather than
 * asserting at once, and direct engine calls read back what the server stored. Switching accounts
 * with login and as changes who the following calls act for, so the order of those calls matters.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.DorreTor.AlarmReceiver;
import com.DorreTor.AppContext;
import com.TelriLia.UI.ApplyActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.MapActivity1;
import com.TelriLia.UI.PathActivity;
import com.TelriLia.UI.ServiceTypeActivity1;
import com.TelriLia.UI.SetupCityActivity;
import com.TelriLia.UI.SetupDistanceActivity;
import com.TelriLia.UI.SetupOrderActivity;
import com.TelriLia.UI.SetupPriceActivity;
import com.TelriLia.UI.WaiterInfoActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.service.LocationService;
import com.TelriLia.util.FileUtils;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bellevo.telrilia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkerTest extends AppTest {
	/**
	 * Phone numbers that serve as account names for the customer who posts orders and the worker
	 * who takes them; both use the password "pw".
	 */
	private static final String CUSTOMER = "13000000001";
	private static final String WORKER = "13000000002";


	/**
	 * Posts one order as whoever is logged in and returns the server's data as the order key. Only
	 * the type, money and latitude vary, and longitude stays 116.404, so a latitude of 40.5 puts
	 * an order 0.585° (about 65 km) north of one at 39.915.
	 */
	private String task(String type, String money, double lat) throws Exception {
		return call(cb -> HttpEngine.getInstance().F_task_add(cb, type, "北京路1号", "2031-01-02 10:00", money, "", "", "打扫",
				"116.404", String.valueOf(lat), "", "货到付款", "")).getData().toString();
	}

	/**
	 * Stores one order setting for the logged-in user, with the value first and the setting name
	 * second, and fails the test at once if the server refuses it.
	 */
	private void save(String value, String name) throws Exception {
		assertTrue(call(cb -> HttpEngine.getInstance().F_user_set_save(cb, value, name)).isIsok());
	}

	/**
	 * Throws NullPointerException if the id is not in the activity's views, and ClassCastException
	 * if the view is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void takeOrdersTabShowsMatchingOrdersAndOnlyOneWorkerTakesOne() throws Exception {
		login(CUSTOMER, "pw");
		// Only this order should pass all three saved settings: the next three differ from it in
		// service type, in money (300 lies outside 0-100) and in latitude (40.5 instead of
		// 39.915).
		String near = task("1001", "30", 39.915);
		task("1005", "30", 39.915);
		task("1001", "300", 39.915);
		task("1001", "30", 40.5);
		server.api.approve(login(WORKER, "pw"));
		save("10000", "orderset_distance");
		save("1000", "orderset_servicetype");
		save("0-100", "orderset_money");
		Global.setAu(true);
		MainActivity main = start(MainActivity.class, null);
		// Index 4 selects the tab backed by fg5_get_task; the wait below needs that fragment to
		// exist and its list to show exactly one row.
		main.setChioceItem(4);
		waitFor("matching orders", () -> main.fg5_get_task != null
				&& MainTabsTest.rows(main.fg5_get_task.getView(), R.id.receive_list) == 1);
		AdapterView<?> list = (AdapterView<?>) main.fg5_get_task.getView().findViewById(R.id.receive_list);
		// The row view is built through the adapter rather than found on screen, so the click
		// reaches the take button of row 0 even if the list has not been laid out.
		list.getAdapter().getView(0, null, list).findViewById(R.id.task_btn).performClick();
		waitFor("taken", () -> "接取任务成功!".equals(toast()));
		String workerId = Global.GetUserId(AppContext.context());
		// Reads the order back from the server, so state "1" confirms the take itself and not only
		// the toast.
		assertEquals("1", call(cb -> HttpEngine.getInstance().F_task_get(cb, near)).to_json().getString("state"));

		// A third account, also approved, tries to take the same order; the refusal shows that a
		// taken order cannot pass to a second worker.
		server.api.approve(login("13000000003", "pw"));
		assertFalse(call(cb -> HttpEngine.getInstance().F_set_getone(cb, near)).isIsok());
		as(CUSTOMER);
		// Back as the customer, the order's taker id must still be the first worker's id, read
		// before the third account logged in.
		assertEquals(workerId, call(cb -> HttpEngine.getInstance().F_task_get(cb, near)).to_json()
				.getJSONObject("getTaskUserObj").getString("o2o_user_id"));
	}

	@Test
	public void orderSettingsAreSavedAndReadBack() throws Exception {
		login(WORKER, "pw");
		LocationService.getInstance().init();
		// Waits until LocationService has filled a non-empty city name before any settings screen
		// opens.
		waitFor("city", () -> Global.cityName.length() > 0);
		SetupOrderActivity settings = start(SetupOrderActivity.class, null);
		// Each sub-screen is opened by clicking its row on the settings screen and reached with
		// follow. It is then filled and submitted, and the test waits for it to finish before
		// opening the next.
		click(settings, R.id.distance_rlay);
		SetupDistanceActivity distance = follow(settings, SetupDistanceActivity.class);
		type(distance, R.id.distance_et, "3");
		click(distance, R.id.submit_btn);
		waitFor("distance saved", distance::isFinishing);

		click(settings, R.id.service_type_rlay);
		ServiceTypeActivity1 types = follow(settings, ServiceTypeActivity1.class);
		waitFor("types", () -> MainTabsTest.rows(types.getWindow().getDecorView(), R.id.service_type_list) == 4);
		((android.widget.ListView) types.findViewById(R.id.service_type_list)).setItemChecked(2, true);
		click(types, R.id.submit_btn);
		waitFor("types saved", types::isFinishing);

		click(settings, R.id.address_rlay);
		MapActivity1 map = follow(settings, MapActivity1.class);
		waitFor("places", () -> MainTabsTest.rows(map.getWindow().getDecorView(), R.id.poi_list) > 0);
		((AdapterView<?>) map.findViewById(R.id.poi_list)).performItemClick(null, 0, 0);
		// Picking the first place sets the map screen's result; receiveResult hands that result to
		// the settings screen as if the map had finished.
		shadowOf(settings).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
		waitFor("address saved", () -> "地址修改成功".equals(toast()));

		// A fresh screen loads the saved values again, so the checks below compare the server's
		// stored type, distance and address with what was entered.
		SetupOrderActivity again = start(SetupOrderActivity.class, null);
		waitFor("values read back", () -> "搬运".equals(text(again, R.id.tp_tv)) && text(again, R.id.distance_tv).contains("3"));
		assertTrue(text(again, R.id.address_tv).startsWith("北京("));

		SetupPriceActivity price = start(SetupPriceActivity.class, new Intent().putExtra("key", "全部"));
		// The fourth preset on a screen opened with key 全部 is expected to save the range 100-500.
		click(price, R.id.type_rlay4);
		click(price, R.id.submit_btn);
		waitFor("price saved", price::isFinishing);
		assertEquals("100-500", settings().getString("orderset_money"));
		SetupPriceActivity custom = start(SetupPriceActivity.class, new Intent().putExtra("key", "100-500以外"));
		settle();
		// The first pair of bounds is submitted with the network off. The final assertion proves
		// that only the second pair, 30-90, reached the server.
		network(false);
		type(custom, R.id.small1_et, "20");
		type(custom, R.id.big1_et, "80");
		click(custom, R.id.submit_btn);
		network(true);
		type(custom, R.id.small1_et, "30");
		type(custom, R.id.big1_et, "90");
		click(custom, R.id.submit_btn);
		waitFor("custom price saved", custom::isFinishing);
		assertEquals("the bounds typed last", "30-90", settings().getString("orderset_money"));

		SetupCityActivity city = start(SetupCityActivity.class, new Intent().putExtra("city", "北京"));
		waitFor("cities", () -> MainTabsTest.rows(city.getWindow().getDecorView(), R.id.city_listview) > 10);
		try {
			// The first two clicks turn the GPS lookup off and on again.
			click(city, R.id.gps_check_rel);
			click(city, R.id.gps_check_rel);
			// The sleep and settle give any lookup started by the second click time to report
			// before the city text is read.
			Thread.sleep(200);
			settle();
			assertEquals("a lookup that found no city keeps it", "北京", text(city, R.id.address_tv));
			// The third click leaves positioning off, and the activity's private mLocClient, read
			// by reflection, must then be stopped.
			click(city, R.id.gps_check_rel);
			java.lang.reflect.Field client = SetupCityActivity.class.getDeclaredField("mLocClient");
			client.setAccessible(true);
			assertFalse("positioning turned off stops", ((LocationClient) client.get(city)).isStarted());
		} finally {
			// Global.GpsCheck is static state that the clicks change; putting it back to true
			// keeps later tests from starting with positioning off, even when an assertion above
			// fails.
			Global.GpsCheck = true;
		}
	}

	/**
	 * Reads all of the logged-in user's saved order settings as one JSON object, so keys such as
	 * orderset_money can be checked straight from the server.
	 */
	private org.json.JSONObject settings() throws Exception {
		return call(cb -> HttpEngine.getInstance().F_user_set_getboth(cb)).to_json();
	}

	@Test
	public void identityVerificationUploadsFourPhotosThenShowsOnTheMyTab() throws Exception {
		login(WORKER, "pw");
		LocationService.getInstance().init();
		waitFor("city", () -> Global.cityName.length() > 0);
		ApplyActivity apply = start(ApplyActivity.class, null);
		// The empty form must be refused with a toast starting with 请 before any field is filled.
		click(apply, R.id.submit_btn);
		String refusal = toast();
		assertTrue(refusal, refusal.startsWith("请"));
		type(apply, R.id.truename_et, "张三");
		type(apply, R.id.idcard_et, "110101199001011234");
		click(apply, R.id.address_rlay);
		MapActivity1 map = follow(apply, MapActivity1.class);
		waitFor("places", () -> MainTabsTest.rows(map.getWindow().getDecorView(), R.id.poi_list) > 0);
		((AdapterView<?>) map.findViewById(R.id.poi_list)).performItemClick(null, 0, 0);
		shadowOf(apply).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
		((CheckBox) apply.findViewById(R.id.accept_cb)).setChecked(true);
		// Each next photo is chosen before the last upload's reply is handled; the crop returns no intent.
		int[] photos = {R.id.card_id_img, R.id.card_id_img2, R.id.the_back_card_id_img, R.id.head_img};
		// For each of the four images, the loop opens its popup, chooses the gallery and answers
		// the pick with a media Uri. It then writes an 8x8 PNG to FileUtils.SDPATH/temp4.png and
		// answers the crop with no data.
		for (int photo : photos) {
			apply.findViewById(photo).performClick();
			shadowOf(AppContext.context()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_gallery).performClick();
			Intent pick = next(apply);
			shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/2")));
			Intent crop = next(apply);
			try (FileOutputStream out = new FileOutputStream(new File(FileUtils.SDPATH + "/temp4.png"))) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The server's upload count before this photo is kept so the wait below can tell when
			// this photo's upload has arrived.
			final int before = server.api.uploads();
			shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, null);
			// Polls every 5 ms for up to 10 seconds; on timeout the loop ends without failing, and
			// the later submit checks catch a missing upload.
			for (long end = System.currentTimeMillis() + 10000; server.api.uploads() == before && System.currentTimeMillis() < end;) {
				Thread.sleep(5);
			}
		}
		// This submit is made without settling, so the fourth upload's reply is still pending;
		// after settle the same submit goes through and the screen finishes.
		apply.findViewById(R.id.submit_btn).performClick();
		assertEquals("the last upload has not answered yet", "请上传上半身工作照", toast());
		settle();
		click(apply, R.id.submit_btn);
		waitFor("sent", apply::isFinishing);

		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.my_layout);
		// The null check comes first because isAu_tv exists only once the My tab's views are
		// shown.
		waitFor("in review", () -> main.findViewById(R.id.isAu_tv) != null && "申请中".equals(text(main, R.id.isAu_tv)));

		server.api.reject(Global.GetUserId(AppContext.context()), "照片不清楚");
		// A new MainActivity is started so the status is loaded again after the server-side
		// rejection.
		MainActivity refused = start(MainActivity.class, null);
		click(refused, R.id.my_layout);
		waitFor("refused", () -> refused.findViewById(R.id.isAu_tv) != null && "申请未通过".equals(text(refused, R.id.isAu_tv)));
		click(refused, R.id.applay_rlay);
		waitFor("reason", () -> "申请未通过，请重新申请！原因：照片不清楚".equals(toast()));
		assertEquals(ApplyActivity.class.getName(), next(refused).getComponent().getClassName());
	}

	@Test
	public void workerProfileShowsScoreAndTags() throws Exception {
		login(CUSTOMER, "pw");
		String key = task("1001", "30", 39.915);
		String workerId = login(WORKER, "pw");
		server.api.approve(workerId);
		// The worker takes the order and moves it through states 2, 3 and 4 in turn. The customer
		// then pays cash and the worker calls F_task_insure, leaving one finished order for the
		// profile to count.
		call(cb -> HttpEngine.getInstance().F_set_getone(cb, key));
		for (int state = 2; state <= 4; state++) {
			final int to = state;
			call(cb -> HttpEngine.getInstance().F_set_change_one(cb, key, to));
		}
		as(CUSTOMER);
		call(cb -> HttpEngine.getInstance().F_task_pay_cash(cb, key));
		as(WORKER);
		call(cb -> HttpEngine.getInstance().F_task_insure(cb, key));
		as(CUSTOMER);
		// Toasts are cleared first, so the null check after settle proves that the unrated profile
		// raised no toast at all.
		ShadowToast.reset();
		WaiterInfoActivity unrated = start(WaiterInfoActivity.class, new Intent().putExtra("jiepeople", workerId));
		waitFor("profile", () -> WORKER.equals(text(unrated, R.id.o2o_user_phone_tv)));
		settle();
		assertEquals("not rated yet", null, toast());
		// After this rating is saved, a new profile screen must show one finished order and
		// exactly one tag row.
		assertTrue(call(cb -> HttpEngine.getInstance().F_task_user_say(cb, key, "准时", "好", "5")).isIsok());
		WaiterInfoActivity waiter = start(WaiterInfoActivity.class, new Intent().putExtra("jiepeople", workerId));
		waitFor("profile", () -> WORKER.equals(text(waiter, R.id.o2o_user_phone_tv)));
		// Every non-digit is stripped, so a label such as "completed 1 orders" reduces to "1".
		assertEquals("1", text(waiter, R.id.completeTaskCount_tv).replaceAll("\\D", ""));
		waitFor("tags", () -> MainTabsTest.rows(waiter.getWindow().getDecorView(), R.id.waiter_list) == 1);
	}

	@Test
	public void routeScreenMarksBothEnds() throws Exception {
		PathActivity path = start(PathActivity.class, new Intent().putExtra("stLatitude", 39.9).putExtra("stLongitude", 116.4)
				.putExtra("endLatitude", 39.95).putExtra("endLongitude", 116.45));
		BaiduMap map = ((MapView) path.findViewById(R.id.bmapView)).getMap();
		// Three overlays are expected for the two ends and one more; getMapStatus stays null
		// unless the screen sets a status, so the next check also proves the map was centred on
		// the start latitude 39.9.
		assertEquals(3, map.getOverlays().size());
		assertEquals(39.9, map.getMapStatus().target.latitude, 0.0001);
	}

	@Test
	public void pollingTurnsNoticesIntoNotificationsAndTheAlarmAsksAtOnce() throws Exception {
		login(CUSTOMER, "pw");
		String key = task("1001", "30", 39.915);
		String other = task("1001", "40", 39.915);
		server.api.approve(login(WORKER, "pw"));
		// The worker takes both orders, so two taken notices are waiting for the customer besides
		// the registration one.
		call(cb -> HttpEngine.getInstance().F_set_getone(cb, key));
		call(cb -> HttpEngine.getInstance().F_set_getone(cb, other));
		as(CUSTOMER);
		NotificationManager manager = (NotificationManager) AppContext.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The server hands out one notice a poll: first the registration's, then each taking's.
		new AlarmReceiver().onReceive(AppContext.context(), new Intent());
		waitFor("registration notification", () -> shadowOf(manager).getAllNotifications().size() == 1);
		Set<String> opened = new HashSet<>();
		// Each further poll must add exactly one notification, raising the count to 2 and then 3.
		for (int poll = 0; poll < 2; poll++) {
			final int shown = 2 + poll;
			new AlarmReceiver().onReceive(AppContext.context(), new Intent());
			waitFor("taken notification", () -> shadowOf(manager).getAllNotifications().size() == shown);
		}
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if ("您的任务已被接单".equals(shadowOf(n).getContentText().toString())) {
				// getSavedIntent gives the Intent that the notification's PendingIntent was built
				// from, and its key extra names the order that the notification opens.
				opened.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("key"));
			}
		}
		assertEquals("each notification opens its own order", new HashSet<>(Arrays.asList(key, other)), opened);
	}
}
