package Domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.TelriLia.UI.BankCardActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class BankCard {
	private TextView PriceTV1, PriceTV2, PriceTV3, PriceTV4, PriceTV5, PriceTV6,
    PriceTV7, PriceTV8, PriceTV9, PriceTV10, PriceTV11, PriceTV12, PriceTV13,
    PriceTV14, PriceTV15,PriceTV16,PriceTV17,PriceTV18,PriceTV19,PriceTV20,PriceTV21;
	private TextView tv_confirm, tv_cancel;
	private Context activity;
	private Dialog dialog;
	private Calendar calendar; // 用来装日期的

	public BankCard(Context activity) {
		this.activity = activity;
	}
	/**
	 * Selected bank name. Confirming without tapping any option writes this literal, not the text
	 * read from the first option. Because it lives on the instance, a later call of
	 * dateTimePicKDialog starts with the last tapped name even though option 1 is highlighted
	 * again.
	 */
	private String Str = "中国银行";

	/**
	 * Returns the dialog already shown. The Context given to the constructor must be an Activity
	 * because of the cast below, otherwise a ClassCastException is thrown. The context parameter
	 * is the screen whose fields are updated on confirm.
	 */
	public Dialog dateTimePicKDialog(final BankCardActivity context) {

		View dateTimeLayout = View.inflate(activity,
				R.layout.popupwindow_bank_card, null);
		// All 21 ids must exist in popupwindow_bank_card. A missing id gives null here, and the
		// first setBackgroundResource on it throws NullPointerException.
		PriceTV1 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_1);
		PriceTV2 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_2);
		PriceTV3 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_3);
		PriceTV4 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_4);
		PriceTV5 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_5);
		PriceTV6 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_6);
		PriceTV7 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_7);
		PriceTV8 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_8);
		PriceTV9 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_9);
		PriceTV10 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_10);
		PriceTV11 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_11);
		PriceTV12 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_12);
		PriceTV13 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_13);
		PriceTV14 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_14);
		PriceTV15 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_15);
		PriceTV16 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_16);
		PriceTV17 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_17);
		PriceTV18 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_18);
		PriceTV19 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_19);
		PriceTV20 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_20);
		PriceTV21 = (TextView) dateTimeLayout.findViewById(R.id.price_tv_21);


		tv_confirm = (TextView) dateTimeLayout.findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) dateTimeLayout.findViewById(R.id.tv_cancel);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is full width with a fixed height of 800 pixels.
		dialog.setContentView(dateTimeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 800));
		final Window window = dialog.getWindow();
		// wl and lp below are the attributes object of the same window. The WRAP_CONTENT set
		// further down therefore replaces the 500 set here, while x and y still reach the window
		// through setAttributes.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y equal to the display height pushes the window toward the bottom of the screen.
		wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = 500;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		// Zero decor padding lets the content reach the window edges.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		dialog.show();
		// Clears every option to white and then marks option 1, so exactly one option looks
		// selected when the dialog opens.
		iniPriceTV();
		PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
		
		// Every option listener follows the same order: clear all highlights first, then mark the
		// tapped view, so only one is gray. It stores the view's displayed text, so the label in
		// the layout is what gets written on confirm.
		PriceTV1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iniPriceTV();
				PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
				Str = PriceTV1.getText().toString();
			}
		});
		PriceTV2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV2.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV2.getText().toString();
					}
				});
		PriceTV3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV3.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV3.getText().toString();
					}
				});
		PriceTV4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV4.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV4.getText().toString();
					}
				});
		PriceTV5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV5.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV5.getText().toString();
					}
				});
		PriceTV6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV6.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV6.getText().toString();
					}
				});
		PriceTV7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV7.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV7.getText().toString();
					}
				});
		PriceTV8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV8.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV8.getText().toString();
					}
				});
		PriceTV9.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV9.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV9.getText().toString();
					}
				});
		PriceTV10.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV10.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV10.getText().toString();
					}
				});
		PriceTV11.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV11.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV11.getText().toString();
					}
				});
		PriceTV12.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV12.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV12.getText().toString();
					}
				});
		PriceTV13.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV13.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV13.getText().toString();
					}
				});
		PriceTV14.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV14.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV14.getText().toString();
					}
				});
		PriceTV15.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV15.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV15.getText().toString();
					}
				});
		PriceTV16.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV16.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV16.getText().toString();
					}
				});
		PriceTV17.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV17.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV17.getText().toString();
					}
				});
		PriceTV18.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV18.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV18.getText().toString();
					}
				});
		PriceTV19.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV19.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV19.getText().toString();
					}
				});
		PriceTV20.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV20.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV20.getText().toString();
					}
				});
		PriceTV21.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV21.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						Str = PriceTV21.getText().toString();
					}
				});
		// Cancel leaves Str untouched, so a name tapped before cancelling is still what a later
		// confirm on the same instance writes.
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				context.mBandCardTv.setText(Str);
				Log.i("", context.mBandCardTv.getText().toString());
				// The submit button turns red only when the name and number fields are non-empty
				// and the bank field no longer shows the placeholder "选择开户银行". In every other case
				// it turns grey. Str always comes from getText().toString() or the literal above,
				// so it is never null here.
				if(context.mPeopleTv.getText().toString().length()>0&&context.mNO.getText().toString().length()>0&&!"选择开户银行".equals(context.mBandCardTv.getText().toString())){
					context.mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					context.mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Resets all 21 options to white. It can run only after dateTimePicKDialog has assigned the
	 * fields, otherwise it throws NullPointerException.
	 */
	void iniPriceTV() {
		PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV3.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV4.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV5.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV6.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV7.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV8.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV9.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV10.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV11.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV12.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV13.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV14.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV15.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV16.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV17.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV18.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV19.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV20.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV21.setBackgroundResource(com.bellevo.o2obase.R.color.white);
	}
	
	private void TaskUserPost(String key,final String TaskCommand){
		
		// 先判断网络
        if (!CommonUtil.isNetworkConnected(activity)) {
            PromptManager.showToastNetError(activity);
        } else {
        	PromptManager.showSystemProgressDialog(activity);
        	HttpEngine.getInstance().F_task_user_cancel(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						if("F_task_user_cancel".equals(TaskCommand))
	        				((Activity) activity).finish();
					}
					else
						PromptManager.showCheckError("错误");
				}
			}, key, "");
        }
	}
}
