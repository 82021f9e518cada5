/*
 * Shows service categories as up to ten tabs, with the sub-services of the selected tab in a grid,
 * and opens an order screen when a grid item is tapped. initView hides all ten tab slots and
 * requests the first-level categories. That response fills and shows one slot per category, stores
 * each category id as the tab text's tag, then selects the first tab. Selecting a tab restyles the
 * row and requests that category's children with the stored id; each response replaces the grid's
 * data, which onItemClick then indexes by position.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.MoreServiceAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.StaticColor;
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

public class MoreServiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ImageLoader loader;

    private LinearLayout mGoBackLay;

    /**
     * Ten tab slots; the button, text and underline arrays share indexes, so slot i in each array
     * belongs to the same tab.
     */
    private RelativeLayout[] mMoreServiceBtn = new RelativeLayout[10];

    private View[] mMoreServiceView = new View[10];

    private TextView[] mMoreServiceTV = new TextView[10];

    private GridView mGridView;

    /**
     * Replaced wholesale on each sub-service response; onItemClick reads item fields from it by
     * grid position, so it must stay the list bound to the adapter.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); // 数据源

    /**
     * Not used for paging: it is 1 only until the first sub-service response, which is when the
     * adapter gets attached; later responses only notify.
     */
    private int pageNo = 1; // grid页码

    private MoreServiceAdapter madapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_service;
    }

    @Override
    public void initView() {

        // 返回按钮
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);

        // 上方的标题切换按钮
        mMoreServiceBtn[0] = (RelativeLayout) findViewById(R.id.more_service_btn1);
        mMoreServiceBtn[0].setOnClickListener(this);
        mMoreServiceBtn[1] = (RelativeLayout) findViewById(R.id.more_service_btn2);
        mMoreServiceBtn[1].setOnClickListener(this);
        mMoreServiceBtn[2] = (RelativeLayout) findViewById(R.id.more_service_btn3);
        mMoreServiceBtn[2].setOnClickListener(this);
        mMoreServiceBtn[3] = (RelativeLayout) findViewById(R.id.more_service_btn4);
        mMoreServiceBtn[3].setOnClickListener(this);
        mMoreServiceBtn[4] = (RelativeLayout) findViewById(R.id.more_service_btn5);
        mMoreServiceBtn[4].setOnClickListener(this);
        mMoreServiceBtn[5] = (RelativeLayout) findViewById(R.id.more_service_btn6);
        mMoreServiceBtn[5].setOnClickListener(this);
        mMoreServiceBtn[6] = (RelativeLayout) findViewById(R.id.more_service_btn7);
        mMoreServiceBtn[6].setOnClickListener(this);
        mMoreServiceBtn[7] = (RelativeLayout) findViewById(R.id.more_service_btn8);
        mMoreServiceBtn[7].setOnClickListener(this);
        mMoreServiceBtn[8] = (RelativeLayout) findViewById(R.id.more_service_btn9);
        mMoreServiceBtn[8].setOnClickListener(this);
        mMoreServiceBtn[9] = (RelativeLayout) findViewById(R.id.more_service_btn10);
        mMoreServiceBtn[9].setOnClickListener(this);

        mMoreServiceTV[0] = (TextView) findViewById(R.id.more_service_tv1);
        mMoreServiceTV[1] = (TextView) findViewById(R.id.more_service_tv2);
        mMoreServiceTV[2] = (TextView) findViewById(R.id.more_service_tv3);
        mMoreServiceTV[3] = (TextView) findViewById(R.id.more_service_tv4);
        mMoreServiceTV[4] = (TextView) findViewById(R.id.more_service_tv5);
        mMoreServiceTV[5] = (TextView) findViewById(R.id.more_service_tv6);
        mMoreServiceTV[6] = (TextView) findViewById(R.id.more_service_tv7);
        mMoreServiceTV[7] = (TextView) findViewById(R.id.more_service_tv8);
        mMoreServiceTV[8] = (TextView) findViewById(R.id.more_service_tv9);
        mMoreServiceTV[9] = (TextView) findViewById(R.id.more_service_tv10);

        mMoreServiceView[0] = findViewById(R.id.more_service_view1);
        mMoreServiceView[1] = findViewById(R.id.more_service_view2);
        mMoreServiceView[2] = findViewById(R.id.more_service_view3);
        mMoreServiceView[3] = findViewById(R.id.more_service_view4);
        mMoreServiceView[4] = findViewById(R.id.more_service_view5);
        mMoreServiceView[5] = findViewById(R.id.more_service_view6);
        mMoreServiceView[6] = findViewById(R.id.more_service_view7);
        mMoreServiceView[7] = findViewById(R.id.more_service_view8);
        mMoreServiceView[8] = findViewById(R.id.more_service_view9);
        mMoreServiceView[9] = findViewById(R.id.more_service_view10);

        // Every slot starts hidden; only slots filled by the category response become visible, and
        // a view set to GONE cannot receive clicks.
        for (int i = 0; i < 10; i++) {
            mMoreServiceBtn[i].setVisibility(View.GONE);
        }

        // 取所有一级服务分类
        ServiceTypeFirstPost();

        loader = ImageLoader.getInstance();

        // Resets the counter so this visit's first sub-service load attaches the adapter.
        pageNo = 1;

        // 表格
        mGridView = (GridView) findViewById(R.id.more_service_gridview);
        // The sub-service callback uses madapter and mGridView, so both must be assigned before
        // that callback runs.
        madapter = new MoreServiceAdapter(this, loader);

        mGridView.setOnItemClickListener(this);
    }

    /**
     * Puts every one of the ten slots, visible or not, into the unselected look: gray background,
     * gray text, underline hidden. It needs all three arrays fully filled, as initView does.
     */
    private void CloseButton() {
        for (int i = 0; i < 10; i++) {
            mMoreServiceBtn[i].setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
            mMoreServiceTV[i].setTextColor(Global.Gray_7d);
            mMoreServiceView[i].setVisibility(View.GONE);
        }
    }

    /**
     * Selects tab sum: it clears all tabs, gives this one a white background, blue text and a
     * visible underline, then loads its sub-services. The text view's tag must already hold the
     * category id set by the category response; on an untagged slot getTag() returns null and
     * toString() would throw.
     */
    private void SetButtonType(int sum) {
        CloseButton();
        mMoreServiceBtn[sum].setBackgroundResource(com.bellevo.o2obase.R.color.white);
        mMoreServiceTV[sum].setTextColor(StaticColor.colorBlue);
        mMoreServiceView[sum].setVisibility(View.VISIBLE);

        ServiceByFatherPost(mMoreServiceTV[sum].getTag().toString());
    }

    @Override
    public void onClick(View v) {
        // Each tab button maps to the slot index one below its id suffix; for example,
        // more_service_btn3 selects slot 2.
        switch (v.getId()) {
            case R.id.goback:
                this.finish();
                break;

            case R.id.more_service_btn1:
                SetButtonType(0);
                break;
            case R.id.more_service_btn2:
                SetButtonType(1);
                break;
            case R.id.more_service_btn3:
                SetButtonType(2);
                break;
            case R.id.more_service_btn4:
                SetButtonType(3);
                break;
            case R.id.more_service_btn5:
                SetButtonType(4);
                break;
            case R.id.more_service_btn6:
                SetButtonType(5);
                break;
            case R.id.more_service_btn7:
                SetButtonType(6);
                break;
            case R.id.more_service_btn8:
                SetButtonType(7);
                break;
            case R.id.more_service_btn9:
                SetButtonType(8);
                break;
            case R.id.more_service_btn10:
                SetButtonType(9);
                break;

            default:
                break;
        }
    }

    // 取所有一级服务分类
    public void ServiceTypeFirstPost() {
        if (!CommonUtil.isNetworkConnected(MoreServiceActivity.this)) {
            PromptManager.showToastNetError(MoreServiceActivity.this);
        } else {
            PromptManager.showSystemProgressDialog(MoreServiceActivity.this);
            // The request takes only the callback, so it carries no paging or parent argument.
            HttpEngine.getInstance().F_service_type_first(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            List<Map<String, Object>> mList = pack.to_list();
                            // Categories past the tenth (index above 9) are skipped because only
                            // ten slots exist; with twelve categories, slots 0 to 9 are filled and
                            // the last two are not shown.
                            for (int i = 0; i < mList.size(); i++) {
                                if (i > 9) {
                                } else {
                                    mMoreServiceBtn[i].setVisibility(View.VISIBLE);
                                    // The title becomes the tab label and the id goes into the
                                    // tag, which SetButtonType later reads to request the
                                    // children.
                                    mMoreServiceTV[i].setText(mList.get(i).get("title").toString());
                                    mMoreServiceTV[i].setTag(mList.get(i).get("id").toString());
                                }
                            }
                            // 没有分类时第一个按钮没有tag
                            if (mList.size() > 0) {
                                // Selecting the first tab here starts the first sub-service
                                // request, so the grid fills without a tap.
                                SetButtonType(0);
                            }
                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 取出某一类一级服务的所有下级服务
    public void ServiceByFatherPost(String fatherId) {
        if (!CommonUtil.isNetworkConnected(MoreServiceActivity.this)) {
            PromptManager.showToastNetError(MoreServiceActivity.this);
        } else {
            // The request below is sent with fatherId, the selected tab's tag, as the parent whose
            // children come back.
            PromptManager.showSystemProgressDialog(MoreServiceActivity.this);
            // 加载方法
            HttpEngine.getInstance().F_service_by_father(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            List<Map<String, Object>> mList = pack.to_list();
                            // Clears before adding, so the grid shows only the newly selected
                            // category's children and never mixes them with the previous tab's.
                            list.clear();
                            list.addAll(mList);
                            madapter.bindData(list);
                            // Attaches the adapter on the first response only; later responses
                            // reuse it and just call notifyDataSetChanged.
                            if (pageNo == 1) {
                                mGridView.setAdapter(madapter);
                            }
                            pageNo = pageNo + 1;
                            madapter.notifyDataSetChanged();
                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, fatherId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent it;
        // Chooses the order screen from the item's is2 field: exactly "0" opens
        // PlaceAnOrderActivity, and any other value opens PlaceAnOrderActivity2.
        if ("0".equals(list.get(position).get("is2").toString())) {
            it = new Intent(MoreServiceActivity.this, PlaceAnOrderActivity.class);
        } else {
            it = new Intent(MoreServiceActivity.this, PlaceAnOrderActivity2.class);
        }
        // Both screens receive the item's title and id as string extras under the keys "title" and
        // "id".
        Bundle bundle = new Bundle();
        bundle.putString("title", list.get(position).get("title").toString());
        bundle.putString("id", list.get(position).get("id").toString());
        it.putExtras(bundle);
        startActivity(it);
    }

}
