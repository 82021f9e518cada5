/*
 * Wraps a single AsyncHttpClient for all server calls. Each public method packs its arguments as
 * name/value pairs through params. post then sends them to Global.NetwrokAddress followed by the
 * method name, with a DefaultRespondListener whose RespondBuilder carries the caller's callback.
 * login swaps in a ListRespondListener that targets User, and GetRandPic reads the raw reply bytes
 * as an image. Every request shares the one cookie store held in MyCookieStore, so cookies a reply
 * sets go out with every later call.
 */
package com.TelriLia.engine;

import Domain.Global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.TelriLia.model.User;
import com.TelriLia.util.MyCookieStore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Every request to the server: one method per API call, each a POST of its parameters to
 * Global.NetwrokAddress plus the method name. The session cookie is kept in MyCookieStore.
 */
public class HttpEngine {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static HttpEngine mInstance;
    /**
     * Requests run at once, and each keeps its connection in its context: each gets a context of its
     * own over the shared one (which holds the cookies), so that none reads another's connection.
     */
    private final AsyncHttpClient mClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // BasicHttpContext(parent) reads through to httpContext for attributes it doesn't hold
            // itself, while anything the request writes stays in the child.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    /**
     * Private so that getInstance is the only way to get an engine.
     */
    private HttpEngine() {
        // Reuses a store already present in MyCookieStore, so cookies put there before this engine
        // existed are kept.
        if (MyCookieStore.cookieStore == null) {
            MyCookieStore.cookieStore = new BasicCookieStore();
        }
        // From here on the client reads and writes cookies in that shared store.
        mClient.setCookieStore(MyCookieStore.cookieStore);
    }

    /** The client every request goes through, uploads included. */
    public AsyncHttpClient client() {
        return mClient;
    }

    /**
     * synchronized so that two threads calling at once can't each build an engine.
     */
    public static synchronized HttpEngine getInstance() {
        if (mInstance == null) {
            mInstance = new HttpEngine();
        }
        return mInstance;
    }

    /**
     * keyValues must alternate a String key and its value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that isn't a String throws ClassCastException.
     */
    private static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Every value goes through String.valueOf: 2 becomes "2", 116.4 becomes "116.4", and a
            // null value becomes the text "null".
            params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    /** Sends one request; the reply reaches the callback as a Packet. */
    private void post(String method, ICommonCallback callback, Object... keyValues) {
        // Each request gets a new listener and builder. The builder carries only the callback,
        // with no target class, unlike the one login builds.
        DefaultRespondListener listener = new DefaultRespondListener();
        listener.setBuilder(new RespondBuilder.Builder().setListener(callback).create());
        // The method name is appended to the address as it is; no separator is added here.
        mClient.post(Global.NetwrokAddress + method, params(keyValues), listener);
    }

    /** Logs in again with the cached user's randId; the callback gets the User. */
    public void login(String randId, ICommonCallback callback) {
        // ListRespondListener, with User as both target and sub class, in place of the
        // DefaultRespondListener that post uses.
        ListRespondListener listener = new ListRespondListener();
        listener.setBuilder(new RespondBuilder.Builder().setListener(callback)
                .setTargetClass(User.class).setSubClazz(User.class).create());
        // Only randId is sent; any cookie the reply sets is kept in the shared store for later
        // calls.
        mClient.post(Global.NetwrokAddress + "login", params("randId", randId), listener);
    }

