/*
 * Cancels an order when the inherited close dialog is confirmed. Both showCloseDialog overloads
 * read mOrderKey from the calling screen and pass it to ShowDialog. EventAddDelPost then sends the
 * key to F_task_user_cancel and finishes the screen on success, or reports the reply's error.
 */
package Domain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.TelriLia.UI.OrderProgressActivityNotificaton;
import com.TelriLia.UI.TabOrderPorgressActivity1_1;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;

/**
 * The close dialog for an order I sent: confirm cancels the order and closes the screen.
 */
public class OrderClose1 extends MyInviteClose {
	public OrderClose1(Context activity) {
		super(activity);
	}

	public Dialog showCloseDialog(TabOrderPorgressActivity1_1 context) {
		return ShowDialog(context.mOrderKey);
	}

	public Dialog showCloseDialog(OrderProgressActivityNotificaton context) {
		return ShowDialog(context.mOrderKey);
	}

	@Override
	protected void EventAddDelPost(String key) {
		if (!CommonUtil.isNetworkConnected(activity)) {
			PromptManager.showToastNetError(activity);
			return;
		}
		PromptManager.showSystemProgressDialog(activity);
		// The request takes the key and an empty text as its second argument.
		HttpEngine.getInstance().F_task_user_cancel(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				// Finishing requires that the context given to the constructor is an Activity.
				if (pack.isIsok()) {
					((Activity) activity).finish();
				} else
					PromptManager.showReturnError(pack);
			}
		}, key, "");
	}
}
