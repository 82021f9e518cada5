/*
 * Adapts titled groups for an expandable list in which each group has exactly one child: a grid of
 * that group's choices. Group rows show the title. On every bind the child row gets a new
 * GoodsCityAdapter over the group's list, and taps in the grid pass the position to its
 * chiceState. Only what that call keeps in the entries of the shared list outlives a rebind.
 */
package com.TelriLia.ExpandableListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bellevo.telrilia.R;

import java.util.ArrayList;

/**
 * Each group shows its title; its one child is a grid of its choices, and tapping a choice ticks it.
 */
public class GoodsAddressAdapter extends BaseExpandableListAdapter {
	private final Context mContext;
	private final ArrayList<AddressProvincesEntity> provincesList;

	public GoodsAddressAdapter(Context context, ArrayList<AddressProvincesEntity> provincesList) {
		mContext = context;
		this.provincesList = provincesList;
	}

	@Override
	public int getGroupCount() {
		return provincesList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child per group, whatever the number of choices; all of them go into the grid.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provincesList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The whole list of choices, since it forms the single child.
		return provincesList.get(groupPosition).addressEntity;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ex_itme_address_provinces, null);
		}
		((TextView) convertView.findViewById(R.id.tv_provinces)).setText(
				provincesList.get(groupPosition).getProvinces());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ex_item_address_view, null);
		}
		GridView grid = (GridView) convertView.findViewById(R.id.gv_goods_type);
		// Built fresh on each bind, so a recycled child view gets its grid rebound to the new
		// group's choices.
		final GoodsCityAdapter adapter = new GoodsCityAdapter(mContext,
				provincesList.get(groupPosition).addressEntity);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.chiceState(position);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row itself can't be selected; taps reach the grid's item listener instead.
		return false;
	}
}
