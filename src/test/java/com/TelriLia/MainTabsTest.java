/*
 * Checks that each tab of the main screen lists what the server holds, and supplies the
 * row-counting helpers the other test classes call. rows finds a list under a root view, unwraps a
 * pull-to-refresh wrapper to its inner list and counts only data items. It returns -1 while there
 * is nothing to count, which waitFor callers treat as not loaded yet. embedded reaches the
 * activity view hosted inside the task tab.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.TelriLia.UI.MainActivity;
import com.TelriLia.engine.HttpEngine;
import com.bellevo.telrilia.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTest {

	/** How many rows the list with this id under root shows; -1 while it has none. */
	static int rows(android.view.View root, int id) {
		// A null root or a missing view gives null, which count turns into -1; a found view that
		// is neither a PullToRefreshListView nor an AdapterView fails the cast.
		android.view.View view = root == null ? null : root.findViewById(id);
		return count(view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView()
				: (AdapterView<?>) view);
	}

	private static int count(AdapterView<?> view) {
		if (view == null || view.getAdapter() == null) {
			return -1;
		}
		// Headers or footers make the list wrap its adapter, and the wrapper's count includes
		// them. Counting the wrapped adapter gives data rows only: one header over 3 items gives
		// 3, not 4.
		return view.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount() : view.getAdapter().getCount();
	}

	/** The window of the list activity shown inside the task tab. */
	static android.view.View embedded(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.tabcontent);
		// Null until the tab has attached its content, so rows on it returns -1.
		return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
	}

	@Test
	public void eachTabShowsWhatTheServerSent() throws Exception {
		login("13800000002", "secret2");
		call(cb -> HttpEngine.getInstance().F_task_add(cb, "1001", "北京路1号", "2030-01-01 10:00", "30", "", "",
				"打扫", "116.404", "39.915", "", "货到付款", ""));
		call(cb -> HttpEngine.getInstance().F_event_add(cb, "1015", "公园", "2030-01-01 10:00", "跑步", "AA", "3",
				116.404, 39.915, "晨跑"));
		call(cb -> HttpEngine.getInstance().F_user_set_save(cb, "10000", "orderset_distance"));
		call(cb -> HttpEngine.getInstance().F_user_set_save(cb, "1000", "orderset_servicetype"));
		MainActivity main = start(MainActivity.class, null);

		// Both lists on the first tab load asynchronously, so each is polled until it reaches its
		// expected size.
		waitFor("top services", () -> rows(main.getWindow().getDecorView(), R.id.top8_gridview) == 8);
		waitFor("nearby", () -> rows(main.getWindow().getDecorView(), R.id.nearby_order_list) == 2);

		main.findViewById(R.id.community_layout).performClick();
		waitFor("current orders", () -> rows(embedded(main), R.id.current_order_list) == 1);

		main.findViewById(R.id.message_layout).performClick();
		waitFor("invitations", () -> rows(main.getWindow().getDecorView(), R.id.invite_list) == 1);

		main.findViewById(R.id.my_layout).performClick();
		waitFor("my account", () -> main.findViewById(R.id.user_phone_tv) != null
				&& "13800000002".equals(((TextView) main.findViewById(R.id.user_phone_tv)).getText().toString()));

		// A broadcast with data 4 switches to the take-orders fragment, which must exist, have an
		// empty list and be visible.
		main.sendBroadcast(new Intent(MainActivity.FLAG_broad).putExtra("data", "4"));
		waitFor("take-orders tab", () -> main.fg5_get_task != null && rows(main.fg5_get_task.getView(), R.id.receive_list) == 0);
		assertTrue(!main.fg5_get_task.isHidden());

		// The first back press keeps the screen open; only the second finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
