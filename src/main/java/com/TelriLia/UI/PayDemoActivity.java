/*
 * Runs an Alipay payment for an order whose details arrive as intent extras, then polls the server
 * until it confirms the order is paid. pay builds the order string from PayParam and the stored
 * order number, has the server sign it through HttpEngine, and runs PayTask on a worker thread
 * that posts its result to mHandler. A success status starts a Timer; each tick is passed through
 * handler2 to CheckPayedPost. A confirmed payment closes the order screen, cancels the timer and
 * opens PayDetail_create. The timer is shared by iniTimerTask, CheckPayedPost and onDestroy.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.UI.Static.PayParam;
import com.TelriLia.UI.Static.PayParamStep;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.H5PayDemoActivity;
import com.alipay.sdk.pay.PayResult;
import com.bellevo.telrilia.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class PayDemoActivity extends BaseActivity{
	private String mTaskBelong="null";
	private String mService="null";
	private String mTaskNeed="null";
	private String mtaskAddress="null";
	private String mTaskMoney="null";
	private String mTaskDateDay="null";
	private String mExtra="null";
	private String mLongitude="null";
	private String mLatitude="null";
	public String mOrderKey="null";
	private String useCoupon = "";
	private String method = "null";
	
	private TextView mTaskNeedTv;
	private TextView mMeonyTv;

	//handler 初始化支付宝支付插件的返回结果
	private static final int SDK_PAY_FLAG = 1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.pay_main;
	}

	@Override
	public void initView() {
		//获取传递的数据
		Bundle bundle = this.getIntent().getExtras();
		// The fields start as the text "null", but Bundle.getString returns a real null for
		// missing keys, which replaces that text.
		mTaskBelong=bundle.getString("task_belong");
		mTaskNeed=bundle.getString("task_need");
		mtaskAddress=bundle.getString("task_address");
		mService=bundle.getString("task_service");
		mTaskMoney=bundle.getString("task_money");
		mTaskDateDay=bundle.getString("task_date_day");
		mExtra=bundle.getString("extra");
		mLongitude=bundle.getString("longitude");
		mLatitude=bundle.getString("latitude");
		useCoupon = bundle.getString("useCoupon");
		method = bundle.getString("method");
		// orderno becomes out_trade_no in the order string and is also the key for every
		// payment-status poll.
		orderno = bundle.getString("orderno");
		
		// 支付参数在打开支付页时开始从服务器读取
		PayParamStep.getInstance();
		mTaskNeedTv=(TextView)findViewById(R.id.task_need_tv);
		mMeonyTv=(TextView)findViewById(R.id.meony_tv);
		
		mTaskNeedTv.setText(mService);
		// A missing task_money shows as "null元".
		mMeonyTv.setText(mTaskMoney+"元");
		
	}
	
	Handler handler = new Handler();
	/**
	 * 1、设置定时器,实现定时任务接口
	 */
	Runnable runnable;
	private TimerTask task;
	private final Timer timer = new Timer();
	/**
	 * This handler is created on the thread that builds the activity, so each message from the
	 * timer thread runs CheckPayedPost there. msg.what is never checked, so every message triggers
	 * a poll.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			CheckPayedPost(orderno);
			super.handleMessage(msg);
		};
	};
	//定时任务
	private void iniTimerTask() {
		task = new TimerTask() {
			public void run() {
				Message message = new Message();  
                message.what = 1 ; 
                handler2.sendMessage(message);
			}
		};
		// Each call adds another repeating task to the same Timer, so calling it twice would poll
		// twice per period.
		timer.schedule(task, 1000, 5000); // 1000ms 以后每隔 5000ms 执行一次

}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(View v) {
		PayParam one = new PayParam();
        // If either PayParam value is empty, the dialog's only button closes the activity and no
        // order is built.
        if (TextUtils.isEmpty(one.getPARTNER()) || TextUtils.isEmpty(one.getSELLER())) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    finish();
                                }
                            }).show();
            return;
        }

		// Global.nameMe goes into the body field and mTaskMoney into total_fee, both unchanged.
		final String orderInfo = getOrderInfo(mService,Global.nameMe,mTaskMoney);

		/**
		 * 签名在服务端完成，商户私钥只在服务端，不下发到客户端
		 */
		sign(orderInfo, new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				// A failed signing response shows the server error and stops here, so nothing is
				// sent to Alipay.
				if (!pack.isIsok()) {
					PromptManager.showReturnError(pack);
					return;
				}
				String sign = pack.getData().toString();

				try {
					/**
					 * 仅需对sign 做URL编码
					 */
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java runtime must support, so this branch does not
					// run in practice.
					e.printStackTrace();
				}

				/**
				 * 完整的符合支付宝参数规范的订单信息
				 */
				final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
						+ getSignType();

				// PayTask.pay blocks until the payment UI returns, which is why it runs on
				// payThread. Its result is sent to mHandler's thread as SDK_PAY_FLAG.
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(PayDemoActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(payInfo,true);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};

				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		});
	}

	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		//返回版本
		payTask.getVersion();
	}

	/**
	 * 原生的H5（手机网页版支付切natvie支付） 【对应页面网页支付按钮】
	 * @param v
	 */
	public void h5Pay(View v) {
		// Opens H5PayDemoActivity with a fixed page address in the url extra; no order data is
		// passed.
		Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.meituan.com";
        extras.putString("url", url); // url是测试demo中的另一个webview，该做法仅为了演示其可行性
        intent.putExtras(extras);
        startActivity(intent);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price) {

		
		//订单信息的生成方法;
		PayParam one = new PayParam();
		// Each field is appended as key="value" and joined by &, for example
		// partner="P"&seller_id="S"&out_trade_no="…".
		String orderInfo = "partner=" + "\"" + one.getPARTNER() + "\"";

		// 收款支付宝账号
		orderInfo += "&seller_id=" + "\"" + one.getSELLER() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" +"\"" + orderno
				+ "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		String callbackAddr = Global.NetwrokAddressIP+"alipaymsg";
		orderInfo += "&notify_url=" + "\"" + callbackAddr + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	private String getOutTradeNo() {
		//外部交易号
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		// MMddHHmmss gives ten characters, for example 0315142530. Appending nextInt 1234567890
		// and keeping the first 15 characters yields 031514253012345.
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名：由服务端用商户私钥签名，结果交给 callback
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private void sign(String content, ICommonCallback callback) {
		// The callback receives a Packet whose data pay reads as the signature text.
		HttpEngine.getInstance().F_alipay_sign(callback, content);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	public String orderno="null";
	/**
	  * 支付结果查询Post请求
	  */
	 private void CheckPayedPost(String orderno){
		 // When offline, this round only shows a toast. The timer keeps running, so the next tick
		 // retries.
		 if (!CommonUtil.isNetworkConnected(PayDemoActivity.this)) {//网络诊断
			 PromptManager.showToastNetError(PayDemoActivity.this);
		 }
		 else {
		
			 HttpEngine.getInstance().F_check_payed(new ICommonCallback() {

				 @Override
				 public void onGetDataByServer(Object object) {
					 try {
						 Packet pack = (Packet)object;
						 if(pack.isIsok()){
							 // Any answer other than ispayed "1" leaves the timer running and the
							 // screen open, so polling continues every five seconds.
							 if(pack.to_json().getString("ispayed").equals("1"))					 
							 {
								 // The order screen held in OrderPayActivity2.mContext is closed
								 // and the timer stopped before the result screen opens and this
								 // activity finishes.
								 OrderPayActivity2.mContext.finish();	
								 timer.cancel();
								 openresult();
								 finish();
							 }
						 }
						 else{
							 PromptManager.showCheckError("错误");
						 }	
						 
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
	
					 
				 }
			 }, orderno);
			 
		}
	 }
	 
		@Override
		protected void onDestroy() {
			// 离开页面后不再查询支付结果
			timer.cancel();
			super.onDestroy();
		}

		private void openresult(){
			// Passes mTaskMoney and a fixed Alipay label as the money and paymethod extras that
			// PayDetail_create reads.
			String m = mTaskMoney;
			String mthod = "支付宝支付";
			Intent intent = new Intent(this,PayDetail_create.class);
			Bundle bundle = new Bundle();
			bundle.putString("money", m);
			bundle.putString("paymethod", mthod);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	
		 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
			@SuppressWarnings("unused")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为”9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						PromptManager.showCheckError("支付成功");
						// Only this status starts polling; 8000 and failures show a message and
						// leave the timer idle.
						iniTimerTask();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							PromptManager.showCheckError("支付结果确认中");
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							PromptManager.showCheckError( "支付失败");
						}
					}
					break;
				}
				default:
					break;
				}
			};
		};

}
