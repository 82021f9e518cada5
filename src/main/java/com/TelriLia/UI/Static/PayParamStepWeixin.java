/*
 * Does the same fetch as PayParamStep, but for WeChat settings. The single instance, built when
 * the class loads, asks F_get_setboth for type "微信" and maps the properties APPID, APPE and APPM
 * into appId, mchId and apiKey. Until the callback runs, or for good if the network is down or the
 * packet is not ok, the getters return the initial values.
 */
package com.TelriLia.UI.Static;

import com.DorreTor.AppContext;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

//单例模式从服务器获取微信支付参数
public class PayParamStepWeixin {
	private static PayParamStepWeixin instance = new PayParamStepWeixin();
	private String appId="";
	private String mchId="";
	private String apiKey="";
	private String _tp="微信";
	public String getAppId() {
		return appId;
	}

	public String getMchId() {
		return mchId;
	}

	public String getApiKey() {
		return apiKey;
	}
	private PayParamStepWeixin() {
		GetSetbothPost(_tp);
	}
	public static PayParamStepWeixin getInstance() {
		return instance;
	}
	@SuppressWarnings("unchecked")
	private void GetSetbothPost(String tp) {
		if (!CommonUtil.isNetworkConnected(AppContext.getInstance())) {
			PromptManager.showToastNetError(AppContext.getInstance());
			return;
		} else {
			HttpEngine.getInstance().F_get_setboth(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						// On a failed packet only an error prompt is shown, and the fields are
						// left untouched.
						if(pack.isIsok()){
							List<Map<String, Object>> mList = pack.to_list();
							for (int i = 0; i < mList.size(); i++) {
								Map<String, Object> one = mList.get(i);
								String pname=one.get("sys_property").toString();
								String pvalue=one.get("sys_value_str").toString();
								// Each row is checked against all three names, so a later row with
								// the same name overrides an earlier one.
								if(pname.equals("APPID"))
									appId=pvalue;
								if(pname.equals("APPE"))
									mchId=pvalue;
								if(pname.equals("APPM"))
									apiKey=pvalue;
							   }
							}else{
								PromptManager.showCheckError("错误——001");
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, tp);
		}
    }
}
