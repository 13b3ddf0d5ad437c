// Stand-in for the app's backend server (the tourtalk-consumer HTTP API): a small in-memory working replacement.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    private static final String CONTEXT = "/tourtalk-consumer";
    private static final long DAY = 24L * 3600 * 1000;

    private final HttpServer http;
    private final JSONObject cat;
    private final Map<String, User> byOpenId = new HashMap<>();
    private final Map<String, User> byAccount = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> payments = new HashMap<>();
    private final Map<String, List<JSONObject>> adviceItems = new HashMap<>();
    private final List<JSONObject> systemMsgs = new ArrayList<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Random random = new Random();
    private int seq = 10000;

    private static class User {
        String account, password, openId, nickname, headUrl = "", area = "", customerId;
        int gold, coupon, invited;
        final List<JSONObject> packages = new ArrayList<>(), coupons = new ArrayList<>(),
                messages = new ArrayList<>(), threads = new ArrayList<>(), bills = new ArrayList<>();
        final Set<String> hiddenMsgs = new HashSet<>();
    }

    /** A refused call: the reply carries this stateCode (null: HTTP 404). */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/catalogue.json")) {
            cat = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        for (Object o : cat.getJSONArray("systemMessages")) {
            systemMsgs.add(message((JSONObject) o, "2"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(CONTEXT, this);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone (what the user reads in the SMS), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The payment provider's "paid" notice, by payment id or Ping++ charge id; false if unknown or already paid. */
    public synchronized boolean completePayment(String id) {
        // The ch_ prefix is stripped because the charge that buy returns has the id ch_ plus the
        // payment id; real Ping++ charge ids are assigned by Ping++ and have no such link to the
        // order.
        JSONObject pay = payments.get(id.startsWith("ch_") ? id.substring(3) : id);
        if (pay == null || pay.getBooleanValue("paid")) {
            return false;
        }
        complete(pay);
        return true;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8099).baseUrl());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            if (path.startsWith("/img/")) {
                type = "image/png";
                body = png(path);
            } else if (path.startsWith("/page/") && cat.getJSONObject("pages").containsKey(path.substring(6))) {
                type = "text/html; charset=UTF-8";
                body = ("<html><body>" + cat.getJSONObject("pages").getString(path.substring(6)) + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject reply = obj("stateCode", "100", "message", "");
                try {
                    Object data = call(path, params(ex), reply);
                    reply.put("data", data == null ? "" : data);
                } catch (Fail f) {
                    if (f.code == null) {
                        throw f;
                    }
                    reply = obj("stateCode", f.code, "message", f.getMessage(), "data", "");
                }
                body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            if (!(e instanceof Fail)) {
                e.printStackTrace();
            }
            ex.sendResponseHeaders(e instanceof Fail ? 404 : 500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object call(String path, Map<String, String> p, JSONObject r) {
        switch (path) {
            case "/getServer3.":
                r.clear();
                r.put("ok", true);
                return baseUrl();
            case "/customer/register.":
            case "/customer/register_v2.":
                return register(p);
            case "/customer/login.":
                return login(p, r);
            case "/CyberTalk/getSnsCode":
                check(byAccount.containsKey(p.get("tel")), "2003", "unknown account");
                // No SMS is sent: the six-digit code is only stored, and a test reads it back
                // through smsCode.
                smsCodes.put(p.get("tel"), String.format("%06d", random.nextInt(1000000)));
                return null;
            case "/CyberTalk/retrievePassword":
                return retrievePassword(p);
            case "/customer/updatePassword.":
                check(user(p).password.equals(p.get("oldPassword")), "2001", "wrong password");
                user(p).password = p.get("newPassword");
                return null;
            case "/customer/updateUser.":
                return updateUser(p);
            case "/customer/hint.":
                return hint(user(p), r);
            case "/customer/getShareCountAndGold.":
                return share(user(p));
            case "/getBusiness.":
                return business(p);
            case "/getBanner.":
                return banners(p, r);
            case "/translateOrder/requestTranslation.":
                return requestTranslation(p);
            case "/translateOrder/cancelTranslation.":
                return cancelTranslation(p);
            case "/translateOrder/overTranslation.":
                return overTranslation(p);
            case "/translateOrder/translationStar.":
                return star(p, p.get("orderNo"));
            case "/translateOrder/star.":
                return star(p, p.get("orderId"));
            case "/translateOrder/history.":
                return history(p);
            case "/translateOrder/historyInfo.":
            case "/translateOrder/orderHistoryInfo.":
                return detail(order(user(p), p.get("orderId")));
            case "/translateOrder/getServersOrderInfo.":
                JSONObject o = order(user(p), p.get("orderId"));
                return obj("translator_id", o.getString("translatorId"), "start_time", date(o.getLongValue("created")),
                        "end_time", endTime(o), "head_url", o.getString("headUrl"));
            case "/customer/requestHousekeeper.":
                return requestHousekeeper(p);
            case "/package/getPackage.":
                r.put("message", String.valueOf(user(p).gold));
                return cat.getJSONArray("packages");
            case "/package/getMyPackage.":
                return myPackages(p);
            case "/package/activatedPackage.":
                JSONObject pk = owned(user(p), p.get("orderId"));
                check(packageState(pk) == 1, "2007", "package already dated");
                setUseDate(pk, System.currentTimeMillis());
                return null;
            case "/package/updateUseDate.":
                return updateUseDate(p);
            case "/customer/buy.":
                return buy(p);
            case "/customer/exchange.":
                JSONObject owned = grantPackage(user(p), redeem(p.get("code"), "packageId").getString("packageId"));
                r.put("message", owned.getString("attribute"));
                return null;
            case "/coupon/exchange.":
                JSONObject coupon = grantCoupon(user(p), redeem(p.get("code"), "coupon").getJSONObject("coupon"));
                user(p).messages.add(0, message("Coupon received", coupon.getString("title")));
                return null;
            case "/coupon/getMyCoupon.":
                return myCoupons(p);
            case "/customer/getBill.":
                return slice(user(p).bills, p).getJSONArray("list");
            case "/getMsg.":
                return messages(p);
            case "/delMsg.":
                JSONObject m = findMessage(user(p), p.get("messageId"));
                if (!user(p).messages.remove(m)) {
                    user(p).hiddenMsgs.add(m.getString("messageId"));
                }
                return null;
            case "/getMsgInfo.":
                return findMessage(user(p), p.get("messageId"));
            case "/getAdviseList.":
                return user(p).threads;
            case "/getAdviseImList.":
                return adviceItems.get(thread(user(p), p.get("adviseId")).getString("id"));
            case "/addAdvises.":
                JSONObject t = thread(user(p), p.get("adviseId"));
                check(!"3".equals(t.getString("state")), "2007", "thread closed");
                adviceItems.get(t.getString("id")).add(adviceItem(t.getString("id"), "1", p.get("content")));
                return null;
            case "/addAdvise.":
                check(!p.get("content").trim().isEmpty(), "2007", "empty content");
                return newThread(user(p), p.get("content"), "1").getString("id");
            default:
                throw new Fail(null, path);
        }
    }

    // ---- accounts ----

    private Object register(Map<String, String> p) {
        check(!byAccount.containsKey(p.get("account")), "2002", "account taken");
        User u = new User();
        u.account = p.get("account");
        u.password = p.get("password");
        u.nickname = p.get("nickname");
        u.openId = UUID.randomUUID().toString().replace("-", "");
        u.customerId = String.valueOf(++seq);
        u.gold = cat.getIntValue("signupGold");
        JSONObject share = cat.getJSONObject("share");
        String invite = p.get("code").isEmpty() ? p.get("inviteCode") : p.get("code");
        for (User inviter : byOpenId.values()) {
            if (inviter.customerId.equals(invite)) {
                inviter.invited++;
                inviter.gold += share.getIntValue("me");
                u.gold += share.getIntValue("friend");
            }
        }
        byAccount.put(u.account, u);
        byOpenId.put(u.openId, u);
        for (Object c : cat.getJSONArray("signupCoupons")) {
            grantCoupon(u, (JSONObject) c);
        }
        u.messages.add(message(cat.getJSONObject("welcomeMessage"), "1"));
        JSONObject seed = cat.getJSONObject("welcomeAdvice");
        JSONArray items = seed.getJSONArray("items");
        String id = newThread(u, items.getJSONObject(0).getString("content"), seed.getString("state")).getString("id");
        for (int i = 1; i < items.size(); i++) {
            adviceItems.get(id).add(adviceItem(id, items.getJSONObject(i).getString("userType"), items.getJSONObject(i).getString("content")));
        }
        return u.customerId;
    }

    private Object login(Map<String, String> p, JSONObject r) {
        User u = byAccount.get(p.get("account"));
        check(u != null, "2003", "unknown account");
        check(u.password.equals(p.get("password")), "2001", "wrong password");
        r.put("message", u.openId);
        return obj("openId", u.openId, "nickname", u.nickname, "headUrl", u.headUrl, "customerId", u.customerId,
                "coupon", u.coupon, "gold", u.gold, "state", u.packages.isEmpty() ? 1 : 2,
                "accid", "tt" + u.customerId, "area", u.area);
    }

    private Object retrievePassword(Map<String, String> p) {
        User u = byAccount.get(p.get("phone"));
        check(u != null, "2003", "unknown account");
        check(!p.get("verifycode").isEmpty() && p.get("verifycode").equals(smsCodes.get(p.get("phone"))), "2004", "bad SMS code");
        smsCodes.remove(p.get("phone"));
        u.password = p.get("password");
        return null;
    }

    private Object updateUser(Map<String, String> p) {
        User u = user(p);
        String v = p.get("value");
        switch (p.get("key")) {
            case "nickname":
                u.nickname = v;
                break;
            case "headUrl":
                u.headUrl = v;
                break;
            case "area":
                u.area = v;
                break;
            default:
                throw new Fail("2007", "unknown key");
        }
        return null;
    }

    private Object hint(User u, JSONObject r) {
        int attributes = 0;
        for (JSONObject pk : u.packages) {
            if (packageState(pk) != 3) {
                attributes |= pk.getIntValue("attribute");
            }
        }
        JSONObject hint = cat.getJSONObject("hint");
        r.put("message", url(hint.getString("avatar")));
        return hint.getString(String.valueOf(attributes));
    }

    private Object share(User u) {
        JSONObject s = cat.getJSONObject("share");
        return obj("me", s.getString("me"), "friend", s.getString("friend"), "count", String.valueOf(u.invited),
                "sum", String.valueOf(u.invited * s.getIntValue("me")), "title", s.getString("title"),
                "message", s.getString("message").replace("{code}", u.customerId));
    }

    // ---- catalogue tables ----

    private Object business(Map<String, String> p) {
        JSONArray rows = new JSONArray();
        JSONArray table = cat.getJSONObject("business").getJSONArray(p.get("type"));
        for (int i = 0; table != null && i < table.size(); i++) {
            // the row of the asker's own language goes first: the app reads data[0]
            rows.add(p.get("language").equals(table.getJSONObject(i).getString("code_key")) ? 0 : rows.size(), table.get(i));
        }
        return rows;
    }

    private Object banners(Map<String, String> p, JSONObject r) {
        r.put("ok", true);
        JSONArray list = new JSONArray();
        for (Object o : cat.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("language").isEmpty() || b.getString("language").equals(p.get("language"))) {
                list.add(obj("code_value", url(b.getString("code_value")), "code_remark", url(b.getString("code_remark"))));
            }
        }
        return list;
    }

    // ---- orders: state 1 waiting, 2 in service, 3 finished, 4 cancelled ----

    private JSONObject newOrder(User u, int type, String staffKind, String cover) {
        JSONArray staff = cat.getJSONArray(staffKind);
        JSONObject s = staff.getJSONObject(0);
        for (int i = staff.size() - 1; i >= 0; i--) {
            if (("," + staff.getJSONObject(i).getString("covers") + ",").contains("," + cover + ",")) {
                s = staff.getJSONObject(i);
            }
        }
        JSONObject o = obj("orderId", String.valueOf(++seq), "openId", u.openId, "orderType", type,
                "translatorId", s.getString("id"), "headUrl", url(s.getString("headUrl")),
                "created", System.currentTimeMillis(), "ended", 0L,
                "language", cover.isEmpty() ? s.getString("covers").split(",")[0] : cover, "sourceLanguage", "",
                "state", 1, "gold", 0, "time", "0", "star", 0, "estimate", "", "teamId", "");
        orders.put(o.getString("orderId"), o);
        return o;
    }

    private JSONObject order(User u, String id) {
        JSONObject o = orders.get(id);
        check(o != null && o.getString("openId").equals(u.openId), "2006", "no such order");
        return o;
    }

    private Object requestTranslation(Map<String, String> p) {
        User u = user(p);
        check(u.gold > 0 || activePackage(u, 1) != null, "2022", "not enough gold");
        JSONObject o = newOrder(u, 1, "translators", p.get("language"));
        o.put("sourceLanguage", p.get("sourceLanguage"));
        o.put("talkType", p.get("talkType"));
        return o.getString("orderId");
    }

    private Object cancelTranslation(Map<String, String> p) {
        JSONObject o = order(user(p), p.get("orderNo"));
        check(o.getIntValue("state") <= 2, "2007", "order already ended");
        o.put("state", 4);
        o.put("ended", System.currentTimeMillis());
        return null;
    }

    private Object overTranslation(Map<String, String> p) {
        User u = user(p);
        JSONObject o = order(u, p.get("orderNo"));
        check(o.getIntValue("state") != 4, "2007", "order was cancelled");
        if (o.getIntValue("state") != 3) {
            int seconds = Math.max(0, num(p.get("time")));
            int gold = -1;
            if (activePackage(u, 1) == null) {
                gold = Math.min((seconds + 59) / 60 * cat.getIntValue("goldPerMinute"), u.gold);
                u.gold -= gold;
            }
            o.putAll(obj("state", 3, "gold", gold, "time", String.valueOf(seconds), "ended", System.currentTimeMillis()));
        }
        return o.getIntValue("gold");
    }

    private Object star(Map<String, String> p, String orderId) {
        JSONObject o = order(user(p), orderId);
        check(o.getIntValue("state") == 3, "2007", "order not finished");
        check(num(p.get("star")) > 0, "2007", "no star chosen");
        o.put("star", num(p.get("star")));
        o.put("estimate", p.get("estimate"));
        return null;
    }

    private Object requestHousekeeper(Map<String, String> p) {
        User u = user(p);
        JSONObject o = newOrder(u, 4, "housekeepers", p.get("area").isEmpty() ? u.area : p.get("area"));
        o.putAll(obj("state", 2, "teamId", "team" + o.getString("orderId"), "text", p.get("text"), "entrance", p.get("entrance")));
        return obj("orderId", o.getString("orderId"), "teamId", o.getString("teamId"));
    }

    private Object history(Map<String, String> p) {
        User u = user(p);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getString("openId").equals(u.openId) && o.getString("orderType").equals(p.get("orderType"))) {
                rows.add(0, obj("orderId", o.get("orderId"), "translatorId", o.get("translatorId"), "headUrl", o.get("headUrl"),
                        "createDate", date(o.getLongValue("created")), "language", o.get("language"),
                        "sourceLanguage", o.get("sourceLanguage"), "state", o.get("state")));
            }
        }
        return slice(rows, p);
    }

    private Object detail(JSONObject o) {
        JSONObject d = o.clone();
        d.remove("openId");
        return d.fluentPutAll(obj("startTime", date(o.getLongValue("created")), "createDate", date(o.getLongValue("created")),
                "endTime", endTime(o), "translateTime", o.getString("time"), "translateLanguage", o.getString("language")));
    }

    private static String endTime(JSONObject o) {
        return o.getLongValue("ended") == 0 ? "0" : date(o.getLongValue("ended"));
    }

    // ---- owned packages: state 1 no travel date yet, 2 dated, 3 expired (history) ----

    private static int packageState(JSONObject pk) {
        if (pk.getIntValue("state") == 2 && pk.getLongValue("expiryDate") < System.currentTimeMillis()) {
            pk.put("state", 3);
        }
        return pk.getIntValue("state");
    }

    /** An owned package of this kind (1 translation, 2 housekeeper) in use now, or null. */
    private static JSONObject activePackage(User u, int kind) {
        for (JSONObject pk : u.packages) {
            if (packageState(pk) == 2 && pk.getLongValue("useDate") <= System.currentTimeMillis()
                    && (pk.getIntValue("attribute") & kind) != 0) {
                return pk;
            }
        }
        return null;
    }

    private JSONObject catalogPackage(String packageId) {
        for (Object o : cat.getJSONArray("packages")) {
            if (((JSONObject) o).getString("packageId").equals(packageId)) {
                return (JSONObject) o;
            }
        }
        throw new Fail("2006", "no such package");
    }

    private JSONObject grantPackage(User u, String packageId) {
        JSONObject pk = catalogPackage(packageId).clone().fluentPutAll(obj("orderId", String.valueOf(++seq),
                "state", 1, "uDate", 0, "useDate", 0L, "expiryDate", 0L, "isChecked", false));
        u.packages.add(0, pk);
        u.messages.add(0, message("Package received", pk.getString("title")));
        return pk;
    }

    private JSONObject owned(User u, String orderId) {
        for (JSONObject pk : u.packages) {
            if (pk.getString("orderId").equals(orderId)) {
                return pk;
            }
        }
        throw new Fail("2006", "no such package");
    }

    private static void setUseDate(JSONObject pk, long useDate) {
        pk.putAll(obj("state", 2, "useDate", useDate, "expiryDate", useDate + num(pk.getString("expiry")) * DAY));
    }

    private Object myPackages(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject pk : user(p).packages) {
            if ((packageState(pk) == 3) == "2".equals(p.get("state"))) {
                list.add(pk);
            }
        }
        return list;
    }

    private Object updateUseDate(Map<String, String> p) {
        JSONObject pk = owned(user(p), p.get("orderId"));
        long day = parseDay(p.get("useDate"));
        int state = packageState(pk);
        check(state == 1 || state == 2 && pk.getIntValue("uDate") > 0, "2007", "travel date can no longer change");
        pk.put("uDate", state == 1 ? 1 : 0);
        setUseDate(pk, day);
        return null;
    }

    private static long parseDay(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new Fail("2007", "bad date");
        }
    }

    // ---- payment ----

    private Object buy(Map<String, String> p) {
        User u = user(p);
        boolean gold = "1".equals(p.get("type"));
        String title = gold ? p.get("object") + " gold" : catalogPackage(p.get("object")).getString("title");
        String channel = p.get("channel");
        check(!gold || num(p.get("object")) > 0, "2007", "bad gold amount");
        check(p.get("couponId").isEmpty() || couponState(coupon(u, p.get("couponId"))) == 1, "2007", "coupon not usable");
        check(Arrays.asList("stripe", "cathaybk", "alipay", "wx", "upacp").contains(channel), "2007", "unknown channel");
        check(!channel.equals("stripe") || !p.get("token").isEmpty(), "2007", "card token missing");
        if (!p.get("useDate").isEmpty()) {
            parseDay(p.get("useDate"));
        }
        String id = "P" + (++seq);
        JSONObject pay = obj("id", id, "paid", false);
        for (String k : new String[]{"openId", "type", "object", "amount", "currency", "channel", "couponId", "useDate"}) {
            pay.put(k, p.get(k));
        }
        payments.put(id, pay);
        // The card token never reaches Stripe: any non-empty token marks the payment paid at once,
        // whereas a real charge goes through Stripe's API and can be declined.
        if (channel.equals("stripe")) {
            complete(pay);
            return id;
        }
        // Neither a cathaybk id nor the charge below is ever paid by a provider, so the payment
        // stays open until completePayment is called. Ping++ builds real charges itself; this one
        // is built locally, with app fixed to app_stub, livemode false and a credential that holds
        // only an unsigned orderInfo.
        if (channel.equals("cathaybk")) {
            return id;
        }
        // a Ping++-like charge for the pending payment
        return obj("id", "ch_" + id, "object", "charge", "created", System.currentTimeMillis() / 1000, "livemode", false,
                "paid", false, "app", "app_stub", "channel", channel, "order_no", id, "client_ip", "127.0.0.1",
                "amount", Math.round(Double.parseDouble(p.get("amount")) * 100), "currency", p.get("currency").toLowerCase(),
                "subject", title, "body", title, "credential", obj("object", "credential",
                        channel, obj("orderInfo", "out_trade_no=" + id + "&total_fee=" + p.get("amount"))));
    }

    private void complete(JSONObject pay) {
        User u = byOpenId.get(pay.getString("openId"));
        boolean gold = "1".equals(pay.getString("type"));
        pay.put("paid", true);
        // the bill screen knows TWD, USD and (otherwise) CNY
        u.bills.add(0, obj("buyId", pay.getString("id"), "buyGold", gold ? pay.getString("object") : "", "buyType", gold ? 1 : 2,
                "money", pay.getString("amount"), "payDate", date(System.currentTimeMillis()), "payType", pay.getString("channel"),
                "currency", "NTD".equalsIgnoreCase(pay.getString("currency")) ? "TWD" : pay.getString("currency")));
        if (!pay.getString("couponId").isEmpty()) {
            JSONObject c = coupon(u, pay.getString("couponId"));
            c.put("useCount", String.valueOf(num(c.getString("useCount")) + 1));
        }
        if (gold) {
            u.gold += num(pay.getString("object"));
            u.messages.add(0, message("Gold added", pay.getString("object") + " gold"));
        } else {
            JSONObject pk = grantPackage(u, pay.getString("object"));
            if (!pay.getString("useDate").isEmpty()) {
                setUseDate(pk, parseDay(pay.getString("useDate")));
                pk.put("uDate", 1);
            }
        }
    }

    // ---- coupons (state 1 usable, 2 not started, 3 used up, 4 expired) and redeem codes ----

    private JSONObject grantCoupon(User u, JSONObject template) {
        long now = System.currentTimeMillis();
        JSONObject c = obj("ccId", String.valueOf(++seq), "useCount", "0", "startDate", String.valueOf(now),
                "expiryDate", String.valueOf(now + template.getIntValue("days") * DAY), "isChecked", false);
        for (String k : new String[]{"title", "subtitle", "type", "value", "currency", "limitCount"}) {
            c.put(k, template.get(k));
        }
        u.coupons.add(0, c);
        u.coupon++;
        return c;
    }

    private static JSONObject coupon(User u, String ccId) {
        for (JSONObject c : u.coupons) {
            if (c.getString("ccId").equals(ccId)) {
                return c;
            }
        }
        throw new Fail("2006", "no such coupon");
    }

    private static int couponState(JSONObject c) {
        long now = System.currentTimeMillis();
        int limit = num(c.getString("limitCount"));
        int state = limit > 0 && num(c.getString("useCount")) >= limit ? 3
                : now > Long.parseLong(c.getString("expiryDate")) ? 4
                : now < Long.parseLong(c.getString("startDate")) ? 2 : 1;
        c.put("state", state);
        return state;
    }

    private Object myCoupons(Map<String, String> p) {
        User u = user(p);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : u.coupons) {
            String state = String.valueOf(couponState(c));
            if ((p.get("state").isEmpty() || state.equals(p.get("state")))
                    && (p.get("currency").isEmpty() || p.get("currency").equalsIgnoreCase(c.getString("currency")))) {
                list.add(c);
            }
        }
        if (p.get("state").isEmpty()) {
            u.coupon = 0; // the whole list has been seen: no more new-coupon badge
        }
        return list;
    }

    private JSONObject redeem(String code, String kind) {
        for (Object o : cat.getJSONArray("redeemCodes")) {
            JSONObject e = (JSONObject) o;
            if (e.getString("code").equalsIgnoreCase(code) && e.containsKey(kind) && usedCodes.add(e.getString("code"))) {
                return e;
            }
        }
        throw new Fail("2005", "bad or used code");
    }

    // ---- messages ----

    private JSONObject message(String title, String content) {
        return message(obj("title", title, "content", content), "1");
    }

    private JSONObject message(JSONObject src, String type) {
        return obj("messageId", String.valueOf(++seq), "title", src.getString("title"), "content", src.getString("content"),
                "createDate", date(System.currentTimeMillis()), "type", type, "state", "1");
    }

    private Object messages(Map<String, String> p) {
        User u = user(p);
        if ("1".equals(p.get("type"))) {
            return slice(u.messages, p);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : systemMsgs) {
            if (!u.hiddenMsgs.contains(m.getString("messageId"))) {
                list.add(m);
            }
        }
        return slice(list, p);
    }

    private JSONObject findMessage(User u, String id) {
        List<JSONObject> all = new ArrayList<>(u.messages);
        all.addAll(systemMsgs);
        for (JSONObject m : all) {
            if (m.getString("messageId").equals(id) && !u.hiddenMsgs.contains(id)) {
                return m;
            }
        }
        throw new Fail("2006", "no such message");
    }

    // ---- feedback threads: state "1" open, "3" closed; userType "1" user, "3" staff ----

    private JSONObject adviceItem(String threadId, String userType, String content) {
        long now = System.currentTimeMillis();
        return obj("id", String.valueOf(++seq), "adviseId", threadId, "userType", userType, "content", content,
                "createDate", date(now), "timestamp", String.valueOf(now));
    }

    private JSONObject newThread(User u, String content, String state) {
        JSONObject t = adviceItem("", "1", content).fluentPutAll(obj("state", state, "userId", u.customerId, "adminId", ""));
        List<JSONObject> items = new ArrayList<>();
        items.add(adviceItem(t.getString("id"), "1", content));
        adviceItems.put(t.getString("id"), items);
        u.threads.add(0, t);
        return t;
    }

    private JSONObject thread(User u, String id) {
        for (JSONObject t : u.threads) {
            if (t.getString("id").equals(id)) {
                return t;
            }
        }
        throw new Fail("2006", "no such thread");
    }

    // ---- helpers ----

    private User user(Map<String, String> p) {
        User u = byOpenId.get(p.get("openId"));
        check(u != null, "101", "unknown openId");
        return u;
    }

    private static void check(boolean ok, String code, String message) {
        if (!ok) {
            throw new Fail(code, message);
        }
    }

    private static JSONObject obj(Object... keysValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysValues.length; i += 2) {
            o.put((String) keysValues[i], keysValues[i + 1]);
        }
        return o;
    }

    /** {countPage, list} for page (from 1) of rows items. */
    private static JSONObject slice(List<JSONObject> all, Map<String, String> p) {
        int rows = Math.max(1, num(p.get("rows").isEmpty() ? "10" : p.get("rows")));
        int from = Math.min(all.size(), (Math.max(1, num(p.get("page"))) - 1) * rows);
        return obj("countPage", (all.size() + rows - 1) / rows,
                "list", new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + rows)))));
    }

    private String url(String path) {
        return path.startsWith("/") ? baseUrl() + path : path;
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A small solid PNG whose colour follows the image name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
