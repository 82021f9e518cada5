/*
 * Starts analytics with settings fetched from the server. The only instance is built when the
 * class first loads, and its constructor sends one F_get_setboth request with type "友盟". The
 * callback stores the appkey and channelId rows through the setters, then passes them to
 * MobclickAgent.startWithConfigure, so analytics starts only after a successful response. With no
 * network or a failed packet, this class never starts analytics.
 */
package com.TelriLia.UI.Static;

import com.DorreTor.AppContext;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Umeng {
	private static Umeng instance = new Umeng();
	private String appkey="";
	private String channel="";
	public static Umeng getInstance() {
		return instance;
	}
	@SuppressWarnings("unchecked")
	private void GetSetbothPost() {
		if (!CommonUtil.isNetworkConnected(AppContext.getInstance())) {
			PromptManager.showToastNetError(AppContext.getInstance());
			return;
		} else {
			HttpEngine.getInstance().F_get_setboth(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if(pack.isIsok()){
							List<Map<String, Object>> mList = pack.to_list();
							for (int i = 0; i < mList.size(); i++) {
								Map<String, Object> one = mList.get(i);
								String pname=one.get("sys_property").toString();
								String pvalue=one.get("sys_value_str").toString();
								if(pname.equals("appkey"))
									setAppkey(pvalue);
								if(pname.equals("channelId"))
									setChannel(pvalue);
							   }
							//用获取到的参数启动友盟统计
							MobclickAgent.UMAnalyticsConfig umAnalyticsConfig=new MobclickAgent.UMAnalyticsConfig(AppContext.context(), appkey, channel);
							MobclickAgent.startWithConfigure(umAnalyticsConfig);
							}else{
								PromptManager.showCheckError("错误,读取umeng信息");
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, "友盟");
		}
    }
	
	private Umeng() {
		GetSetbothPost();
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

}
