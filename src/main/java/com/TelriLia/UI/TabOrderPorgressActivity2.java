/*
 * Lists the detail entries of the task whose key and state come from the intent. onTimerDeal calls
 * TaskGetDetailPost. Each successful response replaces the whole contents of list, which is bound
 * to the adapter, and then the view is refreshed. The adapter is attached to the ListView on the
 * first successful response only, and pageNo marks when that has happened.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.TelriLia.Adapter.OrderStarusAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 正在进行单
 */
public class TabOrderPorgressActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    String key;
    private OrderStarusAdapter mAdapter;// 适配器
    /**
     * The row buffer bound to the adapter; it is cleared and refilled in place on each response.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>> arrayList;
    /**
     * Each screen keeps its own. initView resets it to 1.
     */
    private int pageNo = 1;
    public ImageLoader loader;
    public static TabOrderPorgressActivity2 mTab1;
    public String state;

    @Override
    protected int getLayoutId() {
        return R.layout.tab1_order_progress_activity_2;
    }

    @Override
    public void initView() {
        mTab1 = this;
        key = getIntent().getStringExtra("key");
        state = getIntent().getStringExtra("state");
        pageNo = 1;
        mListView = (ListView) findViewById(R.id.current_order_list);
        // The adapter gets the state extra as passed in the intent.
        mAdapter = new OrderStarusAdapter(this, loader, state);
        onTimerDeal();
    }

    public void onTimerDeal() {
        TaskGetDetailPost(key);

    }
    @Override
    protected int setSpanSecond() {
        return 1;
    }

    private void TaskGetDetailPost(String key) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            HttpEngine.getInstance().F_task_get_detail(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                    	Packet pack = (Packet)object;
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = pack.to_list();
							// Clearing before addAll makes each response replace the rows, so
							// repeated fetches never add duplicates.
							list.clear();
							list.addAll(mList);
							mAdapter.bindData(list);
                            // pageNo acts only as a first-load marker and is never sent to the
                            // server. The first success sees 1, attaches the adapter and moves to
                            // 2; every later success only calls notifyDataSetChanged.
                            if (pageNo == 1) {
                                mListView.setAdapter(mAdapter);
                            }
                            pageNo++;
                            mAdapter.notifyDataSetChanged();
                        } else {
							PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, key);
        }
    }
    
	/**
	 * Taps on list rows do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
