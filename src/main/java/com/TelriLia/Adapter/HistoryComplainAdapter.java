/*
 * Shows a list of complaints, each a map whose listchild value is a JSONArray of replies. A
 * complaint with at least one reply is shown as handled, with the first reply's remark and no
 * cancel button. One without replies shows as in progress, with a cancel button. Cancelling asks
 * for confirmation; MsgDelMyPost then sends the msgid to the server and, on success, removes that
 * entry from the bound list and refreshes the rows.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史投诉的Adapter
 */
public class HistoryComplainAdapter extends BaseAdapter {

	private Context context;// 上下文
	private ViewHolder holder;
	@SuppressWarnings("unused")
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private DisplayImageOptions options;
	private ImageLoader loader;
	private List<Map<String, Object>> lists;

	public HistoryComplainAdapter(Context _Context, ImageLoader loader) {
		context = _Context;
		this.loader = loader;
	}

	/**
	 * lists stays null until this is called, and getCount depends on it.
	 */
	public void bindData(List<Map<String, Object>> list) {
		lists = list;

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
		
		final int index = position;
		
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_history_complain, null);
			holder = new ViewHolder();
			holder.mStatusTv = (TextView) convertView
					.findViewById(R.id.status_tv);
			holder.button1 = (Button) convertView.findViewById(R.id.button1);
			holder.mContentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.mRemarkTv = (TextView) convertView
					.findViewById(R.id.remark_tv);
			
			
			convertView.setTag(holder);
		}
		// 取消事件

		holder.button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// index is fixed when the row is bound; after a removal, notifyDataSetChanged
				// rebinds the rows, so each listener gets its new position.
				PromptManager.yesorNo(context, "确定要取消吗？", "取消投诉",
						new PromptManager.IpositiveDo() {

							@Override
							public void doOnPositive() {
								MsgDelMyPost(index,lists.get(index).get("msgid").toString());
							}
						});
			}
		});

		holder.mContentTv.setText(lists.get(index).get("content").toString());
		// listchild must be a JSONArray object in the map; the cast fails for any other type.
		JSONArray array = (JSONArray) lists.get(index).get("listchild");
		int size = array.length();
		if (size > 0) {
			Map<String, Object> firstChild = null;
			// If the first reply cannot be read as a JSONObject, the view is returned before its
			// remark, status and button are set, so a recycled row keeps its earlier values.
			try {
				firstChild = JsonTools.getMapForJson((JSONObject) array.get(0));
			} catch (JSONException e) {
				return convertView;
			}
			holder.mRemarkTv.setText(firstChild.get("remark").toString());
			holder.mStatusTv.setText("已处理");
			holder.button1.setVisibility(View.GONE);
		} else {
			holder.mRemarkTv.setText("");
			holder.mStatusTv.setText("处理中...");
			holder.button1.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * 取消投诉
	 */
	private void MsgDelMyPost(final int index,String msg_id) {
		// Without a network only a toast is shown and nothing is sent.
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {
			PromptManager.showSystemProgressDialog(context);
			HttpEngine.getInstance().F_del_tousu(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							// Removal goes by the position captured when the row was bound; the
							// list view then redraws from the shortened list.
							if (pack.isIsok()) {
								
								 lists.remove(index);
								HistoryComplainAdapter.this.notifyDataSetChanged();
								
							} else {
								PromptManager.showCheckError("错误");
							}

						}
					}, msg_id);
			

		}

	}

	class ViewHolder {
		private TextView mStatusTv;
		private Button button1;
		private TextView mContentTv;
		private TextView mRemarkTv;
	}

}
