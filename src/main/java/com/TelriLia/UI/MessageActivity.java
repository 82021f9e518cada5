/*
 * Shows the user's notification messages in a pull-to-refresh list, fetched five at a time.
 * initView wires the views and makes the first request. Pulling down resets the page to 1 and
 * reloads; pulling up asks for the next page. Both pulls go through MsgGetMyPost, whose callback
 * replaces the list on page 1 or appends to it otherwise, and advances pageNo only when a page
 * brought items. The adapter is attached to the list view only when a first-page response has
 * items.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.MessageAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MessageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    public ImageLoader loader;

    private LinearLayout mGoBackLay;

    private RelativeLayout mCouponRlay;

    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private PullToRefreshListView mListView;

    private ArrayList<Map<String, Object>> arrayList;

    private MessageAdapter mMessageAdapter;

    /**
     * The page to request next, kept by each screen.
     */
    private int pageNo = 1; // 页码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {

        // 返回按钮
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);

        loader = ImageLoader.getInstance();

        // Each visit starts at the first page.
        pageNo = 1;

        // 列表
        mListView = (PullToRefreshListView) findViewById(R.id.message_list);
        // getLoadingLayoutProxy(false, true) selects only the bottom (pull-up) indicator, so these
        // three labels apply to loading more, not to the pull-down refresh.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多!");
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载");
        mListView.setOnRefreshListener(this);
        mMessageAdapter = new MessageAdapter(this, loader);

        // 我的通知消息
        MsgGetMyPost();
    }

    /**
     * Requests page pageNo with a page size of 5. With no network it only shows a toast, ends the
     * pull and sends nothing.
     */
    private void MsgGetMyPost() {
        if (!CommonUtil.isNetworkConnected(MessageActivity.this)) {
            PromptManager.showToastNetError(MessageActivity.this);
            mListView.onRefreshComplete();
        } else {
            PromptManager.showSystemProgressDialog(MessageActivity.this);
            HttpEngine.getInstance().F_msg_get_my(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    // Ends the pull animation first, so the indicator stops whatever the outcome,
                    // including a failed packet or a JSON error.
                    mListView.onRefreshComplete();
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            List<Map<String, Object>> mList = pack.to_list_items();
                            // A first-page response clears the old items and notifies the adapter
                            // before anything is added, so a refresh that returns nothing still
                            // empties the list.
                            if (pageNo == 1) {
                                list.clear();
                                mMessageAdapter.notifyDataSetChanged();
                            }
                            // An empty page leaves pageNo unchanged, so the next pull-up asks for
                            // the same page again.
                            if (mList == null|| mList.size() == 0) {
                                PromptManager.showCheckError("没有更多数据!");
                            } else {
                                list.addAll(mList);
                                mMessageAdapter.bindData(list);
                                if (pageNo == 1) {
                                    mListView.setAdapter(mMessageAdapter);
                                }
                                // Advances only after items arrive: page 1 with five items sets
                                // pageNo to 2, so the next pull-up requests page 2 and its items
                                // are appended after the first five.
                                pageNo = pageNo + 1;
                                mMessageAdapter.notifyDataSetChanged();
                            }
                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, pageNo, 5);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageNo = 1; // 下拉刷新时页码要重置
        MsgGetMyPost();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses pageNo as the last successful load left it, without resetting it.
        MsgGetMyPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                this.finish();
                break;

            default:
                break;
        }
    }

}
