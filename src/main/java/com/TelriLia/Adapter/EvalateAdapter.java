/*
 * Shows a set of selectable tags, each row titled by its record's "tagstitle" value. bindData
 * stores the records and builds a parallel list of TagItem flags, one per record at the same
 * index, all unchecked. Tapping a row flips its flag and redraws the list, so selection is kept
 * outside the recycled views and can be read from the public list.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于显示任务评论数据
 */
public class EvalateAdapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ViewHolder holder;
	private ImageLoader loader;
	/**
	 * Selection flags index-aligned with lists; public so the chosen tags can be read, and rebuilt
	 * on every bindData.
	 */
	public ArrayList<TagItem> list = null;

	public EvalateAdapter(Context _Context, ImageLoader _loader) {
		super();
		this.context = _Context;
		this.loader = _loader;
	}

	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
		initDate();
	}

	/**
	 * Each rebind discards earlier selections, since every flag starts false.
	 */
	private void initDate() {
		list = new ArrayList<>();
		for (int i = 0; i < lists.size(); i++) {
			TagItem tagItem = new TagItem(false);
			list.add(tagItem);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();

		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evalate, null);
			holder = new ViewHolder();
			holder.mTvType = (TextView) convertView.findViewById(R.id.tag_tv);
			holder.CheckImg = (ImageView) convertView
					.findViewById(R.id.check_img);
			holder.ServiceTypeLay = (LinearLayout) convertView
					.findViewById(R.id.service_type_lay);
			convertView.setTag(holder);
		}

		// Look comes from the flag rather than the recycled view, so a reused row never keeps
		// another tag's colour or check mark.
		if (this.list.get(position).type) {
			holder.mTvType.setTextColor(Global.Red_54);
			holder.CheckImg.setVisibility(View.VISIBLE);
			holder.ServiceTypeLay
					.setBackgroundResource(R.drawable.circular_bead_red);
		} else {
			holder.mTvType.setTextColor(Global.Gray_7d);
			holder.CheckImg.setVisibility(View.GONE);
			holder.ServiceTypeLay
					.setBackgroundResource(R.drawable.circular_bead_grey);
		}

		holder.ServiceTypeLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// toggle the checked state of this tag
				if (EvalateAdapter.this.list.get(position).type) {
					EvalateAdapter.this.list.get(position).type = false;
				} else {
					EvalateAdapter.this.list.get(position).type = true;
				}
				// Redraws every row so the toggled tag's colour, check mark and background follow
				// its new flag.
				notifyDataSetChanged();
			}
		});

		// Every record must carry tagstitle, or toString throws here.
		holder.mTvType.setText(lists.get(position).get("tagstitle").toString());
		return convertView;
	}

	class ViewHolder {
		private TextView mTvType;
		private ImageView CheckImg;
		private LinearLayout ServiceTypeLay;
	};

	/**
	 * One tag's checked state, held in type; true means selected.
	 */
	public class TagItem {
		public static final int TYPE_NOCHECKED = 0;
		public static final int TYPE_CHECKED = 1;
		public boolean type;

		public TagItem(boolean type) {
			super();
			this.type = type;
		}
	}

}
