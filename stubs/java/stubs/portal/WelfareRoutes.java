// Stand-in for the portal server: the endpoints of welfare: gift packs and their codes, check-in, points store, tasks and points.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Records kept here (seed keys):
 * <ul>
 * <li>"gift_packs" (shared): a pack also has "digest" (how to use it), "gift_type" (the gift lists
 * it is in: 1 game gifts, 2 hot, 3 exclusive, 4 luxury) and "codes", the codes still in stock;
 * claiming takes the first one and counts it in "novice_count". A reservation (is_order not 0)
 * takes no code, only a place of "novice_total".</li>
 * <li>"gift_claims" (shared): {gift_id, id (the user), novice (the code; none for a reservation)}.</li>
 * <li>"welfare_recommend": ids of the games of the welfare banner.</li>
 * <li>"checkin_rule": one record {point (a day's sign brings), retroactive (retroactive signs a month),
 * checkin_icon, checkin_type, checkin_text}; "checkins": {id (the user), date (yyyy-MM-dd),
 * retroactive (true for a retroactive sign)}.</li>
 * <li>"coupons": the points store, Coupons records; a redeemed one is copied to MineRoutes'
 * "user_coupons" {id, coupon_id, amount, credit, start_time, end_time, use_rule, apply_game,
 * content, point}.</li>
 * <li>"newcomer_points": the points of the five newcomer tasks (phone, WeChat, real name, share to
 * Moments, share to QQ); "newcomer_done" {id, type (1..5), claimed}: a task finished (shares are
 * finished by gift/getpoints with status 0) and whether its points were claimed.</li>
 * <li>"tasks": {task_id, type (1 download a game, 2 recharge in a game, 3 daily share), point,
 * end_time, game_id, amount, title, content, icon}; "task_done" {id, task_id, date (a daily share's
 * day, "" otherwise), claimed}. A download task is done once the user installed the game
 * (DownloadRoutes' "game_installs" {id, game_id, apk_pck_name}, kept by game/downloadgame), a
 * recharge task once a paid game order of at least its amount is in MineRoutes' "orders".</li>
 * </ul>
 * Every change of a user's "point" is logged in MineRoutes' "point_log" {id, bp, optime, bp_type}.
 */
final class WelfareRoutes {

    private final PortalServer mServer;
    private final PortalStore mStore;

    WelfareRoutes(PortalServer server, PortalStore store) {
        mServer = server;
        mStore = store;
        server.route("gift/index", this::welfare);
        server.route("gift/giftbag", this::giftList);
        server.route("gift/giftdetail", this::giftDetail);
        server.route("gift/getgift", this::getGift);
        server.route("user/mygiftbag", this::myGiftBag);
        server.route("gift/checkin", this::checkInList);
        server.route("gift/usercheckin", this::checkIn);
        server.route("gift/makecheckin", this::retroactive);
        server.route("gift/coupons", this::coupons);
        server.route("gift/coupon_detail", this::couponDetail);
        server.route("gift/exchange_coupon", this::exchangeCoupon);
        server.route("gift/mypoint", this::myPoint);
        server.route("gift/newcomer", this::newcomer);
        server.route("gift/getpoints", this::newcomerPoints);
        server.route("gift/tasklist", this::taskList);
        server.route("gift/getintegral", this::taskPoints);
    }

    // ---- gift packs ----

    /** GET gift/index?id=: the welfare banner games and the luxury gift packs still open. */
    private JsonElement welfare(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        JsonObject page = new JsonObject();
        JsonArray games = new JsonArray();
        synchronized (mStore) {
            for (JsonElement id : mStore.table("welfare_recommend")) {
                games.add(mStore.game(id.getAsString()));
            }
            page.add("recommend", games);
            page.add("gift_bag", packs(me, "4"));
        }
        return page;
    }

    /** GET gift/giftbag {id, type, page, showpage}: the open packs of a gift list. */
    private JsonElement giftList(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        synchronized (mStore) {
            return PortalServer.page(packs(me, request.param("type")), request);
        }
    }

    /** GET gift/giftdetail {id, gift_id}: the pack as GiftDetailsBean, with its game. */
    private JsonElement giftDetail(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        synchronized (mStore) {
            JsonObject pack = pack(request.param("gift_id"));
            JsonObject detail = asSeen(pack, me);
            detail.addProperty("start_time", day(pack.get("start_time").getAsLong()));
            detail.addProperty("end_time", day(pack.get("end_time").getAsLong()));
            JsonArray games = new JsonArray();
            if (mStore.game(pack.get("game_id").getAsString()) != null) {
                games.add(mStore.game(pack.get("game_id").getAsString()));
            }
            detail.add("game", games);
            return detail;
        }
    }

    /**
     * GET gift/getgift {id, gift_id}: claims a code of the pack ({novice: the code}), or reserves a
     * place when the pack is a reservation ({novice: ""}).
     */
    private JsonElement getGift(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        synchronized (mStore) {
            JsonObject pack = pack(request.param("gift_id"));
            boolean reservation = pack.get("is_order").getAsInt() != 0;
            if (claim(pack.get("gift_id").getAsString(), id(user)) != null) {
                throw new PortalServer.Refusal(reservation ? "您已预订过该礼包" : "您已领取过该礼包");
            }
            if (pack.get("end_time").getAsLong() < now()) {
                throw new PortalServer.Refusal("礼包已过期");
            }
            JsonObject claim = new JsonObject();
            claim.add("gift_id", pack.get("gift_id"));
            claim.addProperty("id", id(user));
            if (reservation) {
                if (pack.get("novice_count").getAsInt() >= pack.get("novice_total").getAsInt()) {
                    throw new PortalServer.Refusal("预订名额已满");
                }
            } else {
                if (pack.get("start_time").getAsLong() > now()) {
                    throw new PortalServer.Refusal("礼包尚未开放领取");
                }
                JsonArray codes = pack.getAsJsonArray("codes");
                if (codes == null || codes.size() == 0) {
                    throw new PortalServer.Refusal("礼包已被领完");
                }
                claim.add("novice", codes.remove(0));
            }
            pack.addProperty("novice_count", pack.get("novice_count").getAsInt() + 1);
            mStore.table("gift_claims").add(claim);
            JsonObject answer = new JsonObject();
            answer.addProperty("novice", reservation ? "" : claim.get("novice").getAsString());
            return answer;
        }
    }

    /** POST user/mygiftbag {id, type, page, showpage}: the packs the user has, 1 still open, 0 expired. */
    private JsonElement myGiftBag(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        boolean expired = request.intParam("type", 1) == 0;
        JsonArray rows = new JsonArray();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("gift_claims")) {
                JsonObject claim = element.getAsJsonObject();
                JsonObject pack = mStore.find("gift_packs", "gift_id", claim.get("gift_id").getAsString());
                if (claim.get("id").getAsString().equals(me) && pack != null
                        && (pack.get("end_time").getAsLong() < now()) == expired) {
                    rows.add(asSeen(pack, me));
                }
            }
        }
        return PortalServer.page(rows, request);
    }

    /** The open packs (not yet ended) of a gift list, as the user sees them. */
    private JsonArray packs(String me, String type) {
        JsonArray packs = new JsonArray();
        for (JsonElement element : mStore.table("gift_packs")) {
            JsonObject pack = element.getAsJsonObject();
            if (pack.get("end_time").getAsLong() >= now() && pack.has("gift_type")
                    && pack.getAsJsonArray("gift_type").toString().contains("\"" + type + "\"")) {
                packs.add(asSeen(pack, me));
            }
        }
        return packs;
    }

    /** A copy of the pack without its code stock: isreceive and novice are the user's claim. */
    private JsonObject asSeen(JsonObject pack, String me) {
        JsonObject seen = pack.deepCopy();
        seen.remove("codes");
        seen.remove("gift_type");
        JsonObject claim = claim(pack.get("gift_id").getAsString(), me);
        seen.addProperty("isreceive", claim == null ? 0 : 1);
        seen.addProperty("novice", claim != null && claim.has("novice") ? claim.get("novice").getAsString() : "");
        return seen;
    }

    private JsonObject pack(String giftId) throws PortalServer.Refusal {
        JsonObject pack = mStore.find("gift_packs", "gift_id", giftId);
        if (pack == null) {
            throw new PortalServer.Refusal("礼包不存在");
        }
        return pack;
    }

    private JsonObject claim(String giftId, String userId) {
        for (JsonElement element : mStore.table("gift_claims")) {
            JsonObject claim = element.getAsJsonObject();
            if (claim.get("gift_id").getAsString().equals(giftId) && claim.get("id").getAsString().equals(userId)) {
                return claim;
            }
        }
        return null;
    }

    // ---- check-in ----

    /**
     * GET gift/checkin {id}: this month's days (checkin_create_time yyyy-MM-dd, is_checkin) and in
     * checkin_num the retroactive signs left this month.
     */
    private JsonElement checkInList(PortalRequest request) throws PortalServer.Refusal {
        String me = id(mServer.signedIn(request));
        synchronized (mStore) {
            JsonObject rule = rule();
            Calendar day = Calendar.getInstance();
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            JsonArray list = new JsonArray();
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
                JsonObject item = new JsonObject();
                item.addProperty("checkin_id", date.replace("-", ""));
                item.add("checkin_icon", rule.get("checkin_icon"));
                item.add("checkin_type", rule.get("checkin_type"));
                item.add("checkin_text", rule.get("checkin_text"));
                item.addProperty("checkin_create_time", date);
                item.addProperty("is_checkin", signed(me, date) ? 1 : 0);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("checkin_num", retroactiveLeft(me));
            data.add("checkin_list", list);
            return data;
        }
    }

    /** GET gift/usercheckin {id, checkin_id, checkin_date}: signs today; brings the rule's points. */
    private JsonElement checkIn(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String date = request.param("checkin_date");
        synchronized (mStore) {
            if (!date.equals(today())) {
                throw new PortalServer.Refusal("只能签到今天");
            }
            if (signed(id(user), date)) {
                throw new PortalServer.Refusal("今天已经签到过了");
            }
            sign(user, date, false);
            return null;
        }
    }

    /** GET gift/makecheckin {id, checkin_id, checkin_date}: signs a missed day of this month, for one retroactive sign. */
    private JsonElement retroactive(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String date = request.param("checkin_date");
        synchronized (mStore) {
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !date.startsWith(today().substring(0, 8))
                    || date.compareTo(today()) >= 0) {
                throw new PortalServer.Refusal("只能补签本月已过去的日子");
            }
            if (signed(id(user), date)) {
                throw new PortalServer.Refusal("这一天已经签到过了");
            }
            if (retroactiveLeft(id(user)) <= 0) {
                throw new PortalServer.Refusal("补签次数不足");
            }
            sign(user, date, true);
            return null;
        }
    }

    private void sign(JsonObject user, String date, boolean retroactive) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id(user));
        record.addProperty("date", date);
        record.addProperty("retroactive", retroactive);
        mStore.table("checkins").add(record);
        changePoints(user, rule().get("point").getAsInt(), retroactive ? "补签" : "签到");
    }

    private boolean signed(String me, String date) {
        for (JsonElement element : mStore.table("checkins")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("id").getAsString().equals(me) && record.get("date").getAsString().equals(date)) {
                return true;
            }
        }
        return false;
    }

    private int retroactiveLeft(String me) {
        int used = 0;
        for (JsonElement element : mStore.table("checkins")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("id").getAsString().equals(me) && record.get("retroactive").getAsBoolean()
                    && record.get("date").getAsString().startsWith(today().substring(0, 8))) {
                used++;
            }
        }
        return rule().get("retroactive").getAsInt() - used;
    }

    /** The one record of "checkin_rule". */
    private JsonObject rule() {
        return mStore.table("checkin_rule").get(0).getAsJsonObject();
    }

    // ---- points store ----

    /** GET gift/coupons {id, page, showpage}: the coupons points buy. */
    private JsonElement coupons(PortalRequest request) throws PortalServer.Refusal {
        mServer.signedIn(request);
        synchronized (mStore) {
            return PortalServer.page(mStore.table("coupons"), request);
        }
    }

    /** GET gift/coupon_detail {coupon_id}: one coupon. */
    private JsonElement couponDetail(PortalRequest request) throws PortalServer.Refusal {
        synchronized (mStore) {
            return coupon(request.param("coupon_id"));
        }
    }

    /** GET gift/exchange_coupon {id, coupon_id, point}: buys the coupon with the points it costs here. */
    private JsonElement exchangeCoupon(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        synchronized (mStore) {
            JsonObject coupon = coupon(request.param("coupon_id"));
            if (coupon.get("coupon_count").getAsInt() >= coupon.get("total_num").getAsInt()) {
                throw new PortalServer.Refusal("代金券已兑完");
            }
            int cost = coupon.get("point").getAsInt();
            if (user.get("point").getAsInt() < cost) {
                throw new PortalServer.Refusal("积分不足");
            }
            coupon.addProperty("coupon_count", coupon.get("coupon_count").getAsInt() + 1);
            JsonObject card = new JsonObject();
            card.addProperty("id", id(user));
            for (String key : new String[]{"coupon_id", "amount", "credit", "start_time", "end_time",
                    "use_rule", "apply_game", "content", "point"}) {
                card.add(key, coupon.get(key));
            }
            mStore.table("user_coupons").add(card);
            changePoints(user, -cost, "兑换代金券");
            return null;
        }
    }

    private JsonObject coupon(String couponId) throws PortalServer.Refusal {
        JsonObject coupon = mStore.find("coupons", "coupon_id", couponId);
        if (coupon == null) {
            throw new PortalServer.Refusal("代金券不存在");
        }
        return coupon;
    }

    /** GET gift/mypoint?id=: the user's points and balance, as UserInfo. */
    private JsonElement myPoint(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("id"));
        answer.add("point", user.get("point"));
        answer.add("balance", user.get("balance"));
        return answer;
    }

    // ---- tasks ----

    /**
     * GET gift/newcomer {id}: the newcomer tasks' states, 0 to do, 1 points to claim, 2 done: a
     * bound phone, a bound WeChat, a real name, a share to Moments, a share to QQ.
     */
    private JsonElement newcomer(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        synchronized (mStore) {
            JsonObject task = new JsonObject();
            String[] keys = {"is_phone", "is_wechat", "is_idcard", "is_circle", "is_qq"};
            for (int type = 1; type <= keys.length; type++) {
                task.addProperty(keys[type - 1], newcomerState(user, type));
            }
            return task;
        }
    }

    /**
     * GET gift/getpoints {id, type, status}: status 1 claims a finished task's points; status 0
     * reports a share task (type 4 or 5) finished.
     */
    private JsonElement newcomerPoints(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        int type = request.intParam("type", 0);
        synchronized (mStore) {
            if (type < 1 || type > 5) {
                throw new PortalServer.Refusal("任务不存在");
            }
            int state = newcomerState(user, type);
            if (request.intParam("status", -1) == 0) {
                if (type < 4) {
                    throw new PortalServer.Refusal("任务未完成");
                }
                if (state == 0) {
                    JsonObject done = new JsonObject();
                    done.addProperty("id", id(user));
                    done.addProperty("type", type);
                    done.addProperty("claimed", false);
                    mStore.table("newcomer_done").add(done);
                }
                return null;
            }
            if (state == 0) {
                throw new PortalServer.Refusal("任务未完成");
            }
            if (state == 2) {
                throw new PortalServer.Refusal("积分已领取");
            }
            JsonObject done = newcomerDone(id(user), type);
            if (done == null) {
                done = new JsonObject();
                done.addProperty("id", id(user));
                done.addProperty("type", type);
                mStore.table("newcomer_done").add(done);
            }
            done.addProperty("claimed", true);
            changePoints(user, mStore.table("newcomer_points").get(type - 1).getAsInt(), "新手任务");
            return null;
        }
    }

    private int newcomerState(JsonObject user, int type) {
        JsonObject done = newcomerDone(id(user), type);
        if (done != null && done.get("claimed").getAsBoolean()) {
            return 2;
        }
        boolean finished;
        switch (type) {
            case 1:
                finished = notEmpty(user, "phone");
                break;
            case 2:
                finished = notEmpty(user, "wechat");
                break;
            case 3:
                finished = notEmpty(user, "idcard");
                break;
            default:
                finished = done != null;
        }
        return finished ? 1 : 0;
    }

    private JsonObject newcomerDone(String me, int type) {
        for (JsonElement element : mStore.table("newcomer_done")) {
            JsonObject done = element.getAsJsonObject();
            if (done.get("id").getAsString().equals(me) && done.get("type").getAsInt() == type) {
                return done;
            }
        }
        return null;
    }

    /** GET gift/tasklist {id, type}: the tasks of a kind, each with the user's status (0, 1, 2). */
    private JsonElement taskList(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        int type = request.intParam("type", 0);
        JsonArray rows = new JsonArray();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("tasks")) {
                JsonObject task = element.getAsJsonObject();
                if (task.get("type").getAsInt() != type) {
                    continue;
                }
                JsonObject row = new JsonObject();
                if (task.has("game_id") && mStore.game(task.get("game_id").getAsString()) != null) {
                    for (Map.Entry<String, JsonElement> entry
                            : mStore.game(task.get("game_id").getAsString()).entrySet()) {
                        row.add(entry.getKey(), entry.getValue());
                    }
                }
                for (Map.Entry<String, JsonElement> entry : task.entrySet()) {
                    row.add(entry.getKey(), entry.getValue());
                }
                row.addProperty("status", taskState(user, task));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * GET gift/getintegral {id, type, status, task_id}: status 1 claims a finished task's points;
     * status 0 reports a daily share done today.
     */
    private JsonElement taskPoints(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        synchronized (mStore) {
            JsonObject task = mStore.find("tasks", "task_id", request.param("task_id"));
            if (task == null) {
                throw new PortalServer.Refusal("任务不存在");
            }
            int state = taskState(user, task);
            boolean daily = task.get("type").getAsInt() == 3;
            if (request.intParam("status", -1) == 0) {
                if (!daily) {
                    throw new PortalServer.Refusal("任务未完成");
                }
                if (state == 0) {
                    taskDoneRecord(user, task).addProperty("claimed", false);
                }
                return null;
            }
            if (state == 0) {
                throw new PortalServer.Refusal("任务未完成");
            }
            if (state == 2) {
                throw new PortalServer.Refusal("积分已领取");
            }
            JsonObject done = taskDone(id(user), task);
            if (done == null) {
                done = taskDoneRecord(user, task);
            }
            done.addProperty("claimed", true);
            changePoints(user, task.get("point").getAsInt(), "任务奖励");
            return null;
        }
    }

    private int taskState(JsonObject user, JsonObject task) {
        JsonObject done = taskDone(id(user), task);
        if (done != null && done.has("claimed") && done.get("claimed").getAsBoolean()) {
            return 2;
        }
        switch (task.get("type").getAsInt()) {
            case 1:
                return hasGame(id(user), task.get("game_id").getAsString()) ? 1 : 0;
            case 2:
                return recharged(id(user), task.get("game_id").getAsString(),
                        Double.parseDouble(task.get("amount").getAsString())) ? 1 : 0;
            default:
                return done != null ? 1 : 0;
        }
    }

    /** The user's record of the task (today's for a daily share), or null. */
    private JsonObject taskDone(String me, JsonObject task) {
        String date = task.get("type").getAsInt() == 3 ? today() : "";
        for (JsonElement element : mStore.table("task_done")) {
            JsonObject done = element.getAsJsonObject();
            if (done.get("id").getAsString().equals(me) && done.get("task_id").getAsString().equals(task.get("task_id").getAsString())
                    && done.get("date").getAsString().equals(date)) {
                return done;
            }
        }
        return null;
    }

    private JsonObject taskDoneRecord(JsonObject user, JsonObject task) {
        JsonObject done = new JsonObject();
        done.addProperty("id", id(user));
        done.add("task_id", task.get("task_id"));
        done.addProperty("date", task.get("type").getAsInt() == 3 ? today() : "");
        mStore.table("task_done").add(done);
        return done;
    }

    private boolean hasGame(String me, String gameId) {
        for (JsonElement element : mStore.table("game_installs")) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("id").getAsString().equals(me) && record.get("game_id").getAsString().equals(gameId)) {
                return true;
            }
        }
        return false;
    }

    private boolean recharged(String me, String gameId, double amount) {
        for (JsonElement element : mStore.table("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("id").getAsString().equals(me) && order.get("recharge_type").getAsInt() == 2
                    && order.get("game_id").getAsString().equals(gameId)
                    && "1".equals(order.get("pay_status").getAsString())
                    && Double.parseDouble(order.get("pay_amount").getAsString()) >= amount) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    /** Adds (or takes) points and logs the change in "point_log", as user/bp lists it. */
    private void changePoints(JsonObject user, int change, String what) {
        user.addProperty("point", user.get("point").getAsInt() + change);
        JsonObject row = new JsonObject();
        row.addProperty("id", id(user));
        row.addProperty("bp", (change > 0 ? "+" : "") + change);
        row.addProperty("optime", String.valueOf(now()));
        row.addProperty("bp_type", what);
        mStore.table("point_log").add(row);
    }

    private static boolean notEmpty(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() && !record.get(key).getAsString().isEmpty();
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }
}
