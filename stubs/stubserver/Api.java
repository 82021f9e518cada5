/* Part of the backend server replacement: one public method per API call of the app. */
package stubserver;

import static stubserver.Store.add;
import static stubserver.Store.find;
import static stubserver.Store.where;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.TelriLiaServer.Fail;
import stubserver.TelriLiaServer.Req;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Each method takes the request and returns the "other" of the answer, or throws Fail for an
 * error answer. Task states: 0 not taken, 1 taken, 2 set out, 3 one step left, 4 done awaiting
 * payment, -1 cancelled.
 */
public class Api {
    static final String NO_LOGIN = "belonguseridfront 为空，请先登录";
    private final Store db;
    private final File uploadDir;
    private final SecureRandom random = new SecureRandom();
    /** The SMS gateway's log: the last code sent to each phone. */
    public final java.util.Map<String, String> smsLog = new java.util.HashMap<String, String>();
    /** The last picture code drawn. */
    public String lastPicCode;

    Api(Store db, File uploadDir) {
        this.db = db;
        this.uploadDir = uploadDir;
    }

    // ---------------------------------------------------------------- helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static long time(String date) {
        for (String pattern : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    static double num(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }

    /** Meters between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private JSONObject me(Req r) {
        JSONObject user = r.session.userId == null ? null : db.users.get(r.session.userId);
        if (user == null) {
            throw new Fail(NO_LOGIN);
        }
        return user;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject user : db.users.values()) {
            if (user.getString("o2o_user_phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The public fields of a user, as lists show them. */
    private JSONObject card(String userId) {
        JSONObject user = db.users.get(userId);
        JSONObject card = new JSONObject(true);
        for (String key : new String[] {"o2o_user_id", "o2o_user_nil", "o2o_user_phone", "o2o_user_photo", "o2o_isAu",
                "o2o_user_au_truename"}) {
            card.put(key, user == null ? "" : user.getString(key));
        }
        return card;
    }

    private static JSONObject with(JSONObject row, JSONObject more) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(row);
        copy.putAll(more);
        return copy;
    }

    private void notice(String userId, String type, String key, String msg) {
        add(db.notices, "giveto", userId, "belongkey", key, "mid", db.id(), "type", type, "isget", "0",
                "issend", "0", "msg", msg, "createdate", now());
    }

    private void record(String userId, String title, double amount) {
        add(db.records, "user", userId, "title", title, "pay_all", money(amount), "platpercent", "0",
                "createdate", now());
    }

