/*
 * An adapter that reports no rows and builds no views, next to a private routine that fills a
 * OnekeyShare dialog with the app name from Global and a logo under Global.NetwrokAddressIP, then
 * shows it on context.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class A_base extends BaseAdapter{

	private Context context;
	
	private void showShare() {
		// Title, text and site name all come from Global.nameMe, so changing that value changes
		// all three together.
		OnekeyShare oks = new OnekeyShare();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(Global.nameMe);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.sharesite.example/");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我在"+Global.nameMe+"约了！你呢？");
		// imageUrl是图片的网络路径
		oks.setImageUrl(Global.NetwrokAddressIP+"content/logo.png");
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://www.sharesite.example/");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(Global.nameMe);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.sharesite.example/");
		// 启动分享GUI
		oks.show(context);
	}
	
	@Override
	public int getCount() {
		// With a count of zero, a ListView bound to this adapter never calls getView, so the null
		// view it returns is never used.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
