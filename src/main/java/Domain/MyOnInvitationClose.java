/*
 * Leaves an invitation when the inherited close dialog is confirmed. With a network it shows a
 * progress dialog and sends the key to F_circle_one_exit. On success it shows a notice and makes
 * the owning screen reload its list; any other reply is reported with its error.
 */
package Domain;

import android.content.Context;

import com.TelriLia.UI.MyOnInvitationActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;

/**
 * The MyInviteClose dialog for an invitation I joined: confirm leaves it and reloads the list of
 * MyOnInvitationActivity.
 */
public class MyOnInvitationClose extends MyInviteClose {
	public MyOnInvitationClose(Context activity) {
		super(activity);
	}

	@Override
	protected void EventAddDelPost(String key) {
		// Without a connection nothing is sent.
		if (!CommonUtil.isNetworkConnected(activity)) {
			PromptManager.showToastNetError(activity);
			return;
		}
		PromptManager.showSystemProgressDialog(activity);
		HttpEngine.getInstance().F_circle_one_exit(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					PromptManager.showCheckError("退出成功!");
					((MyOnInvitationActivity) activity).CircleListMyhistoryPost();
				} else
					PromptManager.showReturnError(pack);
			}
		}, key);
	}
}
