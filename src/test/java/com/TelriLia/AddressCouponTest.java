/*
 * Exercises the address book, the choice of an order address and coupon redemption against the
 * stub server, logged in through AppTest.login. Places are picked on MapActivity1. Its result is
 * handed back with receiveResult, because the screens here are started one by one and nothing
 * passes a result between them on its own. State is read back from the server with HttpEngine list
 * requests, so each check sees what the screens saved and not only what they show.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.TelriLia.UI.AddAddressActivity;
import com.TelriLia.UI.MapActivity1;
import com.TelriLia.UI.MyAddressActivity;
import com.TelriLia.UI.MyCouponActivity;
import com.TelriLia.UI.OrderAddressActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.service.LocationService;
import com.bellevo.telrilia.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressCouponTest extends AppTest {

	/**
	 * Counts the rows of a list found anywhere in the activity's window.
	 */
	private static int rows(Activity activity, int id) {
		return MainTabsTest.rows(activity.getWindow().getDecorView(), id);
	}

	/** Picks the first place the map screen lists and hands it back to the screen that opened it. */
	private static void pickOnMap(Activity from) throws Exception {
		MapActivity1 map = follow(from, MapActivity1.class);
		// The place list fills only after a reply arrives, so it is waited for.
		waitFor("places", () -> rows(map, R.id.poi_list) > 0);
		AdapterView<?> pois = (AdapterView<?>) map.findViewById(R.id.poi_list);
		// Clicking the first row makes the map set its result and finish.
		pois.performItemClick(null, 0, 0);
		assertTrue(map.isFinishing());
		// Delivers the map's result to the opener as onActivityResult would receive it, with the
		// map's own intent standing as the request.
		shadowOf(from).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
	}

	/**
	 * The saved addresses, as the server lists them and in its order.
	 */
	private List<Map<String, Object>> addresses() throws Exception {
		return call(cb -> HttpEngine.getInstance().F_user_address_list(cb)).to_list();
	}

	@Test
	public void myAddressesAddSetDefaultAndDelete() throws Exception {
		login("13500000001", "pw");
		// Starts the location service and waits until it has set Global.cityName.
		LocationService.getInstance().init();
		waitFor("city", () -> Global.cityName.length() > 0);
		MyAddressActivity mine = start(MyAddressActivity.class, null);
		// A new account starts with no addresses.
		waitFor("empty list", () -> rows(mine, R.id.address_list) == 0);
		for (String name : new String[] {"张三", "李四"}) {
			click(mine, R.id.add_address_btn);
			AddAddressActivity add = follow(mine, AddAddressActivity.class);
			click(add, R.id.submit_btn);
			// The toast is checked at once, without waiting, so the empty form is refused before
			// any request is made.
			assertEquals("接收人姓名不能为空", toast());
			type(add, R.id.name_et, name);
			type(add, R.id.phone_et, "13500000001");
			type(add, R.id.address_detail, "3楼");
			click(add, R.id.address_rel);
			pickOnMap(add);
			// The picked place is shown as the city followed by the place in brackets.
			assertTrue(((TextView) add.findViewById(R.id.address_gps)).getText().toString().startsWith("北京("));
			// Only the second address clicks rbtn2; the checks below show the first one saved as
			// the default and the second one not.
			if (name.equals("李四")) {
				click(add, R.id.rbtn2);
			}
			click(add, R.id.submit_btn);
			waitFor("saved", add::isFinishing);
		}
		assertEquals("1", addresses().get(0).get("is_default"));
		assertEquals("0", addresses().get(1).get("is_default"));
		MyAddressActivity again = start(MyAddressActivity.class, null);
		waitFor("two addresses", () -> rows(again, R.id.address_list) == 2);
		AdapterView<?> list = (AdapterView<?>) again.findViewById(R.id.address_list);
		// Builds the second row's view through the adapter and taps its check area; this must move
		// the default to that address.
		list.getAdapter().getView(1, null, list).findViewById(R.id.address_check_rlay).performClick();
		waitFor("default moved", () -> "1".equals(addresses().get(1).get("is_default"))
				&& "0".equals(addresses().get(0).get("is_default")));
		// Delete asks for confirmation; the dialog's positive button sends the request.
		list.getAdapter().getView(0, null, list).findViewById(R.id.del_address_lay).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> addresses().size() == 1);
		assertEquals(1, addresses().size());
	}

	@Test
	public void orderAddressComesFromTheDefaultOrTheMap() throws Exception {
		login("13500000002", "pw");
		// Saves an address directly through HttpEngine, which the order screen is expected to show
		// first.
		call(cb -> HttpEngine.getInstance().F_user_address_add(cb, "王五", "13500000002", "朝阳路8号", "2号楼", "1", 116.5, 39.8));
		LocationService.getInstance().init();
		waitFor("city", () -> Global.cityName.length() > 0);
		OrderAddressActivity choose = start(OrderAddressActivity.class, null);
		waitFor("default address", () -> "朝阳路8号".equals(((TextView) choose.findViewById(R.id.service_address_tv)).getText().toString()));

		click(choose, R.id.order_address_rlay);
		// Picking on the map replaces the shown address.
		pickOnMap(choose);
		String picked = ((TextView) choose.findViewById(R.id.service_address_tv)).getText().toString();
		assertTrue(picked.startsWith("北京("));
		click(choose, R.id.submit_btn);
		// The result carries the picked text and coordinates; 39.915 is the latitude expected for
		// the first listed place.
		Intent result = shadowOf(choose).getResultIntent();
		assertEquals(picked, result.getStringExtra("address"));
		assertEquals(39.915, result.getDoubleExtra("lat", 0), 0.001);
		// Submitting also saves the picked place as a second address on the server.
		waitFor("new address saved", () -> addresses().size() == 2);
	}

	@Test
	public void redeemACouponOnceAndRefuseUnknownCodes() throws Exception {
		login("13500000003", "pw");
		MyCouponActivity coupons = start(MyCouponActivity.class, null);
		waitFor("empty list", () -> rows(coupons, R.id.my_coupon_list) == 0);
		type(coupons, R.id.on_et, "NOPE");
		click(coupons, R.id.coupon_add_btn);
		waitFor("refused", () -> "错误".equals(toast()));
		type(coupons, R.id.on_et, "NEW10");
		click(coupons, R.id.coupon_add_btn);
		waitFor("redeemed", () -> rows(coupons, R.id.my_coupon_list) == 1);
		// Clears the last toast; otherwise the wait below would match the earlier refusal at once.
		org.robolectric.shadows.ShadowToast.reset();
		type(coupons, R.id.on_et, "NEW10");
		click(coupons, R.id.coupon_add_btn);
		waitFor("used code refused", () -> "错误".equals(toast()));
		// Still one coupon: using the same code a second time added nothing.
		assertEquals(1, call(cb -> HttpEngine.getInstance().F_user_coupon_list(cb)).to_list().size());
	}
}
