/*
 * Fills a list view with message rows, each a map with content, title and msgid keys. getView
 * shortens the content and title for display, and a tap on the row opens a detail screen with the
 * full text. A tap on the delete icon asks for confirmation, checks the network, and sends a
 * delete request through HttpEngine. When the reply packet is ok, the row is removed from the
 * bound list and the view is refreshed. The bound list is the caller's own, so a delete also
 * removes the entry from it. bindData must run before the list asks for rows.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.UI.MessageDetailActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 消息
 * 
 *
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, Object>> lists;
	private ProgressDialog m_ProgressDialog = null;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MessageAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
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
		// 获得当前条目
		final int index = position;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_message, null);
			holder = new ViewHolder();

			holder.lay1 = (RelativeLayout) convertView
					.findViewById(R.id.lay1);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mDelImg = (ImageView) convertView.findViewById(R.id.del_img);
			
			/** 缓存holder对象 **/
			convertView.setTag(holder);
		}

		/** 内容 **/
		String content = lists.get(index).get("content").toString()
				.replace("\n", "");
		// Newlines are removed first; then text longer than 15 characters is cut to 15 plus "...",
		// so 20 characters become 15 followed by "...".
		if (content.length() > 15) {
			content = content.substring(0, 15) + "...";
		}
		holder.mContent.setText(content);
		/** 标题 **/
		String tit = lists.get(index).get("title").toString();
		// Titles longer than 12 characters are cut to 10 plus "...". A 12-character title stays
		// whole, and a 13-character title becomes 10 characters plus "...".
		if (tit.length() > 12) {
			tit = tit.substring(0, 10) + "...";
		}
		holder.mTitle.setText(tit);

		// Listeners are set again on every bind, so a recycled row always acts on the position it
		// shows now; the anonymous classes capture index.
		holder.mDelImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PromptManager.yesorNo(context, "确定要删除吗？",
						"删除消息", new PromptManager.IpositiveDo() {

							@Override
							public void doOnPositive() {
								// The msgid is read when the user confirms, not when the row is
								// bound.
								MsgDelMyPost(
										index,
										lists.get(index).get("msgid")
												.toString());
							}
						});
			}
		});

		/** 消息 详细界面 **/
		holder.lay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The full map is passed, so the detail screen gets the text before it was
				// shortened.
				GotoDetail(lists.get(index));
			}
		});
		return convertView;
	}

	/**
	 * 消息 详细界面
	 * 
	 * @param ob
	 */
	private void GotoDetail(Map<String, Object> ob) {

		Intent intent = new Intent(context, MessageDetailActivity.class);
		// The untrimmed title and content travel as the "title" and "content" extras.
		intent.putExtra("title", ob.get("title").toString());
		intent.putExtra("content", ob.get("content").toString());
		context.startActivity(intent);
	}

	// 删除消息
	private void MsgDelMyPost(final int index, String msgid) {
		// When offline, no request is sent; a network-error toast is shown instead.
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);// 网络异常
			return;
		}

		// The system progress dialog is shown before the request is queued.
		PromptManager.showSystemProgressDialog(context);

		HttpEngine.getInstance().F_msg_del_my(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					// Removes the entry at the index captured when the row was bound, then
					// notifyDataSetChanged redraws the list from the shorter list.
					lists.remove(index);
					/** 更新界面 **/
					notifyDataSetChanged();
				} else {
					// A failed reply leaves the list unchanged and shows an error prompt.
					PromptManager.showCheckError("错误");
				}
			}
		}, msgid);
	}

	// 辅助类
	class ViewHolder {

		TextView mContent;
		TextView mTitle;
		ImageView mDelImg;
		RelativeLayout lay1;

	}

}
