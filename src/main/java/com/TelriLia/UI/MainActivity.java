/*
 * Runs the app's main screen: a bottom bar of four tabs over one content area that holds up to
 * five fragments. setChioceItem is the single path for switching content. It resets the bar, hides
 * every fragment created so far and stops its timer, then adds the chosen fragment the first time
 * or shows and restarts it later. Tab changes also arrive as broadcasts with action FLAG_broad,
 * whose "data" extra picks a tab or reloads a fragment, and through is_goto_send, which onResume
 * consumes. The static instance lets MainTimer reach this activity, and touch events are copied to
 * registered listeners before normal dispatch.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.DorreTor.AppContext;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.Fragment1;
import com.TelriLia.Fragment.Fragment2;
import com.TelriLia.Fragment.Fragment3;
import com.TelriLia.Fragment.Fragment4;
import com.TelriLia.Fragment.Fragment5;
import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.service.LocationService;
import com.TelriLia.service.NoticeUtils;
import com.TelriLia.util.DoubleClickExitHelper;
import com.TelriLia.util.UIHelper;
import com.baidu.mapapi.SDKInitializer;
import com.bellevo.o2obase.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final String FLAG_broad = "BroadsetChioceItem";
    /**
     * Holds this activity from initVariable on; before that get_inst returns null, because casting
     * null yields null.
     */
    public static Context instance = null;

    /**
     * Set by MainTimer for notification types 19 and 27; onResume then switches to index 4 and
     * clears it, so the request is handled once.
     */
    public boolean is_goto_send = false;

    public static MainActivity get_inst() {
        return (MainActivity) instance;
    }

    private RelativeLayout nearby_layout;
    private RelativeLayout community_layout;
    private RelativeLayout message_layout;
    private RelativeLayout my_layout;

    private ImageView nearby_image;
    private ImageView community_image;
    private ImageView message_image;
    private ImageView my_image;
    private TextView nearby_text;
    private TextView community_text;
    private TextView message_text;
    private TextView my_text;

    // 底栏背景为白色，未选中文字为灰色，选中文字为蓝色
    private int white = 0xffffffff;
    private int gray = 0xffbcbcbc;
    private int blue = StaticColor.colorBlue;

    // Fragment对象
    private Fragment1 fg1_firstpage;
    private Fragment2 fg2_task;
    public Fragment3 fg3_event;
    private Fragment4 fg4_my;
    public Fragment5 fg5_get_task;

    private FragmentManager fManager;
    private DoubleClickExitHelper mDoubleClickExit;

    /**
     * 0 first page, 1 task list, 2 events, 3 my page, 4 get-task view (highlighted under the first
     * tab); onResume and onRestart read it to choose what to refresh.
     */
    private int FragmentIndex = 0;// 当前显示的Fragment位置

    // 收到消息时让首页进入接单
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fg1_firstpage.goto_getTask();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initVariable() {
        // Initializes the map and sharing SDKs and publishes this activity through
        // Global.mMianContext and instance, which other code reads through get_inst.
        SDKInitializer.initialize(getApplicationContext());
        ShareSDK.initSDK(this);
        fManager = getSupportFragmentManager();
        Global.mMianContext = this;
        instance = this;

        LocationService.getInstance().init();
    }

    @Override
    protected void setAttribute() {
        // Depends on fManager from initVariable and the bar views from initView; selecting index 0
        // here creates and adds the first page.
        setChioceItem(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivity.FLAG_broad);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter);

        NoticeUtils.bindToService(this);
        MainTimer.getInstance().start();

        // In test mode, a stored value of length zero from Global.load opens ActiveUrl so that one
        // can be entered.
        if (Global.IS_test) {

            Global.init(this);
            String url = Global.load();
            if (url.length() == 0) {


                Intent intent1 = new Intent(this, ActiveUrl.class);
                startActivity(intent1);

            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // fg4_my cannot be null here, since FragmentIndex becomes 3 only after setChioceItem has
        // created it.
        if (FragmentIndex == 1) {
            Global.updateOdrerT1(this);
        } else if (FragmentIndex == 3) {
            fg4_my.reload();
        }

        // Jumps to the get-task view requested from a notification tap, then drops the request.
        if (is_goto_send) {
            setChioceItem(4);
            is_goto_send = false;
        }

    }

    @Override
    protected void onRestart() {
        // Sends at most one refresh broadcast per restart, with the task list taking precedence;
        // the flag is cleared so the refresh does not repeat on the next restart.
        if (Global.gotoFg2Check) {
            Global.gotoFg2Check = false;// 可点击
            AppContext.sendBroad_refresh_fg2(MainActivity.this); // 刷新两个列表
        } else if (Global.gotoFg1Check) {
            Global.gotoFg1Check = false;// 可点击
            AppContext.sendBroad_refresh_fg1(MainActivity.this); // 刷新两个列表
        }

        if (FragmentIndex == 2) {
            fg3_event.reload();
        }
        super.onRestart();
    }

    @Override
    public void initView() {
        // ===底部的按钮
        mDoubleClickExit = new DoubleClickExitHelper(this);
        // The layout id in getLayoutId comes from the o2obase R class, while these view ids and
        // the drawables used below come from the telrilia R class.
        nearby_image = (ImageView) findViewById(com.bellevo.telrilia.R.id.nearby_image);
        community_image = (ImageView) findViewById(com.bellevo.telrilia.R.id.community_image);
        message_image = (ImageView) findViewById(com.bellevo.telrilia.R.id.kanpan_image);
        my_image = (ImageView) findViewById(com.bellevo.telrilia.R.id.my_image);
        nearby_text = (TextView) findViewById(com.bellevo.telrilia.R.id.nearby_text);
        community_text = (TextView) findViewById(com.bellevo.telrilia.R.id.community_text);
        message_text = (TextView) findViewById(com.bellevo.telrilia.R.id.kanpan_text);
        my_text = (TextView) findViewById(com.bellevo.telrilia.R.id.my_text);
        nearby_layout = (RelativeLayout) findViewById(com.bellevo.telrilia.R.id.nearby_layout);
        community_layout = (RelativeLayout) findViewById(com.bellevo.telrilia.R.id.community_layout);
        message_layout = (RelativeLayout) findViewById(com.bellevo.telrilia.R.id.message_layout);
        my_layout = (RelativeLayout) findViewById(com.bellevo.telrilia.R.id.my_layout);

        nearby_layout.setOnClickListener(this);
        community_layout.setOnClickListener(this);
        message_layout.setOnClickListener(this);
        my_layout.setOnClickListener(this);
    }

    private boolean is_last_get = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.bellevo.telrilia.R.id.nearby_layout:
                int indexPre = 0;
                if (is_last_get) {
                    indexPre = 4;
                }
                setChioceItem(indexPre);
                break;
            case com.bellevo.telrilia.R.id.community_layout:
                if (!Global.isLogin()) {
                    UIHelper.showLoginActivity(getApplicationContext());
                    break;
                }
                setChioceItem(1);
                break;
            case com.bellevo.telrilia.R.id.message_layout:
                if (!Global.isLogin()) {
                    UIHelper.showLoginActivity(getApplicationContext());
                    break;
                }
                setChioceItem(2);
                break;
            case com.bellevo.telrilia.R.id.my_layout:
                setChioceItem(3);
                break;
        }
    }

    /**
     * Index 4 is alternate content for the first tab and highlights the same nearby icon as 0. An
     * index outside 0..4 leaves every tab grey and every fragment hidden. Example: broadcast "6"
     * leads to index 4, and fg5_get_task is shown with the nearby tab blue.
     */
    public void setChioceItem(int index) {
        FragmentTransaction transaction = fManager.beginTransaction();
        // Every tab goes back to its normal icon, white background and grey text, so exactly one
        // tab is highlighted after the switch below.
        clearChioce();
        // Hides in the same transaction as the show or add below, so both take effect in one
        // commit; the stopped timers leave only the chosen fragment's timer running.
        hideFragments(transaction);
        switch (index) {
            case 0:
                nearby_image.setImageResource(com.bellevo.telrilia.R.drawable.index1_pre);
                nearby_text.setTextColor(blue);
                // On first selection the fragment is added and starts as created; on later ones it
                // is shown, scrolled to the top and its timer restarted.
                if (fg1_firstpage == null) {
                    fg1_firstpage = new Fragment1();
                    transaction.add(com.bellevo.telrilia.R.id.content, fg1_firstpage);
                } else {
                    transaction.show(fg1_firstpage);
                    fg1_firstpage.sv.smoothScrollTo(0, 0);
                    fg1_firstpage.startTimer();
                }
                FragmentIndex = 0;
                fg1_firstpage.showMe();
                break;
            case 1:
                community_image.setImageResource(com.bellevo.telrilia.R.drawable.index2_pre);
                community_text.setTextColor(blue);
                if (fg2_task == null) {
                    fg2_task = new Fragment2();
                    transaction.add(com.bellevo.telrilia.R.id.content, fg2_task);
                } else {
                    transaction.show(fg2_task);
                    fg2_task.startTimer();
                }
                // Order data is refreshed every time this tab is chosen, not only on first
                // creation.
                Global.updateOdrerT1(this.getApplicationContext());
                FragmentIndex = 1;
                fg2_task.showMe();
                break;
            case 2:
                message_image.setImageResource(com.bellevo.telrilia.R.drawable.index3_pre);
                message_text.setTextColor(blue);
                if (fg3_event == null) {
                    fg3_event = new Fragment3();
                    transaction.add(com.bellevo.telrilia.R.id.content, fg3_event);
                } else {
                    transaction.show(fg3_event);
                    fg3_event.startTimer();
                    // Unlike the other tabs, the events fragment reloads its content every time it
                    // is shown again.
                    fg3_event.reload();
                }
                fg3_event.showMe();
                FragmentIndex = 2;
                break;
            case 3:
                my_image.setImageResource(com.bellevo.telrilia.R.drawable.index4_pre);
                my_text.setTextColor(blue);
                if (fg4_my == null) {
                    fg4_my = new Fragment4();
                    transaction.add(com.bellevo.telrilia.R.id.content, fg4_my);
                } else {
                    transaction.show(fg4_my);
                    fg4_my.startTimer();
                }
                FragmentIndex = 3;
                fg4_my.showMe();
                break;
            case 4:
                nearby_image.setImageResource(com.bellevo.telrilia.R.drawable.index1_pre);
                nearby_text.setTextColor(blue);
                if (fg5_get_task == null) {
                    fg5_get_task = new Fragment5();
                    transaction.add(com.bellevo.telrilia.R.id.content, fg5_get_task);
                } else {
                    transaction.show(fg5_get_task);
                    // Updates its data before its timer restarts each time it is shown again.
                    fg5_get_task.UpdateF5();
                    fg5_get_task.startTimer();
                }
                FragmentIndex = 4;
                fg5_get_task.showMe();
                break;
        }
        // The commit is asynchronous: fragments added above attach after this method returns. A tab
        // broadcast may switch tabs while this screen is stopped, after its state was saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * When the preference KEY_DOUBLE_CLICK_EXIT is true (its default), the back key goes to
     * DoubleClickExitHelper; otherwise it gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppContext.get("KEY_DOUBLE_CLICK_EXIT", true))
                return mDoubleClickExit.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keys on the "data" extra: "0" and "1" select those tabs, "4" and "6" the get-task view, "5",
     * "7" and "8" reload the first page, my page and events top only if they already exist, and
     * "42" brings this activity forward. A missing or unknown value does nothing, because equals
     * on null is false.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            if ("0".equals(data)) {
                setChioceItem(0);
            }
            if ("1".equals(data)) {
                setChioceItem(1);
            }
            if ("4".equals(data)) {
                setChioceItem(4);
            }
            if ("42".equals(data)) {
                // "42" comes from the broadcast PendingIntent that MainTimer.getCast builds;
                // relaunching the activity leads to onResume, which then acts on is_goto_send.
                Intent it = new Intent(context, MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(it);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 2000);
            }
            if ("5".equals(data)) {
                if (fg1_firstpage != null) {
                    fg1_firstpage.reload();

                }

            }
            if ("6".equals(data)) {
                setChioceItem(4);
            }
            if ("7".equals(data)) { // 刷新第4界面
                if (fg4_my != null) {
                    fg4_my.reload();
                }
            }
            if ("8".equals(data)) { // 刷新第3界面
                if (fg3_event != null) {
                    fg3_event.reloadTop();

                }
            }
        }
    };

    private void MsgGetMyTitlePost() {

    }

    // 清除底栏选择状态
    private void clearChioce() {
        nearby_image.setImageResource(com.bellevo.telrilia.R.drawable.index1_nor);
        nearby_layout.setBackgroundColor(white);
        nearby_text.setTextColor(gray);
        community_image.setImageResource(com.bellevo.telrilia.R.drawable.index2_nor);
        community_layout.setBackgroundColor(white);
        community_text.setTextColor(gray);
        message_image.setImageResource(com.bellevo.telrilia.R.drawable.index3_nor);
        message_layout.setBackgroundColor(white);
        message_text.setTextColor(gray);
        my_image.setImageResource(com.bellevo.telrilia.R.drawable.index4_nor);
        my_layout.setBackgroundColor(white);
        my_text.setTextColor(gray);
    }

    // 隐藏Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments not yet created are skipped; each existing one is hidden, its timer stopped
        // and hideMe called.
        if (fg1_firstpage != null) {
            transaction.hide(fg1_firstpage);
            fg1_firstpage.stopTimer();
            fg1_firstpage.hideMe();
        }

        if (fg2_task != null) {
            transaction.hide(fg2_task);
            fg2_task.stopTimer();
            fg2_task.hideMe();
        }

        if (fg3_event != null) {
            transaction.hide(fg3_event);
            fg3_event.stopTimer();
            fg3_event.hideMe();
        }

        if (fg4_my != null) {
            transaction.hide(fg4_my);
            fg4_my.stopTimer();
            fg4_my.hideMe();
        }

        if (fg5_get_task != null) {
            transaction.hide(fg5_get_task);
            fg5_get_task.stopTimer();
            fg5_get_task.hideMe();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that setAttribute registered and drops the reference.
        NoticeUtils.unbindFromService(this);

        unregisterReceiver(mReceiver);
        mReceiver = null;

        NoticeUtils.tryToShutDown(this);

    }

    // 把触摸事件分发给所有注册的监听器
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every listener sees each event and its return value is ignored; the event is always
        // dispatched normally afterwards. The list is iterated directly, so a listener must not
        // register or unregister from inside onTouch.
        for (MyOnTouchListener1 listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyOnTouchListener1 {
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Duplicates are allowed: a listener registered twice is called twice, and each unregister
     * removes one occurrence.
     */
    private ArrayList<MyOnTouchListener1> onTouchListeners = new ArrayList<MyOnTouchListener1>(
            10);

    public void registerMyOnTouchListener(MyOnTouchListener1 myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(
            MyOnTouchListener1 myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

}
