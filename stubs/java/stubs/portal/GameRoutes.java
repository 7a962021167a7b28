// Stand-in for the portal server: the endpoints of game lists, categories, game detail, and the comments, reviews and replies of games, articles and moments.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

final class GameRoutes {

    /** Comments of games (type 2), articles (1) and moments (3): {feedback_id, type, comment_id, id, nickname, avatar, content, create_time}. */
    private static final String COMMENTS = "comments";
    /** Replies to comments: {reply_id, feedback_id, floor_id, reply_user, id, nickname, avatar, content, reply_time}. */
    private static final String REPLIES = "comment_replies";
    /** Likes of comments: {feedback_id, id (the user)}. */
    private static final String LIKES = "comment_likes";
    /** Comment type of a moment's comments; a notice of a moment (not of a comment) has type 1. */
    private static final String MOMENT_COMMENT_TYPE = "3";
    private static final int MOMENT_NOTICE_TYPE = 1;

    private final PortalServer mServer;
    private final PortalStore mStore;

    GameRoutes(PortalServer server, PortalStore store) {
        mServer = server;
        mStore = store;
        server.route("native/xin", this::featured);
        server.route("native/start", this::latest);
        server.route("native/hot", this::hot);
        server.route("native/gametype", request -> PortalServer.page(store.table("game_types"), request));
        server.route("native/game", this::gamesOfType);
        server.route("game/like", this::like);
        server.route("game/index", this::detail);
        server.route("game/giftbag", this::giftbag);
        server.route("native/feedback", this::comments);
        server.route("native/comment", this::comment);
        server.route("native/feedbackclick", this::likeComment);
        server.route("native/reply", this::replies);
        server.route("native/addreply", this::reply);
    }

    /** GET native/xin {page, showpage}: NewGameBean {top, game}; top with page 1 only. */
    private JsonElement featured(PortalRequest request) {
        JsonObject data = new JsonObject();
        if (request.intParam("page", 1) <= 1) {
            data.add("top", mStore.gameList("featured_top").get(0));
        }
        data.add("game", PortalServer.page(mStore.gameList("featured"), request));
        return data;
    }

    /** GET native/start: NewGameBean {xin (the gallery), onegame..fivegame {ts, game}}: the five latest release days. */
    private JsonElement latest(PortalRequest request) {
        JsonObject data = new JsonObject();
        data.add("xin", mStore.gameList("latest"));
        TreeSet<String> days = new TreeSet<>();
        for (JsonElement game : mStore.table("games")) {
            days.add(game.getAsJsonObject().get("publish_time").getAsString());
        }
        String[] keys = {"onegame", "twogame", "threegame", "fourgame", "fivegame"};
        for (String key : keys) {
            JsonObject day = new JsonObject();
            String date = days.pollLast();
            JsonArray games = new JsonArray();
            for (JsonElement game : mStore.table("games")) {
                if (game.getAsJsonObject().get("publish_time").getAsString().equals(date)) {
                    games.add(game);
                }
            }
            day.addProperty("ts", date == null ? "" : date);
            day.add("game", games);
            data.add(key, day);
        }
        return data;
    }

    /** GET native/hot {type (section id), page, showpage}: GameBean {top, hot, recommend} of the section. */
    private JsonElement hot(PortalRequest request) throws PortalServer.Refusal {
        JsonObject section = mStore.find("game_sections", "id", request.param("type"));
        if (section == null) {
            throw new PortalServer.Refusal("栏目不存在");
        }
        JsonObject data = new JsonObject();
        data.add("top", mStore.game(section.get("top").getAsString()));
        data.add("hot", PortalServer.page(mStore.gameList(section.get("hot").getAsString()), request));
        data.add("recommend", PortalServer.page(mStore.gameList(section.get("recommend").getAsString()), request));
        return data;
    }

    /** GET native/game {type, page, showpage}: GameTypeBean; type "0" (recommend) adds the section tiles on page 1. */
    private JsonElement gamesOfType(PortalRequest request) throws PortalServer.Refusal {
        String type = request.param("type");
        JsonObject data = new JsonObject();
        JsonArray games;
        if ("0".equals(type)) {
            if (request.intParam("page", 1) <= 1) {
                data.add("top", mStore.table("game_sections"));
            }
            games = mStore.gameList("xin");
        } else {
            JsonObject gameType = mStore.find("game_types", "id", type);
            if (gameType == null) {
                throw new PortalServer.Refusal("分类不存在");
            }
            games = gamesNamed(Arrays.asList(gameType.get("name").getAsString()));
        }
        data.add("game", PortalServer.page(games, request));
        return data;
    }

    /** GET game/like {type, page, showpage}: games of the given types (ids or names, comma separated or a JSON array); all games without types. */
    private JsonElement like(PortalRequest request) {
        List<String> names = new ArrayList<>();
        for (String key : request.param("type").replaceAll("[\\[\\]\"]", "").split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            JsonObject gameType = mStore.find("game_types", "id", key.trim());
            names.add(gameType == null ? key.trim() : gameType.get("name").getAsString());
        }
        return PortalServer.page(names.isEmpty() ? mStore.table("games") : gamesNamed(names), request);
    }