    private static JSONObject page(List<JSONObject> rows, int pageNo, int pageSize) {
        JSONObject page = new JSONObject(true);
        int from = Math.max(0, (pageNo - 1) * pageSize);
        page.put("items", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(from, rows.size()),
                Math.min(from + pageSize, rows.size())))));
        page.put("total", rows.size());
        return page;
    }

    // ---------------------------------------------------------------- codes

    public byte[] GetRandPic(Req r) {
        r.session.picCode = digits(4);
        lastPicCode = r.session.picCode;
        return Pictures.code(r.session.picCode);
    }

    private void checkPicCode(Req r, String code) {
        if (r.session.picCode == null || !r.session.picCode.equals(code)) {
            throw new Fail("图片验证码错误");
        }
    }

    /** type 0: a new phone (register, change phone); 1: a registered phone; 2: either. */
    public Object F_phoneCheckCode(Req r) {
        String phone = r.s("phone");
        checkPicCode(r, r.s("codepic"));
        String type = r.s("type");
        if ("0".equals(type) && userByPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        if ("1".equals(type) && userByPhone(phone) == null) {
            throw new Fail("该手机号未注册");
        }
        r.session.picCode = null;
        r.session.smsPhone = phone;
        r.session.smsCode = digits(4);
        r.session.smsType = type;
        r.session.checkedPhone = null;
        smsLog.put(phone, r.session.smsCode);
        // Unlike a real SMS service, nothing reaches the phone: the code is only printed to
        // standard output and kept in smsLog.
        System.out.println("SMS to " + phone + ": 验证码 " + r.session.smsCode);
        return "验证码已发送";
    }

    private void checkSmsCode(Req r, String phone, String code) {
        if (r.session.smsCode == null || !r.session.smsCode.equals(code)
                || (phone != null && !phone.equals(r.session.smsPhone))) {
            throw new Fail("短信验证码错误");
        }
    }

    public Object F_check_pic_code(Req r) {
        checkPicCode(r, r.s("code"));
        return "ok";
    }

    public Object F_checkmobilecode(Req r) {
        checkSmsCode(r, null, r.s("checkcode"));
        r.session.checkedPhone = r.session.smsPhone;
        return "ok";
    }

    public Object F_phoneCheckReg(Req r) {
        return userByPhone(r.s("phone")) == null ? "0" : "1";
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject newUser(String phone, String password) {
        JSONObject user = new JSONObject(true);
        String id = db.id();
        user.put("o2o_user_id", id);
        user.put("o2o_user_phone", phone);
        user.put("password", password);
        user.put("o2o_user_nil", "");
        user.put("o2o_user_photo", "");
        user.put("o2o_isAu", "0");
        user.put("o2o_user_au_truename", "");
        user.put("randId", java.util.UUID.randomUUID().toString());
        user.put("money", 0.0);
        user.put("settings", new JSONObject(true));
        db.users.put(id, user);
        return user;
    }

    public Object F_user_reg(Req r) {
        String phone = r.s("phone"), password = r.s("password");
        if (password.isEmpty() || !password.equals(r.s("password2"))) {
            throw new Fail("两次输入的密码不一致");
        }
        if (userByPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        checkSmsCode(r, phone, r.s("checkcode"));
        r.session.smsCode = null;
        JSONObject user = newUser(phone, password);
        notice(user.getString("o2o_user_id"), "11", "", "注册成功");
        return user.getString("o2o_user_id");
    }

    private JSONObject loggedIn(Req r, JSONObject user) {
        r.session.userId = user.getString("o2o_user_id");
        JSONObject reply = card(r.session.userId);
        reply.put("randId", user.getString("randId"));
        reply.put("username", user.getString("o2o_user_nil"));
        reply.put("phone", user.getString("o2o_user_phone"));
        reply.put("img", user.getString("o2o_user_photo"));
        reply.put("desc", "");
        reply.put("groupName", "");
        return reply;
    }

    public Object F_user_login(Req r) {
        JSONObject user = userByPhone(r.s("phone"));
        if (user == null || !user.getString("password").equals(r.s("password"))) {
            throw new Fail("手机号或密码错误");
        }
        return loggedIn(r, user);
    }

    public Object F_user_login_phone(Req r) {
        String phone = r.s("phone");
        checkSmsCode(r, phone, r.s("CheckCode"));
        r.session.smsCode = null;
        JSONObject user = userByPhone(phone);
        if (user == null) {
            user = newUser(phone, digits(6));
        }
        return loggedIn(r, user);
    }

    /** Logs in again with the randId of a cached user; answered as {info, code, data}. */
    public Object login(Req r) {
        JSONObject reply = new JSONObject(true);
        JSONObject data = new JSONObject(true);
        JSONArray result = new JSONArray();
        String randId = r.opt("randId", "");
        for (JSONObject user : db.users.values()) {
            if (user.getString("randId").equals(randId)) {
                r.session.userId = user.getString("o2o_user_id");
                JSONObject cached = new JSONObject(true);
                cached.put("randId", randId);
                cached.put("username", user.getString("o2o_user_nil"));
                cached.put("phone", user.getString("o2o_user_phone"));
                cached.put("img", user.getString("o2o_user_photo"));
                cached.put("desc", "");
                cached.put("groupName", "");
                cached.put("gender", 0);
                result.add(cached);
            }
        }
        reply.put("code", result.isEmpty() ? 0 : 1);
        reply.put("info", result.isEmpty() ? "登录已失效" : "登录成功");
        data.put("result", result);
        data.put("last", 1);
        reply.put("data", data);
        return reply;
    }

    public Object F_login_by_qq(Req r) {
        String userId = db.bindings.get(r.s("tp") + ":" + r.s("key"));
        JSONObject reply = new JSONObject(true);
        if (userId == null) {
            reply.put("isnew", 1);
            return reply;
        }
        reply.put("isnew", 0);
        reply.put("userobj", loggedIn(r, db.users.get(userId)));
        return reply;
    }

    public Object F_bind_qq(Req r) {
        String phone = r.s("phone");
        checkSmsCode(r, phone, r.s("CheckCode"));
        r.session.smsCode = null;
        JSONObject user = userByPhone(phone);
        String password = "";
        if (user == null) {
            password = digits(6);
            user = newUser(phone, password);
        }
        db.bindings.put(r.s("tp") + ":" + r.s("key"), user.getString("o2o_user_id"));
        JSONObject reply = new JSONObject(true);
        reply.put("userobj", loggedIn(r, user));
        reply.put("userpass", password);
        return reply;
    }

    public Object F_user_forgetPass(Req r) {
        String phone = r.s("phone");
        if (!r.s("pass1").equals(r.s("pass2")) || r.s("pass1").isEmpty()) {
            throw new Fail("两次输入的密码不一致");
        }
        if (!phone.equals(r.session.checkedPhone) || !r.s("CheckCode").equals(r.session.smsCode)) {
            throw new Fail("短信验证码错误");
        }
        JSONObject user = userByPhone(phone);
        if (user == null) {
            throw new Fail("该手机号未注册");
        }
        user.put("password", r.s("pass1"));
        r.session.smsCode = null;
        r.session.checkedPhone = null;
        notice(user.getString("o2o_user_id"), "12", "", "密码已更改");
        return "ok";
    }

    public Object F_user_detail_by_phone(Req r) {
        JSONObject me = me(r);
        JSONObject user = userByPhone(r.s("phone"));
        if (user == null) {
            throw new Fail("用户不存在");
        }
        JSONObject reply = card(user.getString("o2o_user_id"));
        if (user == me) {
            reply.put("count_youhui", String.valueOf(where(db.coupons, "user", me.getString("o2o_user_id")).size()));
            reply.put("count_address", String.valueOf(where(db.addresses, "user", me.getString("o2o_user_id")).size()));
        }
        return reply;
    }

    public Object F_user_au(Req r) {
        JSONObject me = me(r);
        JSONObject reply = new JSONObject(true);
        reply.put("o2o_isAu", me.getString("o2o_isAu"));
        reply.put("reason", me.getString("o2o_isAu").equals("1") ? "认证审核中" : me.getOrDefault("au_reason", ""));
        return reply;
    }

    public Object F_user_nil(Req r) {
        me(r).put("o2o_user_nil", r.s("name"));
        return "ok";
    }

    public Object F_userPass(Req r) {
        JSONObject me = me(r);
        if (!me.getString("password").equals(r.s("Oldpass"))) {
            throw new Fail("原密码错误");
        }
        if (r.s("newpass").isEmpty()) {
            throw new Fail("新密码不能为空");
        }
        me.put("password", r.s("newpass"));
        return "ok";
    }

    public Object F_userPhone(Req r) {
        JSONObject me = me(r);
        String phone = r.s("Phone");
        checkSmsCode(r, phone, r.s("checkcode"));
        if (userByPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        r.session.smsCode = null;
        me.put("o2o_user_phone", phone);
        r.session.userId = null;
        return "ok";
    }

    public Object F_user_photo(Req r) {
        me(r).put("o2o_user_photo", r.s("photo"));
        return "ok";
    }

    /** How many pictures were uploaded. */
    public int uploads() {
        return uploadDir.list().length;
    }

    /** Stores an uploaded picture; answers with its file name. */
    public String upload(Req r) throws IOException {
        if (r.file == null || r.file.length == 0) {
            throw new IOException("no file");
        }
        String name = db.id() + ".png";
        Files.write(new File(uploadDir, name).toPath(), r.file);
        return name;
    }

    /** Identity verification: the photos, name, id number and area; it is then in review (1). */
    public Object F_userAddAu(Req r) {
        JSONObject me = me(r);
        for (String key : new String[] {"area", "truename", "idcard", "photo", "idcardhand", "idcardup", "idcarddown"}) {
            if (r.s(key).trim().isEmpty()) {
                throw new Fail("请填写完整的认证信息");
            }
        }
        me.put("o2o_user_au_truename", r.s("truename"));
        me.put("au_idcard", r.s("idcard"));
        me.put("au_area", r.s("area"));
        me.put("au_photos", r.s("photo") + "," + r.s("idcardhand") + "," + r.s("idcardup") + "," + r.s("idcarddown"));
        me.put("au_longitude", r.d("area_long"));
        me.put("au_latitude", r.d("area_lat"));
        me.put("o2o_isAu", "1");
        return "ok";
    }

    /** Refuses a verification in review (-1), with the reason, as the platform's staff would. */
    public void reject(String userId, String reason) {
        db.users.get(userId).put("o2o_isAu", "-1");
        db.users.get(userId).put("au_reason", reason);
    }

    /** Approves a verification in review, as the platform's staff would. */
    public void approve(String userId) {
        db.users.get(userId).put("o2o_isAu", "2");
        notice(userId, "19", "", "认证已通过");
    }

    // ---------------------------------------------------------------- home and services

    /** The adverts, each linking to a page of this server. */
    public Object F_adv_list(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject advert : db.adverts) {
            JSONObject row = with(advert, new JSONObject());
            row.put("picOfWebUrl", r.base + advert.getString("picOfWebUrl"));
            rows.add(row);
        }
        return rows;
    }

    private List<JSONObject> services(String father) {
        return where(db.serviceTypes, "father", father);
    }

    public Object F_service_top8(Req r) {
        List<JSONObject> top = new ArrayList<JSONObject>();
        for (JSONObject type : db.serviceTypes) {
            if (!"0".equals(type.getString("father")) && top.size() < 8) {
                top.add(type);
            }
        }
        return top;
    }

    public Object F_service_type_first(Req r) {
        return services("0");
    }

    public Object F_service_by_father(Req r) {
        return services(r.s("fatherId"));
    }

    public Object F_get_servicetype_by_id(Req r) {
        JSONObject type = find(db.serviceTypes, "id", r.s("key"));
        if (type == null) {
            throw new Fail("服务类型不存在");
        }
        return type;
    }

    private JSONObject taskRow(JSONObject task, String viewer) {
        JSONObject row = with(task, card(task.getString("createpeople")));
        String worker = task.getString("jiepeople");
        if (!worker.isEmpty()) {
            JSONObject w = card(worker);
            w.put("score", score(worker));
            row.put("getTaskUserObj", w);
            if (viewer != null && viewer.equals(task.getString("createpeople"))) {
                row.putAll(card(worker));
            }
        } else {
            row.put("getTaskUserObj", null);
        }
        row.put("peopleGetCount", String.valueOf(where(db.tasks, "jiepeople", worker).size()));
        row.put("isget", viewer != null && viewer.equals(worker) ? "1" : "0");
        row.put("GetOrderCount", String.valueOf(where(db.tasks, "jiepeople", worker).size()));
        row.put("GetLevelScore", score(worker));
        return row;
    }

    private String score(String worker) {
        double sum = 0;
        int n = 0;
        for (JSONObject task : where(db.tasks, "jiepeople", worker)) {
            if ("1".equals(task.getString("is_say"))) {
                sum += num(task.get("level"));
                n++;
            }
        }
        return n == 0 ? "" : String.format(Locale.US, "%.1f", sum / n);
    }

    /** Open tasks and invitations around the point, nearest first. */
    public Object F_task_near_both(Req r) {
        double lng = r.d("longitude"), lat = r.d("latitude");
        List<JSONObject> near = new ArrayList<JSONObject>();
        for (JSONObject task : db.tasks) {
            if (open(task)) {
                JSONObject row = with(task, card(task.getString("createpeople")));
                row.put("isevent", "0");
                row.put("dis", distance(lat, lng, num(task.get("latitude")), num(task.get("longitude"))));
                row.put("address", task.getString("task_address"));
                row.put("createdate", task.getString("createdate"));
                row.put("dat", task.getString("task_date_day"));
                row.put("taskmoney", task.getString("task_money"));
                row.put("taskmost", "1");
                row.put("taskremark", task.getString("task_need"));
                row.put("ct", "0");
                near.add(row);
            }
        }
        for (JSONObject event : db.events) {
            if (!outOfTime(event)) {
                JSONObject row = with(eventRow(event, null, lat, lng), new JSONObject());
                row.put("isevent", "1");
                row.put("address", event.getString("event_address"));
                row.put("dat", event.getString("event_date"));
                row.put("taskmoney", event.getString("event_money"));
                row.put("taskmost", event.getString("event_most"));
                row.put("taskremark", event.getString("event_remark"));
                row.put("title", event.getString("event_title"));
                near.add(row);
            }
        }
        near.sort(Comparator.comparingDouble(row -> num(row.get("dis"))));
        return near;
    }

    // ---------------------------------------------------------------- placing and paying

    /** Open to workers: not taken yet (every order is paid after the service). */
    static boolean open(JSONObject task) {
        return "0".equals(task.getString("state"));
    }

    /** Orders done that wait for the customer's payment. */
    private List<JSONObject> unpaid(String userId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject task : where(db.tasks, "createpeople", userId)) {
            if ("0".equals(task.getString("ispayed")) && "4".equals(task.getString("state"))
                    && !"货到付款".equals(task.getString("paymethod"))) {
                rows.add(task);
            }
        }
        return rows;
    }

    public Object F_get_ishave_not_payed(Req r) {
        return String.valueOf(unpaid(me(r).getString("o2o_user_id")).size());
    }

    public Object F_get_not_payed(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject task : unpaid(me(r).getString("o2o_user_id"))) {
            JSONObject row = with(task, new JSONObject());
            row.put("discount", "0");
            rows.add(row);
        }
        return rows;
    }

    /** A number to pay under: for the task "key" when it is given, else for a recharge. */
    public Object F_get_orderno(Req r) {
        String orderno = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + digits(4);
        if (!r.opt("key", "").isEmpty()) {
            myTask(r, "key").put("orderno", orderno);
        }
        add(db.orderNos, "orderno", orderno, "user", me(r).getString("o2o_user_id"), "ispayed", "0");
        return orderno;
    }

    /** Signs an order's info for Alipay (SHA1withRSA, base64) with the merchant key, which stays here. */
    public Object F_alipay_sign(Req r) throws GeneralSecurityException {
        me(r);
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(db.merchantKeys.getPrivate());
        signature.update(r.s("content").getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public Object F_check_payed(Req r) {
        JSONObject order = find(db.orderNos, "orderno", r.s("orderno"));
        if (order == null) {
            throw new Fail("订单号不存在");
        }
        JSONObject reply = new JSONObject(true);
        reply.put("ispayed", order.getString("ispayed"));
        return reply;
    }

    /**
     * Alipay's notice that an order number was paid this fee; the stand-in never sends it by itself.
     * The task under the number is paid, and its worker once it is done; a number no task holds is
     * a recharge of the balance.
     */
    public void alipayPaid(String orderno, String fee) {
        JSONObject order = find(db.orderNos, "orderno", orderno);
        order.put("ispayed", "1");
        List<JSONObject> tasks = where(db.tasks, "orderno", orderno);
        for (JSONObject task : tasks) {
            task.put("ispayed", "1");
            task.put("paymethod", "支付宝");
            if ("4".equals(task.getString("state"))) {
                payWorker(task);
            }
        }
        if (tasks.isEmpty()) {
            JSONObject user = db.users.get(order.getString("user"));
            user.put("money", num(user.get("money")) + num(fee));
            record(user.getString("o2o_user_id"), "充值", num(fee));
        }
    }

    /** A coupon of the user, not used nor expired, that an order of this money (before it) may use. */
    private JSONObject usableCoupon(String userId, String code, double moneyBefore) {
        for (JSONObject coupon : where(db.coupons, "user", userId)) {
            if (coupon.getString("Coupon_code").equals(code) && "0".equals(coupon.getString("used"))
                    && time(coupon.getString("Coupon_end")) > System.currentTimeMillis()
                    && num(coupon.get("fullmoney")) <= moneyBefore) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * Places an order, paid after the service (货到付款): in cash, or through Alipay under a number
     * F_get_orderno gives for it. An order is refused while another one waits for its payment.
     */
    public Object F_task_add(Req r) {
        JSONObject me = me(r);
        String userId = me.getString("o2o_user_id");
        for (String key : new String[] {"task_belong", "task_address", "task_date_day", "task_money"}) {
            if (r.s(key).trim().isEmpty()) {
                throw new Fail("请填写完整的订单信息");
            }
        }
        if (!unpaid(userId).isEmpty()) {
            throw new Fail("您有未支付的订单，请先支付");
        }
        JSONObject type = find(db.serviceTypes, "id", r.s("task_belong"));
        if (type == null) {
            throw new Fail("服务类型不存在");
        }
        double price = num(r.s("task_money"));
        if (price <= 0) {
            throw new Fail("任务金额须大于0");
        }
        String method = r.s("method");
        JSONObject coupon = null;
        if (!r.opt("useCoupon", "").isEmpty()) {
            JSONObject mine = Store.find(where(db.coupons, "user", userId), "Coupon_code", r.s("useCoupon"));
            coupon = mine == null ? null : usableCoupon(userId, r.s("useCoupon"), price + num(mine.get("price")));
            if (coupon == null) {
                throw new Fail("优惠券不可用");
            }
        }
        if (!"货到付款".equals(method)) {
            throw new Fail("不支持的支付方式");
        }
        if (coupon != null) {
            coupon.put("used", "1");
        }
        String id = db.id();
        JSONObject task = add(db.tasks, "task_id", id, "task_showid", "T" + id, "task_belong", r.s("task_belong"),
                "title", type.getString("title"), "is2", type.getString("is2"), "task_address", r.s("task_address"),
                "task_date_day", r.s("task_date_day"), "task_money", money(price), "money_real", money(price),
                "task_need", r.opt("task_need", ""), "extra", r.opt("extra", ""), "extrstr", r.opt("mWeixin", ""),
                "longitude", r.d("mLongitude"), "latitude", r.d("mLatitude"), "createpeople", userId,
                "jiepeople", "", "state", "0", "ispayed", "0", "payafter", "1", "paymethod", "", "orderno",
                r.opt("orderno", ""), "coupon", r.opt("useCoupon", ""), "is_say", "0", "is_tousu", "0",
                "createdate", now(), "level", "0");
        log(task, "订单已创建");
        return id;
    }

    private void log(JSONObject task, String text) {
        add(db.taskLog, "task_id", task.getString("task_id"), "createdate", now(), "showstate", text);
    }

    private JSONObject task(Req r, String key) {
        JSONObject task = find(db.tasks, "task_id", r.s(key));
        if (task == null) {
            throw new Fail("任务不存在");
        }
        return task;
    }

    // ---------------------------------------------------------------- orders after placing

    public Object F_task_get(Req r) {
        String userId = me(r).getString("o2o_user_id");
        JSONObject task = task(r, "Key");
        if (!userId.equals(task.getString("createpeople")) && !userId.equals(task.getString("jiepeople"))
                && !open(task)) {
            throw new Fail("无权查看此任务");
        }
        JSONObject row = taskRow(task, userId);
        if (!userId.equals(task.getString("createpeople"))) {
            row.putAll(card(task.getString("createpeople")));
        }
        row.put("address", task.getString("task_address"));
        row.put("nowdata", now());
        return row;
    }

    public Object F_task_get_detail(Req r) {
        me(r);
        return where(db.taskLog, "task_id", task(r, "key").getString("task_id"));
    }

    private List<JSONObject> rows(List<JSONObject> tasks, String viewer) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject task : tasks) {
            rows.add(taskRow(task, viewer));
        }
        Collections.reverse(rows);
        return rows;
    }

    /** My orders still going, sent or taken. */
    public Object F_list_my_ing(Req r) {
        String userId = me(r).getString("o2o_user_id");
        List<JSONObject> going = new ArrayList<JSONObject>();
        for (JSONObject task : db.tasks) {
            boolean mine = userId.equals(task.getString("createpeople")) || userId.equals(task.getString("jiepeople"));
            boolean done = "-1".equals(task.getString("state"))
                    || ("4".equals(task.getString("state")) && "1".equals(task.getString("ispayed")));
            if (mine && !done) {
                going.add(task);
            }
        }
        return rows(going, userId);
    }

    private Object pageOf(List<JSONObject> rows, Req r) {
        int pageNo = Math.max(1, r.i("pageNo"));
        return rows.subList(Math.min((pageNo - 1) * 10, rows.size()), Math.min(pageNo * 10, rows.size()));
    }

    public Object F_list_my_history_send(Req r) {
        String userId = me(r).getString("o2o_user_id");
        return new ArrayList<JSONObject>((List<JSONObject>) pageOf(rows(where(db.tasks, "createpeople", userId), userId), r));
    }

    public Object F_list_my_history_get(Req r) {
        String userId = me(r).getString("o2o_user_id");
        return new ArrayList<JSONObject>((List<JSONObject>) pageOf(rows(where(db.tasks, "jiepeople", userId), userId), r));
    }

    private JSONObject myTask(Req r, String key) {
        JSONObject task = task(r, key);
        if (!me(r).getString("o2o_user_id").equals(task.getString("createpeople"))) {
            throw new Fail("只能操作自己发布的任务");
        }
        return task;
    }

    private JSONObject takenTask(Req r, String key) {
        JSONObject task = task(r, key);
        if (!me(r).getString("o2o_user_id").equals(task.getString("jiepeople"))) {
            throw new Fail("只能操作自己接的任务");
        }
        return task;
    }

    /** The customer cancels before the worker sets out; money paid comes back to the balance. */
    public Object F_task_user_cancel(Req r) {
        JSONObject task = myTask(r, "key");
        String state = task.getString("state");
        if (!"0".equals(state) && !"1".equals(state)) {
            throw new Fail("任务已开始，不能取消");
        }
        task.put("state", "-1");
        if ("1".equals(task.getString("ispayed")) && !"货到付款".equals(task.getString("paymethod"))) {
            JSONObject me = db.users.get(task.getString("createpeople"));
            me.put("money", num(me.get("money")) + num(task.get("money_real")));
            record(me.getString("o2o_user_id"), "取消订单退款", num(task.get("money_real")));
            task.put("ispayed", "0");
        }
        if (!task.getString("coupon").isEmpty()) {
            JSONObject coupon = Store.find(where(db.coupons, "user", task.getString("createpeople")), "Coupon_code",
                    task.getString("coupon"));
            if (coupon != null) {
                coupon.put("used", "0");
            }
        }
        if (!task.getString("jiepeople").isEmpty()) {
            notice(task.getString("jiepeople"), "21", task.getString("task_id"), "任务已被取消");
        }
        log(task, "订单已取消" + (r.opt("reason", "").isEmpty() ? "" : "：" + r.opt("reason", "")));
        return "ok";
    }

    /** The customer keeps waiting for a worker: the waiting time starts again. */
    public Object F_task_user_wait(Req r) {
        JSONObject task = myTask(r, "key");
        if (!"0".equals(task.getString("state"))) {
            throw new Fail("任务已被接单");
        }
        task.put("createdate", now());
        log(task, "继续等待接单");
        return "ok";
    }

    /** The customer adds money to a task not taken yet. */
    public Object F_task_user_addmoney(Req r) {
        JSONObject task = myTask(r, "key");
        double more = num(r.s("money"));
        if (!"0".equals(task.getString("state")) || more <= 0) {
            throw new Fail("不能加价");
        }
        if ("1".equals(task.getString("ispayed"))) {
            JSONObject me = db.users.get(task.getString("createpeople"));
            if (num(me.get("money")) < more) {
                throw new Fail("余额不足");
            }
            me.put("money", num(me.get("money")) - more);
            record(me.getString("o2o_user_id"), "订单加价", -more);
        }
        task.put("money_real", money(num(task.get("money_real")) + more));
        task.put("task_money", money(num(task.get("task_money")) + more));
        log(task, "加价" + money(more) + "元");
        return "ok";
    }

    /** Pays the worker the task's money, and tells the worker so: "total,need,get" and the payer's phone. */
    private void payWorker(JSONObject task) {
        JSONObject worker = db.users.get(task.getString("jiepeople"));
        worker.put("money", num(worker.get("money")) + num(task.get("money_real")));
        record(worker.getString("o2o_user_id"), "完成任务收入", num(task.get("money_real")));
        notice(worker.getString("o2o_user_id"), "50", db.users.get(task.getString("createpeople")).getString("o2o_user_phone"),
                task.getString("money_real") + ",0," + task.getString("money_real"));
    }

    /** A worker takes an open task; only one worker can. */
    public Object F_set_getone(Req r) {
        JSONObject me = me(r);
        JSONObject task = task(r, "Key");
        if (me.getString("o2o_user_id").equals(task.getString("createpeople"))) {
            throw new Fail("不能接自己发布的任务");
        }
        if (Integer.parseInt(me.getString("o2o_isAu")) < 2) {
            throw new Fail("用户未认证");
        }
        if (!open(task)) {
            throw new Fail("任务已被接单");
        }
        task.put("state", "1");
        task.put("jiepeople", me.getString("o2o_user_id"));
        notice(task.getString("createpeople"), "13", task.getString("task_id"), "您的任务已被接单");
        log(task, "已接单");
        return "ok";
    }

    /** The worker moves a task taken to its next state, 1 to 2 to 3 to 4. */
    public Object F_set_change_one(Req r) {
        JSONObject task = takenTask(r, "key");
        int from = Integer.parseInt(task.getString("state")), to = r.i("state");
        if (from < 1 || from > 3 || to != from + 1) {
            throw new Fail("任务状态不允许此操作");
        }
        task.put("state", String.valueOf(to));
        String[] names = {"", "", "已出发", "服务中", "已完成"};
        log(task, names[to]);
        notice(task.getString("createpeople"), String.valueOf(12 + to), task.getString("task_id"), "任务" + names[to]);
        if (to == 4 && "1".equals(task.getString("ispayed"))) {
            payWorker(task);
        }
        return "ok";
    }

    /** The worker gives a task back before setting out. */
    public Object F_cancel_get_task(Req r) {
        JSONObject task = takenTask(r, "key");
        if (!"1".equals(task.getString("state"))) {
            throw new Fail("任务已开始，不能取消接单");
        }
        task.put("state", "0");
        task.put("jiepeople", "");
        notice(task.getString("createpeople"), "21", task.getString("task_id"), "接单人已取消接单");
        log(task, "接单人取消接单");
        return "ok";
    }

    /** The customer of a task done pays it in cash; the worker then confirms it. */
    public Object F_task_pay_cash(Req r) {
        JSONObject task = myTask(r, "key");
        if (!"4".equals(task.getString("state")) || !"0".equals(task.getString("ispayed"))) {
            throw new Fail("该任务不能用现金支付");
        }
        task.put("paymethod", "货到付款");
        log(task, "用户已用现金支付");
        notice(task.getString("jiepeople"), "1", task.getString("task_id"), "用户已用现金支付，请确认");
        return "ok";
    }

    /** The worker's tasks done whose cash payment waits for the worker's confirmation. */
    public Object F_pay_method_list(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject task : where(db.tasks, "jiepeople", me(r).getString("o2o_user_id"))) {
            if ("4".equals(task.getString("state")) && "货到付款".equals(task.getString("paymethod"))
                    && "0".equals(task.getString("ispayed"))) {
                // pay_sub is the coupon's discount; task_money the price before it.
                JSONObject coupon = Store.find(where(db.coupons, "user", task.getString("createpeople")), "Coupon_code",
                        task.getString("coupon"));
                double discount = coupon == null ? 0 : num(coupon.get("price"));
                JSONObject row = with(task, new JSONObject());
                row.put("task_money", money(num(task.get("money_real")) + discount));
                row.put("pay_sub", money(discount));
                row.put("pay_money", task.getString("money_real"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The worker confirms the cash payment of a task done. */
    public Object F_task_insure(Req r) {
        JSONObject task = takenTask(r, "task_belong");
        if (!"4".equals(task.getString("state")) || !"货到付款".equals(task.getString("paymethod"))
                || !"0".equals(task.getString("ispayed"))) {
            throw new Fail("该任务不需要确认现金付款");
        }
        task.put("ispayed", "1");
        log(task, "现金付款已确认");
        return "ok";
    }

    public Object F_sys_task_tags(Req r) {
        return db.tags;
    }

    /** The customer rates a task done and paid, once. */
    public Object F_task_user_say(Req r) {
        JSONObject task = myTask(r, "key");
        if (!"4".equals(task.getString("state")) || !"1".equals(task.getString("ispayed"))) {
            throw new Fail("任务完成并付款后才能评价");
        }
        if ("1".equals(task.getString("is_say"))) {
            throw new Fail("已经评价过了");
        }
        int level = r.i("level");
        if (level < 1 || level > 5) {
            throw new Fail("请选择评分");
        }
        task.put("is_say", "1");
        task.put("level", String.valueOf(level));
        task.put("say_tip", r.opt("tip", ""));
        task.put("say_content", r.opt("content", ""));
        return "ok";
    }

    /** A complaint (tp 0) or a refund request (tp 1) on a task a worker took. */
    public Object F_send_tousu_task(Req r) {
        JSONObject task = myTask(r, "key");
        if (task.getString("jiepeople").isEmpty()) {
            throw new Fail("任务还未有人接取，不能进行投诉！");
        }
        if (Store.find(db.complaints, "task_id", task.getString("task_id")) != null) {
            throw new Fail("该任务已经提交过");
        }
        task.put("is_tousu", "1");
        add(db.complaints, "msgid", db.id(), "user", task.getString("createpeople"), "task_id", task.getString("task_id"),
                "task_showid", task.getString("task_showid"), "tp", r.s("tp"), "service_question", r.s("question"),
                "other_question", r.opt("other", ""), "other", r.opt("other", ""), "state", "0",
                "createdate", now(), "content", ("1".equals(r.s("tp")) ? "退款：" : "投诉：") + r.s("question"),
                "remark", "处理中");
        return "ok";
    }

    public Object F_get_tousu_task(Req r) {
        JSONObject complaint = Store.find(db.complaints, "task_id", myTask(r, "Key").getString("task_id"));
        if (complaint == null) {
            throw new Fail("没有投诉记录");
        }
        return complaint;
    }

    /** My complaints; listchild holds the platform's answers, empty while one is being handled. */
    public Object F_get_my_tousu(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject complaint : where(db.complaints, "user", me(r).getString("o2o_user_id"))) {
            JSONObject row = with(complaint, new JSONObject());
            row.put("listchild", new JSONArray());
            rows.add(row);
        }
        return page(rows, 1, 100);
    }

    public Object F_del_tousu(Req r) {
        JSONObject complaint = find(db.complaints, "msgid", r.s("msg_id"));
        if (complaint == null || !complaint.getString("user").equals(me(r).getString("o2o_user_id"))) {
            throw new Fail("投诉不存在");
        }
        db.complaints.remove(complaint);
        return "ok";
    }

    // ---------------------------------------------------------------- notices

    /** Unread messages and unpaid orders of the user. */
    public Object F_real_get(Req r) {
        String userId = me(r).getString("o2o_user_id");
        int unread = 0;
        for (JSONObject message : where(db.messages, "user", userId)) {
            if ("0".equals(message.getString("isread"))) {
                unread++;
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("msg", String.valueOf(unread));
        reply.put("unpayed", String.valueOf(unpaid(userId).size()));
        return reply;
    }

    /** The next notice not yet shown to the user; each is shown once. */
    public Object F_real_get_show(Req r) {
        for (JSONObject notice : where(db.notices, "giveto", me(r).getString("o2o_user_id"))) {
            if ("0".equals(notice.getString("issend"))) {
                notice.put("issend", "1");
                return notice;
            }
        }
        throw new Fail("没有新通知");
    }

    // ---------------------------------------------------------------- coupons and addresses

    public Object F_user_coupon_list(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject coupon : where(db.coupons, "user", me(r).getString("o2o_user_id"))) {
            JSONObject row = with(coupon, new JSONObject());
            row.put("isouttime", time(coupon.getString("Coupon_end")) < System.currentTimeMillis()
                    || "1".equals(coupon.getString("used")) ? "1" : "0");
            rows.add(row);
        }
        return rows;
    }

    /** Redeems a coupon code; an unknown code or one already redeemed is refused. */
    public Object F_user_coupon_add(Req r) {
        String userId = me(r).getString("o2o_user_id");
        JSONObject coupon = find(db.couponCatalogue, "Coupon_code", r.s("No").trim().toUpperCase(Locale.US));
        if (coupon == null) {
            throw new Fail("优惠码不存在");
        }
        if (find(where(db.coupons, "user", userId), "Coupon_code", coupon.getString("Coupon_code")) != null) {
            throw new Fail("优惠码已使用");
        }
        JSONObject mine = with(coupon, new JSONObject());
        mine.put("user", userId);
        mine.put("used", "0");
        db.coupons.add(mine);
        return "ok";
    }

    /** Coupons that can pay part of an order of the given money. */
    public Object F_user_coupon_can_list(Req r) {
        String userId = me(r).getString("o2o_user_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject coupon : where(db.coupons, "user", userId)) {
            if (usableCoupon(userId, coupon.getString("Coupon_code"), num(r.s("money"))) != null) {
                rows.add(coupon);
            }
        }
        return rows;
    }

    public Object F_user_address_list(Req r) {
        return where(db.addresses, "user", me(r).getString("o2o_user_id"));
    }

    public Object F_user_address_add(Req r) {
        String userId = me(r).getString("o2o_user_id");
        for (String key : new String[] {"phone", "address_gps"}) {
            if (r.s(key).trim().isEmpty()) {
                throw new Fail("请填写完整的地址信息");
            }
        }
        boolean isDefault = "1".equals(r.opt("isdefault", "0")) || where(db.addresses, "user", userId).isEmpty();
        if (isDefault) {
            for (JSONObject address : where(db.addresses, "user", userId)) {
                address.put("is_default", "0");
            }
        }
        add(db.addresses, "user_address_id", db.id(), "user", userId, "name", r.s("name"), "phone", r.s("phone"),
                "address_gps", r.s("address_gps"), "address_other", r.opt("address_detail", ""),
                "is_default", isDefault ? "1" : "0", "address_gps_longitude", r.d("mLongitude"),
                "address_gps_latitude", r.d("mLatitude"));
        return "ok";
    }

    private JSONObject myAddress(Req r) {
        JSONObject address = find(db.addresses, "user_address_id", r.s("Id"));
        if (address == null || !address.getString("user").equals(me(r).getString("o2o_user_id"))) {
            throw new Fail("地址不存在");
        }
        return address;
    }

    public Object F_user_address_del(Req r) {
        db.addresses.remove(myAddress(r));
        return "ok";
    }

    public Object F_user_address_default(Req r) {
        JSONObject chosen = myAddress(r);
        for (JSONObject address : where(db.addresses, "user", chosen.getString("user"))) {
            address.put("is_default", address == chosen ? "1" : "0");
        }
        return "ok";
    }

    // ---------------------------------------------------------------- money and messages

    public Object F_get_my_money_left(Req r) {
        JSONObject me = me(r);
        String userId = me.getString("o2o_user_id");
        int done = 0, going = 0, paidOnline = 0;
        double withdrawn = 0;
        for (JSONObject task : db.tasks) {
            boolean mine = userId.equals(task.getString("createpeople")) || userId.equals(task.getString("jiepeople"));
            if (!mine || "-1".equals(task.getString("state"))) {
                continue;
            }
            if ("4".equals(task.getString("state"))) {
                done++;
            } else {
                going++;
            }
            if ("1".equals(task.getString("ispayed")) && "支付宝".equals(task.getString("paymethod"))) {
                paidOnline++;
            }
        }
        for (JSONObject withdrawal : where(db.withdrawals, "user", userId)) {
            withdrawn += num(withdrawal.get("contentint"));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("moneyLeft", money(num(me.get("money"))));
        reply.put("task_payonline", String.valueOf(paidOnline));
        reply.put("completeTask", String.valueOf(done));
        reply.put("notCompleteTask", String.valueOf(going));
        reply.put("getall", money(withdrawn));
        return reply;
    }

    public Object F_leftmoney_get(Req r) {
        List<JSONObject> rows = where(db.records, "user", me(r).getString("o2o_user_id"));
        Collections.reverse(rows);
        return page(rows, r.i("pageNo"), r.i("pageSize"));
    }

    public Object F_getone_left(Req r) {
        return money(num(me(r).get("money")));
    }

    /** The last bank card added, "" when there is none. */
    public Object F_get_last_bank(Req r) {
        List<JSONObject> cards = where(db.banks, "user", me(r).getString("o2o_user_id"));
        return cards.isEmpty() ? "" : cards.get(cards.size() - 1);
    }

    public Object F_add_bank(Req r) {
        String no = r.s("cardnum").replace(" ", "");
        if (r.s("bank").isEmpty() || r.s("name").trim().isEmpty() || !no.matches("\\d{12,19}")) {
            throw new Fail("请填写正确的银行卡信息");
        }
        add(db.banks, "user", me(r).getString("o2o_user_id"), "banktitle", r.s("bank"), "people", r.s("name"), "no", no);
        return "ok";
    }

    /** Withdraws a whole amount not over the balance to a bank card. */
    public Object F_send_getmoney(Req r) {
        JSONObject me = me(r);
        double amount = num(r.s("money"));
        if (amount <= 0 || amount != Math.rint(amount)) {
            throw new Fail("请输入整数金额");
        }
        if (amount > num(me.get("money"))) {
            throw new Fail("余额不足");
        }
        me.put("money", num(me.get("money")) - amount);
        record(me.getString("o2o_user_id"), "提现", -amount);
        add(db.withdrawals, "msgid", db.id(), "user", me.getString("o2o_user_id"), "contentint", money(amount),
                "bankno", r.s("no"), "banktitle", r.s("bank"), "people", r.s("bankpeople"), "state", "0",
                "createdate", now());
        return "ok";
    }

    public Object F_list_one_getmoney(Req r) {
        List<JSONObject> rows = where(db.withdrawals, "user", me(r).getString("o2o_user_id"));
        Collections.reverse(rows);
        return page(rows, 1, 100);
    }

    /** A question about the balance; the platform answers in the user's messages. */
    public Object F_send_msg(Req r) {
        JSONObject me = me(r);
        if (r.s("msg").trim().isEmpty()) {
            throw new Fail("请填写问题描述");
        }
        add(db.messages, "msgid", db.id(), "user", me.getString("o2o_user_id"), "title", "余额疑问已收到",
                "content", "您的问题“" + r.s("msg") + "”已收到，客服会尽快处理。", "isread", "0");
        return "ok";
    }

    public Object F_msg_get_my(Req r) {
        List<JSONObject> rows = where(db.messages, "user", me(r).getString("o2o_user_id"));
        Collections.reverse(rows);
        JSONObject page = page(rows, r.i("pageNo"), r.i("pageSize"));
        for (Object row : page.getJSONArray("items")) {
            ((JSONObject) row).put("isread", "1");
        }
        return page;
    }

    public Object F_msg_del_my(Req r) {
        JSONObject message = find(db.messages, "msgid", r.s("msgid"));
        if (message == null || !message.getString("user").equals(me(r).getString("o2o_user_id"))) {
            throw new Fail("消息不存在");
        }
        db.messages.remove(message);
        return "ok";
    }

    // ---------------------------------------------------------------- workers

    private static final String[] SETTINGS = {"orderset_type", "orderset_distance", "orderset_money",
            "orderset_money_small", "orderset_money_big", "orderset_area", "orderset_servicetype", "is_reset",
            "longitude", "latitude"};

    public Object F_user_set_getboth(Req r) {
        JSONObject settings = me(r).getJSONObject("settings");
        JSONObject reply = with(settings, new JSONObject());
        if (!reply.containsKey("is_reset")) {
            reply.put("is_reset", "0");
        }
        if (settings.containsKey("orderset_servicetype")) {
            List<String> titles = new ArrayList<String>();
            for (String id : settings.getString("orderset_servicetype").split(",")) {
                JSONObject type = find(db.serviceTypes, "id", id);
                if (type != null) {
                    titles.add(type.getString("title"));
                }
            }
            reply.put("servicetypestr", String.join(",", titles));
        }
        return reply;
    }

    public Object F_user_set_save(Req r) {
        String name = r.s("name"), value = r.s("value");
        if (!java.util.Arrays.asList(SETTINGS).contains(name)) {
            throw new Fail("没有此设置项");
        }
        JSONObject settings = me(r).getJSONObject("settings");
        settings.put(name, value);
        if (name.equals("orderset_money") && value.contains("-")) {
            settings.put("orderset_money_small", value.split("-")[0]);
            settings.put("orderset_money_big", value.split("-", 2)[1]);
        } else if (name.startsWith("orderset_money_")) {
            settings.put("orderset_money", settings.getString("orderset_money_small") + "-"
                    + settings.getString("orderset_money_big"));
        }
        return "ok";
    }

    /**
     * Open tasks that match the worker's settings (distance from the point sent, price range,
     * service types), sorted by distance (1), time (2) or money (3), ascending (1) or descending (2).
     */
    public Object F_get_list_getorder(Req r) {
        JSONObject me = me(r);
        JSONObject settings = me.getJSONObject("settings");
        if (!settings.containsKey("orderset_distance") || !settings.containsKey("orderset_servicetype")) {
            throw new Fail("接单设置不完整，请先完善接单参数。");
        }
        double lng = r.d("longitude"), lat = r.d("latitude");
        double limit = num(settings.get("orderset_distance"));
        double small = num(settings.getOrDefault("orderset_money_small", "0"));
        double big = num(settings.getOrDefault("orderset_money_big", "0"));
        Set<String> types = new HashSet<String>(java.util.Arrays.asList(settings.getString("orderset_servicetype").split(",")));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject task : db.tasks) {
            if (!open(task) || task.getString("createpeople").equals(me.getString("o2o_user_id"))) {
                continue;
            }
            double dis = distance(lat, lng, num(task.get("latitude")), num(task.get("longitude")));
            double price = num(task.get("money_real"));
            JSONObject type = find(db.serviceTypes, "id", task.getString("task_belong"));
            boolean typeOk = types.contains(task.getString("task_belong")) || (type != null && types.contains(type.getString("father")));
            if ((limit >= 0 && dis > limit) || price < small || (big > 0 && price > big) || !typeOk) {
                continue;
            }
            JSONObject row = with(task, card(task.getString("createpeople")));
            row.put("dis", dis);
            row.put("address", task.getString("task_address"));
            rows.add(row);
        }
        final String sort = r.s("sort");
        Comparator<JSONObject> by = "1".equals(sort) ? Comparator.comparingDouble(row -> num(row.get("dis")))
                : "2".equals(sort) ? Comparator.comparingLong(row -> time(row.getString("createdate")))
                : Comparator.comparingDouble(row -> num(row.get("money_real")));
        rows.sort("2".equals(r.s("order")) ? by.reversed() : by);
        return rows;
    }

    public Object F_service_people(Req r) {
        me(r);
        JSONObject worker = db.users.get(r.s("key"));
        if (worker == null) {
            throw new Fail("用户不存在");
        }
        JSONObject reply = card(r.s("key"));
        int done = 0;
        for (JSONObject task : where(db.tasks, "jiepeople", r.s("key"))) {
            if ("4".equals(task.getString("state"))) {
                done++;
            }
        }
        reply.put("completeTaskCount", String.valueOf(done));
        reply.put("score", score(r.s("key")));
        reply.put("o2o_user_au_photo", worker.getString("o2o_user_photo"));
        return reply;
    }

    /** The tags customers gave a worker. */
    public Object F_people_list_tag(Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject task : where(db.tasks, "jiepeople", r.s("userid"))) {
            if ("1".equals(task.getString("is_say"))) {
                JSONObject row = new JSONObject(true);
                row.put("choosetip", task.getString("say_tip"));
                rows.add(row);
            }
        }
        return page(rows, 1, 100);
    }

    public Object F_userdes_list_first(Req r) {
        return where(db.userdes, "father", "0");
    }

    public Object F_userdes_list_by_father(Req r) {
        return where(db.userdes, "father", r.s("father"));
    }

    /** The worker's description of the customer of a task taken, given when finishing it. */
    public Object F_userdes_add(Req r) {
        takenTask(r, "Belongtask").put("userdes", r.s("Choose"));
        return "ok";
    }

    public Object F_get_hot_city(Req r) {
        return where(db.hotCities, "user", me(r).getString("o2o_user_id"));
    }

    public Object F_add_hot_city(Req r) {
        String userId = me(r).getString("o2o_user_id");
        JSONObject city = find(where(db.hotCities, "user", userId), "citytitle", r.s("city"));
        if (city != null) {
            db.hotCities.remove(city);
        }
        db.hotCities.add(0, add(new ArrayList<JSONObject>(), "user", userId, "citytitle", r.s("city")));
        return "ok";
    }

    public Object F_get_setboth(Req r) {
        List<JSONObject> props = db.sysProps.get(r.s("tp"));
        if (props == null) {
            throw new Fail("没有此设置");
        }
        return props;
    }

    // ---------------------------------------------------------------- circles and invitations

    static boolean outOfTime(JSONObject event) {
        return time(event.getString("event_date")) < System.currentTimeMillis();
    }

    private List<String> people(JSONObject event) {
        return (List<String>) (List<?>) event.getJSONArray("people");
    }

    private JSONObject eventRow(JSONObject event, String viewer, double lat, double lng) {
        JSONObject row = with(event, card(event.getString("createpeople")));
        row.remove("people");
        JSONObject circle = find(db.circles, "belong_circle", event.getString("belong_circle"));
        row.put("circle_title", circle == null ? "" : circle.getString("circle_title"));
        row.put("title", event.getString("event_title"));
        row.put("ct", String.valueOf(people(event).size()));
        row.put("peopleCount", String.valueOf(people(event).size()));
        row.put("isyue", viewer != null && people(event).contains(viewer) ? "1" : "0");
        row.put("dis", distance(lat, lng, num(event.get("latitude")), num(event.get("longitude"))));
        row.put("isouttime", outOfTime(event) ? "1" : "0");
        row.put("isend", outOfTime(event) ? "1" : "0");
        return row;
    }

    private List<JSONObject> eventRows(List<JSONObject> events, String viewer, Req r) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject event : events) {
            rows.add(eventRow(event, viewer, r.d("latitude"), r.d("longitude")));
        }
        return rows;
    }

    public Object F_circle_list_all(Req r) {
        return db.circles;
    }

    public Object F_circle_list_my(Req r) {
        me(r);
        return db.circles;
    }

    /**
     * Invitations not ended, of one circle ("" or -1 for all), sorted by distance (1), time (2) or
     * how many joined (3), ascending (1) or descending (2).
     */
    public Object F_circle_near_sort(Req r) {
        String userId = me(r).getString("o2o_user_id");
        String circle = r.opt("circle_id", "");
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (JSONObject event : db.events) {
            if (!outOfTime(event) && (circle.isEmpty() || "-1".equals(circle)
                    || circle.equals(event.getString("belong_circle")))) {
                events.add(event);
            }
        }
        List<JSONObject> rows = eventRows(events, userId, r);
        String sort = r.s("sort");
        Comparator<JSONObject> by = "1".equals(sort) ? Comparator.comparingDouble(row -> num(row.get("dis")))
                : "2".equals(sort) ? Comparator.comparingLong(row -> time(row.getString("createdate")))
                : Comparator.comparingInt(row -> Integer.parseInt(row.getString("ct")));
        rows.sort("2".equals(r.s("order")) ? by.reversed() : by);
        return rows;
    }

    public Object F_event_add(Req r) {
        String userId = me(r).getString("o2o_user_id");
        for (String key : new String[] {"belong_circle", "event_address", "event_date", "event_title", "most"}) {
            if (r.s(key).trim().isEmpty()) {
                throw new Fail("请填写完整的邀请信息");
            }
        }
        if (find(db.circles, "belong_circle", r.s("belong_circle")) == null) {
            throw new Fail("圈子不存在");
        }
        if (time(r.s("event_date")) <= System.currentTimeMillis()) {
            throw new Fail("邀请时间须晚于现在");
        }
        if (r.i("most") < 1) {
            throw new Fail("人数至少为1");
        }
        String id = db.id();
        add(db.events, "even_id", id, "belong_circle", r.s("belong_circle"), "event_address", r.s("event_address"),
                "event_date", r.s("event_date"), "event_remark", r.opt("event_remark", ""), "event_money",
                r.opt("event_money", ""), "event_most", String.valueOf(r.i("most")), "longitude", r.d("lon"),
                "latitude", r.d("lat"), "event_title", r.s("event_title"), "createpeople", userId,
                "createdate", now(), "people", new JSONArray());
        return id;
    }

    private JSONObject event(Req r, String key) {
        JSONObject event = find(db.events, "even_id", r.s(key));
        if (event == null) {
            throw new Fail("邀请不存在");
        }
        return event;
    }

    /** The creator closes an invitation. */
    public Object F_event_add_del(Req r) {
        JSONObject event = event(r, "key");
        if (!event.getString("createpeople").equals(me(r).getString("o2o_user_id"))) {
            throw new Fail("只能关闭自己发起的邀请");
        }
        db.events.remove(event);
        return "ok";
    }

    public Object F_circle_one_attend(Req r) {
        String userId = me(r).getString("o2o_user_id");
        JSONObject event = event(r, "belongevent");
        if (event.getString("createpeople").equals(userId)) {
            throw new Fail("不能应约自己发起的邀请");
        }
        if (outOfTime(event)) {
            throw new Fail("邀请已结束");
        }
        if (people(event).contains(userId)) {
            throw new Fail("已经应约");
        }
        if (people(event).size() >= Integer.parseInt(event.getString("event_most"))) {
            throw new Fail("人数已满");
        }
        people(event).add(userId);
        notice(event.getString("createpeople"), "25", event.getString("even_id"), "有人应约了您的邀请");
        return "ok";
    }

    public Object F_circle_one_exit(Req r) {
        String userId = me(r).getString("o2o_user_id");
        JSONObject event = event(r, "belongevent");
        if (!people(event).remove(userId)) {
            throw new Fail("您没有应约此邀请");
        }
        return "ok";
    }

    public Object F_circle_one_list_peoples(Req r) {
        me(r);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String userId : people(event(r, "belongevent"))) {
            rows.add(card(userId));
        }
        return rows;
    }

    public Object F_circle_one_list_say(Req r) {
        me(r);
        return where(db.says, "even_id", event(r, "belongevent").getString("even_id"));
    }

    /** A message on an invitation, by its creator or someone who joined. */
    public Object F_circle_one_add_say(Req r) {
        String userId = me(r).getString("o2o_user_id");
        JSONObject event = event(r, "belongevent");
        if (!event.getString("createpeople").equals(userId) && !people(event).contains(userId)) {
            throw new Fail("应约后才能留言");
        }
        if (r.s("say").trim().isEmpty()) {
            throw new Fail("留言不能为空");
        }
        JSONObject say = with(card(userId), new JSONObject());
        say.put("even_id", event.getString("even_id"));
        say.put("remark", r.s("say"));
        say.put("createdate", now());
        db.says.add(say);
        if (!event.getString("createpeople").equals(userId)) {
            notice(event.getString("createpeople"), "23", event.getString("even_id"), "您的邀请有新留言");
        }
        return "ok";
    }

    public Object F_circle_detail(Req r) {
        return eventRow(event(r, "belongevent"), me(r).getString("o2o_user_id"), 0, 0);
    }

    public Object F_circle_list_myhistory_me(Req r) {
        String userId = me(r).getString("o2o_user_id");
        return eventRows(where(db.events, "createpeople", userId), userId, r);
    }

    public Object F_circle_list_myhistory(Req r) {
        String userId = me(r).getString("o2o_user_id");
        List<JSONObject> joined = new ArrayList<JSONObject>();
        for (JSONObject event : db.events) {
            if (people(event).contains(userId)) {
                joined.add(event);
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject event : joined) {
            rows.add(eventRow(event, userId, r.d("lat"), r.d("longt")));
        }
        return rows;
    }

    /** Every invitation the user created or joined. */
    public Object F_circle_list_myhistory_comit(Req r) {
        String userId = me(r).getString("o2o_user_id");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject event : db.events) {
            if (event.getString("createpeople").equals(userId) || people(event).contains(userId)) {
                mine.add(event);
            }
        }
        return eventRows(mine, userId, r);
    }

    // ---------------------------------------------------------------- photos

    /** Pictures of an ended invitation, by its creator or someone who joined. */
    public Object F_circle_pic_add(Req r) {
        String userId = me(r).getString("o2o_user_id");
        JSONObject event = event(r, "belongevent");
        if (!event.getString("createpeople").equals(userId) && !people(event).contains(userId)) {
            throw new Fail("只有参加者才能晒图");
        }
        if (r.s("pics").trim().isEmpty()) {
            throw new Fail("请先添加图片");
        }
        add(db.pics, "event_pic_id", db.id(), "even_id", event.getString("even_id"), "user", userId,
                "thepic", r.s("pics"), "thecontent", r.opt("content", ""), "o2o_user_adddate", now(),
                "zans", new JSONArray());
        return "ok";
    }

    private JSONObject picRow(JSONObject pic, String viewer, double lat, double lng) {
        JSONObject event = find(db.events, "even_id", pic.getString("even_id"));
        JSONObject row = with(pic, card(pic.getString("user")));
        row.remove("zans");
        List<Object> zans = pic.getJSONArray("zans");
        row.put("zanCount", String.valueOf(zans.size()));
        row.put("zancount", String.valueOf(zans.size()));
        row.put("iszan", zans.contains(viewer) ? "1" : "0");
        row.put("event_address", event == null ? "" : event.getString("event_address"));
        row.put("event_date", event == null ? "" : event.getString("event_date"));
        row.put("event_most", event == null ? "" : event.getString("event_most"));
        row.put("event_title", event == null ? "" : event.getString("event_title"));
        row.put("belong_circle", event == null ? "" : event.getString("belong_circle"));
        row.put("peopleCount", event == null ? "0" : String.valueOf(people(event).size()));
        row.put("yueCount", row.getString("peopleCount"));
        row.put("dis", event == null ? 0 : distance(lat, lng, num(event.get("latitude")), num(event.get("longitude"))));
        return row;
    }

    /** Posts of one circle ("" for all), the most liked first (zan), by time (date) or distance (juli), 10 a page. */
    public Object F_circle_pic_list_all(Req r) {
        String userId = me(r).getString("o2o_user_id");
        String circle = r.opt("belongCircle", "");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject pic : db.pics) {
            JSONObject row = picRow(pic, userId, r.d("latitude"), r.d("longitude"));
            if (circle.isEmpty() || circle.equals(row.getString("belong_circle"))) {
                rows.add(row);
            }
        }
        String order = r.opt("order", "date");
        Comparator<JSONObject> by = "zan".equals(order) ? Comparator.comparingInt(row -> Integer.parseInt(row.getString("zanCount")))
                : "juli".equals(order) ? Comparator.comparingDouble(row -> num(row.get("dis")))
                : Comparator.comparingLong(row -> time(row.getString("o2o_user_adddate")));
        // The hottest list always starts with the most liked; time and distance follow orderDesc.
        rows.sort("zan".equals(order) || "desc".equals(r.opt("orderDesc", "asc")) ? by.reversed() : by);
        return page(rows, r.i("pageNo"), 10);
    }

    public Object F_circle_pic_list_top(Req r) {
        String userId = me(r).getString("o2o_user_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject pic : db.pics) {
            rows.add(picRow(pic, userId, r.d("latitude"), r.d("longitude")));
        }
        rows.sort(Comparator.comparingInt((JSONObject row) -> Integer.parseInt(row.getString("zanCount"))).reversed());
        return page(rows, 1, 12);
    }

    private JSONObject pic(Req r, String key) {
        JSONObject pic = find(db.pics, "event_pic_id", r.s(key));
        if (pic == null) {
            throw new Fail("图片不存在");
        }
        return pic;
    }

    /** Likes a post; one like a user. */
    public Object F_circle_pic_zan(Req r) {
        String userId = me(r).getString("o2o_user_id");
        List<Object> zans = pic(r, "belongpic").getJSONArray("zans");
        if (zans.contains(userId)) {
            throw new Fail("已经赞过了");
        }
        zans.add(userId);
        return "ok";
    }

    public Object F_circle_pic_zan_cancel(Req r) {
        if (!pic(r, "belongpic").getJSONArray("zans").remove(me(r).getString("o2o_user_id"))) {
            throw new Fail("还没有赞过");
        }
        return "ok";
    }

    public Object F_circle_list_mypichistory(Req r) {
        String userId = me(r).getString("o2o_user_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject pic : where(db.pics, "user", userId)) {
            rows.add(picRow(pic, userId, 0, 0));
        }
        return rows;
    }

    /** Deletes a post of one's own. */
    public Object F_mypic_del(Req r) {
        JSONObject pic = pic(r, "key");
        if (!pic.getString("user").equals(me(r).getString("o2o_user_id"))) {
            throw new Fail("只能删除自己的图片");
        }
        db.pics.remove(pic);
        return "ok";
    }
}
