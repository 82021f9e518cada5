/*
 * Lists address entries as selectable tags. An entry whose type flag is set is drawn in green on a
 * red rounded background, and any other entry in gray on a grey one. chiceState sets a flag and
 * redraws the list. Rows are recycled through a ViewHodler kept in each row's tag.
 */
package com.TelriLia.ExpandableListView;

import Domain.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Fragment.StaticColor;
import com.bellevo.telrilia.R;

import java.util.ArrayList;

public class GoodsCityAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodsAddressEntity> addressList;
	private ArrayList<ItemState> list;

	public GoodsCityAdapter(Context context,
			ArrayList<GoodsAddressEntity> addressList) {
		mContext = context;
		this.addressList = addressList;
		// Builds one unchecked ItemState for each address present at construction.
		initDate();
	}

	/**
	 * Swaps the backing list without rebuilding the ItemState list or refreshing, so callers
	 * follow it with notifyDataSetChanged.
	 */
	public void BindArray(ArrayList<GoodsAddressEntity> addressList) {
		this.addressList = addressList;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	private void initDate() {
		list = new ArrayList<ItemState>();
		for (int i = 0; i < addressList.size(); i++) {
			ItemState item = new ItemState(false);
			list.add(item);
		}
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据传入的position来设置convertView的效果
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ex_item_goods_type, null);
			viewHodler = new ViewHodler();
			viewHodler.mTvType = (TextView) convertView
					.findViewById(R.id.tv_item_goods_type);
			viewHodler.CheckImg = (ImageView) convertView
					.findViewById(R.id.check_img);
			viewHodler.ServiceTypeLay=(LinearLayout) convertView
					.findViewById(R.id.service_type_lay);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// Both branches set the colour and background, because a recycled row may still show the
		// previous entry's highlight.
		GoodsAddressEntity addressEntity = addressList.get(position);
		if (addressEntity.isType()) {
			viewHodler.mTvType.setTextColor(StaticColor.colorGreen);
			viewHodler.ServiceTypeLay.setBackgroundResource(R.drawable.circular_bead_red);
		} else {
			viewHodler.mTvType.setTextColor(Global.Gray_7d);
			viewHodler.ServiceTypeLay.setBackgroundResource(R.drawable.circular_bead_grey);
		}
		viewHodler.mTvType.setText(addressEntity.getAddress());
		return convertView;
	}

	private class ViewHodler {
		private TextView mTvType;

		private ImageView CheckImg;
		private LinearLayout ServiceTypeLay;
	}

	/**
	 * Sets only the flag at post, and other entries keep theirs. After chiceState(1) and then
	 * chiceState(3), both entries are highlighted. An index outside the list throws.
	 */
	public void chiceState(int post) {
		addressList.get(post).setType(true);
		notifyDataSetChanged();
	}

	/**
	 * Holds one flag per address; the two constants name its checked and unchecked values.
	 */
	class ItemState {

		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;

		boolean type;

		public ItemState(boolean type) {
			this.type = type;
		}

	}
}