    private JsonArray gamesNamed(List<String> typeNames) {
        JsonArray games = new JsonArray();
        for (JsonElement game : mStore.table("games")) {
            if (typeNames.contains(game.getAsJsonObject().get("game_type_name").getAsString())) {
                games.add(game);
            }
        }
        return games;
    }

    /** GET game/index {game_id}: GameDetailBean {game, hot, like}: the hot and recommend lists without the game. */
    private JsonElement detail(PortalRequest request) throws PortalServer.Refusal {
        JsonObject game = mStore.game(request.param("game_id"));
        if (game == null) {
            throw new PortalServer.Refusal("游戏不存在");
        }
        JsonObject data = new JsonObject();
        data.add("game", game);
        data.add("hot", without(mStore.gameList("hot"), game));
        data.add("like", without(mStore.gameList("recommend"), game));
        return data;
    }

    private static JsonArray without(JsonArray games, JsonObject game) {
        JsonArray others = new JsonArray();
        for (JsonElement other : games) {
            if (!other.equals(game)) {
                others.add(other);
            }
        }
        return others;
    }

    /** GET game/giftbag {game_id, id (the user), page, showpage}: GameDetailBean {gift_bag (as the user sees them), hot}. */
    private JsonElement giftbag(PortalRequest request) throws PortalServer.Refusal {
        JsonObject game = mStore.game(request.param("game_id"));
        if (game == null) {
            throw new PortalServer.Refusal("游戏不存在");
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement gift : mStore.giftPacks(request.param("id"))) {
            if (gift.getAsJsonObject().get("game_id").getAsString().equals(request.param("game_id"))) {
                gift.getAsJsonObject().remove("codes");
                gifts.add(gift);
            }
        }
        JsonObject data = new JsonObject();
        data.add("gift_bag", PortalServer.page(gifts, request));
        data.add("hot", without(mStore.gameList("hot"), game));
        return data;
    }

