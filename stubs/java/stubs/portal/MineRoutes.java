// Stand-in for the portal server: the endpoints of the Mine page: fans and follows, recharge orders (always unpaid), wallet, points, vouchers, gift bags, orders, feedback.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables kept here (seed keys):
 * <ul>
 * <li>"follows": {id (the follower), pf_id (the followed user)}; user/addfans adds the pair, or
 * removes it when it is there already (the app follows and unfollows through the same call), and
 * keeps both users' "follow_num"/"fans_num" in step.</li>
 * <li>"orders": {order_id, id (the user), recharge_type (1 platform coins, 2 a game), game_id,
 * game_name, pay_amount, pay_way (0 platform coins, 1 Alipay, 2 WeChat), pay_status (0 unpaid,
 * 1 paid, 2 failed), pay_time, pay_order_number, key}. recharge/pay only makes them, unpaid; only a
 * test's call of {@link #markPaid} pays one.</li>
 * <li>"balance_log": {id (the user), game_name, pay_time, pay_amount}: every change of the user's
 * "balance", as user/spend lists it.</li>
 * <li>"point_log": {id (the user), bp, optime (Unix seconds), bp_type}: every change of the user's
 * "point", as user/bp lists it.</li>
 * <li>"user_coupons": {id (the user), coupon_id, amount, credit, start_time, end_time (yyyy-MM-dd),
 * use_rule, apply_game, content, point}: the user's vouchers; expired once end_time is past.</li>
 * <li>"user_bags": {id (the user), gift_id, type (2..6), title, desribe, novice, balance,
 * coupon_name, coupon_id, point}: reward bags; a claimed game gift ("gift_claims") is a bag of
 * type 1.</li>
 * <li>"feedbacks": {id (the user, "" when signed out), debug, info, pictures (part names), time}.</li>
 * </ul>
 */
public final class MineRoutes {

    /** Order types of user/myorder. */
    private static final int ORDER_UNPAID = 1;
    private static final int ORDER_PAID = 2;
    /** recharge_type of an order. */
    private static final int RECHARGE_PLATFORM = 1;
    private static final int RECHARGE_GAME = 2;
    /** Points a recharge of one yuan brings, as the recharge tiles show. */
    private static final int POINTS_PER_YUAN = 10;
    /** Platform coins -> points they cost, the tiles of the points conversion screen. */
    private static final Map<Integer, Integer> CONVERSIONS = new LinkedHashMap<>();

    static {
        CONVERSIONS.put(10, 300);
        CONVERSIONS.put(30, 500);
        CONVERSIONS.put(60, 800);
        CONVERSIONS.put(100, 1000);
        CONVERSIONS.put(150, 1200);
        CONVERSIONS.put(200, 1400);
        CONVERSIONS.put(250, 1600);
        CONVERSIONS.put(350, 1800);
        CONVERSIONS.put(500, 2000);
    }

    /** The routes of every server started in this JVM, for the calls only tests make. */
    private static final List<MineRoutes> ROUTES = new ArrayList<>();

    private final PortalServer mServer;
    private final PortalStore mStore;
    private int mNextOrder = 1;

    MineRoutes(PortalServer server, PortalStore store) {
        mServer = server;
        mStore = store;
        synchronized (ROUTES) {
            ROUTES.add(this);
        }
        server.route("user/index", this::userIndex);
        server.route("user/fans", this::fans);
        server.route("user/follow", this::follow);
        server.route("user/addfans", this::addFans);
        server.route("recharge/pay", this::pay);
        server.route("user/spend", this::spend);
        server.route("user/redeem", this::redeem);
        server.route("user/bp", this::points);
        server.route("user/mycard", this::myCard);
        server.route("user/mygift", this::myGift);
        server.route("user/giftdetail", this::giftDetail);
        server.route("user/myorder", this::myOrder);
        server.route("user/orderdetail", this::orderDetail);
        server.route("api/debug", this::feedback);
    }

    /**
     * For tests only, standing in for the payment provider's notice: the order is paid. A platform
     * coin recharge adds its amount to the balance; a game paid with platform coins takes it from
     * the balance (the order fails when the balance is short). Either way the points the recharge
     * tiles promise are added.
     */
    public static void markPaid(String orderId) {
        MineRoutes routes = routes();
        synchronized (routes.mStore) {
            JsonObject order = routes.mStore.find("orders", "order_id", orderId);
            if (order == null || !"0".equals(order.get("pay_status").getAsString())) {
                throw new IllegalStateException("no unpaid order " + orderId);
            }
            JsonObject user = routes.mStore.userById(order.get("id").getAsString());
            BigDecimal amount = new BigDecimal(order.get("pay_amount").getAsString());
            String time = now();
            if (order.get("recharge_type").getAsInt() == RECHARGE_PLATFORM) {
                routes.changeBalance(user, amount, order.get("game_name").getAsString(), time);
            } else if ("0".equals(order.get("pay_way").getAsString())) {
                if (balance(user).compareTo(amount) < 0) {
                    order.addProperty("pay_status", "2");
                    return;
                }
                routes.changeBalance(user, amount.negate(), order.get("game_name").getAsString(), time);
            }
            order.addProperty("pay_status", "1");
            routes.changePoints(user, amount.intValue() * POINTS_PER_YUAN, "充值", time);
        }
    }

