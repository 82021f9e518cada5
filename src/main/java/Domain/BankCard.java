/*
 * Shows a dialog of 21 bank options, lets the user highlight one, and on confirm copies the chosen
 * name into a BankCardActivity field and recolours that screen's submit button. showBankDialog
 * inflates the layout, stores each option view in an instance field, sizes and shows the window,
 * then puts a click listener on every option and on both buttons. Each option listener, like the
 * initial highlight, first calls iniBankTV to whiten all options and then greys one, so only one
 * option looks selected at a time. The tapped name is kept in the bankName field, which the
 * confirm listener reads. The Context given to the constructor must be an Activity, because the
 * window sizing casts it.
 */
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

@SuppressLint("NewApi")
public class BankCard {
	/**
	 * The 21 option views are reassigned on every showBankDialog call, so iniBankTV and the option
	 * listeners always act on the views of the most recently built dialog.
	 */
	private TextView BankTV1, BankTV2, BankTV3, BankTV4, BankTV5, BankTV6,
    BankTV7, BankTV8, BankTV9, BankTV10, BankTV11, BankTV12, BankTV13,
    BankTV14, BankTV15,BankTV16,BankTV17,BankTV18,BankTV19,BankTV20,BankTV21;
	/**
	 * Confirm and cancel buttons of the most recently inflated layout.
	 */
	private TextView tv_confirm, tv_cancel;
	/**
	 * Used to inflate the layout, create the dialog and check the network; it is cast to Activity
	 * when the window is sized, so any other Context type throws ClassCastException there.
	 */
	private Context activity;
	/**
	 * Holds the dialog from the latest showBankDialog call; the cancel and confirm listeners read
	 * this field when tapped, so they dismiss whichever dialog was created last.
	 */
	private Dialog dialog;

	public BankCard(Context activity) {
		this.activity = activity;
	}
	/**
	 * Selected bank name. Confirming without tapping any option writes this literal, not the text
	 * read from the first option. Because it lives on the instance, a later call of
	 * showBankDialog starts with the last tapped name even though option 1 is highlighted
	 * again.
	 */
	private String bankName = "中国银行";

