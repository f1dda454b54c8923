// Backend replacement for running the app here: the in-memory state and rules of the backend
// (users and login codes, wallet, orders, addresses, messages), seeded from stubs/backend/data.json.
// BackendServer maps the app's endpoints onto these methods.
package didu.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps users, login codes, orders, addresses and messages only in this object's maps and lists,
 * seeded from the given JSON, so all state is lost when the process ends; prices, statuses,
 * drivers, fees and payment types all come from that seed instead of a real service.
 */
class Store {

    /** A refused request: answered with this non-zero status and msg. */
    static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static final int NOT_LOGGED_IN = 1001;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] ADDRESS_FIELDS = {"id", "consignee", "country", "countryname", "province", "provincename",
            "city", "cityname", "district", "districtname", "town", "townname", "address", "signbuilding", "zipcode",
            "tel", "mobile", "lot", "lat", "step", "flag", "coor", "housenum"};

    static class User {
        String uid, utoken, session, mobile, username, truename = "", avatar = "", sex = "0", level = "1",
                deviceid = "", issound = "1";
        int score, couponnum;
        BigDecimal money, bonus = BigDecimal.ZERO, arrears = BigDecimal.ZERO, expend = BigDecimal.ZERO;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
    }

    static class Order {
        long id;
        String sn, uid, status = "0", posttime, starttime, paytime = "", confirmtime = "", paytype = "", reason = "";
        JsonObject posted, route, truckType, firstmedium, secondmedium, driver, truck, comment;
        JsonArray shipaddress;
        BigDecimal routeMoney, bonus = BigDecimal.ZERO, paid = BigDecimal.ZERO, refund = BigDecimal.ZERO;
        BigDecimal timeoutFee;
        boolean timeoutPaid;
        int waittime, allowwaittime;
    }

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, expiry millis}
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextUid = 10001, nextOrder = 1, nextId = 1;

    Store(JsonObject seed) {
        this.seed = seed;
    }

    JsonObject seed() {
        return seed;
    }

    // ---------- login ----------

    void sendCode(String phone) {
        if (!phone.matches("\\d{11}")) throw refuse("请输入11位手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        long ttl = seed.get("codeTtlSeconds").getAsLong();
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + ttl * 1000)});
        // In this stub the login code is only printed to standard output; no SMS is sent, so the
        // code must be read from the console or through lastCode.
        System.out.println("[sms] to " + phone + ": 验证码 " + code + "，" + ttl / 60 + "分钟内有效");
    }

    synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    User login(String phone, String code, String deviceid) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code)) throw refuse("验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw refuse("验证码已过期，请重新获取");
        codes.remove(phone);
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(nextUid++);
            u.mobile = phone;
            u.username = "用户" + phone.substring(7);
            u.money = new BigDecimal(seed.get("startBalance").getAsString());
            usersByPhone.put(phone, u);
            usersByUid.put(u.uid, u);
        }
        u.deviceid = deviceid;
        u.utoken = token();
        u.session = token();
        return u;
    }

    /** The user the uid/utoken pair names, or null. */
    User user(String uid, String utoken) {
        User u = usersByUid.get(uid);
        return u != null && !utoken.isEmpty() && utoken.equals(u.utoken) ? u : null;
    }

    JsonObject userEntity(User u) {
        return obj("avatar", u.avatar, "idphotoa", "", "idphotob", "", "mobile", u.mobile, "truename", u.truename,
                "username", u.username, "sex", u.sex, "score", String.valueOf(u.score), "money", money(u.money),
                "level", u.level, "bonus", money(u.bonus), "arrears", money(u.arrears),
                "couponnum", String.valueOf(u.couponnum), "address", "", "uid", u.uid, "utoken", u.utoken,
                "smsCode", "", "deviceid", u.deviceid);
    }

    JsonObject userInfo(User u) {
        return obj("truename", u.truename, "username", u.username, "avatar", u.avatar, "level", u.level,
                "score", String.valueOf(u.score), "couponnum", String.valueOf(u.couponnum), "status", "1",
                "expend", money(u.expend), "ordernum", String.valueOf(ordersOf(u).size()),
                "expendinfo", moneyInfo(u.expend));
    }

    /** The user-center menu groups named (comma separated), with each item's value taken from the user. */
    JsonObject subgroups(String keys, User u) {
        JsonObject groups = seed.getAsJsonObject("subgroups"), out = new JsonObject();
        JsonObject values = u == null ? new JsonObject() : userEntity(u);
        for (String key : keys.split(",")) {
            if (!groups.has(key.trim())) continue;
            JsonArray items = new JsonArray();
            for (JsonElement e : groups.getAsJsonArray(key.trim())) {
                JsonObject s = e.getAsJsonObject();
                String attribute = str(s, "attribute");
                items.add(obj("text", str(s, "text"), "url", str(s, "url"),
                        "val", values.has(attribute) ? values.get(attribute).getAsString() : "",
                        "attribute", attribute, "namespace", key.trim(), "icon", str(s, "icon"), "valflag", true,
                        "otherContent", str(s, "otherContent"), "colorValue", "", "type", ""));
            }
            out.add(key.trim(), items);
        }
        if (out.size() == 0) throw refuse("分组不存在");
        return out;
    }

    JsonObject index(User u) {
        int total = 0, going = 0, done = 0;
        for (Order o : ordersOf(u)) {
            total++;
            if (o.status.equals("70")) done++;
            else if (!o.status.equals("-1")) going++;
        }
        JsonArray order = arr(obj("val", String.valueOf(total), "text", "全部订单", "url", "/order/list?status=0"),
                obj("val", String.valueOf(going), "text", "进行中", "url", "/order/list?status=1"),
                obj("val", String.valueOf(done), "text", "已完成", "url", "/order/list?status=0"));
        JsonArray money = arr(obj("val", money(u.money), "text", "余额", "url", "/user/wallet"),
                obj("val", String.valueOf(u.couponnum), "text", "优惠券", "url", "/user/coupon"));
        return obj("order", order, "money", money);
    }

    // ---------- ordering ----------

    JsonArray trucks() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("trucks")) out.add(truckEntity(e.getAsJsonObject(), "", "", ""));
        return out;
    }

    JsonArray truckInfos(String type) {
        JsonObject t = truckType(type);
        JsonArray out = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("infos")) out.add(add(e.getAsJsonObject().deepCopy(), "cover", str(t, "cover")));
        return out;
    }

    JsonArray mediums(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("mediums")) {
            JsonObject m = e.getAsJsonObject();
            if (parentId == null) out.add(medium(m, "0"));
            else if (str(m, "id").equals(parentId)) {
                for (JsonElement c : m.getAsJsonArray("children")) out.add(medium(c.getAsJsonObject(), parentId));
                return out;
            }
        }
        if (parentId != null) throw refuse("货物类型不存在");
        return out;
    }

    JsonObject initialTime() {
        int lead = seed.get("orderLeadMinutes").getAsInt();
        LocalDateTime start = LocalDateTime.now().plusMinutes(lead).withSecond(0).withNano(0);
        return obj("allowtime", String.valueOf(lead), "starttime", TIME.format(start),
                "warningtime", TIME.format(start.plusMinutes(lead)));
    }

    /** Route mileage and money: haversine distance along the addresses, priced by the truck type. */
    JsonObject route(JsonObject order) {
        JsonObject t = truckType(str(order, "trucktype"));
        JsonArray addresses = order.has("shipaddress") ? order.getAsJsonArray("shipaddress") : new JsonArray();
        if (addresses.size() < 2) throw refuse("地址至少要填两个");
        double km = 0, lat0 = 0, lot0 = 0;
        for (int i = 0; i < addresses.size(); i++) {
            JsonObject a = addresses.get(i).getAsJsonObject();
            double lat, lot;
            try {
                lat = Double.parseDouble(str(a, "lat"));
                lot = Double.parseDouble(str(a, "lot"));
            } catch (NumberFormatException e) {
                throw refuse("地址缺少坐标：" + str(a, "signbuilding"));
            }
            if (i > 0) km += haversine(lat0, lot0, lat, lot);
            lat0 = lat;
            lot0 = lot;
        }
        BigDecimal mileage = BigDecimal.valueOf(km).setScale(1, RoundingMode.HALF_UP);
        BigDecimal base = new BigDecimal(str(t, "basemileage")), start = new BigDecimal(str(t, "startprice"));
        BigDecimal perKm = new BigDecimal(str(t, "perkm"));
        BigDecimal extra = mileage.subtract(base).max(BigDecimal.ZERO);
        BigDecimal extraCost = extra.multiply(perKm).setScale(2, RoundingMode.HALF_UP);
        BigDecimal total = start.add(extraCost), zero = BigDecimal.ZERO;
        JsonObject r = obj("extramileage", extra.toPlainString(), "extrastartmileage", base.toPlainString(),
                "startmileage", base.toPlainString(), "mileageunit", "公里", "routemileage", mileage.toPlainString(),
                "basemileage", base.toPlainString());
        putMoney(r, "mileagecost", total);
        putMoney(r, "startmileagecost", start);
        putMoney(r, "extramileagecost", extraCost);
        putMoney(r, "basemileageunitcost", start.divide(base, 2, RoundingMode.HALF_UP));
        putMoney(r, "extramileageunitcost", perKm);
        putMoney(r, "mileagetotalcost", total);
        putMoney(r, "packfee", zero);
        putMoney(r, "routefee", zero);
        putMoney(r, "money", total);
        r.add("detail", obj("tips", "按路线里程" + mileage + "公里计费", "money", money(total),
                "routemileage", mileage.toPlainString(), "list", arr(
                        obj("key", money(start), "text", "起步价(" + base + "公里内)"),
                        obj("key", money(extraCost), "text", "超里程费(" + extra + "公里)"))));
        return r;
    }

    JsonObject createOrder(User u, JsonObject posted) {
        JsonObject route = route(posted);
        Order o = new Order();
        o.id = nextOrder++;
        o.uid = u.uid;
        o.posted = posted;
        o.route = route;
        o.truckType = truckType(str(posted, "trucktype"));
        o.routeMoney = new BigDecimal(route.get("money").getAsString());
        o.firstmedium = findMedium(posted.get("firstmedium"), null);
        o.secondmedium = findMedium(posted.get("secondmedium"), str(o.firstmedium, "id"));
        o.starttime = str(posted, "starttime").isEmpty() ? str(initialTime(), "starttime") : str(posted, "starttime");
        try {
            TIME.parse(o.starttime);
        } catch (DateTimeParseException e) {
            throw refuse("用车时间格式错误");
        }
        o.shipaddress = new JsonArray();
        for (JsonElement a : posted.getAsJsonArray("shipaddress")) {
            o.shipaddress.add(address(a.getAsJsonObject(), String.valueOf(nextId++)));
        }
        o.posttime = now();
        o.sn = "DD" + o.posttime.replaceAll("\\D", "") + String.format("%04d", o.id);
        orders.put(String.valueOf(o.id), o);
        message(u, o, "订单已创建", "订单" + o.sn + "已创建，请尽快支付");
        return obj("orderid", String.valueOf(o.id), "order_num", o.sn);
    }

    // ---------- orders ----------

    JsonArray orderTabs() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("orderTabs")) {
            out.add(obj("id", str(e.getAsJsonObject(), "id"), "text", str(e.getAsJsonObject(), "text")));
        }
        return out;
    }

    /** Newest first, after the cursor orderid ("0" = from the newest), filtered by the tab's statuses. */
    JsonArray orderList(User u, String cursor, int pagesize, String tab) {
        JsonArray statuses = null;
        for (JsonElement e : seed.getAsJsonArray("orderTabs")) {
            if (str(e.getAsJsonObject(), "id").equals(tab)) statuses = e.getAsJsonObject().getAsJsonArray("statuses");
        }
        if (statuses == null) throw refuse("订单状态不存在");
        long after = cursor(cursor);
        List<Order> mine = ordersOf(u);
        JsonArray out = new JsonArray();
        for (int i = mine.size() - 1; i >= 0 && out.size() < pagesize; i--) {
            Order o = mine.get(i);
            if (o.id < after && (statuses.size() == 0 || statuses.contains(new JsonPrimitive(o.status)))) {
                out.add(orderEntity(o));
            }
        }
        return out;
    }

    Order order(User u, String orderid) {
        Order o = orders.get(orderid);
        if (o == null || !o.uid.equals(u.uid)) throw refuse("订单不存在");
        return o;
    }

    JsonObject orderEntity(Order o) {
        User u = usersByUid.get(o.uid);
        JsonObject s = status(o.status);
        int percent = refundPercent(o);
        boolean cancelable = percent >= 0;
        JsonObject e = obj("orderid", String.valueOf(o.id), "ordersn", o.sn, "status", o.status,
                "status_info", obj("key", o.status, "text", str(s, "text"), "title", str(s, "title"),
                        "intro", o.status.equals("-1") && !o.reason.isEmpty() ? "取消原因：" + o.reason : str(s, "intro"),
                        "icon", ""),
                "status_text", str(s, "text"), "mobile", or(str(o.posted, "mobile"), u.mobile),
                "desc", str(o.posted, "desc"));
        putMoney(e, "money", total(o));
        putMoney(e, "payfee", o.paid.signum() > 0 ? o.routeMoney : BigDecimal.ZERO);
        putMoney(e, "paid", o.paid);
        e.addProperty("chargebackpercent", String.valueOf(Math.max(percent, 0)));
        putMoney(e, "chargebackmoney", o.status.equals("-1") ? o.refund : refundOf(o, Math.max(percent, 0)));
        JsonObject payInfo = payment(o.paytype);
        boolean paid = o.paid.signum() > 0;
        add(e, "starttime", o.starttime, "confirmtime", o.confirmtime, "paytime", o.paytime, "posttime", o.posttime,
                "iscancelflag", cancelable ? "1" : "-1",
                "iscancelflagtext", cancelable ? "取消后将退还已付金额的" + percent + "%" : "当前状态不能取消",
                "trucktype", str(o.truckType, "type"), "truckloadweight", str(o.posted, "truckloadweight"),
                "truckvolume", str(o.posted, "truckvolume"), "trucktype_text", str(o.truckType, "type_text"),
                "truck", o.truck, "driver", o.driver, "is_has_driver", o.driver == null ? "0" : "1",
                "firstmedium", o.firstmedium, "secondmedium", o.secondmedium, "shipaddress", o.shipaddress,
                "shipaddress_status_info", obj("text", str(s, "title"), "intro", str(s, "intro")),
                "driver_score_info", o.comment, "driver_comment_info", o.comment,
                "paystatus_text", paid ? "已支付" : "未支付",
                "paystatus_info", obj("key", paid ? "1" : "0", "text", paid ? "已支付" : "未支付", "title", "",
                        "intro", "", "icon", ""),
                "paytype", o.paytype,
                "paytype_info", obj("key", o.paytype, "text", payInfo == null ? "未支付" : str(payInfo, "text"),
                        "title", "", "intro", "", "icon", ""),
                "routemileage", o.route, "invoicetype", num(o.posted, "invoicetype"),
                "priority", num(o.posted, "priority"), "lixiren", or(str(o.posted, "lixiren"), u.username),
                "uid", o.uid, "usertruename", u.truename, "sex", u.sex, "paystyle", o.paytype);
        return e;
    }

    JsonObject feeInfo(Order o) {
        JsonArray list = new JsonArray();
        JsonObject route = o.route.getAsJsonObject("detail");
        list.addAll(route.getAsJsonArray("list"));
        if (o.bonus.signum() > 0) list.add(obj("key", money(o.bonus), "text", "红包加价"));
        if (o.timeoutPaid) list.add(obj("key", money(o.timeoutFee), "text", "超时费"));
        return obj("tips", str(route, "tips"), "money", money(total(o)),
                "routemileage", str(o.route, "routemileage"), "list", list);
    }

    void cancel(User u, Order o, String reason) {
        int percent = refundPercent(o);
        if (percent < 0) throw refuse("订单当前状态不能取消");
        o.refund = refundOf(o, percent);
        u.money = u.money.add(o.refund);
        u.expend = u.expend.subtract(o.refund);
        o.reason = reason;
        o.status = "-1";
        message(u, o, "订单已取消", "订单" + o.sn + "已取消" + (o.refund.signum() > 0 ? "，" + money(o.refund) + "元已退回余额" : ""));
    }

    JsonObject timeoutFee(Order o) {
        if (o.timeoutFee == null) throw refuse("该订单没有超时费");
        return obj("id", String.valueOf(o.id), "timeoutfee", money(o.timeoutFee),
                "allowwaittime", String.valueOf(o.allowwaittime), "waittime", String.valueOf(o.waittime),
                "payType", o.timeoutPaid ? "didupay" : "");
    }

    void evaluate(User u, Order o, String text, String score, String tips) {
        if (!o.status.equals("60")) throw refuse("订单当前不能评价");
        if (!score.matches("[1-5]")) throw refuse("请选择1到5星");
        int integral = seed.get("evaluateIntegral").getAsInt();
        JsonArray tipList = new JsonArray();
        for (String t : tips.split(",")) if (!t.trim().isEmpty()) tipList.add(t.trim());
        o.comment = obj("score", score, "comment", text, "title", text, "postdate", now(), "evaluatetips", tipList,
                "integral", String.valueOf(integral));
        u.score += integral;
        setStatus(u, o, "70");
    }

    JsonArray evaluateTips() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("evaluateTips")) {
            out.add(obj("key", str(e.getAsJsonObject(), "key"), "text", str(e.getAsJsonObject(), "text"), "flag", false));
        }
        return out;
    }

    /** The driver's side: moves an order on 10->20->30->40->50->55->60. */
    synchronized void advance(String orderid) {
        Order o = orders.get(orderid);
        if (o == null) throw refuse("订单不存在");
        User u = usersByUid.get(o.uid);
        switch (o.status) {
            case "10":
                JsonObject d = null;
                for (JsonElement e : seed.getAsJsonArray("drivers")) {
                    // No dispatch takes place here: d starts as the first seed driver and is
                    // replaced by each later one whose type matches the order's truck type, so the
                    // last matching driver wins, or the first in the list when none matches.
                    if (d == null || str(e.getAsJsonObject(), "type").equals(str(o.truckType, "type"))) {
                        d = e.getAsJsonObject();
                    }
                }
                o.driver = obj("truename", str(d, "truename"), "avatar", "", "mobile", str(d, "mobile"),
                        "score", str(d, "score"), "ordernum", str(d, "ordernum"));
                o.truck = truckEntity(o.truckType, str(d, "truckprovince"), str(d, "licenseplatecolor"),
                        str(d, "trucknm"));
                o.truck.addProperty("mediumtype", str(o.firstmedium, "name"));
                o.confirmtime = now();
                setStatus(u, o, "20");
                break;
            case "20": setStatus(u, o, "30"); break;
            case "30": setStatus(u, o, "40"); break;
            case "40": setStatus(u, o, "50"); break;
            case "50":
                JsonObject t = seed.getAsJsonObject("timeoutFee");
                o.allowwaittime = t.get("allowwaittime").getAsInt();
                o.waittime = t.get("waittime").getAsInt();
                // Waiting times are fixed seed values rather than measured ones, so every order
                // gets the same timeout fee; seconds round up to whole minutes, e.g. waittime 650
                // and allowwaittime 600 give (50 + 59) / 60 = 1 minute.
                int minutes = (o.waittime - o.allowwaittime + 59) / 60;
                o.timeoutFee = new BigDecimal(str(t, "perminute")).multiply(BigDecimal.valueOf(minutes));
                setStatus(u, o, "55");
                break;
            case "55": setStatus(u, o, "60"); break;
            default: throw refuse("订单当前状态不能推进");
        }
    }

    /** The operator's side: an appeal against the settlement (50 or 55) cancels the order (150). */
    synchronized void appeal(String orderid) {
        Order o = orders.get(orderid);
        if (o == null || !(o.status.equals("50") || o.status.equals("55"))) throw refuse("订单当前不能申诉撤销");
        setStatus(usersByUid.get(o.uid), o, "150");
    }

    // ---------- paying ----------

    JsonArray payments(User u, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (type.equals("wallet") && str(p, "key").equals("didupay")) continue;
            out.add(obj("key", str(p, "key"), "text", str(p, "text"), "title", str(p, "title"),
                    "intro", str(p, "key").equals("didupay") ? "可用余额 " + money(u.money) + " 元" : str(p, "intro"),
                    "icon", str(p, "icon"), "money", str(p, "key").equals("didupay") ? money(u.money) : "0.00"));
        }
        return out;
    }

    /** Wallet pays at once (then onPaid runs) or is refused; wxpay/alipay get the signing data their SDKs take. */
    Object pay(User u, String paytype, BigDecimal amount, String subject, String tradeNo, Runnable onPaid) {
        if (payment(paytype) == null) throw refuse("不支持的支付方式");
        if (amount.signum() <= 0) throw refuse("金额不正确");
        switch (paytype) {
            case "didupay":
                if (u.money.compareTo(amount) < 0) throw refuse("余额不足，请充值或选择其他支付方式");
                u.money = u.money.subtract(amount);
                u.expend = u.expend.add(amount);
                onPaid.run();
                return obj("paytype", paytype, "money", money(amount), "balance", money(u.money));
            case "wxpay":
                // Unlike a real payment, this branch and the alipay branch below only return
                // signing data: this method never runs onPaid for them, so the order stays unpaid.
                return Signing.wxpay(seed.getAsJsonObject("wxpay"), tradeNo);
            default:
                return Signing.alipay(seed.getAsJsonObject("alipay"), tradeNo, money(amount), subject);
        }
    }

    Object payOrder(User u, Order o, String paytype) {
        if (!o.status.equals("0")) throw refuse("订单不是待支付状态");
        return pay(u, paytype, o.routeMoney, "订单" + o.sn, "O" + o.id + "T" + System.currentTimeMillis(), () -> {
            o.paid = o.paid.add(o.routeMoney);
            o.paytype = paytype;
            o.paytime = now();
            setStatus(u, o, "10");
        });
    }

    Object payTimeoutFee(User u, Order o, String paytype) {
        if (!o.status.equals("55") || o.timeoutPaid) throw refuse("该订单没有待支付的超时费");
        return pay(u, paytype, o.timeoutFee, "订单" + o.sn + "超时费", "T" + o.id + "T" + System.currentTimeMillis(),
                () -> {
                    o.timeoutPaid = true;
                    o.paid = o.paid.add(o.timeoutFee);
                    setStatus(u, o, "60");
                });
    }

    Object payBonus(User u, Order o, String paytype, BigDecimal amount) {
        if (!o.status.equals("10") && !o.status.equals("20") && !o.status.equals("30")) {
            throw refuse("订单当前不能加价");
        }
        return pay(u, paytype, amount, "订单" + o.sn + "红包", "B" + o.id + "T" + System.currentTimeMillis(), () -> {
            o.bonus = o.bonus.add(amount);
            o.paid = o.paid.add(amount);
            message(u, o, "红包加价成功", "订单" + o.sn + "已加价" + money(amount) + "元");
        });
    }

    Object recharge(User u, String paytype, BigDecimal amount) {
        if (paytype.equals("didupay")) throw refuse("余额不能用于充值");
        // onPaid can be null because it is never run here: the wallet is refused above and wxpay
        // or alipay only return signing data, so a recharge never credits the balance in this
        // stub.
        return pay(u, paytype, amount, "余额充值", "W" + u.uid + "T" + System.currentTimeMillis(), null);
    }

    // ---------- addresses ----------

    JsonArray page(List<JsonObject> newestLast, String curpage, String pagesize) {
        int size = intOr(pagesize, 20), from = (Math.max(intOr(curpage, 1), 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = newestLast.size() - 1 - from; i >= 0 && out.size() < size; i--) out.add(newestLast.get(i));
        return out;
    }

    void saveAddress(User u, JsonObject posted) {
        if (str(posted, "signbuilding").isEmpty() && str(posted, "address").isEmpty()) throw refuse("请填写地址");
        String id = str(posted, "id");
        if (id.isEmpty()) {
            u.addresses.add(address(posted, String.valueOf(nextId++)));
            return;
        }
        for (int i = 0; i < u.addresses.size(); i++) {
            if (str(u.addresses.get(i), "id").equals(id)) {
                u.addresses.set(i, address(posted, id));
                return;
            }
        }
        throw refuse("地址不存在");
    }

    void deleteAddress(User u, String id) {
        if (!u.addresses.removeIf(a -> str(a, "id").equals(id))) throw refuse("地址不存在");
    }

    /** Addresses used in this user's orders, oldest first, each place once (its latest use). */
    List<JsonObject> history(User u) {
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (Order o : ordersOf(u)) {
            for (JsonElement e : o.shipaddress) {
                JsonObject a = e.getAsJsonObject();
                String place = str(a, "signbuilding") + "|" + str(a, "address") + "|" + str(a, "housenum") + "|"
                        + str(a, "consignee") + "|" + str(a, "mobile");
                seen.remove(place);
                seen.put(place, a);
            }
        }
        return new ArrayList<>(seen.values());
    }

    void historyToCommon(User u, String id) {
        for (JsonObject a : history(u)) {
            if (str(a, "id").equals(id)) {
                u.addresses.add(address(a, String.valueOf(nextId++)));
                return;
            }
        }
        throw refuse("地址不存在");
    }

    JsonArray cities(boolean hot) {
        JsonArray hotCodes = seed.getAsJsonArray("hotCities"), out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            if (!hot || hotCodes.contains(e.getAsJsonObject().get("code"))) out.add(e);
        }
        return out;
    }

    // ---------- messages ----------

    private void message(User u, Order o, String title, String content) {
        long id = nextId++;
        String url = detailUrl(o);
        u.messages.add(obj("status", "0", "postdate", now(), "id", String.valueOf(id), "title", title, "type", "order",
                "content", content, "icon", "",
                "params", obj("type", "order", "uid", u.uid, "datetime", now(), "jpushid", id, "url", url),
                "type_text", obj("key", "order", "text", "订单消息"), "status_text", obj("key", "0", "text", "未读")));
    }

    /** Newest first, after the cursor id ("0" = from the newest). */
    JsonArray messages(User u, String cursor, int pagesize) {
        long after = cursor(cursor);
        JsonArray out = new JsonArray();
        for (int i = u.messages.size() - 1; i >= 0 && out.size() < pagesize; i--) {
            if (Long.parseLong(str(u.messages.get(i), "id")) < after) out.add(u.messages.get(i));
        }
        return out;
    }

    JsonObject readMessage(User u, String id) {
        for (JsonObject m : u.messages) {
            if (str(m, "id").equals(id)) {
                m.addProperty("status", "1");
                m.add("status_text", obj("key", "1", "text", "已读"));
                return m;
            }
        }
        throw refuse("消息不存在");
    }

    // ---------- web pages ----------

    /**
     * The title and HTML body of the web page at path, for the user u (null when the request names
     * none), or null when there is no such page.
     */
    String[] page(String path, User u, String orderid) {
        JsonObject texts = seed.getAsJsonObject("pages");
        if (texts.has(path)) return new String[]{str(texts.getAsJsonObject(path), "title"),
                p(str(texts.getAsJsonObject(path), "text"))};
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (path.equals("/notice/" + str(n, "id"))) return new String[]{str(n, "title"), p(str(n, "postdate"))};
        }
        if (path.equals("/share/order")) {
            Order o = orders.get(orderid);
            if (o == null) return null;
            StringBuilder b = new StringBuilder(p(str(status(o.status), "title")));
            for (JsonElement a : o.shipaddress) b.append(p(str(a.getAsJsonObject(), "signbuilding") + " "
                    + str(a.getAsJsonObject(), "address")));
            return new String[]{"订单" + o.sn, b.toString()};
        }
        if (!path.startsWith("/user/record/") && !path.equals("/user/info") && !path.equals("/user/coupon") && !path.equals("/user/wallet")) return null;
        if (u == null) return new String[]{"请先登录", p("请先登录")};
        switch (path) {
            case "/user/info":
                return new String[]{"我的资料", p("昵称：" + u.username) + p("手机号：" + u.mobile) + p("姓名：" + u.truename)
                        + p("等级：LEV" + u.level) + p("积分：" + u.score)};
            case "/user/coupon":
                return new String[]{"优惠券", p("可用优惠券：" + u.couponnum + "张")};
            case "/user/wallet":
                return new String[]{"我的钱包", p("余额：" + money(u.money)) + p("红包：" + money(u.bonus))
                        + "<p><a href=\"/user/wallet/chongzhi\">充值</a></p>"};
        }
        Order o = orders.get(path.substring("/user/record/".length()));
        if (o == null || !o.uid.equals(u.uid)) return null;
        StringBuilder b = new StringBuilder();
        for (JsonObject m : u.messages) {
            if (str(m.getAsJsonObject("params"), "url").equals(detailUrl(o))) {
                b.append(p(str(m, "postdate") + " " + str(m, "title")));
            }
        }
        return new String[]{"行程记录 " + o.sn, b.toString()};
    }

    /** The app's link to the order's detail screen, which the order's messages carry. */
    private static String detailUrl(Order o) {
        return "/order/detail?orderid=" + o.id;
    }

    /** A paragraph of text, escaped for HTML. */
    private static String p(String text) {
        return "<p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>";
    }

    // ---------- helpers ----------

    private void setStatus(User u, Order o, String status) {
        o.status = status;
        JsonObject s = status(status);
        message(u, o, str(s, "title"), "订单" + o.sn + "，" + str(s, "intro"));
    }

    private List<Order> ordersOf(User u) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.uid.equals(u.uid)) out.add(o);
        return out;
    }

    private BigDecimal total(Order o) {
        return o.routeMoney.add(o.bonus).add(o.timeoutPaid ? o.timeoutFee : BigDecimal.ZERO);
    }

    /** The share refunded on cancel, or -1 when the order can no longer be cancelled. */
    private int refundPercent(Order o) {
        switch (o.status) {
            case "0": case "10": return 100;
            case "20": return seed.get("cancelRefundPercentAfterTaking").getAsInt();
            default: return -1;
        }
    }

    private BigDecimal refundOf(Order o, int percent) {
        return o.paid.multiply(BigDecimal.valueOf(percent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private JsonObject status(String status) {
        return seed.getAsJsonObject("statuses").getAsJsonObject(status);
    }

    private JsonObject payment(String key) {
        for (JsonElement e : seed.getAsJsonArray("payments")) {
            if (str(e.getAsJsonObject(), "key").equals(key)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject truckType(String type) {
        for (JsonElement e : seed.getAsJsonArray("trucks")) {
            if (str(e.getAsJsonObject(), "type").equals(type)) return e.getAsJsonObject();
        }
        throw refuse("车型不存在");
    }

    private JsonObject truckEntity(JsonObject t, String province, String color, String plate) {
        return obj("volume", str(t, "volume"), "loadweight", str(t, "loadweight"), "weight", str(t, "weight"),
                "length", str(t, "length"), "width", str(t, "width"), "height", str(t, "height"),
                "type", str(t, "type"), "type_text", str(t, "type_text"), "cover", str(t, "cover"),
                "truckprovince", province, "licenseplatecolor", color, "trucknm", plate, "mediumtype", "",
                "intro", str(t, "intro"));
    }

    private JsonObject medium(JsonObject m, String type) {
        boolean children = m.has("children") && m.getAsJsonArray("children").size() > 0;
        return obj("id", str(m, "id"), "type", type, "name", str(m, "name"), "ename", str(m, "ename"),
                "intro", str(m, "intro"), "flag", children ? "1" : "0");
    }

    /** The seed's medium with the posted one's id (an empty one when none is posted and none is needed). */
    private JsonObject findMedium(JsonElement posted, String parentId) {
        String id = posted != null && posted.isJsonObject() ? str(posted.getAsJsonObject(), "id") : "";
        JsonArray list = mediums(parentId);
        for (JsonElement e : list) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        if (parentId != null && id.isEmpty() && list.size() == 0) {
            return obj("id", "", "type", "", "name", "", "ename", "", "intro", "", "flag", "0");
        }
        throw refuse("请选择货物类型");
    }

    private JsonObject address(JsonObject in, String id) {
        JsonObject a = new JsonObject();
        for (String f : ADDRESS_FIELDS) a.addProperty(f, str(in, f));
        a.addProperty("id", id);
        if (str(a, "step").isEmpty()) a.addProperty("step", "1");
        if (str(a, "coor").isEmpty()) a.addProperty("coor", "gd");
        return a;
    }

    private static double haversine(double lat1, double lot1, double lat2, double lot2) {
        double dLat = Math.toRadians(lat2 - lat1), dLot = Math.toRadians(lot2 - lot1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLot / 2), 2);
        return 2 * 6371.0088 * Math.asin(Math.sqrt(h));
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return Signing.hex(b);
    }

    /** The id a page starts after: "0" or "" for the newest. */
    private static long cursor(String id) {
        try {
            return id.isEmpty() || id.equals("0") ? Long.MAX_VALUE : Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw refuse("分页参数错误");
        }
    }

    static Refusal refuse(String msg) {
        return new Refusal(1, msg);
    }

    static String now() {
        return TIME.format(LocalDateTime.now());
    }

    static String money(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject moneyInfo(BigDecimal m) {
        String s = money(m);
        return obj("cn_money", s + "元", "en_cn_money", "¥" + s, "yuan", s.substring(0, s.indexOf('.')),
                "jiao_fen", s.substring(s.indexOf('.') + 1));
    }

    private static void putMoney(JsonObject o, String name, BigDecimal m) {
        o.addProperty(name, money(m));
        o.add(name + "info", moneyInfo(m));
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String name) {
        return intOr(str(o, name), 0);
    }

    static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String or(String s, String fallback) {
        return s.isEmpty() ? fallback : s;
    }

    /** A JSON object from name/value pairs. */
    static JsonObject obj(Object... pairs) {
        return add(new JsonObject(), pairs);
    }

    static JsonObject add(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
