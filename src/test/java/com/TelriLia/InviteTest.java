/*
 * Drives the invitation screens under Robolectric against the server reached through HttpEngine,
 * and checks both what the screens show and what the server stores afterwards. Each test logs in
 * one or more phone numbers and seeds events through the event helper or direct HttpEngine calls.
 * It then starts an activity, clicks through it, picks up each started activity with follow and
 * polls with waitFor until asynchronous loads arrive. The near helper reads the server's nearby
 * event list back, so a screen action can be checked against stored data. The order of logins
 * matters, because the last login decides which user a call or screen acts for.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.TelriLia.UI.ChannelSelectActivity;
import com.TelriLia.UI.InviteDetailedActitvity;
import com.TelriLia.UI.InviteFirendActivity;
import com.TelriLia.UI.InviteSetupTitleActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.MyInviteActivity;
import com.TelriLia.UI.MyInviteDetailedActitvity;
import com.TelriLia.UI.MyInviteDetailedActitvityNotificaton;
import com.TelriLia.UI.MyOnInvitationActivity;
import com.TelriLia.UI.MyOnInvitationDetailedActitvity;
import com.TelriLia.UI.PublishedActivity;
import com.TelriLia.UI.RecordInviteActivity;
import com.TelriLia.UI.SMSActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.bellevo.telrilia.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTest {
	/**
	 * Circle ids passed as belong_circle when posting; the FOOD id is the one the posted
	 * invitation is later expected to carry.
	 */
	private static final String SPORT = "1015";
	private static final String FOOD = "1016";

	/**
	 * Uses the row counter from MainTabsTest, so -1 means the list is missing or has no adapter
	 * yet, which is different from an empty list at 0.
	 */
	private static int rows(View root, int id) {
		return MainTabsTest.rows(root, id);
	}

	/**
	 * Posts an event as whoever is logged in, with a fixed place, note, payment text and
	 * coordinates, and returns the key the server sends back as data. Callers pass that key on to
	 * the attend, exit and delete calls.
	 */
	private String event(String circle, String date, String title, String most) throws Exception {
		return call(cb -> HttpEngine.getInstance().F_event_add(cb, circle, "公园", date, "一起", "AA制", most, 116.4,
				39.9, title)).getData().toString();
	}

	/**
	 * Asks for events near the same coordinates the helpers post at, so every event seeded here
	 * should appear in the result; entries are read by keys such as event_address, ct and even_id.
	 */
	private List<Map<String, Object>> near() throws Exception {
		return call(cb -> HttpEngine.getInstance().F_circle_near_sort(cb, 116.4, 39.9, "2", "1", "")).to_list();
	}

	@Test
	public void eventsTabListsInvitationsSortedAsAsked() throws Exception {
		login("13400000001", "pw");
		event(SPORT, "2031-01-01 10:00", "晨跑", "3");
		// Keeps the two events more than a second apart, so they cannot share a creation time at
		// second resolution and the newest-first check has only one right answer.
		Thread.sleep(1100);
		event(FOOD, "2031-01-02 10:00", "火锅", "3");
		// A second user views the events, so the list under test is not limited to the poster's
		// own events.
		login("13400000002", "pw");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.message_layout);
		View root = main.getWindow().getDecorView();
		waitFor("invitations", () -> rows(root, R.id.invite_list) == 2);
		// After the sort switch, the first row must be the later-posted FOOD event, whose title
		// cell reads 美食.
		click(main, R.id.lay3);
		waitFor("newest first", () -> rows(root, R.id.invite_list) == 2
				&& "美食".equals(((TextView) row(main, R.id.invite_list, 0).findViewById(R.id.title_tv)).getText().toString()));
		click(main, R.id.add_coterie_img);
		InviteSetupTitleActivity titles = follow(main, InviteSetupTitleActivity.class);
		waitFor("title choices", () -> rows(titles.getWindow().getDecorView(), R.id.add_coterie_gridview) == 8);
		// Detaching and reattaching the fragment makes it build its view again over the same data;
		// the count must stay at 8, so a rebuild that appended the choices again (16) fails.
		android.support.v4.app.Fragment types = titles.getSupportFragmentManager().findFragmentById(R.id.fragment1);
		titles.getSupportFragmentManager().beginTransaction().detach(types).commitNow();
		titles.getSupportFragmentManager().beginTransaction().attach(types).commitNow();
		// Waits only until the rebuilt view has an adapter: rows gives -1 before that and 0 or
		// more after.
		waitFor("view made again", () -> rows(types.getView(), R.id.add_coterie_gridview) >= 0);
		assertEquals("each choice once", 8, rows(types.getView(), R.id.add_coterie_gridview));
	}

	@Test
	public void postAnInvitationWithItsCircleTimeAndAddress() throws Exception {
		login("13400000003", "pw");
		InviteFirendActivity post = start(InviteFirendActivity.class, null);
		// Each press of next_btn with a field missing raises a toast for the first missing item,
		// so the checks move through circle, time and address in that order.
		click(post, R.id.next_btn);
		assertEquals("请选择约伴圈", toast());
		click(post, R.id.place_an_order_rlay_4);
		ChannelSelectActivity circles = follow(post, ChannelSelectActivity.class);
		waitFor("circles", () -> rows(circles.getWindow().getDecorView(), R.id.channel_list) == 4);
		AdapterView<?> grid = (AdapterView<?>) circles.findViewById(R.id.channel_list);
		// Clicks position 1 of the four circles; the title check below expects that entry to be
		// 美食.
		grid.performItemClick(null, 1, 1);
		// Robolectric does not send a finished activity's result back by itself, so the result set
		// by the circle screen is handed to the posting screen explicitly.
		shadowOf(post).receiveResult(circles.getIntent(), Activity.RESULT_OK, shadowOf(circles).getResultIntent());
		assertEquals("美食", ((TextView) post.findViewById(R.id.circle_title_tv)).getText().toString());
		click(post, R.id.next_btn);
		assertEquals("请选择约伴时间", toast());

		click(post, R.id.place_an_order_rlay_2);
		// DatePicker months start at 0, so updateDate(2031, 5, 1) sets the date to June 1, 2031.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2031, 5, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		later(10);
		click(post, R.id.next_btn);
		assertEquals("请输入服务地址", toast());
		click(post, R.id.place_an_order_rlay_1);
		// next(post) is the intent the address row started; answering it returns the coordinates
		// and the address that the posting screen then stores.
		shadowOf(post).receiveResult(next(post), Activity.RESULT_OK,
				new Intent().putExtra("lat", 39.9).putExtra("lng", 116.4).putExtra("address", "公园东门"));
		type(post, R.id.most_et, "4");
		// This choice is what the server later holds as event_money 我买单.
		click(post, R.id.type_tv1_2);
		click(post, R.id.next_btn);
		waitFor("posted", post::isFinishing);
		// The server must then hold exactly one nearby event, whose address, payment choice and
		// circle match what was chosen on screen.
		List<Map<String, Object>> events = near();
		assertEquals(1, events.size());
		assertEquals("公园东门", events.get(0).get("event_address"));
		assertEquals("我买单", events.get(0).get("event_money"));
		assertEquals(FOOD, events.get(0).get("belong_circle"));
	}

	@Test
	public void joinAnInvitationTalkShareAndTextItsPeople() throws Exception {
		login("13400000004", "pw");
		event(SPORT, "2031-01-01 10:00", "晨跑", "3");
		login("13400000005", "pw");
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.message_layout);
		waitFor("invitation", () -> rows(main.getWindow().getDecorView(), R.id.invite_list) == 1);
		row(main, R.id.invite_list, 0).findViewById(R.id.button_rel).performClick();
		InviteDetailedActitvity detail = follow(main, InviteDetailedActitvity.class);
		click(detail, R.id.on_invitation_btn);
		// Joining changes the button text, and the server's ct field then counts one attendee; a
		// missing ct is read as 0.
		waitFor("joined", () -> "已应约".equals(((TextView) detail.findViewById(R.id.on_invitation_btn)).getText().toString()));
		assertEquals(1, near().get(0).get("ct") == null ? 0 : Integer.parseInt(near().get(0).get("ct").toString()));

		shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.say_et));
		type(detail, R.id.say_et, "我来了");
		click(detail, R.id.submit_btn);
		waitFor("message shown", () -> rows(detail.getWindow().getDecorView(), R.id.invite_detailed_list) == 1);
		assertEquals("no nickname: the phone", "13400000005",
				((TextView) row(detail, R.id.invite_detailed_list, 0).findViewById(R.id.o2o_user_nil_tv)).getText().toString());

		click(detail, R.id.share_tv);
		// The share link carries the event key as its key parameter, which is compared with the
		// server's even_id field.
		assertTrue(OnekeyShare.lastShown.url.contains("key=" + near().get(0).get("even_id")));

		click(detail, R.id.invite_list_lay);
		// The people popup is found through the shadow of the application context, which records
		// the latest popup window.
		View popup = shadowOf(com.DorreTor.AppContext.context()).getLatestPopupWindow().getContentView();
		waitFor("people", () -> rows(popup, R.id.invite_listview) == 1);
		assertEquals("我来了", ((TextView) row(detail, R.id.invite_detailed_list, 0).findViewById(R.id.remark_tv)).getText().toString());
		AdapterView<?> people = (AdapterView<?>) popup.findViewById(R.id.invite_listview);
		// The row view is built directly from the adapter rather than taken from the laid-out
		// list; its message icon opens SMSActivity with the attendee's number.
		people.getAdapter().getView(0, null, people).findViewById(R.id.message_msm_img).performClick();
		assertEquals("13400000005", follow(detail, SMSActivity.class).getIntent().getStringExtra("phoneNum"));
		shadowOf(com.DorreTor.AppContext.context()).getLatestPopupWindow().dismiss();
		// Closing the popup must restore the window alpha to exactly 1, because the delta is 0.
		assertEquals("undimmed when closed", 1f, detail.getWindow().getAttributes().alpha, 0f);
	}

	@Test
	public void myInvitationsShowAndCloseOne() throws Exception {
		login("13400000006", "pw");
		event(SPORT, "2031-01-01 10:00", "晨跑", "3");
		MyInviteActivity mine = start(MyInviteActivity.class, null);
		waitFor("mine", () -> rows(mine.getWindow().getDecorView(), R.id.my_invite_list) == 1);
		// Opening a row leads to the owner's detail screen, whose address field is filled once the
		// server answers.
		row(mine, R.id.my_invite_list, 0).findViewById(R.id.my_invite_detatiled_lay).performClick();
		MyInviteDetailedActitvity detail = follow(mine, MyInviteDetailedActitvity.class);
		waitFor("detail", () -> "公园".equals(((TextView) detail.findViewById(R.id.event_address_tv)).getText().toString()));

		// Closing goes through a confirm dialog; afterwards the event must be gone from the
		// server's nearby list and the reloaded list must be empty.
		row(mine, R.id.my_invite_list, 0).findViewById(R.id.del_btn).performClick();
		android.app.Dialog close = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		close.findViewById(R.id.tv_confirm).performClick();
		waitFor("closed", () -> near().isEmpty());
		waitFor("list reloaded", () -> rows(mine.getWindow().getDecorView(), R.id.my_invite_list) == 0);

		// A notice of another event reuses the notice screen.
		String first = event(SPORT, "2031-01-01 10:00", "晨跑", "3");
		String other = call(cb -> HttpEngine.getInstance().F_event_add(cb, FOOD, "湖边", "2031-01-03 10:00", "一起", "AA制",
				"3", 116.4, 39.9, "野餐")).getData().toString();
		// The notice screen is built with a key extra. newIntent with another key must reload the
		// same instance, so the address view read once above changes to the second event's
		// address.
		ActivityController<MyInviteDetailedActitvityNotificaton> notice = Robolectric.buildActivity(
				MyInviteDetailedActitvityNotificaton.class, new Intent().putExtra("key", first)).setup();
		TextView address = (TextView) notice.get().findViewById(R.id.event_address_tv);
		waitFor("first event", () -> "公园".equals(address.getText().toString()));
		notice.newIntent(new Intent().putExtra("key", other));
		waitFor("other event", () -> "湖边".equals(address.getText().toString()));
	}

	@Test
	public void invitationsIJoinedShowAndLeaveOne() throws Exception {
		login("13400000007", "pw");
		String key = event(SPORT, "2031-01-01 10:00", "晨跑", "3");
		login("13400000008", "pw");
		// Joining someone else's event succeeds once, and a second attempt by the same user is
		// refused.
		assertTrue(call(cb -> HttpEngine.getInstance().F_circle_one_attend(cb, key)).isIsok());
		assertFalse(call(cb -> HttpEngine.getInstance().F_circle_one_attend(cb, key)).isIsok());
		MyOnInvitationActivity joined = start(MyOnInvitationActivity.class, null);
		waitFor("joined", () -> rows(joined.getWindow().getDecorView(), R.id.my_invite_list) == 1);
		row(joined, R.id.my_invite_list, 0).findViewById(R.id.on_invitation_lay).performClick();
		MyOnInvitationDetailedActitvity detail = follow(joined, MyOnInvitationDetailedActitvity.class);
		assertEquals(key, detail.getIntent().getStringExtra("even_id"));

		// Leaving through the row's close button empties the joined list. Afterwards the server
		// refuses a second exit and a message from a non-member, and this user may not delete an
		// event they did not post.
		row(joined, R.id.my_invite_list, 0).findViewById(R.id.close_btn).performClick();
		android.app.Dialog close = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		close.findViewById(R.id.tv_confirm).performClick();
		waitFor("left", () -> rows(joined.getWindow().getDecorView(), R.id.my_invite_list) == 0);
		assertFalse(call(cb -> HttpEngine.getInstance().F_circle_one_exit(cb, key)).isIsok());
		assertFalse(call(cb -> HttpEngine.getInstance().F_circle_one_add_say(cb, key, "还在吗")).isIsok());
		assertFalse(call(cb -> HttpEngine.getInstance().F_event_add_del(cb, key)).isIsok());
	}

	@Test
	public void recordsListMineAndAnEndedOneOpensPublishing() throws Exception {
		login("13400000009", "pw");
		// Formats a start time 1.5 s ahead, to the second; for example, posting at 10:00:00.000
		// gives 10:00:01. The sleep below lets that time pass, so the event counts as ended.
		String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 1500));
		String key = event(SPORT, soon, "晨跑", "3");
		// The poster is refused when attending their own event.
		assertFalse(call(cb -> HttpEngine.getInstance().F_circle_one_attend(cb, key)).isIsok());
		Thread.sleep(1600);
		// An event dated in the past is refused, so the records list holds only the one ended
		// event.
		assertFalse(call(cb -> HttpEngine.getInstance().F_event_add(cb, SPORT, "公园", "2020-01-01 10:00", "", "AA制",
				"3", 116.4, 39.9, "旧")).isIsok());
		RecordInviteActivity records = start(RecordInviteActivity.class, null);
		waitFor("records", () -> rows(records.getWindow().getDecorView(), R.id.record_invte_listview) == 1);
		// The ended record's photo button opens the publishing screen with that event's key.
		row(records, R.id.record_invte_listview, 0).findViewById(R.id.show_photo_btn).performClick();
		assertEquals(key, follow(records, PublishedActivity.class).getIntent().getStringExtra("key"));
	}
}