	/**
	 * Builds, shows and returns the selection dialog, which is already visible when returned. The
	 * context argument is the screen whose bank text field and submit button the confirm listener
	 * updates, while the constructor's Context supplies the window.
	 */
	public Dialog showBankDialog(final BankCardActivity context) {

		View dialogLayout = View.inflate(activity,
				R.layout.popupwindow_bank_card, null);
		// Each option view is looked up by id in the inflated layout; an id absent from the layout
		// gives null, and the later setBackgroundResource calls then throw NullPointerException.
		BankTV1 = (TextView) dialogLayout.findViewById(R.id.price_tv_1);
		BankTV2 = (TextView) dialogLayout.findViewById(R.id.price_tv_2);
		BankTV3 = (TextView) dialogLayout.findViewById(R.id.price_tv_3);
		BankTV4 = (TextView) dialogLayout.findViewById(R.id.price_tv_4);
		BankTV5 = (TextView) dialogLayout.findViewById(R.id.price_tv_5);
		BankTV6 = (TextView) dialogLayout.findViewById(R.id.price_tv_6);
		BankTV7 = (TextView) dialogLayout.findViewById(R.id.price_tv_7);
		BankTV8 = (TextView) dialogLayout.findViewById(R.id.price_tv_8);
		BankTV9 = (TextView) dialogLayout.findViewById(R.id.price_tv_9);
		BankTV10 = (TextView) dialogLayout.findViewById(R.id.price_tv_10);
		BankTV11 = (TextView) dialogLayout.findViewById(R.id.price_tv_11);
		BankTV12 = (TextView) dialogLayout.findViewById(R.id.price_tv_12);
		BankTV13 = (TextView) dialogLayout.findViewById(R.id.price_tv_13);
		BankTV14 = (TextView) dialogLayout.findViewById(R.id.price_tv_14);
		BankTV15 = (TextView) dialogLayout.findViewById(R.id.price_tv_15);
		BankTV16 = (TextView) dialogLayout.findViewById(R.id.price_tv_16);
		BankTV17 = (TextView) dialogLayout.findViewById(R.id.price_tv_17);
		BankTV18 = (TextView) dialogLayout.findViewById(R.id.price_tv_18);
		BankTV19 = (TextView) dialogLayout.findViewById(R.id.price_tv_19);
		BankTV20 = (TextView) dialogLayout.findViewById(R.id.price_tv_20);
		BankTV21 = (TextView) dialogLayout.findViewById(R.id.price_tv_21);


		tv_confirm = (TextView) dialogLayout.findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) dialogLayout.findViewById(R.id.tv_cancel);
		dialog = new Dialog(activity);
		// The no-title feature must be requested before setContentView, otherwise the dialog
		// throws an AndroidRuntimeException.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is laid out at full width and 800 tall; the height is in raw pixels, not dp, so
		// its physical size changes with screen density.
		dialog.setContentView(dialogLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 800));
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Vertical offset equals the full display height in pixels, read through
		// Display.getHeight; the horizontal offset stays 0.
		wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		// Also raw pixels; these wl values go only to onWindowAttributesChanged, and the
		// setAttributes call below then asks for full width and wrap-content height.
		wl.height = 500;
		dialog.onWindowAttributesChanged(wl);
		// Touching outside the window closes the dialog the same way as cancel, leaving bankName
		// unchanged.
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		// Removing the decor view padding lets the full-width content reach the screen edges.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		dialog.show();
		// Starting state: every option is white and then option 1 is greyed, matching the default
		// literal in bankName.
		iniBankTV();
		BankTV1.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
		
		// Every option listener runs the same three steps: whiten all options through iniBankTV,
		// grey the tapped option, and store its displayed text in bankName. Example: tapping
		// option 5 after option 2 whitens option 2, greys option 5 and replaces the stored name
		// with option 5's text.
		BankTV1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iniBankTV();
				BankTV1.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
				bankName = BankTV1.getText().toString();
			}
		});
		BankTV2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV2.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV2.getText().toString();
					}
				});
		BankTV3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV3.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV3.getText().toString();
					}
				});
		BankTV4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV4.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV4.getText().toString();
					}
				});
		BankTV5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV5.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV5.getText().toString();
					}
				});
		BankTV6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV6.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV6.getText().toString();
					}
				});
		BankTV7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV7.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV7.getText().toString();
					}
				});
		BankTV8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV8.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV8.getText().toString();
					}
				});
		BankTV9.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV9.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV9.getText().toString();
					}
				});
		BankTV10.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV10.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV10.getText().toString();
					}
				});
		BankTV11.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV11.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV11.getText().toString();
					}
				});
		BankTV12.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV12.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV12.getText().toString();
					}
				});
		BankTV13.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV13.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV13.getText().toString();
					}
				});
		BankTV14.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV14.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV14.getText().toString();
					}
				});
		BankTV15.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV15.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV15.getText().toString();
					}
				});
		BankTV16.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV16.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV16.getText().toString();
					}
				});
		BankTV17.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV17.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV17.getText().toString();
					}
				});
		BankTV18.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV18.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV18.getText().toString();
					}
				});
		BankTV19.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV19.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV19.getText().toString();
					}
				});
		BankTV20.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV20.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV20.getText().toString();
					}
				});
		BankTV21.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniBankTV();
						BankTV21.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
						bankName = BankTV21.getText().toString();
					}
				});
		// Cancel leaves bankName untouched, so a name tapped before cancelling is still what a later
		// confirm on the same instance writes.
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Confirm writes bankName into the screen's bank field before the test below, so the
		// placeholder check sees the new value; then it recolours the submit button and dismisses
		// the dialog.
		tv_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				context.mBandCardTv.setText(bankName);
				// Logs the written bank text under an empty tag.
				Log.i("", context.mBandCardTv.getText().toString());
				// The submit button turns red only when the name and number fields are non-empty
				// and the bank field no longer shows the placeholder "选择开户银行". In every other case
				// it turns grey. bankName always comes from getText().toString() or the literal above,
				// so it is never null here.
				if(context.mPeopleTv.getText().toString().length()>0&&context.mNO.getText().toString().length()>0&&!"选择开户银行".equals(context.mBandCardTv.getText().toString())){
					// Example: with text in both the name and number fields and a bank picked in
					// this dialog, the button turns red; if either field is empty, the same
					// confirm turns it grey.
					context.mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					context.mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
				// The dialog closes only after the button has been updated, so the screen already
				// shows its final state when the dialog goes away.
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Resets all 21 options to white. It can run only after showBankDialog has assigned the
	 * fields, otherwise it throws NullPointerException.
	 */
	void iniBankTV() {
		BankTV1.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV2.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV3.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV4.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV5.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV6.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV7.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV8.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV9.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV10.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV11.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV12.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV13.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV14.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV15.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV16.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV17.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV18.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV19.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV20.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		BankTV21.setBackgroundResource(com.bellevo.o2obase.R.color.white);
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
