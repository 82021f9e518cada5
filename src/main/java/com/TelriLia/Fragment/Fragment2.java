package com.TelriLia.Fragment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.TelriLia.UI.T1Activity;
import com.TelriLia.UI.T2Activity;
import com.TelriLia.UI.T3Activity;
import com.bellevo.telrilia.R;

/**
 * Task tab: current orders, orders I sent and orders I took, each list an activity in a tab.
 */
public class Fragment2 extends Fragment_base {

	private LocalActivityManager manager;
	private TabHost tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg2, container, false);
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		tabHost = (TabHost) view.findViewById(R.id.tabhost);
		tabHost.setup(manager);
		addTab(inflater, "T1", "当前订单", T1Activity.class);
		addTab(inflater, "T2", "我发的单", T2Activity.class);
		addTab(inflater, "T3", "我接的单", T3Activity.class);
		return view;
	}

	private void addTab(LayoutInflater inflater, String tag, String title, Class<?> cls) {
		View indicator = inflater.inflate(R.layout.tabwidget, null);
		((TextView) indicator.findViewById(R.id.tv_title)).setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(getActivity(), cls)));
	}

	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		manager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(getActivity().isFinishing());
	}
}