    /** POST native/feedback {comment_id, type, page, showpage}: the object's comments, newest first, as the signed-in user sees them. */
    private JsonElement comments(PortalRequest request) {
        JsonObject viewer = mStore.userByToken(request.accessToken);
        JsonArray list = new JsonArray();
        JsonArray all = mStore.table(COMMENTS);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject comment = all.get(i).getAsJsonObject();
            if (comment.get("type").getAsString().equals(request.param("type"))
                    && comment.get("comment_id").getAsString().equals(request.param("comment_id"))) {
                list.add(shown(comment, viewer));
            }
        }
        return PortalServer.page(list, request);
    }

    /** A comment with its like count, the viewer's like, its reply count and its three newest replies. */
    private JsonObject shown(JsonObject comment, JsonObject viewer) {
        JsonObject shown = comment.deepCopy();
        String id = comment.get("feedback_id").getAsString();
        int likes = 0;
        boolean liked = false;
        for (JsonElement like : mStore.table(LIKES)) {
            if (like.getAsJsonObject().get("feedback_id").getAsString().equals(id)) {
                likes++;
                liked |= viewer != null && like.getAsJsonObject().get("id").equals(viewer.get(PortalStore.USER_ID));
            }
        }
        JsonArray replies = repliesOf(id);
        JsonArray newest = new JsonArray();
        for (int i = 0; i < Math.min(3, replies.size()); i++) {
            newest.add(replies.get(i));
        }
        shown.addProperty("feedback_click", likes);
        shown.addProperty("is_click", liked ? "1" : "0");
        shown.addProperty("replysum", replies.size());
        shown.add("replydata", newest);
        return shown;
    }

    /** The comment's replies, newest first. */
    private JsonArray repliesOf(String commentId) {
        JsonArray replies = new JsonArray();
        JsonArray all = mStore.table(REPLIES);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("feedback_id").getAsString().equals(commentId)) {
                replies.add(all.get(i));
            }
        }
        return replies;
    }

    /** POST native/comment {comment_id, type, content}: the signed-in user comments on the object. */
    private JsonElement comment(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            throw new PortalServer.Refusal("评论内容不能为空");
        }
        if (request.param("comment_id").isEmpty()) {
            throw new PortalServer.Refusal("评论对象不存在");
        }
        JsonObject comment = authored(user, "create_time", content);
        comment.addProperty("type", request.param("type"));
        comment.addProperty("comment_id", request.param("comment_id"));
        synchronized (mStore) {
            comment.addProperty("feedback_id", nextId());
            mStore.table(COMMENTS).add(comment);
        }
        JsonObject moment = MOMENT_COMMENT_TYPE.equals(request.param("type"))
                ? mStore.find("moments", "a_id", request.param("comment_id")) : null;
        if (moment != null) {
            MessageRoutes.addReplyNotice(mStore, moment, MOMENT_NOTICE_TYPE, "圈子动态", comment);
        }
        return comment;
    }

    /** POST native/feedbackclick {feedback_id, type}: likes the comment, or takes the user's like back. */
    private JsonElement likeComment(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        JsonObject comment = commentOf(request.param("feedback_id"));
        JsonArray likes = mStore.table(LIKES);
        synchronized (mStore) {
            for (int i = 0; i < likes.size(); i++) {
                JsonObject like = likes.get(i).getAsJsonObject();
                if (like.get("feedback_id").getAsString().equals(request.param("feedback_id"))
                        && like.get("id").equals(user.get(PortalStore.USER_ID))) {
                    likes.remove(i);
                    return shown(comment, user);
                }
            }
            JsonObject like = new JsonObject();
            like.addProperty("feedback_id", request.param("feedback_id"));
            like.add("id", user.get(PortalStore.USER_ID));
            likes.add(like);
            MessageRoutes.addLikeNotice(mStore, comment, noticeType(comment), gameName(comment), user);
        }
        return shown(comment, user);
    }

    /** POST native/reply {feedback_id, type, page, showpage}: CommentPageBean {comment, reply (newest first)}. */
    private JsonElement replies(PortalRequest request) throws PortalServer.Refusal {
        JsonObject comment = commentOf(request.param("feedback_id"));
        JsonObject data = new JsonObject();
        data.add("comment", shown(comment, mStore.userByToken(request.accessToken)));
        data.add("reply", PortalServer.page(repliesOf(request.param("feedback_id")), request));
        return data;
    }

    /** POST native/addreply {feedback_id, floor_id ("0" or the reply answered), type, content}: the signed-in user replies. */
    private JsonElement reply(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            throw new PortalServer.Refusal("回复内容不能为空");
        }
        JsonObject comment = commentOf(request.param("feedback_id"));
        String floor = request.param("floor_id").isEmpty() ? "0" : request.param("floor_id");
        JsonObject answered = "0".equals(floor) ? null : mStore.find(REPLIES, "reply_id", floor);
        if (!"0".equals(floor) && answered == null) {
            throw new PortalServer.Refusal("回复的评论不存在");
        }
        JsonObject reply = authored(user, "reply_time", content);
        reply.addProperty("feedback_id", request.param("feedback_id"));
        reply.addProperty("floor_id", floor);
        reply.add("reply_user", answered == null ? new JsonPrimitive("") : answered.get("nickname"));
        synchronized (mStore) {
            reply.addProperty("reply_id", nextId());
            mStore.table(REPLIES).add(reply);
        }
        MessageRoutes.addReplyNotice(mStore, comment, noticeType(comment), gameName(comment), reply);
        return reply;
    }

    private JsonObject commentOf(String id) throws PortalServer.Refusal {
        JsonObject comment = mStore.find(COMMENTS, "feedback_id", id);
        if (comment == null) {
            throw new PortalServer.Refusal("评论不存在");
        }
        return comment;
    }

    /** A comment's type in the reply and like notices: its own type (1 article, 2 game, 3 moment) + 1. */
    private static int noticeType(JsonObject comment) {
        return comment.get("type").getAsInt() + 1;
    }

    /** The name of the game the comment's article, game or moment (by its circle) is about; "" when there is none. */
    private String gameName(JsonObject comment) {
        String id = comment.get("comment_id").getAsString();
        JsonObject about;
        switch (comment.get("type").getAsString()) {
            case "1":
                about = mStore.find("news", "id", id);
                break;
            case MOMENT_COMMENT_TYPE:
                JsonObject moment = mStore.find("moments", "a_id", id);
                about = moment == null ? null : mStore.find("games", "group_type_id", moment.get("group_type_id").getAsString());
                break;
            default:
                about = mStore.game(id);
        }
        return about == null ? "" : about.get("game_name").getAsString();
    }

    private static JsonObject authored(JsonObject user, String timeKey, String content) {
        JsonObject record = new JsonObject();
        record.add("id", user.get(PortalStore.USER_ID));
        record.add("nickname", user.get("nickname"));
        record.add("avatar", user.get("avatar"));
        record.addProperty("content", content);
        record.addProperty(timeKey, String.valueOf(System.currentTimeMillis() / 1000));
        return record;
    }

    /** The next id of a comment or reply: one past the largest of both tables. */
    private String nextId() {
        synchronized (mStore) {
            int max = 0;
            for (JsonElement comment : mStore.table(COMMENTS)) {
                max = Math.max(max, comment.getAsJsonObject().get("feedback_id").getAsInt());
            }
            for (JsonElement reply : mStore.table(REPLIES)) {
                max = Math.max(max, reply.getAsJsonObject().get("reply_id").getAsInt());
            }
            return String.valueOf(max + 1);
        }
    }
}
