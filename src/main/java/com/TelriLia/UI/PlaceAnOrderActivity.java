/*
 * Collects an order's address, date and time, requirement text and service fee, then hands them in
 * a Bundle to OrderPayActivity. Startup runs two server checks for unpaid orders: RealGetPost
 * right away in initView, and IsHaveNotPayed 500 ms later through checkPayed. Either check can
 * open UnPalActivity and close this screen. Each fee click first calls iniOrderPayMoney to clear
 * every option, then marks the chosen image and writes its amount into the fee field. The address
 * and requirement screens report back through onActivityResult with request codes 1 and 2.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import org.json.JSONException;

public class PlaceAnOrderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mGoBackLay;// 返回
    /**
     * Points at the live screen from initView until onDestroy, when it is reset to null.
     */
    public static PlaceAnOrderActivity instance = null;
    private TimePicker mTimePicker;
    private DatePicker mDatePicker;
    private LinearLayout mPlaceAnOrderRlay1;
    private LinearLayout mPlaceAnOrderRlay2;
    private LinearLayout mPlaceAnOrderRlay3;

    private Button mNextBtn;
    private TextView mtaskAddress;
    private TextView mTaskDateDayTv;
    private TextView mTaskNeedTv;
    private EditText mTaskMoneyEt;
    /**
     * These three arrays are indexed by fee option number. Slot 5 is never filled in any of them,
     * the layout array never uses slot 0, and the separator array never uses slot 7.
     */
    private ImageView mOrderPayMoneyImg[] = new ImageView[8];
    private View mOrderPayMoneyView[] = new View[8];
    private RelativeLayout mOrderPayMoneyRlay[] = new RelativeLayout[8];

    private PopupWindow mPopupWindow;
    private TextView mPopCloseTv;
    private TextView mPopOKTv;
    private TextView mTitleTv;
    private String id;
    private String mTitle;

    /**
     * These stay 0.0 until the address screen returns with request code 1, and are sent as strings
     * when the user moves on to payment.
     */
    private double mLatitude;
    private double mLongitude;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_place_an_order;
    }

    /**
     * Gives the chosen fee option its selected background. iniOrderPayMoney resets the other
     * options through set2_1.
     */
    protected void set2(ImageView im) {
        im.setBackgroundResource(R.drawable.order_pay_money_1);
    }

    private void set2_1(ImageView im) {
        im.setBackgroundResource(R.drawable.order_pay_money_3);
    }

    @Override
    public void initView() {
        // This is set before the network check, so the static reference exists even if the check
        // finishes the screen at once.
        instance = this;
        // The check is started before any view is bound. Its callback only starts activities and
        // finishes, so it does not depend on the views below.
        RealGetPost();
        iniView();

    }

    @Override
    protected void onDestroy() {

        instance = null;
        super.onDestroy();
    }

    private void iniView() {
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);

        mPlaceAnOrderRlay1 = (LinearLayout) findViewById(R.id.place_an_order_rlay_1);
        mPlaceAnOrderRlay1.setOnClickListener(this);

        mPlaceAnOrderRlay2 = (LinearLayout) findViewById(R.id.place_an_order_rlay_2);
        mPlaceAnOrderRlay2.setOnClickListener(this);

        mPlaceAnOrderRlay3 = (LinearLayout) findViewById(R.id.place_an_order_rlay_3);

        mPlaceAnOrderRlay3.setOnClickListener(this);

        mNextBtn = (Button) findViewById(R.id.next_btn);
        mNextBtn.setOnClickListener(this);

        mtaskAddress = (TextView) findViewById(R.id.task_address_tv);
        mTaskDateDayTv = (TextView) findViewById(R.id.task_date_day_tv);

        mTaskNeedTv = (TextView) findViewById(R.id.task_need_tv);
        mTaskMoneyEt = (EditText) findViewById(R.id.task_money_et);
        // The fee starts empty, so Next reports a missing fee until an option is chosen or an
        // amount is typed.
        mTaskMoneyEt.setText("");

        mOrderPayMoneyRlay[1] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay1);
        mOrderPayMoneyRlay[2] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay2);
        mOrderPayMoneyRlay[3] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay3);
        mOrderPayMoneyRlay[4] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay4);
        mOrderPayMoneyRlay[5] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay5);
        mOrderPayMoneyRlay[6] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay6);
        mOrderPayMoneyRlay[7] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay7);

        // Option 5 is never bound, so the images, separators and layouts all skip index 5.
        mOrderPayMoneyImg[0] = (ImageView) findViewById(R.id.order_pay_money_img0);
        mOrderPayMoneyImg[0].setOnClickListener(this);

        mOrderPayMoneyImg[1] = (ImageView) findViewById(R.id.order_pay_money_img1);
        mOrderPayMoneyImg[1].setOnClickListener(this);

        mOrderPayMoneyImg[2] = (ImageView) findViewById(R.id.order_pay_money_img2);
        mOrderPayMoneyImg[2].setOnClickListener(this);

        mOrderPayMoneyImg[3] = (ImageView) findViewById(R.id.order_pay_money_img3);
        mOrderPayMoneyImg[3].setOnClickListener(this);

        mOrderPayMoneyImg[4] = (ImageView) findViewById(R.id.order_pay_money_img4);
        mOrderPayMoneyImg[4].setOnClickListener(this);



        mOrderPayMoneyImg[6] = (ImageView) findViewById(R.id.order_pay_money_img6);
        mOrderPayMoneyImg[6].setOnClickListener(this);

        mOrderPayMoneyImg[7] = (ImageView) findViewById(R.id.order_pay_money_img7);
        mOrderPayMoneyImg[7].setOnClickListener(this);

        mOrderPayMoneyView[0] = findViewById(R.id.View0);
        mOrderPayMoneyView[1] = findViewById(R.id.View1);
        mOrderPayMoneyView[2] = findViewById(R.id.View2);
        mOrderPayMoneyView[3] = findViewById(R.id.View3);
        mOrderPayMoneyView[4] = findViewById(R.id.View4);
        mOrderPayMoneyView[6] = findViewById(R.id.View6);


        mOrderPayMoneyView[0].setOnClickListener(this);
        mOrderPayMoneyView[1].setOnClickListener(this);
        mOrderPayMoneyView[2].setOnClickListener(this);
        mOrderPayMoneyView[3].setOnClickListener(this);
        mOrderPayMoneyView[4].setOnClickListener(this);
        mOrderPayMoneyView[6].setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title_tv);

        // The caller must supply extras holding "id" and "title". getExtras() returns null without
        // extras, and the next line would then throw NullPointerException.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        mTitle = bundle.getString("title");
        mTitleTv.setText(mTitle);

        Global.setPricePoint(mTaskMoneyEt);
        checkPayed();
    }

    /**
     * Sets every bound image to the unselected background, hides layout rows 1 to 7 and greys
     * separators 0 to 6. Each loop skips index 5 and stays inside the slots iniView filled, so no
     * null element is dereferenced.
     */
    void iniOrderPayMoney() {
        for (int i = 0; i < 8; i++) {
            if (i != 5)
                set2_1(mOrderPayMoneyImg[i]);
        }
        for (int j = 1; j < 8; j++) {
            if (j != 5)
                mOrderPayMoneyRlay[j].setVisibility(View.GONE);
        }

        for (int k = 0; k < 7; k++) {
            if (k != 5)
                mOrderPayMoneyView[k].setBackgroundResource(com.bellevo.o2obase.R.color.gray_cc);
        }
    }

    void SetView(int sum) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 carries "lat", "lng" and "address" back from OrderAddressActivity. Code 2 carries
        // "message_et" back from OrderMessageActivity. A cancelled result or any other code
        // changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bunde = data.getExtras();
            mLatitude = bunde.getDouble("lat");
            mLongitude = bunde.getDouble("lng");
            mtaskAddress.setText(bunde.getString("address"));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Bundle bunde = data.getExtras();
            mTaskNeedTv.setText(bunde.getString("message_et"));
        }
    }

    @Override
    public void onClick(View v) {
        // A separator click selects the option after it. For example, View0 picks image 1 with fee
        // "5", and View3 picks image 4 with fee "50". Each image click picks its own number: image
        // 0 means "0", image 6 means "100".
        switch (v.getId()) {
            case R.id.View0:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[1]);
                mTaskMoneyEt.setText("5");
                SetView(1);
                break;
            case R.id.order_pay_money_img0:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[0]);
                mTaskMoneyEt.setText("0");
                break;
            case R.id.View1:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[2]);
                mTaskMoneyEt.setText("10");
                SetView(2);
                break;
            case R.id.order_pay_money_img1:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[1]);
                mTaskMoneyEt.setText("5");
                SetView(1);
                break;
            case R.id.View2:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[3]);
                mTaskMoneyEt.setText("20");
                SetView(3);
                break;
            case R.id.order_pay_money_img2:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[2]);
                mTaskMoneyEt.setText("10");
                SetView(2);
                break;
            case R.id.View3:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[4]);
                mTaskMoneyEt.setText("50");
                SetView(4);
                break;
            case R.id.order_pay_money_img3:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[3]);
                mTaskMoneyEt.setText("20");
                SetView(3);
                break;
            case R.id.order_pay_money_img4:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[4]);
                mTaskMoneyEt.setText("50");
                SetView(4);
                break;
            case R.id.View6:
                iniOrderPayMoney();
                // Option 7 is the custom amount. It shows row 7 and empties the fee field for the
                // user to type a value, so Next stays blocked until something is entered.
                set2(mOrderPayMoneyImg[7]);
                mOrderPayMoneyRlay[7].setVisibility(View.VISIBLE);
                mTaskMoneyEt.setText("");
                 SetView(7);
                break;
            case R.id.order_pay_money_img6:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[6]);
                mTaskMoneyEt.setText("100");
                SetView(6);
                break;
            case R.id.order_pay_money_img7:
                iniOrderPayMoney();
                set2(mOrderPayMoneyImg[7]);
                mOrderPayMoneyRlay[7].setVisibility(View.VISIBLE);
                mTaskMoneyEt.setText("");
                SetView(7);
                break;
            case R.id.goback:
                finish();
                break;
            case R.id.place_an_order_rlay_1:
                Intent it = new Intent(getApplicationContext(),
                        OrderAddressActivity.class);
                startActivityForResult(it, 1);
                break;

            case R.id.place_an_order_rlay_2:
                // The picker writes the chosen date and time straight into mTaskDateDayTv, which
                // Next later reads.
                DateTimePickUtils dateTimePicKDialo = new DateTimePickUtils(
                        PlaceAnOrderActivity.this, null, mTaskDateDayTv);
                dateTimePicKDialo.dateTimePicKDialog();
                break;

            case R.id.place_an_order_rlay_3:
                Intent it1 = new Intent(getApplicationContext(),
                        OrderMessageActivity.class);
                Bundle bundle0 = new Bundle();
                // The current requirement text is passed in as "name", so the message screen can
                // start from what was already entered.
                String t = mTaskNeedTv.getText().toString();
                bundle0.putString("name", t);
                it1.putExtras(bundle0);
                startActivityForResult(it1, 2);
                break;
            case R.id.next_btn:
                // The checks run in order: time, then address, then fee. The first one that fails
                // shows its toast and leaves the switch, so only one message appears per tap. The
                // picked time has ":00" added before Global.TimeSub is called, and a negative
                // result stops here.
                if (Global.TimeSub(mTaskDateDayTv.getText().toString() + ":00") < 0) {
                    Toast.makeText(getApplicationContext(), "请选择的时间",Toast.LENGTH_SHORT).show();
                    break;
                }

                if ("".equals(mtaskAddress.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入服务地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                if ("".equals(mTaskMoneyEt.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请选择服务费", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent it_next = new Intent(getApplicationContext(),
                        OrderPayActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("task_belong", id);
                bundle.putString("task_service", mTitle);
                bundle.putString("task_address", mtaskAddress.getText()
                        .toString());
                // Line breaks are removed from the requirement text before it is sent. The "extra"
                // and "add2" keys are always sent empty.
                bundle.putString("task_need", mTaskNeedTv.getText().toString().replace("\n",""));
                bundle.putString("task_money", mTaskMoneyEt.getText()
                        .toString());
                bundle.putString("task_date_day", mTaskDateDayTv.getText()
                        .toString());

                bundle.putString("extra","");
                bundle.putString("add2","");
                bundle.putString("longitude", String.valueOf(mLongitude));
                bundle.putString("latitude", String.valueOf(mLatitude));
                it_next.putExtras(bundle);
                startActivity(it_next);

                break;
            default:
                break;
        }
    }

    /**
     * With no network it shows an error toast and returns before the loading dialog, so no request
     * is made. Otherwise the "unpayed" value in the reply is parsed as a float, and any value
     * above 0 opens UnPalActivity, shows a prompt and closes this screen.
     */
    private void RealGetPost() {
        if (!CommonUtil.isNetworkConnected(PlaceAnOrderActivity.this)) {
            PromptManager.showToastNetError(this);
            return;
        } else {

            PromptManager.showSystemLoadDialog(PlaceAnOrderActivity.this);
        }

        HttpEngine.getInstance().F_real_get(new ICommonCallback() {

            @Override
            public void onGetDataByServer(Object object) {
                try {

                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        // A missing "unpayed" key raises JSONException, which is only printed, and
                        // the screen stays open. A value that is not numeric makes parseFloat
                        // throw NumberFormatException, which this catch does not handle.
                        if (Float.parseFloat(pack.to_json().getString("unpayed")) > 0) {
                            Intent it = new Intent(PlaceAnOrderActivity.this,
                                    UnPalActivity.class);
                            startActivity(it);
                            PromptManager.showCheckError("您有一个订单还没有支付，请支付，否则无法发出新需求！");
                            finish();
                        }
                    } else {
                        PromptManager.showCheckError("错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the second unpaid-order check 500 ms later on the thread that created the Handler. This
     * is the UI thread here, because iniView is called from initView. A screen closed by then, by
     * the first check or by the user, checks no more.
     */
    private void checkPayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    IsHaveNotPayed();
                }
            }
        }, 500);
    }


    /**
     * Works like RealGetPost, but reads the reply data as an integer count of unpaid orders. A
     * count above 0 opens UnPalActivity and closes this screen, and no prompt is shown.
     */
    private void IsHaveNotPayed() {
        if (!CommonUtil.isNetworkConnected(PlaceAnOrderActivity.this)) {
            PromptManager.showToastNetError(this);
            return;
        } else {

            PromptManager.showSystemProgressDialog(PlaceAnOrderActivity.this);
        }
        HttpEngine.getInstance().F_get_ishave_not_payed(new ICommonCallback() {
            @Override
            public void onGetDataByServer(Object object) {
                Packet pack = (Packet) object;
                if (pack.isIsok()) {
                    // Data that is not an integer makes parseInt throw NumberFormatException, and
                    // this callback does not catch it.
                    int count = Integer.parseInt(pack.getData().toString());
                    if (count > 0) {
                        Intent it = new Intent(PlaceAnOrderActivity.this,
                                UnPalActivity.class);
                        startActivity(it);
                        finish();
                    }
                } else {
                    PromptManager.showCheckError("错误");
                }
            }

        });
    }


    /**
     * Dismisses the popup only when one exists. While mPopupWindow is null, the call does nothing.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

}
