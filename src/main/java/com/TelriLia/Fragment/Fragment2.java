/*
 * Hosts three list activities inside this fragment through a LocalActivityManager, with a row of
 * tab labels built in code above a shared frame. onCreateView creates the manager, builds one
 * label per entry of LISTS and shows the first list. Each tap calls showList, which starts or
 * reuses that activity, puts its window view alone into the frame and colours the labels. The
 * fragment's resume, pause and destroy callbacks are forwarded to the manager so the hosted
 * activities follow the fragment's lifecycle.
 */
package com.TelriLia.Fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.T1Activity;
import com.TelriLia.UI.T2Activity;
import com.TelriLia.UI.T3Activity;
import com.bellevo.telrilia.R;

/**
 * Task tab: current orders, orders I sent and orders I took, each list an activity shown under its
 * tab.
 */
public class Fragment2 extends Fragment_base {

	/**
	 * LISTS and TITLES are parallel arrays: the same index picks a tab's activity and its label,
	 * so the two must keep the same length and order.
	 */
	private static final Class<?>[] LISTS = { T1Activity.class, T2Activity.class, T3Activity.class };
	private static final String[] TITLES = { "当前订单", "我发的单", "我接的单" };

	private LocalActivityManager manager;
	private FrameLayout mContent;
	/**
	 * Sized from LISTS, so every index that showList gets also has a label here.
	 */
	private final TextView[] mTabs = new TextView[LISTS.length];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg2, container, false);
		// The second argument puts the manager in single mode, so starting one list pauses the
		// list shown before.
		manager = new LocalActivityManager(getActivity(), true);
		// Must run before any startActivity call, because the hosted activities are created
		// through this manager.
		manager.dispatchCreate(savedInstanceState);
		mContent = (FrameLayout) view.findViewById(R.id.tabcontent);
		LinearLayout tabs = (LinearLayout) view.findViewById(R.id.tabs);
		for (int i = 0; i < LISTS.length; i++) {
			// The loop variable is copied into a final local so each click listener keeps its own
			// tab index.
			final int index = i;
			View indicator = inflater.inflate(R.layout.tabwidget, tabs, false);
			mTabs[i] = (TextView) indicator.findViewById(R.id.tv_title);
			mTabs[i].setText(TITLES[i]);
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showList(index);
				}
			});
			// A width of 0 with weight 1 splits the row equally among the labels.
			tabs.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// Opens on the first tab, so the frame is never empty after creation.
		showList(0);
		return view;
	}

	/** Shows one list, starting its activity the first time. */
	public void showList(int index) {
		// The activity's simple class name is the manager's id, so a second tap on a tab with the
		// same intent gets the existing activity back rather than a new one.
		View list = manager.startActivity(LISTS[index].getSimpleName(),
				new Intent(getActivity(), LISTS[index])).getDecorView();
		// Clears the frame first so only the chosen list's view is shown.
		mContent.removeAllViews();
		mContent.addView(list);
		for (int i = 0; i < mTabs.length; i++) {
			// Only the chosen index gets the blue colour; all other labels are reset to black.
			mTabs[i].setTextColor(i == index ? StaticColor.colorBlue : StaticColor.colorBlack);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes whether the host activity is finishing, so the manager can tell a final pause
		// from a temporary one.
		manager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(getActivity().isFinishing());
	}
}
