/*
 * Shows a PopupWindow at the bottom over an OrderProgressActivityNotificaton and dims that
 * activity's window while it is open. Tapping the first option sets money to 5 and tapping the
 * second sets it to 10. OK and Close both dismiss the popup and set alpha back to 1, and only OK
 * also calls the host's closePopupWindow. money is reset to 0 each time the popup is shown, so 0
 * means no option has been tapped yet.
 */
package Domain;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TelriLia.UI.OrderProgressActivityNotificaton;
import com.bellevo.telrilia.R;

public class Popup {

	public void initmPopupWindowView1(final OrderProgressActivityNotificaton context) {
		View customView = context.getLayoutInflater().inflate(
				R.layout.popupwindow_order_close, null, false);
		popupwindow1 = new PopupWindow(customView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Every way the popup closes, an outside touch included, undims the host window.
		context.undimOnDismiss(popupwindow1);
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		// Dims the host window while the popup is open.
		params.alpha = 0.2f;
		context.getWindow().setAttributes(params);
		popupwindow1.setOutsideTouchable(true);
		popupwindow1.showAtLocation(customView, Gravity.BOTTOM, 0, 0);
		// Until an option is tapped, money stays 0 for this showing.
		money = 0;
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the view's normal touch handling
				// goes on.
				return false;
			}
		});
		PriceTV1 = (TextView) customView.findViewById(R.id.price_tv_1);
		PriceTV2 = (TextView) customView.findViewById(R.id.price_tv_2);
		OKTv = (TextView) customView.findViewById(R.id.OK_Tv);
		CloseTv = (TextView) customView.findViewById(R.id.close_Tv);

		PriceTV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iniPriceTV();
				PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
				// The last tap wins: 5 for the first option, 10 for the second.
				money = 5;
			}
		});
		PriceTV2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iniPriceTV();
				PriceTV2.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
				money = 10;
			}
		});
		OKTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow1.dismiss();
				WindowManager.LayoutParams params = context.getWindow().getAttributes();
				// Full opacity is restored before the host's closePopupWindow runs.
				params.alpha = 1f;
				context.getWindow().setAttributes(params);
				context.closePopupWindow();
			}
		});
		CloseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow1.dismiss();
				WindowManager.LayoutParams params = context.getWindow().getAttributes();
				params.alpha = 1f;
				context.getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Only the backgrounds are reset here, and text colours are left as they are.
	 */
	void iniPriceTV() {
		PriceTV1.setBackgroundResource(com.bellevo.o2obase.R.color.white);
		PriceTV2.setBackgroundResource(com.bellevo.o2obase.R.color.white);
	}

	private PopupWindow popupwindow1;
	TextView PriceTV1, PriceTV2, OKTv, CloseTv;
	int money = 0;
}
