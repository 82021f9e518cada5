/*
 * Gathers the payment settings of both payment singletons into one object. The constructor copies
 * the four Alipay values from PayParamStep and the three WeChat values from PayParamStepWeixin,
 * and the getters return those copies.
 */
package com.TelriLia.UI.Static;

/**
 * 类说明：支付相关参数
 */
public class PayParam {
	private String PARTNER = "";
	private String SELLER = "";
	private String RSA_PRIVATE = "";
	private String RSA_PUBLIC = "";
	private String APP_ID = "";
	private String MCH_ID = "";
	private String API_KEY = "";

	/**
	 * Each singleton is read only once, here; a value that a server callback sets after this point
	 * never reaches this object.
	 */
	public PayParam() {
		PARTNER = PayParamStep.getInstance().getPartner();
		SELLER = PayParamStep.getInstance().getSell();
		RSA_PRIVATE = PayParamStep.getInstance().getPrivate_Str();
		RSA_PUBLIC = PayParamStep.getInstance().getPublic_str();
		APP_ID = PayParamStepWeixin.getInstance().getAppId();
		MCH_ID = PayParamStepWeixin.getInstance().getMchId();
		API_KEY = PayParamStepWeixin.getInstance().getApiKey();
	}
	public String getAPP_ID() {
		return APP_ID;
	}
	public String getMCH_ID() {
		return MCH_ID;
	}
	public String getAPI_KEY() {
		return API_KEY;
	}
	public String getPARTNER() {
		return PARTNER;
	}

	public String getSELLER() {
		return SELLER;
	}

	// 商户私钥
	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	// 支付宝公钥
	public String getRSA_PUBLIC() {
		return RSA_PUBLIC;
	}
}
