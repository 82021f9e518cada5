/*
 * Builds a dialog with no title that shows a message with confirm and cancel buttons; the caller
 * constructs it, then calls show. Confirm closes the dialog first and then hands the same message
 * text back to the callback, so the callback runs after the dialog is gone.
 */
package Domain;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bellevo.telrilia.R;

/**
 * Asks to confirm a message; confirm calls the callback, cancel only closes.
 */
public class BankCardDialog {

	/**
	 * Receives the shown message when confirm is tapped; cancel never calls it.
	 */
	public interface Dialogcallback {
		void dialogdo(String value);
	}

	private final Dialog dialog;

	public BankCardDialog(Context context, String message, final Dialogcallback callback) {
		dialog = new Dialog(context);
		// Must come before setContentView, which fixes the window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_bank);
		((TextView) dialog.findViewById(R.id.content_tv)).setText(message);
		dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.dialogdo(message);
			}
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
