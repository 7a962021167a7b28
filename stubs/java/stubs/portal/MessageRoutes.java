// Stand-in for the portal server: the endpoints of messages: users of conversations, reply, like and system notifications.
//
// Tables: reply_notices (CommentInfo records, with "to" the user replied to), like_notices
// (LikesInfo records, with "to" the user liked), system_notices (NotificationInfo records, with
// "to" the user it is for, "" for everyone) and notice_reads ({notice_id, id}: the user has read
// the system notice). The notification lists are the signed-in user's, newest first. The routes
// that reply to, comment on or like someone's comment or moment add its owner a reply or like
// notice (addReplyNotice, addLikeNotice); taking a like back leaves its notice, as no field of a
// like notice tells a like kept from one taken back.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class MessageRoutes {

    /** The public fields of a user, as UserInfo reads them. */
    private static final String[] PROFILE = {"id", "nickname", "avatar", "sex", "u_sign", "province", "city"};

    private final PortalServer mServer;
    private final PortalStore mStore;

    MessageRoutes(PortalServer server, PortalStore store) {
        mServer = server;
        mStore = store;
        server.route("native/userlist", this::userList);
        server.route("native/feedbacklist", this::feedbackList);
        server.route("native/clicklist", this::clickList);
        server.route("native/systemlist", this::systemList);
        server.route("native/readnotice", this::readNotice);
    }

    /** GET native/userlist {keys (a JSON array of user ids), page, showpage}: their profiles, in that order. */
    private JsonElement userList(PortalRequest request) throws PortalServer.Refusal {
        JsonArray users = new JsonArray();
        if (!request.param("keys").isEmpty()) {
            JsonArray keys;
            try {
                keys = new JsonParser().parse(request.param("keys")).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                throw new PortalServer.Refusal("参数错误");
            }
            for (JsonElement key : keys) {
                JsonObject user = mStore.userById(key.getAsString());
                if (user != null) {
                    users.add(profile(user));
                }
            }
        }
        if (users.size() == 0) {
            throw new PortalServer.Refusal("暂无数据");
        }
        return PortalServer.page(users, request);
    }

    /** GET native/feedbacklist {page, showpage, id}: replies to the signed-in user's comments and moments. */
    private JsonElement feedbackList(PortalRequest request) throws PortalServer.Refusal {
        return PortalServer.page(withSender(addressedTo("reply_notices", mServer.signedIn(request))), request);
    }

    /** GET native/clicklist {page, showpage, id}: likes of the signed-in user's comments and moments. */
    private JsonElement clickList(PortalRequest request) throws PortalServer.Refusal {
        return PortalServer.page(withSender(addressedTo("like_notices", mServer.signedIn(request))), request);
    }

    /** GET native/systemlist {page, showpage, id}: system notices, is_read 1 once the user read one. */
    private JsonElement systemList(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        JsonArray notices = new JsonArray();
        for (JsonObject notice : addressedTo("system_notices", user)) {
            JsonObject copy = notice.deepCopy();
            copy.addProperty("is_read", hasRead(user, notice.get("notice_id").getAsString()) ? 1 : 0);
            notices.add(copy);
        }
        return PortalServer.page(notices, request);
    }

    /** GET native/readnotice {notice_id, id}: marks the system notice read for the signed-in user. */
    private JsonElement readNotice(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String noticeId = request.param("notice_id");
        JsonObject notice = null;
        for (JsonObject candidate : addressedTo("system_notices", user)) {
            if (candidate.get("notice_id").getAsString().equals(noticeId)) {
                notice = candidate;
            }
        }
        if (notice == null) {
            throw new PortalServer.Refusal("通知不存在");
        }
        JsonArray reads = mStore.table("notice_reads");
        synchronized (mStore) {
            if (!hasRead(user, noticeId)) {
                JsonObject read = new JsonObject();
                read.addProperty("notice_id", noticeId);
                read.addProperty("id", user.get(PortalStore.USER_ID).getAsString());
                reads.add(read);
            }
        }
        return null;
    }

    /**
     * Tells the owner ("id") of a moment or comment that someone replied to it with a comment or
     * reply (said: its author, content and id). type is 1 for a moment, else the comment's type + 1
     * (2 on an article, 3 on a game, 4 on a moment); name is what reply_user shows. None for one's own.
     */
    static void addReplyNotice(PortalStore store, JsonObject about, int type, String name, JsonObject said) {
        JsonObject notice = new JsonObject();
        notice.add("feedback_id", said.has("reply_id") ? said.get("reply_id") : said.get("feedback_id"));
        notice.add("content", said.get("content"));
        notice.add("floor_id", idOf(about));
        notice.addProperty("reply_user", name);
        notice.add("ycontent", about.get("content"));
        notice.addProperty("type", type);
        addNotice(store, "reply_notices", about, said, notice);
    }

    /** Tells the owner of a moment or comment that the user liked it (type as for a reply, name the game's). None for one's own. */
    static void addLikeNotice(PortalStore store, JsonObject about, int type, String name, JsonObject user) {
        JsonObject notice = new JsonObject();
        notice.addProperty("game_name", name);
        notice.add("obj_id", idOf(about));
        notice.addProperty("obj_type", type);
        notice.add("obj_content", about.get("content"));
        addNotice(store, "like_notices", about, user, notice);
    }

    private static void addNotice(PortalStore store, String table, JsonObject about, JsonObject from, JsonObject notice) {
        String to = about.get(PortalStore.USER_ID).getAsString();
        if (to.equals(from.get(PortalStore.USER_ID).getAsString())) {
            return;
        }
        notice.addProperty("to", to);
        notice.add("id", from.get(PortalStore.USER_ID));
        notice.add("nickname", from.get("nickname"));
        notice.add("avatar", from.get("avatar"));
        notice.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (store) {
            store.table(table).add(notice);
        }
    }

    /** The id of a moment (a_id) or of a comment (feedback_id). */
    private static JsonElement idOf(JsonObject about) {
        return about.has("a_id") ? about.get("a_id") : about.get("feedback_id");
    }

    /**
     * The records of the table for the user ("to" is the user's id, or "" for everyone), newest
     * first (of two made in the same second, the one added last).
     */
    private List<JsonObject> addressedTo(String table, JsonObject user) {
        String userId = user.get(PortalStore.USER_ID).getAsString();
        List<JsonObject> records = new ArrayList<>();
        synchronized (mStore) {
            JsonArray all = mStore.table(table);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject record = all.get(i).getAsJsonObject();
                String to = record.get("to").getAsString();
                if (to.isEmpty() || to.equals(userId)) {
                    records.add(record);
                }
            }
        }
        records.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return records;
    }

    /** Copies of the notices with the nickname and avatar their sender ("id") has now. */
    private JsonArray withSender(List<JsonObject> notices) {
        JsonArray list = new JsonArray();
        for (JsonObject notice : notices) {
            JsonObject copy = notice.deepCopy();
            JsonObject sender = mStore.userById(notice.get("id").getAsString());
            if (sender != null) {
                copy.add("nickname", sender.get("nickname"));
                copy.add("avatar", sender.get("avatar"));
            }
            list.add(copy);
        }
        return list;
    }

    private boolean hasRead(JsonObject user, String noticeId) {
        String userId = user.get(PortalStore.USER_ID).getAsString();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("notice_reads")) {
                JsonObject read = element.getAsJsonObject();
                if (read.get("notice_id").getAsString().equals(noticeId) && read.get("id").getAsString().equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String key : PROFILE) {
            profile.add(key, user.get(key));
        }
        return profile;
    }
}
