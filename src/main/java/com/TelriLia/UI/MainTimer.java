/*
 * Polls the server every ten seconds while a user is logged in and turns the replies into
 * status-bar notifications or directly opened screens. A single Timer posts a message to handler,
 * which requests the unread-message count and the user settings; a positive count, or a settings
 * reply with is_reset "0" followed by a one-off message fetch, reaches CallNotification.
 * CallNotification maps the message type to a target screen and title, and ShowNotificationOrder
 * builds the notification. The tap opens that screen, or for types 19 and 27 sends broadcast "42"
 * to MainActivity through flag_goto. Types 1, 29 and 50 open screens without a notification.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.DorreTor.AppContext;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellevo.telrilia.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTimer {

    private final Timer timer = new Timer();
    private TimerTask task;

    private static MainTimer _instance = new MainTimer();

    public static MainTimer getInstance() {
        return _instance;
    }

    private MainTimer() {

    }

    /**
     * Each call schedules one more task on the same timer, so calling it twice doubles the
     * polling.
     */
    public void start() {
        iniTimerTask();
    }

    private void iniTimerTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                // The timer thread does no network work itself; it hands a message (what = 1) to
                // handler, whose thread runs the requests.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First tick after 1 s, then every 10 s, measured from the start of each previous run
        // (fixed delay).
        timer.schedule(task, 1000, 10000);
    }

    public Handler handler = new Handler() {
        // The message content is ignored; every tick is treated the same.
        public void handleMessage(Message msg) {
            // Nothing is polled while nobody is logged in.
            if (Global.isLogin()) {
                RealGetPost();//获得相关的消息
                UserSetGetbothPost();
            }

            super.handleMessage(msg);
        }

    };

    private void UserSetGetbothPost() {
        // Both requests are skipped while the network is down, so a tick during an outage is
        // simply lost.
        if (CommonUtil.isNetworkConnected(AppContext.context())) {

            HttpEngine.getInstance().F_user_set_getboth(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {

                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            JSONObject ob = pack.to_json();
                            // Only the exact string "0" triggers the fetch; a missing key makes
                            // getString throw JSONException, which is caught and printed below.
                            if (ob.getString("is_reset") != null && "0".equals(ob.getString("is_reset"))) {

                                RealGetShowPost();// 获取一次性的推送消息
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

    /**
     * 查询未读消息数量并提醒
     */
    private void RealGetPost() {

        if (CommonUtil.isNetworkConnected(AppContext.context())) {
            HttpEngine.getInstance().F_real_get(

                    new ICommonCallback() {

                        @Override
                        public void onGetDataByServer(Object object) {
                            try {
                                Packet pack = (Packet) object;
                                if (pack.isIsok()) {

                                    JSONObject jsonObject1 = pack.to_json();

                                    // Parsed as a float, so "3" gives a type-30 notification
                                    // reading "您有3条未读消息" that opens MessageActivity, and "0" gives
                                    // none. Any parse or JSON error is caught, and that reply
                                    // produces no notification.
                                    if (Float.parseFloat(jsonObject1.getString("msg")) > 0) {
                                        get_other one = new get_other();
                                        one.belongkey = "";
                                        one.msg = "您有" + jsonObject1.getString("msg") + "条未读消息";
                                        one.type = "30";

                                        CallNotification(one);// 弹出消息提醒
                                    }

                                }
                            } catch (Exception e) {

                            }
                        }


                    });
        }
    }

    /**
     * 获得一次性通知消息
     */
    private void RealGetShowPost() {
        if (CommonUtil.isNetworkConnected(AppContext.context())) {
            HttpEngine.getInstance().F_real_get_show(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        Gson g = new Gson();
                        get_other get_show = new get_other();
                        Type type = new TypeToken<get_other>() {
                        }.getType();
                        // Gson fills get_other fields by name from the data payload; only type,
                        // msg and belongkey are read afterwards, and a null result produces no
                        // notification.
                        get_show = g.fromJson(pack.getData().toString(), type);
                        if (get_show != null) {

                            CallNotification(get_show);// 弹出消息提醒
                        }
                    }
                }
            });

        }
    }


    /**
     * 按消息类型组织通知信息
     *
     * @param data
     */
    private void CallNotification(get_other data) {
        // Reset on every call, so only types 19 and 27 switch the tap action to the broadcast.
        flag_goto = false;

        // data.type must be an integer string, or parseInt throws; types without a case produce
        // nothing.
        switch (Integer.parseInt(data.type)) {

            case 1: // 提现

                Global.ShowAtcivity(
                        CashPayListActivity.class,
                        AppContext.context());
                break;

            case 3:

                // Types 3 and 14 to 17 use the two-argument show, whose title is Global.nameMe.
                show(TaskProgressActivity.class, data);

                break;

            case 11: // 注册成功

                show(MainActivity.class,
                        data, "注册通过");
                break;
            case 12: // 密码已更改
                show(MainActivity.class,
                        data, "您的密码已经更改");

                break;
            case 13: // 接单成功
                show(OrderProgressActivityNotificaton.class,
                        data, "任务被接单");

                break;
            case 14:
                show(OrderProgressActivityNotificaton.class, data);
                break;
            case 15:
                show(OrderProgressActivityNotificaton.class, data);
                break;
            case 16:
                show(OrderProgressActivityNotificaton.class, data);
                break;
            case 17:
                show(OrderProgressActivityNotificaton.class, data);
                break;
            case 18: // 认证失败，跳转到申请认证界面
                show(ApplyActivity.class,
                        data, "认证失败");
                break;
            case 19: // 通过审核，点击后回到首页
                flag_goto = true;
                // MainActivity must already exist here, since get_inst returns its static
                // instance.
                MainActivity.get_inst().is_goto_send = true;
                show(MainActivity.class,
                        data, "通过审核");
                break;
            case 20:
                show(HistoryTaskProgressActivity.class,
                        data, "取消订单");
                break;
            case 21: // 取消接单
                show(OrderProgressActivityNotificaton.class,
                        data, "取消接单");
                break;
            case 22: // 没人应答
                show(MyInviteDetailedActitvityNotificaton.class,
                        data, "没人应答");
                break;
            case 23: // 留言

                show(MyInviteDetailedActitvityNotificaton.class,
                        data, "留言");
                break;
            case 24: // 晒图
                show(MyInviteDetailedActitvityNotificaton.class,
                        data, "有人晒图");
                break;
            case 25:
                show(MyInviteDetailedActitvityNotificaton.class,
                        data, "有人应约");
                break;
            case 26:
                show(MyInviteDetailedActitvityNotificaton.class,
                        data, "约伴人数满了");
                break;
            case 27:// 附近订单，点击后回到首页
                flag_goto = true;
                MainActivity.get_inst().is_goto_send = true;
                show(MainActivity.class,
                        data, "附近订单");
                break;
            case 28: // 超时，进入历史任务
                show(HistoryTaskProgressActivity.class, data, "任务超时");
                break;
            case 29: // 是否有比较久的，未付款的历史信息
                IsHaveNotPayed();
                break;
            case 30: // 新消息
                show(MessageActivity.class, data, "您有新的消息");
                break;
            case 50: // 分成
                // msg holds at least three comma-separated amounts: index 0 total, 1 needed, 2
                // received. Example: "10.5,3.25,7.25"; belongkey is passed on as the user.
                String[] msg = data.msg.split(",");
                String phone = data.belongkey;
                openresult(msg, phone);
                break;

        }
    }

    private void IsHaveNotPayed() {
        if (CommonUtil.isNetworkConnected(AppContext.context())) {
            HttpEngine.getInstance().F_get_ishave_not_payed(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        // The data payload must be an integer string; a positive count opens the
                        // unpaid screen only while can_show is true.
                        int count = Integer.parseInt(pack.getData().toString());
                        if (count > 0) {
                            if (can_show) {
                                // 弹出一个未付款的界面
                                Global.ShowUnPay(UnPalActivity.class, AppContext.context());
                            }
                        }
                    }
                }
            });
        }

    }

    private boolean flag_goto = false;
    /**
     * Gates only the unpaid screen opened in IsHaveNotPayed; it is public so other code can switch
     * it.
     */
    public boolean can_show = true;

    /**
     * 显示收到的资金
     */
    private void openresult(String[] msg, String phone) {


        Bundle bundle = new Bundle();
        String money_all = get3(msg[0]);
        String money_get = get3(msg[2]);
        String money_need = get3(msg[1]);
        bundle.putString("money_all", money_all);
        bundle.putString("money_get", money_get);
        bundle.putString("money_need", money_need);
        bundle.putString("user", phone);

        Global.ShowAtcivity(PayDetail_get.class,
                AppContext.context(), bundle);
    }

    /**
     * 精度处理，最多保留三位小数
     */
    private String get3(String s) {

        // "#.###" keeps up to three decimals and drops trailing zeros, rounding half-even:
        // "2.50000" gives "2.5", "1.23456" gives "1.235" and "3" gives "3". The decimal separator
        // follows the default locale.
        DecimalFormat df = new DecimalFormat("#.###");
        Double d = Double.parseDouble(s);

        return df.format(d);
    }

    private <T> void show(Class<T> cls, get_other data) {
        ShowNotificationOrder(cls,
                AppContext.context(), Global.nameMe, data);

    }

    private <T> void show(Class<T> cls, get_other data, String title) {
        ShowNotificationOrder(cls,
                AppContext.context(), title, data);

    }

    /**
     * Only type, msg and belongkey are read in this class.
     */
    private class get_other {
        public String belongkey;
        public String giveto;
        public String mid;
        public String type;
        public String isget;
        public String issend;
        public String msg;
        public String createdate;
    }


    private <T> void ShowNotificationOrder(Class<T> cls, Context context, String Title, get_other data) {

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Ticker and body text are both data.msg; the auto-cancel flag set below removes the
        // notification when it is tapped.
        Notification mNotification = new Notification(R.drawable.logo,
                data.msg, System.currentTimeMillis());

        // 设置默认声音
        mNotification.defaults = Notification.DEFAULT_SOUND;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 设置默认震动
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;

        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;
        long[] ls = {0, 100, 200, 300};
        mNotification.vibrate = ls;

        Intent intent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        // The target screen receives belongkey under the extra "key".
        bundle.putString("key", data.belongkey);
        intent.putExtras(bundle);
        // If the target activity is already in the task, the activities above it are cleared and
        // the existing instance receives this intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 设置通知对象参数
        PendingIntent mPendingIntent = getActivity(context, intent);

        if (flag_goto) {
            mPendingIntent = getCast(context);
        }
        mNotification.setLatestEventInfo(context, Title, data.msg,
                mPendingIntent);

        // 显示一条通知
        nm.notify((int) System.currentTimeMillis(), mNotification);
    }

    /** Request code of the next notification's intent, so that each keeps its own "key". */
    private static int requestCode = (int) System.currentTimeMillis();

    private static PendingIntent getActivity(Context context, Intent intent) {
        // PendingIntents match on target, action and request code, not on extras: each
        // notification gets a request code of its own, so an older one still opens its own "key".
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, requestCode++,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return mPendingIntent;
    }

    /**
     * Builds the broadcast tap action for types 19 and 27, handled by MainActivity's receiver as
     * "42". Two such notifications in the same second share a request code, but their extras are
     * identical, so sharing the PendingIntent changes nothing.
     */
    private static PendingIntent getCast(Context context) {

        Intent clickIntent = new Intent();
        clickIntent.putExtra("data", "42");
        clickIntent.setAction(MainActivity.FLAG_broad);

        int id = (int) (System.currentTimeMillis() / 1000);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id,
                clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return contentIntent;

    }
}