    /** For tests only: the feedback api/debug took last, or null. */
    public static JsonObject lastFeedback() {
        JsonArray feedbacks = routes().mStore.table("feedbacks");
        return feedbacks.size() == 0 ? null : feedbacks.get(feedbacks.size() - 1).getAsJsonObject();
    }

    /** The routes of the server the app talks to (the one on the port "portal.port"), else the last started. */
    private static MineRoutes routes() {
        synchronized (ROUTES) {
            for (MineRoutes routes : ROUTES) {
                if (Integer.valueOf(routes.mServer.port()).equals(Integer.getInteger("portal.port"))) {
                    return routes;
                }
            }
            return ROUTES.get(ROUTES.size() - 1);
        }
    }

    /** POST user/index {id}: the signed-in user's UserInfo. */
    private JsonElement userIndex(PortalRequest request) throws PortalServer.Refusal {
        return mServer.signedIn(request);
    }

    /** POST user/fans {id, page, showpage}: the users following the signed-in user, newest first. */
    private JsonElement fans(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        JsonArray rows = new JsonArray();
        synchronized (mStore) {
            JsonArray follows = mStore.table("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject pair = follows.get(i).getAsJsonObject();
                if (pair.get("pf_id").getAsString().equals(me)) {
                    rows.add(fansRow(pair.get("id").getAsString()));
                }
            }
        }
        return PortalServer.page(rows, request);
    }

