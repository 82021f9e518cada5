/*
 * Shows a full-width confirmation dialog with two highlightable options and, on confirm, sends a
 * delete request for the given key, refreshing the invite list on success. ShowDialog wires the
 * views and listeners; tapping an option only changes which one is greyed and records nothing, so
 * confirm acts the same whichever option is chosen. The confirm listener calls EventAddDelPost and
 * dismisses at once, without waiting for the server reply, whose callback later shows the result
 * prompt. The constructor's Context must be an Activity for window sizing and a MyInviteActivity
 * for the success path.
 */
package Domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.TelriLia.UI.MyInviteActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

@SuppressLint("NewApi")
public class MyInviteClose {
	private TextView PriceTV1, PriceTV2;
	private TextView tv_confirm, tv_cancel;
	/**
	 * Cast to Activity for window sizing and to MyInviteActivity in the success callback, so a
	 * Context of another type throws ClassCastException at that point.
	 */
	protected Context activity;
	private Dialog dialog;

	public MyInviteClose(Context activity) {
		this.activity = activity;
	}

	public Dialog ShowDialog(final String Key) {

		View dialogLayout = View.inflate(activity,
				R.layout.popupwindow_order_close, null);
		PriceTV1 = (TextView) dialogLayout.findViewById(R.id.price_tv_1);
		PriceTV2 = (TextView) dialogLayout.findViewById(R.id.price_tv_2);
		
		tv_confirm = (TextView) dialogLayout.findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) dialogLayout.findViewById(R.id.tv_cancel);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Vertical offset equals the display height in pixels, the same placement as the bank
		// dialog.
		wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		dialog.show();
		iniPriceTV();
		// Option 1 starts greyed after all options are whitened; the highlight has no effect on
		// what confirm sends.
		PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
		
		PriceTV1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iniPriceTV();
				PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
			}
		});
		PriceTV2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iniPriceTV();
						PriceTV2.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
					}
				});
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The key captured by ShowDialog is what the request deletes; the dialog is
				// dismissed whatever the network state or the request's outcome.
				EventAddDelPost(Key); 
				dialog.dismiss();
			}
		});
		return dialog;
	}

	void iniPriceTV() {
		PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.bellevo.o2obase.R.color.white);
	}
	
	protected void EventAddDelPost(String key){
		
		// 先判断网络
        if (!CommonUtil.isNetworkConnected(activity)) {
            PromptManager.showToastNetError(activity);
        } else {
        	PromptManager.showSystemProgressDialog(activity);
        	HttpEngine.getInstance().F_event_add_del(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					// A successful packet shows a success prompt and then reloads the list through
					// the activity; any other result shows an error prompt and leaves the list as
					// it is.
					if (pack.isIsok()) {
						PromptManager.showCheckError("删除成功!");
						((MyInviteActivity) activity).CircleListMyAddhistoryPost();
					}
					else
						PromptManager.showCheckError("错误");
				}
			}, key);
        }
	}
}
