/*
 * Parses a paged list reply into a new instance of the builder's target class by reflection, then
 * passes that instance to the builder's callback. The target class needs a public no-argument
 * constructor and public setExtraBean(ExtraBean) and setDatas(List) methods. The builder's sub
 * class gives the type of each list element. On failure both progress dialogs are closed and the
 * callback gets a string instead of the target object, so callers must check what type they
 * receive.
 */
package com.TelriLia.engine;

import com.TelriLia.model.ExtraBean;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.ParseUtil;
import com.TelriLia.util.PromptManager;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ListRespondListener extends TextHttpResponseHandler {
    private RespondBuilder mBuilder;

    public void setBuilder(RespondBuilder builder) {
        mBuilder = builder;
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Debug.Log("调用了onFailure方法");
        PromptManager.closeSystemProgressDialog();
        PromptManager.closeMyProgressDialog(false);
        if (mBuilder.getListener() != null) {
            mBuilder.getListener().onGetDataByServer("请求失败");
        }
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Debug.Log("服务器返回的链表数据是：" + responseString);
        boolean parsed = false;
        try {
            Object targetObject = mBuilder.getTargetClazz().newInstance();
            JSONObject mResponseObj = new JSONObject(responseString);
            // Expects {info, code, data:{result, last, goods?}}; any other missing key throws, is
            // caught below, and answers as a failed request.
            String info = mResponseObj.getString("info");
            int code = mResponseObj.getInt("code");
            JSONObject mDataObj = mResponseObj.getJSONObject("data");
            String result = mDataObj.getString("result");
            ExtraBean bean = CommonUtil.generateExtra(info, code);
            // Copies the request context into the bean, so the callback can tell which request
            // this answers and whether it was a pull-down or a clean reload.
            bean.isPullDown = mBuilder.isPullDown();
            bean.requestCode = mBuilder.getRequestCode();
            bean.isClean = mBuilder.isClean();
            if (mDataObj.has("goods")) {
                bean.goods = mDataObj.getInt("goods");
            }


            bean.maxPage = mDataObj.getInt("last");

            Method setBeanMethod = mBuilder.getTargetClazz().getMethod("setExtraBean", new Class<?>[]{ExtraBean.class});
            Method setDataMethod = mBuilder.getTargetClazz().getMethod("setDatas", new Class<?>[]{List.class});

            // Only code 1 fills the list; any other code still delivers the target object with its
            // ExtraBean, but setDatas is never called.
            if (code == 1) {
                List dataList = ParseUtil.parseToList(result, mBuilder.getSubClazz());
                setDataMethod.invoke(targetObject, dataList);
            }

            setBeanMethod.invoke(targetObject, bean);
            // Marks parsing as finished, so an exception thrown later by the callback or by
            // closing a dialog is printed but does not trigger a second, failure callback.
            parsed = true;

            if (mBuilder.getListener() != null) {
                mBuilder.getListener().onGetDataByServer(targetObject);
            }
            PromptManager.closeMyProgressDialog(true);
            PromptManager.closeSystemProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            if (!parsed) {
                onFailure(statusCode, headers, responseString, e);
            }
        }
    }


}