    /** POST user/follow {id, page, showpage}: the users the signed-in user follows, newest first. */
    private JsonElement follow(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        JsonArray rows = new JsonArray();
        synchronized (mStore) {
            JsonArray follows = mStore.table("follows");
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject pair = follows.get(i).getAsJsonObject();
                if (pair.get("id").getAsString().equals(me)) {
                    rows.add(fansRow(pair.get("pf_id").getAsString()));
                }
            }
        }
        return PortalServer.page(rows, request);
    }

    /** A user as a Fans row. */
    private JsonObject fansRow(String userId) {
        JsonObject user = mStore.userById(userId);
        JsonObject row = new JsonObject();
        row.addProperty("fans_id", userId);
        row.add("fans_nickname", user.get("nickname"));
        row.add("fans_avatar", user.get("avatar"));
        row.add("fans_u_sign", user.get("u_sign"));
        return row;
    }

    /** POST user/addfans {id, pf_id}: follows pf_id, or unfollows when already following. */
    private JsonElement addFans(PortalRequest request) throws PortalServer.Refusal {
        JsonObject me = mServer.signedIn(request);
        String pfId = request.param("pf_id");
        synchronized (mStore) {
            JsonObject other = mStore.userById(pfId);
            if (other == null) {
                throw new PortalServer.Refusal("用户不存在");
            }
            if (pfId.equals(id(me))) {
                throw new PortalServer.Refusal("不能关注自己");
            }
            JsonArray follows = mStore.table("follows");
            for (int i = 0; i < follows.size(); i++) {
                JsonObject pair = follows.get(i).getAsJsonObject();
                if (pair.get("id").getAsString().equals(id(me)) && pair.get("pf_id").getAsString().equals(pfId)) {
                    follows.remove(i);
                    count(me, "follow_num", -1);
                    count(other, "fans_num", -1);
                    return null;
                }
            }
            JsonObject pair = new JsonObject();
            pair.addProperty("id", id(me));
            pair.addProperty("pf_id", pfId);
            follows.add(pair);
            count(me, "follow_num", 1);
            count(other, "fans_num", 1);
        }
        return null;
    }

    private static void count(JsonObject user, String key, int change) {
        int value = user.has(key) ? user.get(key).getAsInt() : 0;
        user.addProperty(key, String.valueOf(value + change));
    }

    /**
     * POST recharge/pay {id, game_id, payway, pay_amount, key}: a new order, unpaid. The same key
     * again gives back the order it made.
     */
    private JsonElement pay(PortalRequest request) throws PortalServer.Refusal {
        JsonObject me = mServer.signedIn(request);
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("pay_amount").trim());
        } catch (NumberFormatException e) {
            throw new PortalServer.Refusal("充值金额有误");
        }
        if (amount.signum() <= 0) {
            throw new PortalServer.Refusal("充值金额有误");
        }
        String payWay = request.param("payway");
        if (!"0".equals(payWay) && !"1".equals(payWay) && !"2".equals(payWay)) {
            throw new PortalServer.Refusal("支付方式有误");
        }
        String gameId = request.param("game_id");
        JsonObject game = null;
        if (!gameId.isEmpty()) {
            game = mStore.game(gameId);
            if (game == null) {
                throw new PortalServer.Refusal("游戏不存在");
            }
        } else if ("0".equals(payWay)) {
            throw new PortalServer.Refusal("平台币不能充值平台币");
        }
        String key = request.param("key");
        synchronized (mStore) {
            for (JsonElement element : mStore.table("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (!key.isEmpty() && order.has("key") && key.equals(order.get("key").getAsString())
                        && id(me).equals(order.get("id").getAsString())) {
                    return order;
                }
            }
            String time = now();
            JsonObject order = new JsonObject();
            String orderId = String.valueOf(nextOrderId());
            order.addProperty("order_id", orderId);
            order.addProperty("id", id(me));
            order.addProperty("recharge_type", game == null ? RECHARGE_PLATFORM : RECHARGE_GAME);
            order.addProperty("game_id", gameId);
            order.addProperty("game_name", game == null ? "平台币充值" : game.get("game_name").getAsString());
            order.addProperty("pay_amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.addProperty("pay_way", payWay);
            order.addProperty("pay_status", "0");
            order.addProperty("pay_time", time);
            order.addProperty("pay_order_number",
                    "GB" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + orderId);
            order.addProperty("key", key);
            mStore.table("orders").add(order);
            return order;
        }
    }

    /** The next order id: one more than the largest there is. */
    private int nextOrderId() {
        for (JsonElement element : mStore.table("orders")) {
            mNextOrder = Math.max(mNextOrder, element.getAsJsonObject().get("order_id").getAsInt() + 1);
        }
        return mNextOrder++;
    }

    /** POST user/spend {id, page, showpage}: the balance history, newest first. */
    private JsonElement spend(PortalRequest request) throws PortalServer.Refusal {
        return PortalServer.page(newestFirst("balance_log", id(mServer.signedIn(request))), request);
    }

    /** POST user/bp {id, page, showpage}: the points history, newest first. */
    private JsonElement points(PortalRequest request) throws PortalServer.Refusal {
        return PortalServer.page(newestFirst("point_log", id(mServer.signedIn(request))), request);
    }

    /** The user's records of a table, the last written first. */
    private JsonArray newestFirst(String table, String userId) {
        JsonArray rows = new JsonArray();
        synchronized (mStore) {
            JsonArray records = mStore.table(table);
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject record = records.get(i).getAsJsonObject();
                if (record.get("id").getAsString().equals(userId)) {
                    rows.add(record);
                }
            }
        }
        return rows;
    }

    /** POST user/redeem {id, amount}: turns the points a tile costs into that many platform coins. */
    private JsonElement redeem(PortalRequest request) throws PortalServer.Refusal {
        JsonObject me = mServer.signedIn(request);
        Integer cost = CONVERSIONS.get(request.intParam("amount", 0));
        if (cost == null) {
            throw new PortalServer.Refusal("兑换金额有误");
        }
        synchronized (mStore) {
            if (me.get("point").getAsInt() < cost) {
                throw new PortalServer.Refusal("积分不足");
            }
            String time = now();
            changePoints(me, -cost, "兑换平台币", time);
            changeBalance(me, new BigDecimal(request.intParam("amount", 0)), "积分兑换", time);
        }
        return null;
    }

    private void changeBalance(JsonObject user, BigDecimal change, String what, String time) {
        BigDecimal balance = balance(user).add(change).setScale(2, RoundingMode.HALF_UP);
        user.addProperty("balance", balance.toPlainString());
        JsonObject row = new JsonObject();
        row.addProperty("id", id(user));
        row.addProperty("game_name", what);
        row.addProperty("pay_time", time);
        row.addProperty("pay_amount", (change.signum() > 0 ? "+" : "")
                + change.setScale(2, RoundingMode.HALF_UP).toPlainString());
        mStore.table("balance_log").add(row);
    }

    private void changePoints(JsonObject user, int change, String what, String time) {
        user.addProperty("point", user.get("point").getAsInt() + change);
        JsonObject row = new JsonObject();
        row.addProperty("id", id(user));
        row.addProperty("bp", (change > 0 ? "+" : "") + change);
        row.addProperty("optime", String.valueOf(System.currentTimeMillis() / 1000));
        row.addProperty("bp_type", what);
        mStore.table("point_log").add(row);
    }

    private static BigDecimal balance(JsonObject user) {
        return new BigDecimal(user.get("balance").getAsString());
    }

    /** POST user/mycard {id, type, page, showpage}: the user's vouchers, 1 still valid, 2 expired. */
    private JsonElement myCard(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        int type = request.intParam("type", 1);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray rows = new JsonArray();
        for (JsonElement element : newestFirst("user_coupons", me)) {
            boolean expired = element.getAsJsonObject().get("end_time").getAsString().compareTo(today) < 0;
            if (expired == (type == 2)) {
                rows.add(element);
            }
        }
        return PortalServer.page(rows, request);
    }

    /** POST user/mygift {id, page, showpage}: the game gifts the user claimed, then the reward bags. */
    private JsonElement myGift(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        JsonArray rows = new JsonArray();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("gift_claims")) {
                JsonObject claim = element.getAsJsonObject();
                JsonObject pack = mStore.find("gift_packs", "gift_id", claim.get("gift_id").getAsString());
                if (claim.get("id").getAsString().equals(me) && pack != null) {
                    JsonObject row = new JsonObject();
                    row.add("gift_id", pack.get("gift_id"));
                    row.addProperty("type", 1);
                    row.addProperty("title", pack.get("game_name").getAsString() + " " + pack.get("giftbag_name").getAsString());
                    row.add("desribe", pack.get("desribe"));
                    row.add("icon", pack.get("icon"));
                    rows.add(row);
                }
            }
            for (JsonElement element : mStore.table("user_bags")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(me)) {
                    rows.add(element);
                }
            }
        }
        return PortalServer.page(rows, request);
    }

    /** POST user/giftdetail {id, gift_id, type}: a bag of the user, with its code. */
    private JsonElement giftDetail(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        String giftId = request.param("gift_id");
        synchronized (mStore) {
            if (request.intParam("type", 0) == 1) {
                for (JsonElement element : mStore.table("gift_claims")) {
                    JsonObject claim = element.getAsJsonObject();
                    JsonObject pack = mStore.find("gift_packs", "gift_id", giftId);
                    if (claim.get("id").getAsString().equals(me) && claim.get("gift_id").getAsString().equals(giftId)
                            && pack != null) {
                        JsonObject detail = new JsonObject();
                        detail.addProperty("gift_id", giftId);
                        detail.add("desribe", pack.get("desribe"));
                        detail.addProperty("novice", claim.has("novice") ? claim.get("novice").getAsString() : "");
                        detail.addProperty("balance", "");
                        detail.addProperty("coupon_name", "");
                        detail.addProperty("point", "");
                        return detail;
                    }
                }
            } else {
                for (JsonElement element : mStore.table("user_bags")) {
                    JsonObject bag = element.getAsJsonObject();
                    if (bag.get("id").getAsString().equals(me) && bag.get("gift_id").getAsString().equals(giftId)) {
                        return bag;
                    }
                }
            }
        }
        throw new PortalServer.Refusal("礼包不存在");
    }

    /** POST user/myorder {id, type, page, showpage}: the user's orders, newest first: 0 all, 1 unpaid, 2 paid. */
    private JsonElement myOrder(PortalRequest request) throws PortalServer.Refusal {
        int type = request.intParam("type", 0);
        JsonArray rows = new JsonArray();
        for (JsonElement element : newestFirst("orders", id(mServer.signedIn(request)))) {
            String status = element.getAsJsonObject().get("pay_status").getAsString();
            if (type == ORDER_UNPAID && !"0".equals(status) || type == ORDER_PAID && !"1".equals(status)) {
                continue;
            }
            rows.add(element);
        }
        return PortalServer.page(rows, request);
    }

    /** POST user/orderdetail {id, type, order_id}: one order of the user. */
    private JsonElement orderDetail(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        JsonObject order = mStore.find("orders", "order_id", request.param("order_id"));
        if (order == null || !order.get("id").getAsString().equals(me)) {
            throw new PortalServer.Refusal("订单不存在");
        }
        return order;
    }

    /**
     * POST api/debug, multipart: part "json" {debug, info} and the pictures as url[0], url[1]...
     * Kept with the part names of the pictures; no sign-in needed.
     */
    private JsonElement feedback(PortalRequest request) throws PortalServer.Refusal {
        if (request.param("debug").trim().isEmpty() && request.files.isEmpty()) {
            throw new PortalServer.Refusal("反馈内容不能为空");
        }
        JsonObject user = mStore.userByToken(request.accessToken);
        JsonObject record = new JsonObject();
        record.addProperty("id", user == null ? "" : id(user));
        record.addProperty("debug", request.param("debug"));
        record.addProperty("info", request.param("info"));
        JsonArray pictures = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            if (file.getValue().length > 0) {
                pictures.add(file.getKey());
            }
        }
        record.add("pictures", pictures);
        record.addProperty("time", now());
        synchronized (mStore) {
            mStore.table("feedbacks").add(record);
        }
        return null;
    }

    private static String id(JsonObject user) {
        return user.get(PortalStore.USER_ID).getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }
}
