/*
 * Binds city items into rows whose section header appears only above the first item of each index
 * letter, so the list must be ordered by that letter. setInSearchMode hides all headers from the
 * next bind on.
 */
package com.TelriLia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.liucanwen.citylist.widget.ContactItemInterface;

import java.util.List;

/**
 * City rows; outside search mode the first city of each letter shows that letter above it.
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> {
	private final int resource;
	private boolean inSearchMode = false;

	public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		ContactItemInterface item = getItem(position);
		TextView section = (TextView) convertView.findViewById(R.id.section_tv);
		String index = item.getItemForIndex();
		// Example: items indexed A, A, B show a header at positions 0 and 2 only.
		boolean first = position == 0 || !index.equals(getItem(position - 1).getItemForIndex());
		// Visibility is set on every bind because recycled rows keep the previous row's state.
		section.setVisibility(!inSearchMode && first ? View.VISIBLE : View.GONE);
		section.setText(index);
		((TextView) convertView.findViewById(R.id.city_name_tv)).setText(item.getDisplayInfo());
		return convertView;
	}
}
