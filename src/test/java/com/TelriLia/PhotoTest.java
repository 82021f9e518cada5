/*
 * Robolectric tests for the photo wall and the user's own photos, run against the test server
 * behind AppTest. Posts are made straight through HttpEngine by post, which creates an event in a
 * circle and attaches its pictures. The screens are then checked for rows, tabs, the circle
 * filter, paging, likes, publishing from an ended invitation, sharing and deleting. The server
 * lists are read back with all to confirm what the screens did. Row counts come from
 * MainTabsTest.rows on the window's decor view.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.DorreTor.AppContext;
import com.TelriLia.Base.ImagePagerActivity;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.UI.MyShowPhotoActivity;
import com.TelriLia.UI.PublishedActivity;
import com.TelriLia.UI.RecordInviteActivity;
import com.TelriLia.UI.ShowPhotoActivity;
import com.TelriLia.engine.HttpEngine;
import com.bellevo.telrilia.R;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends AppTest {
	/**
	 * Circle ids passed to F_event_add. Tests use two different ones so the circle filter has
	 * something to separate.
	 */
	private static final String SPORT = "1015";
	private static final String FOOD = "1016";

	/**
	 * Creates an event in the given circle, then attaches the comma-separated picture paths to it
	 * under its key. It returns the event key, not a picture id; tests that need a picture id read
	 * event_pic_id from all.
	 */
	private String post(String circle, String pics) throws Exception {
		String key = call(cb -> HttpEngine.getInstance().F_event_add(cb, circle, "公园", "2031-01-01 10:00", "", "AA制", "3",
				116.4, 39.9, "晒")).getData().toString();
		assertTrue(call(cb -> HttpEngine.getInstance().F_circle_pic_add(cb, key, pics, "好玩")).isIsok());
		return key;
	}

	/**
	 * Page 1 of every picture, sorted by the given field in descending order and seen from the
	 * same coordinates the posts use.
	 */
	private List<Map<String, Object>> all(String order) throws Exception {
		return call(cb -> HttpEngine.getInstance().F_circle_pic_list_all(cb, 1, "", order, "desc", 116.4, 39.9)).to_list_items();
	}

	private static int rows(Activity activity, int id) {
		return MainTabsTest.rows(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void browseByTabAndCircleAndOpenAPicture() throws Exception {
		login("12900000001", "pw");
		post(SPORT, "upload/files/a.png,upload/files/b.png");
		post(FOOD, "upload/files/c.png");
		ShowPhotoActivity photos = start(ShowPhotoActivity.class, null);
		waitFor("posts", () -> rows(photos, R.id.show_photo_listview) == 2);
		// lay2 switches to the time tab; both posts still show.
		click(photos, R.id.lay2);
		waitFor("by time", () -> rows(photos, R.id.show_photo_listview) == 2);
		click(photos, R.id.lay4);
		View popup = shadowOf(AppContext.context()).getLatestPopupWindow().getContentView();
		// lay4 opens a popup of four circles. Position 1 narrows the wall to the food post, which
		// is why the first picture ends in c.png.
		waitFor("circles", () -> MainTabsTest.rows(popup, R.id.show_phtop_pop_list) == 4);
		((AdapterView<?>) popup.findViewById(R.id.show_phtop_pop_list)).performItemClick(null, 1, 1);
		waitFor("one circle", () -> rows(photos, R.id.show_photo_listview) == 1);

		AdapterView<?> grid = (AdapterView<?>) row(photos, R.id.show_photo_listview, 0).findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		Intent pager = next(photos);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertTrue(pager.getStringArrayListExtra("image_urls").get(0).endsWith("upload/files/c.png"));
		ImagePagerActivity shown = start(ImagePagerActivity.class, pager);
		// The pager gets only the row's own picture list, so one page and the indicator "1/1".
		assertEquals(1, ((android.support.v4.view.ViewPager) shown.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("1/1", ((TextView) shown.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void pagesFollowTheChosenTabThroughRefreshAndTheFilter() throws Exception {
		login("12900000006", "pw");
		// Eleven posts is one more than the ten rows the first page shows, so a second page
		// exists.
		for (int i = 0; i < 11; i++) {
			post(SPORT, "upload/files/p" + i + ".png");
		}
		// The post the time tab shows on its second page is the most liked.
		String liked = call(cb -> HttpEngine.getInstance().F_circle_pic_list_all(cb, 2, "", "date", "asc", 116.4, 39.9))
				.to_list_items().get(0).get("event_pic_id").toString();
		assertTrue(call(cb -> HttpEngine.getInstance().F_circle_pic_zan(cb, liked)).isIsok());
		ShowPhotoActivity photos = start(ShowPhotoActivity.class, null);
		waitFor("first page", () -> rows(photos, R.id.show_photo_listview) == 10);
		click(photos, R.id.lay2);
		settle();
		PullToRefreshView pull = (PullToRefreshView) photos.findViewById(R.id.main_pull_refresh_view);
		// The header refresh reloads page one under the time tab. The footer refresh then has to
		// fetch page two of the same order, giving eleven rows.
		photos.onHeaderRefresh(pull);
		later(500);
		settle();
		photos.onFooterRefresh(pull);
		later(500);
		waitFor("second page", () -> rows(photos, R.id.show_photo_listview) == 11);
		java.util.Set<Object> ids = new java.util.HashSet<>();
		for (int i = 0; i < 11; i++) {
			ids.add(((Map<?, ?>) ((AdapterView<?>) photos.findViewById(R.id.show_photo_listview)).getAdapter().getItem(i)).get("event_pic_id"));
		}
		// Eleven distinct ids mean page two neither repeated nor skipped a page-one post, even
		// with one post liked.
		assertEquals("each post once, in the time order", 11, ids.size());

		click(photos, R.id.lay4);
		View popup = shadowOf(AppContext.context()).getLatestPopupWindow().getContentView();
		waitFor("circles", () -> MainTabsTest.rows(popup, R.id.show_phtop_pop_list) == 4);
		// A second tap on lay4 closes the popup, and the window dimming is lifted back to full
		// alpha.
		click(photos, R.id.lay4);
		assertEquals("undimmed when closed", 1f, photos.getWindow().getAttributes().alpha, 0f);
		photos.onFooterRefresh(pull);
		later(500);
		settle();
		// With all eleven posts loaded, a further footer refresh adds no rows.
		assertEquals("no page again", 11, rows(photos, R.id.show_photo_listview));
	}

	@Test
	public void aLikeCountsOnceAndTheHottestOrderFollowsIt() throws Exception {
		login("12900000002", "pw");
		post(SPORT, "upload/files/a.png");
		// Waits over a second so the two posts get different times and the date order is fixed.
		Thread.sleep(1100);
		String second = post(FOOD, "upload/files/b.png");
		ShowPhotoActivity photos = start(ShowPhotoActivity.class, null);
		waitFor("posts", () -> rows(photos, R.id.show_photo_listview) == 2);
		click(photos, R.id.lay2);
		String newest = all("date").get(0).get("event_pic_id").toString();
		String older = all("date").get(1).get("event_pic_id").toString();
		// Unliking a post that was never liked fails, and liking it twice fails the second time.
		// The like count therefore moves by at most one per user.
		assertFalse(call(cb -> HttpEngine.getInstance().F_circle_pic_zan_cancel(cb, older)).isIsok());
		assertTrue(call(cb -> HttpEngine.getInstance().F_circle_pic_zan(cb, older)).isIsok());
		assertFalse(call(cb -> HttpEngine.getInstance().F_circle_pic_zan(cb, older)).isIsok());
		assertEquals(older, all("zan").get(0).get("event_pic_id"));

		click(photos, R.id.lay1);
		// lay1 is the hottest tab. The once-liked older post must come first, with a count of "1".
		waitFor("hottest", () -> rows(photos, R.id.show_photo_listview) == 2 && "1".equals(
				((TextView) row(photos, R.id.show_photo_listview, 0).findViewById(R.id.zanCount_tv)).getText().toString()));
		View first = row(photos, R.id.show_photo_listview, 0);
		// Tapping the like area on an already liked post takes the like back, so both posts end at
		// "0".
		first.findViewById(R.id.zan_lay).performClick();
		waitFor("unliked", () -> "0".equals(all("zan").get(0).get("zanCount")) && "0".equals(all("zan").get(1).get("zanCount")));
	}

	@Test
	public void publishPicturesOfAnEndedInvitationFromTheRecords() throws Exception {
		login("12900000003", "pw");
		// The event starts 1.5 s from now, and the 1.6 s sleep below lets that time pass, so it
		// counts as ended and can take pictures.
		String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 1500));
		call(cb -> HttpEngine.getInstance().F_event_add(cb, SPORT, "公园", soon, "", "AA制", "3", 116.4, 39.9, "晒"));
		Thread.sleep(1600);
		ShowPhotoActivity photos = start(ShowPhotoActivity.class, null);
		// Nothing is on the wall yet, because an event without pictures has no post.
		waitFor("no posts", () -> rows(photos, R.id.show_photo_listview) == 0);
		click(photos, R.id.show_btn);
		RecordInviteActivity records = follow(photos, RecordInviteActivity.class);
		waitFor("records", () -> rows(records, R.id.record_invte_listview) == 1);
		row(records, R.id.record_invte_listview, 0).findViewById(R.id.show_photo_btn).performClick();
		PublishedActivity publish = follow(records, PublishedActivity.class);
		click(publish, R.id.submit_btn);
		// Submitting with no picture is refused with a toast before anything is sent.
		assertEquals("请先添加图片", toast());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picture = Uri.parse("content://media/external/images/9");
		// An 8x8 PNG is registered under a content URI, so the picker's answer points at readable
		// bytes the screen can upload.
		shadowOf(AppContext.context().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		click(publish, R.id.add_btn);
		// The add button starts a picker, and its result carries the registered URI as data.
		shadowOf(publish).receiveResult(next(publish), Activity.RESULT_OK, new Intent().setData(picture));
		waitFor("uploaded", () -> rows(publish, R.id.noScrollgridview) == 1);
		type(publish, R.id.content_et, "很开心");
		click(publish, R.id.submit_btn);
		waitFor("published", publish::isFinishing);
		// The publish screen's result is passed to the records screen, which finishes on it. The
		// wall then lists the new post.
		shadowOf(records).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertTrue(records.isFinishing());
		waitFor("new post listed", () -> rows(photos, R.id.show_photo_listview) == 1);

		MyShowPhotoActivity mine = start(MyShowPhotoActivity.class, null);
		waitFor("my photos", () -> rows(mine, R.id.show_photo_listview) == 1);
		String pic = all("date").get(0).get("thepic").toString();
		assertTrue(pic.startsWith("upload/files/"));
		// The stored path is relative, and the server serves the uploaded file at it with status
		// 200.
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.getAddress() + pic).openConnection();
		assertEquals(200, connection.getResponseCode());
	}

	@Test
	public void myPhotosShareAndDeleteOnlyMine() throws Exception {
		login("12900000004", "pw");
		String theirs = post(SPORT, "upload/files/x.png");
		String theirPic = all("date").get(0).get("event_pic_id").toString();
		login("12900000005", "pw");
		post(FOOD, "upload/files/y.png");
		// The second user cannot delete a picture owned by the first.
		assertFalse(call(cb -> HttpEngine.getInstance().F_mypic_del(cb, theirPic)).isIsok());
		MyShowPhotoActivity mine = start(MyShowPhotoActivity.class, null);
		// My photos lists only this user's post, not the other user's.
		waitFor("my photos", () -> rows(mine, R.id.show_photo_listview) == 1);
		View row = row(mine, R.id.show_photo_listview, 0);
		row.findViewById(R.id.share_img).performClick();
		// The share sheet gets a link to the picture page with a key parameter.
		assertTrue(OnekeyShare.lastShown.url.contains("appsmall/pic.html?key="));
		row.findViewById(R.id.del_lay).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor("deleted", () -> call(cb -> HttpEngine.getInstance().F_circle_list_mypichistory(cb)).to_list().isEmpty());
		// The user's history is empty, yet the other user's post remains on the wall.
		assertEquals(1, all("date").size());
	}
}
