/* Part of the backend server replacement: what the server keeps, with its starting catalogue. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {
    static final Map<String, String> PAGES = new HashMap<String, String>();

    static {
        PAGES.put("about_protocol", "<h3>用户服务协议</h3><p>下单、接单、付款与评价均以平台记录为准。</p>");
        PAGES.put("about_use_youhui", "<h3>优惠券使用说明</h3><p>满足满减金额的订单可使用一张未过期的优惠券。</p>");
        PAGES.put("about_money", "<h3>提现规则</h3><p>提现金额为整数，且不超过余额。</p>");
        PAGES.put("fee_rule", "<h3>计价规则</h3><p>按下单时的任务金额计价，优惠券抵扣后支付。</p>");
        PAGES.put("help", "<h3>帮助</h3><p>在首页选择服务下单，在任务页查看进度。</p>");
    }

    final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    final Map<String, String> bindings = new HashMap<String, String>();
    final List<JSONObject> serviceTypes = new ArrayList<JSONObject>();
    final List<JSONObject> adverts = new ArrayList<JSONObject>();
    final List<JSONObject> circles = new ArrayList<JSONObject>();
    final List<JSONObject> events = new ArrayList<JSONObject>();
    final List<JSONObject> says = new ArrayList<JSONObject>();
    final List<JSONObject> pics = new ArrayList<JSONObject>();
    final List<JSONObject> tasks = new ArrayList<JSONObject>();
    final List<JSONObject> taskLog = new ArrayList<JSONObject>();
    final List<JSONObject> tags = new ArrayList<JSONObject>();
    final List<JSONObject> userdes = new ArrayList<JSONObject>();
    final List<JSONObject> couponCatalogue = new ArrayList<JSONObject>();
    final List<JSONObject> coupons = new ArrayList<JSONObject>();
    final List<JSONObject> addresses = new ArrayList<JSONObject>();
    final List<JSONObject> banks = new ArrayList<JSONObject>();
    final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
    final List<JSONObject> records = new ArrayList<JSONObject>();
    final List<JSONObject> messages = new ArrayList<JSONObject>();
    final List<JSONObject> complaints = new ArrayList<JSONObject>();
    final List<JSONObject> notices = new ArrayList<JSONObject>();
    final List<JSONObject> hotCities = new ArrayList<JSONObject>();
    final List<JSONObject> orderNos = new ArrayList<JSONObject>();
    final Map<String, List<JSONObject>> sysProps = new HashMap<String, List<JSONObject>>();
    /** The merchant's Alipay keys: the private one signs orders here and never leaves the server. */
    final KeyPair merchantKeys = rsa();
    private int nextId = 1000;

    Store() {
        // is2 "1": a service between two addresses (from, to).
        String[][] types = {{"家政", "保洁,做饭,照顾老人", "0"}, {"维修", "水电维修,家电维修,开锁", "0"},
                {"搬运", "搬家,送货", "1"}, {"跑腿", "代买,代取,排队", "1"}};
        for (String[] type : types) {
            JSONObject first = add(serviceTypes, "id", id(), "title", type[0], "father", "0", "pic", "", "is2", "0");
            for (String child : type[1].split(",")) {
                add(serviceTypes, "id", id(), "title", child, "father", first.getString("id"), "pic", "", "is2", type[2]);
            }
        }
        add(adverts, "picUrl", "content/logo.png", "picOfWebUrl", "page/help");
        add(adverts, "picUrl", "content/logo.png", "picOfWebUrl", "page/fee_rule");
        String[] circleNames = {"运动", "美食", "旅行", "读书"};
        for (int i = 0; i < circleNames.length; i++) {
            String circleId = id();
            add(circles, "belong_circle", circleId, "circle_id", circleId, "circle_title", circleNames[i], "showno", String.valueOf(i + 1),
                    "ordered", String.valueOf(i + 1));
        }
        for (String tag : new String[] {"准时", "专业", "热情", "细心"}) {
            add(tags, "id", id(), "tagstitle", tag);
        }
        String[][] skills = {{"生活技能", "做饭,保洁,育儿"}, {"专业技能", "电工,水工,木工"}};
        for (String[] skill : skills) {
            JSONObject first = add(userdes, "id", id(), "title", skill[0], "father", "0");
            for (String child : skill[1].split(",")) {
                add(userdes, "id", id(), "title", child, "father", first.getString("id"));
            }
        }
        add(couponCatalogue, "Coupon_code", "NEW10", "price", "10", "fullmoney", "50", "thetype", "满减",
                "Coupon_begin", "2020-01-01 00:00:00", "Coupon_end", "2099-12-31 23:59:59");
        add(couponCatalogue, "Coupon_code", "SAVE5", "price", "5", "fullmoney", "0", "thetype", "立减",
                "Coupon_begin", "2020-01-01 00:00:00", "Coupon_end", "2099-12-31 23:59:59");
        add(couponCatalogue, "Coupon_code", "OLD20", "price", "20", "fullmoney", "100", "thetype", "满减",
                "Coupon_begin", "2015-01-01 00:00:00", "Coupon_end", "2015-12-31 23:59:59");
        List<JSONObject> alipay = new ArrayList<JSONObject>();
        add(alipay, "sys_property", "支付宝-商户收款账号", "sys_value_str", "seller@telrilia.example");
        add(alipay, "sys_property", "支付宝-合作身份者ID", "sys_value_str", "2088000000000000");
        add(alipay, "sys_property", "支付宝-支付宝的公钥", "sys_value_str",
                Base64.getEncoder().encodeToString(merchantKeys.getPublic().getEncoded()));
        sysProps.put("支付宝", alipay);
        List<JSONObject> weixin = new ArrayList<JSONObject>();
        add(weixin, "sys_property", "APPID", "sys_value_str", "wx0000000000000000");
        add(weixin, "sys_property", "APPE", "sys_value_str", "1000000000");
        add(weixin, "sys_property", "APPM", "sys_value_str", "telrilia-api-key");
        sysProps.put("微信", weixin);
    }

    private static KeyPair rsa() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String id() {
        return String.valueOf(nextId++);
    }

    static JSONObject add(List<JSONObject> list, Object... keyValues) {
        JSONObject row = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        list.add(row);
        return row;
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject row : list) {
            if (value != null && value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    static List<JSONObject> where(List<JSONObject> list, String key, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : list) {
            if (value != null && value.equals(row.getString(key))) {
                found.add(row);
            }
        }
        return found;
    }
}
