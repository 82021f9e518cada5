/*
 * Shows a single-choice list of reasons, where the selection is kept as a "choose" value of 1 or 0
 * inside the caller's own maps. bindData selects the first row, and a tap clears every map, marks
 * the tapped one and redraws through notifyDataSetChanged. getView styles each row from its flag,
 * so the caller can find the chosen map by scanning for "choose" equal to 1.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevo.telrilia.R;

import java.util.List;
import java.util.Map;

public class a_close_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> lists;
	private ViewHolder holder;

	public a_close_adapter(Context _Context) {
		this.context = _Context;
	}

	/**
	 * Writes into the caller's maps rather than copies; a list of three maps ends with "choose"
	 * set to 1, 0, 0, and an empty list leaves nothing selected.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
		for (int i = 0; i < lists.size(); i++) {
			if (i == 0) {
				lists.get(i).put("choose", 1);
			} else {
				lists.get(i).put("choose", 0);
			}
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_close, null);
			holder = new ViewHolder();
			holder.price_tv_2=(TextView) view.findViewById(R.id.price_tv_2);
			view.setTag(holder);
		}
		String content=lists.get(index).get("reason").toString();
		holder.price_tv_2.setText(content);
		// "choose" is parsed as an int, so any map shown must already hold the key, which bindData
		// or a click always sets.
		if (Integer.parseInt(lists.get(index).get("choose").toString())==1) {
			setChoose(holder.price_tv_2);
		}else {
			setChoose_not(holder.price_tv_2);
		}
		holder.price_tv_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Every flag is cleared first so that exactly one map holds 1; the redraw then
				// restyles all visible rows.
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).put("choose", 0);
				}
				lists.get(index).put("choose",1);
				notifyDataSetChanged();
			}
		});
		return view;
	}
	/**
	 * Unselected style: white background with gray text.
	 */
	private void setChoose_not(TextView price) {
		price.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		price.setTextColor(context.getResources().getColor(R.color.gray_54));
	}

	/**
	 * Selected style: light gray background with green text.
	 */
	private void setChoose(TextView price) {
		price.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
		price.setTextColor(context.getResources().getColor(com.bellevo.o2obase.R.color.green));
	}
	class ViewHolder {
		TextView price_tv_2;
	}
}
