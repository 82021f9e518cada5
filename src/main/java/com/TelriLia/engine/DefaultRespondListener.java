/*
 * Turns a JSON HTTP response into a Packet and hands it to the callback held by a RespondBuilder.
 * setBuilder must be called before any response arrives, because every path reads mBuilder. Both
 * failure callbacks pass the builder to CommonUtil.generateFailure. On success, the system
 * progress dialog is closed when the builder asks for it, and then the listener receives the
 * packet.
 */
package com.TelriLia.engine;

import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class DefaultRespondListener extends JsonHttpResponseHandler {
    static String TAG = DefaultRespondListener.class.getSimpleName();
    private RespondBuilder mBuilder;

    public DefaultRespondListener() {
        super();
    }

    public void setBuilder(RespondBuilder builder) {
        mBuilder = builder;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Debug.Log("调用了onFailure方法");
        CommonUtil.generateFailure(mBuilder);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        CommonUtil.generateFailure(mBuilder);
        Debug.Log("调用了onFailure方法");
    }

    @Override
    public synchronized void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Packet mPacket = null;
        try {
            // Throws when state, other, command or msg is missing; the catch then answers as a
            // failed request.
            mPacket = new Packet(response);
            if (mBuilder.isCloseDialog()) {
                PromptManager.closeSystemProgressDialog();
            }

            if (mBuilder.getListener() != null) {
                mBuilder.getListener().onGetDataByServer(mPacket);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failed parse is reported as a failure; if the listener itself throws after
            // the packet was built, the exception is just printed.
            if (mPacket == null) {
                CommonUtil.generateFailure(mBuilder);
            }
        }
        super.onSuccess(statusCode, headers, response);
    }
}