    /** Fetches a new picture code; the callback gets its image, or null when it fails. */
    public void GetRandPic(final Ipic callback) {
        // Sent with no parameters; this handler takes the raw body instead of building a Packet.
        mClient.post(Global.NetwrokAddress + "GetRandPic", params(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // decodeByteArray returns null when the bytes aren't an image, so the callback can
                // get null on success as well.
                Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                callback.onGetPic(bitmap);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Both an HTTP error status and a network failure give null, so null alone doesn't
                // tell which case happened.
                callback.onGetPic(null);
            }
        });
    }

    /**
     * Three text fields, sent under the names bank, name and cardnum.
     */
    public void F_add_bank(ICommonCallback callback, String bank, String name, String cardnum) {
        post("F_add_bank", callback, "bank", bank, "name", name, "cardnum", cardnum);
    }

    public void F_add_hot_city(ICommonCallback callback, String city) {
        post("F_add_hot_city", callback, "city", city);
    }

    /**
     * No parameters beyond the shared cookies.
     */
    public void F_adv_list(ICommonCallback callback) {
        post("F_adv_list", callback);
    }

    /** The server signs an Alipay order's info with the merchant key, which the app never holds. */
    public void F_alipay_sign(ICommonCallback callback, String content) {
        post("F_alipay_sign", callback, "content", content);
    }

    /**
     * Names are sent exactly as written, so CheckCode keeps its capitals here.
     */
    public void F_bind_qq(ICommonCallback callback, String phone, String CheckCode, String key, String tp) {
        post("F_bind_qq", callback, "phone", phone, "CheckCode", CheckCode, "key", key, "tp", tp);
    }

    /**
     * key plus a free-text reason.
     */
    public void F_cancel_get_task(ICommonCallback callback, String key, String reason) {
        post("F_cancel_get_task", callback, "key", key, "reason", reason);
    }

    public void F_check_payed(ICommonCallback callback, String orderno) {
        post("F_check_payed", callback, "orderno", orderno);
    }

    public void F_check_pic_code(ICommonCallback callback, String code) {
        post("F_check_pic_code", callback, "code", code);
    }

    /**
     * checkcode is all lower case here, unlike CheckCode in F_bind_qq.
     */
    public void F_checkmobilecode(ICommonCallback callback, String checkcode) {
        post("F_checkmobilecode", callback, "checkcode", checkcode);
    }

    /**
     * F_circle_one_add_say, attend, exit and both list calls send this same belongevent field.
     */
    public void F_circle_detail(ICommonCallback callback, String belongevent) {
        post("F_circle_detail", callback, "belongevent", belongevent);
    }

    public void F_circle_list_all(ICommonCallback callback) {
        post("F_circle_list_all", callback);
    }

    public void F_circle_list_my(ICommonCallback callback) {
        post("F_circle_list_my", callback);
    }

    /**
     * Coordinates go as longt and lat, not under the longitude and latitude names that the two
     * calls below use.
     */
    public void F_circle_list_myhistory(ICommonCallback callback, double longt, double lat) {
        post("F_circle_list_myhistory", callback, "longt", longt, "lat", lat);
    }

    /**
     * A double goes through String.valueOf, so 39.9 becomes "39.9" but 0.0001 becomes "1.0E-4".
     */
    public void F_circle_list_myhistory_comit(ICommonCallback callback, double longitude, double latitude) {
        post("F_circle_list_myhistory_comit", callback, "longitude", longitude, "latitude", latitude);
    }

    public void F_circle_list_myhistory_me(ICommonCallback callback, double longitude, double latitude) {
        post("F_circle_list_myhistory_me", callback, "longitude", longitude, "latitude", latitude);
    }

    public void F_circle_list_mypichistory(ICommonCallback callback) {
        post("F_circle_list_mypichistory", callback);
    }

    /**
     * sort and order are passed on as text; nothing here limits their values.
     */
    public void F_circle_near_sort(ICommonCallback callback, double longitude, double latitude, String sort, String order, String circle_id) {
        post("F_circle_near_sort", callback, "longitude", longitude, "latitude", latitude, "sort", sort, "order", order, "circle_id", circle_id);
    }

    public void F_circle_one_add_say(ICommonCallback callback, String belongevent, String say) {
        post("F_circle_one_add_say", callback, "belongevent", belongevent, "say", say);
    }

    public void F_circle_one_attend(ICommonCallback callback, String belongevent) {
        post("F_circle_one_attend", callback, "belongevent", belongevent);
    }

    public void F_circle_one_exit(ICommonCallback callback, String belongevent) {
        post("F_circle_one_exit", callback, "belongevent", belongevent);
    }

    public void F_circle_one_list_peoples(ICommonCallback callback, String belongevent) {
        post("F_circle_one_list_peoples", callback, "belongevent", belongevent);
    }

    public void F_circle_one_list_say(ICommonCallback callback, String belongevent) {
        post("F_circle_one_list_say", callback, "belongevent", belongevent);
    }

    /**
     * pics is a single text value, sent as given.
     */
    public void F_circle_pic_add(ICommonCallback callback, String belongevent, String pics, String content) {
        post("F_circle_pic_add", callback, "belongevent", belongevent, "pics", pics, "content", content);
    }

    /**
     * pageNo is an int, so page 2 is sent as "2"; the coordinates follow the double rule in
     * params.
     */
    public void F_circle_pic_list_all(ICommonCallback callback, int pageNo, String belongCircle, String order, String orderDesc, double longitude, double latitude) {
        post("F_circle_pic_list_all", callback, "pageNo", pageNo, "belongCircle", belongCircle, "order", order, "orderDesc", orderDesc, "longitude", longitude, "latitude", latitude);
    }

    public void F_circle_pic_list_top(ICommonCallback callback, double longitude, double latitude) {
        post("F_circle_pic_list_top", callback, "longitude", longitude, "latitude", latitude);
    }

    public void F_circle_pic_zan(ICommonCallback callback, String belongpic) {
        post("F_circle_pic_zan", callback, "belongpic", belongpic);
    }

    /**
     * Sends the same belongpic field as F_circle_pic_zan; only the method name differs.
     */
    public void F_circle_pic_zan_cancel(ICommonCallback callback, String belongpic) {
        post("F_circle_pic_zan_cancel", callback, "belongpic", belongpic);
    }

    /**
     * msg_id has an underscore here, unlike msgid in F_msg_del_my.
     */
    public void F_del_tousu(ICommonCallback callback, String msg_id) {
        post("F_del_tousu", callback, "msg_id", msg_id);
    }

    /**
     * Ten fields. lon and lat are doubles, while event_money and most are passed as text exactly
     * as given.
     */
    public void F_event_add(ICommonCallback callback, String belong_circle, String event_address, String event_date, String event_remark, String event_money, String most, double lon, double lat, String event_title) {
        post("F_event_add", callback, "belong_circle", belong_circle, "event_address", event_address, "event_date", event_date, "event_remark", event_remark, "event_money", event_money, "most", most, "lon", lon, "lat", lat, "event_title", event_title);
    }

    public void F_event_add_del(ICommonCallback callback, String key) {
        post("F_event_add_del", callback, "key", key);
    }

    public void F_get_hot_city(ICommonCallback callback) {
        post("F_get_hot_city", callback);
    }

    public void F_get_ishave_not_payed(ICommonCallback callback) {
        post("F_get_ishave_not_payed", callback);
    }

    public void F_get_last_bank(ICommonCallback callback) {
        post("F_get_last_bank", callback);
    }

    /**
     * Sends the same sort and order pair as F_circle_near_sort, without circle_id.
     */
    public void F_get_list_getorder(ICommonCallback callback, double longitude, double latitude, String sort, String order) {
        post("F_get_list_getorder", callback, "longitude", longitude, "latitude", latitude, "sort", sort, "order", order);
    }

    public void F_get_my_money_left(ICommonCallback callback) {
        post("F_get_my_money_left", callback);
    }

    public void F_get_my_tousu(ICommonCallback callback) {
        post("F_get_my_tousu", callback);
    }

    public void F_get_not_payed(ICommonCallback callback) {
        post("F_get_not_payed", callback);
    }

    /**
     * This overload sends no parameters; the one below adds key.
     */
    public void F_get_orderno(ICommonCallback callback) {
        post("F_get_orderno", callback);
    }

    /** A number to pay the task key under. */
    public void F_get_orderno(ICommonCallback callback, String key) {
        post("F_get_orderno", callback, "key", key);
    }

    public void F_get_servicetype_by_id(ICommonCallback callback, String key) {
        post("F_get_servicetype_by_id", callback, "key", key);
    }

    public void F_get_setboth(ICommonCallback callback, String tp) {
        post("F_get_setboth", callback, "tp", tp);
    }

    /**
     * Sends the name Key with a capital K, as F_set_getone and F_task_get also do.
     */
    public void F_get_tousu_task(ICommonCallback callback, String Key) {
        post("F_get_tousu_task", callback, "Key", Key);
    }

    public void F_getone_left(ICommonCallback callback) {
        post("F_getone_left", callback);
    }

    /**
     * Both paging values are ints: pageNo 1 and pageSize 20 go as "1" and "20".
     */
    public void F_leftmoney_get(ICommonCallback callback, int pageNo, int pageSize) {
        post("F_leftmoney_get", callback, "pageNo", pageNo, "pageSize", pageSize);
    }

    /**
     * pageNo is already a String here and goes as given, unlike in F_leftmoney_get.
     */
    public void F_list_my_history_get(ICommonCallback callback, String pageNo) {
        post("F_list_my_history_get", callback, "pageNo", pageNo);
    }

    public void F_list_my_history_send(ICommonCallback callback, String pageNo) {
        post("F_list_my_history_send", callback, "pageNo", pageNo);
    }

    public void F_list_my_ing(ICommonCallback callback) {
        post("F_list_my_ing", callback);
    }

    public void F_list_one_getmoney(ICommonCallback callback) {
        post("F_list_one_getmoney", callback);
    }

    /**
     * Sends the same key and tp pair that F_bind_qq sends alongside phone and CheckCode.
     */
    public void F_login_by_qq(ICommonCallback callback, String key, String tp) {
        post("F_login_by_qq", callback, "key", key, "tp", tp);
    }

    public void F_msg_del_my(ICommonCallback callback, String msgid) {
        post("F_msg_del_my", callback, "msgid", msgid);
    }

    /**
     * Paged like F_leftmoney_get, with an int pageNo and pageSize.
     */
    public void F_msg_get_my(ICommonCallback callback, int pageNo, int pageSize) {
        post("F_msg_get_my", callback, "pageNo", pageNo, "pageSize", pageSize);
    }

    public void F_mypic_del(ICommonCallback callback, String key) {
        post("F_mypic_del", callback, "key", key);
    }

    public void F_pay_method_list(ICommonCallback callback) {
        post("F_pay_method_list", callback);
    }

    public void F_people_list_tag(ICommonCallback callback, String userid) {
        post("F_people_list_tag", callback, "userid", userid);
    }

    /**
     * phone, codepic and type, all sent as text.
     */
    public void F_phoneCheckCode(ICommonCallback callback, String phone, String codepic, String type) {
        post("F_phoneCheckCode", callback, "phone", phone, "codepic", codepic, "type", type);
    }

    public void F_phoneCheckReg(ICommonCallback callback, String phone) {
        post("F_phoneCheckReg", callback, "phone", phone);
    }

    public void F_real_get(ICommonCallback callback) {
        post("F_real_get", callback);
    }

    public void F_real_get_show(ICommonCallback callback) {
        post("F_real_get_show", callback);
    }

    /**
     * money and no go as text exactly as typed; nothing here checks their format.
     */
    public void F_send_getmoney(ICommonCallback callback, String money, String no, String bankpeople, String bank) {
        post("F_send_getmoney", callback, "money", money, "no", no, "bankpeople", bankpeople, "bank", bank);
    }

    public void F_send_msg(ICommonCallback callback, String msg) {
        post("F_send_msg", callback, "msg", msg);
    }

    /**
     * tp is an int here, so 3 is sent as "3"; the other three fields are text.
     */
    public void F_send_tousu_task(ICommonCallback callback, String key, int tp, String question, String other) {
        post("F_send_tousu_task", callback, "key", key, "tp", tp, "question", question, "other", other);
    }

    public void F_service_by_father(ICommonCallback callback, String fatherId) {
        post("F_service_by_father", callback, "fatherId", fatherId);
    }

    public void F_service_people(ICommonCallback callback, String key) {
        post("F_service_people", callback, "key", key);
    }

    public void F_service_top8(ICommonCallback callback) {
        post("F_service_top8", callback);
    }

    public void F_service_type_first(ICommonCallback callback) {
        post("F_service_type_first", callback);
    }

    /**
     * state is an int, so state 0 goes as "0".
     */
    public void F_set_change_one(ICommonCallback callback, String key, int state) {
        post("F_set_change_one", callback, "key", key, "state", state);
    }

    public void F_set_getone(ICommonCallback callback, String Key) {
        post("F_set_getone", callback, "Key", Key);
    }

    public void F_sys_task_tags(ICommonCallback callback) {
        post("F_sys_task_tags", callback);
    }

    /**
     * Twelve text fields. The coordinates arrive as the already formatted strings mLongitude and
     * mLatitude, unlike the doubles the other calls take.
     */
    public void F_task_add(ICommonCallback callback, String task_belong, String task_address, String task_date_day, String task_money, String mWeixin, String extra, String task_need, String mLongitude, String mLatitude, String useCoupon, String method, String orderno) {
        post("F_task_add", callback, "task_belong", task_belong, "task_address", task_address, "task_date_day", task_date_day, "task_money", task_money, "mWeixin", mWeixin, "extra", extra, "task_need", task_need, "mLongitude", mLongitude, "mLatitude", mLatitude, "useCoupon", useCoupon, "method", method, "orderno", orderno);
    }

    public void F_task_get(ICommonCallback callback, String Key) {
        post("F_task_get", callback, "Key", Key);
    }

    /**
     * key is lower case here, unlike Key in F_task_get.
     */
    public void F_task_get_detail(ICommonCallback callback, String key) {
        post("F_task_get_detail", callback, "key", key);
    }

    public void F_task_insure(ICommonCallback callback, String task_belong) {
        post("F_task_insure", callback, "task_belong", task_belong);
    }

    public void F_task_near_both(ICommonCallback callback, double longitude, double latitude) {
        post("F_task_near_both", callback, "longitude", longitude, "latitude", latitude);
    }

    public void F_task_pay_cash(ICommonCallback callback, String key) {
        post("F_task_pay_cash", callback, "key", key);
    }

    /**
     * money is text and is passed as given.
     */
    public void F_task_user_addmoney(ICommonCallback callback, String key, String money) {
        post("F_task_user_addmoney", callback, "key", key, "money", money);
    }

    public void F_task_user_cancel(ICommonCallback callback, String key, String reason) {
        post("F_task_user_cancel", callback, "key", key, "reason", reason);
    }

    /**
     * level is text too; any range for it is up to the caller.
     */
    public void F_task_user_say(ICommonCallback callback, String key, String tip, String content, String level) {
        post("F_task_user_say", callback, "key", key, "tip", tip, "content", content, "level", level);
    }

    public void F_task_user_wait(ICommonCallback callback, String key) {
        post("F_task_user_wait", callback, "key", key);
    }

    /**
     * area_long and area_lat are floats, so String.valueOf sends 116.4f as "116.4". The image
     * fields go as text.
     */
    public void F_userAddAu(ICommonCallback callback, String area, String truename, String idcard, String photo, String idcardhand, String idcardup, String idcarddown, float area_long, float area_lat) {
        post("F_userAddAu", callback, "area", area, "truename", truename, "idcard", idcard, "photo", photo, "idcardhand", idcardhand, "idcardup", idcardup, "idcarddown", idcarddown, "area_long", area_long, "area_lat", area_lat);
    }

    /**
     * Oldpass has a capital O, while newpass is all lower case.
     */
    public void F_userPass(ICommonCallback callback, String Oldpass, String newpass) {
        post("F_userPass", callback, "Oldpass", Oldpass, "newpass", newpass);
    }

    /**
     * Phone is capitalized and checkcode is lower case.
     */
    public void F_userPhone(ICommonCallback callback, String Phone, String checkcode) {
        post("F_userPhone", callback, "Phone", Phone, "checkcode", checkcode);
    }

    /**
     * isdefault is text. mLongitude and mLatitude are doubles here, unlike in F_task_add.
     */
    public void F_user_address_add(ICommonCallback callback, String name, String phone, String address_gps, String address_detail, String isdefault, double mLongitude, double mLatitude) {
        post("F_user_address_add", callback, "name", name, "phone", phone, "address_gps", address_gps, "address_detail", address_detail, "isdefault", isdefault, "mLongitude", mLongitude, "mLatitude", mLatitude);
    }

    /**
     * Sends the name Id, capitalized, as F_user_address_del does.
     */
    public void F_user_address_default(ICommonCallback callback, String Id) {
        post("F_user_address_default", callback, "Id", Id);
    }

    public void F_user_address_del(ICommonCallback callback, String Id) {
        post("F_user_address_del", callback, "Id", Id);
    }

    public void F_user_address_list(ICommonCallback callback) {
        post("F_user_address_list", callback);
    }

    public void F_user_au(ICommonCallback callback) {
        post("F_user_au", callback);
    }

    /**
     * The name No is capitalized.
     */
    public void F_user_coupon_add(ICommonCallback callback, String No) {
        post("F_user_coupon_add", callback, "No", No);
    }

    public void F_user_coupon_can_list(ICommonCallback callback, String money, String mOrderKey) {
        post("F_user_coupon_can_list", callback, "money", money, "mOrderKey", mOrderKey);
    }

    public void F_user_coupon_list(ICommonCallback callback) {
        post("F_user_coupon_list", callback);
    }

    public void F_user_detail_by_phone(ICommonCallback callback, String phone) {
        post("F_user_detail_by_phone", callback, "phone", phone);
    }

    /**
     * Both pass1 and pass2 are sent; they aren't compared here.
     */
    public void F_user_forgetPass(ICommonCallback callback, String pass1, String pass2, String phone, String CheckCode) {
        post("F_user_forgetPass", callback, "pass1", pass1, "pass2", pass2, "phone", phone, "CheckCode", CheckCode);
    }

    public void F_user_login(ICommonCallback callback, String password, String phone) {
        post("F_user_login", callback, "password", password, "phone", phone);
    }

    /**
     * CheckCode is capitalized, as in F_bind_qq.
     */
    public void F_user_login_phone(ICommonCallback callback, String CheckCode, String phone) {
        post("F_user_login_phone", callback, "CheckCode", CheckCode, "phone", phone);
    }

    public void F_user_nil(ICommonCallback callback, String name) {
        post("F_user_nil", callback, "name", name);
    }

    public void F_user_photo(ICommonCallback callback, String photo) {
        post("F_user_photo", callback, "photo", photo);
    }

    /**
     * password2 is sent as well; no match check is done here.
     */
    public void F_user_reg(ICommonCallback callback, String password, String password2, String phone, String checkcode) {
        post("F_user_reg", callback, "password", password, "password2", password2, "phone", phone, "checkcode", checkcode);
    }

    public void F_user_set_getboth(ICommonCallback callback) {
        post("F_user_set_getboth", callback);
    }

    /**
     * value can be any Object and becomes text through String.valueOf: true becomes "true", 5
     * becomes "5", and null becomes "null".
     */
    public void F_user_set_save(ICommonCallback callback, Object value, String name) {
        post("F_user_set_save", callback, "value", value, "name", name);
    }

    /**
     * Both Choose and Belongtask are capitalized.
     */
    public void F_userdes_add(ICommonCallback callback, String Choose, String Belongtask) {
        post("F_userdes_add", callback, "Choose", Choose, "Belongtask", Belongtask);
    }

    public void F_userdes_list_by_father(ICommonCallback callback, String father) {
        post("F_userdes_list_by_father", callback, "father", father);
    }

    public void F_userdes_list_first(ICommonCallback callback) {
        post("F_userdes_list_first", callback);
    }
}
