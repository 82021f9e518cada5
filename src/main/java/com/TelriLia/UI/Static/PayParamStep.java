/*
 * Holds the Alipay payment settings fetched from the server in one eagerly built instance. Loading
 * the class sends one request through HttpEngine.F_get_setboth with the type "支付宝". The callback
 * walks the returned rows and copies the value of each known property name into a field, so the
 * getters return the initial values until that response arrives. Nothing retries after a missing
 * network or a failed packet, so the fields then keep their initial values.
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

//从服务器获取支付宝支付参数
public class PayParamStep {
	private static PayParamStep instance = new PayParamStep();
	private String partner="";
	private String sell="";
	private String private_Str="";
	private String public_str="";
	private String _tp="支付宝";
	public String getPartner() {
		return partner;
	}

	public String getSell() {
		return sell;
	}

	public String getPrivate_Str() {
		return private_Str;
	}

	public String getPublic_str() {
		return public_str;
	}
	private PayParamStep() {
		GetSetbothPost(_tp);
	}
	public static PayParamStep getInstance() {
		return instance;
	}
	@SuppressWarnings("unchecked")
	private void GetSetbothPost(String tp) {
		// Without a network the request is never sent; only a toast is shown.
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
								
								// Rows with other property names are ignored, and when a name
								// repeats, the last row's value wins.
								if(pname.equals("支付宝-商户收款账号"))
									sell=pvalue;
								if(pname.equals("支付宝-合作身份者ID"))
									partner=pvalue;
								if(pname.equals("支付宝-商户的私钥"))
									private_Str=pvalue;
								if(pname.equals("支付宝-支付宝的公钥"))
									public_str=pvalue;
							   }
							}else{
								PromptManager.showCheckError("错误002");
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, tp);
		}
    }
}
