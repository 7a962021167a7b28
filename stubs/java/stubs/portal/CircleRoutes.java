// Stand-in for the portal server: the endpoints of the circle: moments, game circles, following circles, a user's home page.
// A game circle is a game of the store with a group_type_id. Records: "moments" {a_id, id (the
// author), group_type_id, content, create_time, pic (JSON array text of media paths), share_num},
// "moment_likes" {a_id, id}, "circle_follows" {id, group_type_id}, "user_games" {id, game_id}.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CircleRoutes {

    /** The tables of native/comment and native/addreply (GameRoutes), and of user/addfans (MineRoutes). */
    private static final String COMMENTS = "comments";
    private static final String REPLIES = "comment_replies";
    private static final String COMMENT_LIKES = "comment_likes";
    private static final String USER_FOLLOWS = "follows";
    /** Comment type of a moment's comments (native/comment type=3). */
    private static final String MOMENT_COMMENT_TYPE = "3";

    private final PortalServer mServer;
    private final PortalStore mStore;

    CircleRoutes(PortalServer server, PortalStore store) {
        mServer = server;
        mStore = store;
        server.route("group/index", this::hotFeed);
        server.route("group/followlist", this::followFeed);
        server.route("native/clickgroup", this::like);
        server.route("share/groupshare", this::share);
        server.route("group/groupcontent", this::circleContent);
        server.route("group/savefollow", this::saveFollow);
        server.route("group/game", this::circleMoments);
        server.route("group/news", this::circleNews);
        server.route("group/gift", this::circleGifts);
        server.route("group/circlesquare", this::square);
        server.route("group/mycircle", this::myCircles);
        server.route("group/content", this::momentContent);
        server.route("api/conference", this::publish);
        server.route("group/friendcontent", this::friendContent);
        server.route("group/circlefriends", this::friendMoments);
        server.route("user/dynamic", this::friendDynamic);
        server.route("group/download", this::friendGames);
    }

    /** POST group/index {id, page, showpage}: banner games and one page of all moments, newest first. */
    private JsonElement hotFeed(PortalRequest request) {
        String viewer = request.param("id");
        JsonObject page = new JsonObject();
        page.add("game", mStore.gameList("banners"));
        page.add("article", momentsPage(moments(null, null), viewer, request));
        return page;
    }

    /** POST group/followlist {id, page, showpage}: the viewer's circles and a page of their moments. */
    private JsonElement followFeed(PortalRequest request) {
        String viewer = request.param("id");
        List<String> followed = followedCircles(viewer);
        List<JsonObject> moments = new ArrayList<>();
        for (JsonObject moment : moments(null, null)) {
            if (followed.contains(moment.get("group_type_id").getAsString())) {
                moments.add(moment);
            }
        }
        JsonObject page = new JsonObject();
        page.add("follow", circles(followed, viewer));
        page.add("article", momentsPage(moments, viewer, request));
        return page;
    }

    /** GET native/clickgroup {id, a_id}: likes the moment, or takes the like back. */
    private JsonElement like(PortalRequest request) throws PortalServer.Refusal {
        String user = mServer.signedIn(request).get(PortalStore.USER_ID).getAsString();
        JsonObject moment = moment(request.param("a_id"));
        String aId = moment.get("a_id").getAsString();
        synchronized (mStore) {
            JsonArray likes = mStore.table("moment_likes");
            JsonObject like = likeOf(aId, user);
            if (like == null) {
                like = new JsonObject();
                like.addProperty("a_id", aId);
                like.addProperty("id", user);
                likes.add(like);
                MessageRoutes.addLikeNotice(mStore, moment, 1, "", mStore.userById(user));
            } else {
                likes.remove(like);
            }
        }
        return view(moment, user);
    }

    /** GET share/groupshare {id, a_id}: counts one share of the moment. */
    private JsonElement share(PortalRequest request) throws PortalServer.Refusal {
        JsonObject moment = moment(request.param("a_id"));
        synchronized (mStore) {
            moment.addProperty("share_num", moment.get("share_num").getAsInt() + 1);
        }
        return null;
    }

    /** POST group/groupcontent {id, group_type_id}: the circle as the viewer sees it. */
    private JsonElement circleContent(PortalRequest request) throws PortalServer.Refusal {
        return circle(circleGame(request.param("group_type_id")), request.param("id"));
    }

    /** POST group/savefollow {id, group_type_id}: follows the circle, or stops following it. */
    private JsonElement saveFollow(PortalRequest request) throws PortalServer.Refusal {
        String user = mServer.signedIn(request).get(PortalStore.USER_ID).getAsString();
        JsonObject game = circleGame(request.param("group_type_id"));
        String groupTypeId = game.get("group_type_id").getAsString();
        synchronized (mStore) {
            JsonArray follows = mStore.table("circle_follows");
            JsonObject follow = followOf(groupTypeId, user);
            if (follow == null) {
                follow = new JsonObject();
                follow.addProperty("id", user);
                follow.addProperty("group_type_id", groupTypeId);
                follows.add(follow);
            } else {
                follows.remove(follow);
            }
        }
        return circle(game, user);
    }

    /** POST group/game {id, group_type_id, page, showpage}: a page of the circle's moments. */
    private JsonElement circleMoments(PortalRequest request) throws PortalServer.Refusal {
        String groupTypeId = circleGame(request.param("group_type_id")).get("group_type_id").getAsString();
        return momentsPage(moments(groupTypeId, null), request.param("id"), request);
    }

    /**
     * POST group/news {id, group_type_id, page, showpage}: a page of the news about the circle's
     * game, newest first, as native/news lists them (click_num with the likes, is_click the viewer's).
     */
    private JsonElement circleNews(PortalRequest request) throws PortalServer.Refusal {
        String gameId = circleGame(request.param("group_type_id")).get("game_id").getAsString();
        String viewer = request.param("id");
        List<JsonObject> articles = new ArrayList<>();
        JsonArray rows = new JsonArray();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("news")) {
                if (same(element.getAsJsonObject(), "game_id", gameId)) {
                    articles.add(element.getAsJsonObject());
                }
            }
            articles.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
            for (JsonObject article : articles) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "cate_title", "create_time", "game_id", "game_name", "pic"}) {
                    row.add(key, article.get(key));
                }
                int likes = 0;
                boolean liked = false;
                for (JsonElement like : mStore.table("news_likes")) {
                    if (same(like.getAsJsonObject(), "n_id", article.get("id").getAsString())) {
                        likes++;
                        liked |= same(like.getAsJsonObject(), PortalStore.USER_ID, viewer);
                    }
                }
                row.addProperty("is_click", liked ? 1 : 0);
                row.addProperty("click_num", String.valueOf(article.get("click_num").getAsInt() + likes));
                rows.add(row);
            }
        }
        return PortalServer.page(rows, request);
    }

    /** POST group/gift {id, group_type_id, page, showpage}: a page of the game's gift packs, as the user has them. */
    private JsonElement circleGifts(PortalRequest request) throws PortalServer.Refusal {
        JsonObject game = circleGame(request.param("group_type_id"));
        JsonArray gifts = new JsonArray();
        for (JsonElement element : mStore.giftPacks(request.param("id"))) {
            if (same(element.getAsJsonObject(), "game_id", game.get("game_id").getAsString())) {
                element.getAsJsonObject().remove("codes");
                gifts.add(element);
            }
        }
        return PortalServer.page(gifts, request);
    }

    /**
     * POST group/circlesquare {id}: the circles the user does not follow yet, the three with the
     * most members as "hot" and the others as "recommend".
     */
    private JsonElement square(PortalRequest request) {
        String viewer = request.param("id");
        List<String> followed = followedCircles(viewer);
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject game : circleGames()) {
            if (!followed.contains(game.get("group_type_id").getAsString())) {
                others.add(circle(game, viewer));
            }
        }
        others.sort((a, b) -> b.get("fans_num").getAsInt() - a.get("fans_num").getAsInt());
        JsonObject square = new JsonObject();
        JsonArray hot = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (int i = 0; i < others.size(); i++) {
            (i < 3 ? hot : recommend).add(others.get(i));
        }
        square.add("hot", hot);
        square.add("recommend", recommend);
        return square;
    }

    /** POST group/mycircle {id, page, showpage}: a page of the circles the user follows. */
    private JsonElement myCircles(PortalRequest request) {
        String viewer = request.param("id");
        return PortalServer.page(circles(followedCircles(viewer), viewer), request);
    }

    /** POST group/content {id, a_id}: one moment as the viewer sees it. */
    private JsonElement momentContent(PortalRequest request) throws PortalServer.Refusal {
        return view(moment(request.param("a_id")), request.param("id"));
    }

    /**
     * POST api/conference multipart: part "json" {id, content, group_type_id} and files pic[i]:
     * a new moment of the signed-in user in the circle, its media recorded as upload/moment/ paths.
     */
    private JsonElement publish(PortalRequest request) throws PortalServer.Refusal {
        String user = mServer.signedIn(request).get(PortalStore.USER_ID).getAsString();
        String groupTypeId = circleGame(request.param("group_type_id")).get("group_type_id").getAsString();
        String content = request.param("content").trim();
        if (content.isEmpty() && request.files.isEmpty()) {
            throw new PortalServer.Refusal("请输入内容");
        }
        synchronized (mStore) {
            JsonArray moments = mStore.table("moments");
            int aId = 0;
            for (JsonElement element : moments) {
                aId = Math.max(aId, element.getAsJsonObject().get("a_id").getAsInt());
            }
            aId++;
            JsonArray pic = new JsonArray();
            for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
                String path = "upload/moment/" + aId + "_" + pic.size() + extension(file.getValue());
                pic.add(path);
            }
            JsonObject moment = new JsonObject();
            moment.addProperty("a_id", String.valueOf(aId));
            moment.addProperty("id", user);
            moment.addProperty("group_type_id", groupTypeId);
            moment.addProperty("content", content);
            moment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            moment.addProperty("pic", pic.toString());
            moment.addProperty("share_num", 0);
            moments.add(moment);
            return view(moment, user);
        }
    }

    /** POST group/friendcontent {id, pf_id}: the user's public profile, with is_follow for the viewer. */
    private JsonElement friendContent(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = publicUser(request.param("pf_id"));
        if (user == null) {
            throw new PortalServer.Refusal("用户不存在");
        }
        synchronized (mStore) {
            boolean followed = false;
            for (JsonElement element : mStore.table(USER_FOLLOWS)) {
                JsonObject follow = element.getAsJsonObject();
                if (same(follow, "id", request.param("id")) && same(follow, "pf_id", request.param("pf_id"))) {
                    followed = true;
                }
            }
            user.addProperty("is_follow", followed ? 1 : 0);
        }
        return user;
    }

    /** POST group/circlefriends {id, pf_id}: the user's moments, newest first. */
    private JsonElement friendMoments(PortalRequest request) {
        JsonArray list = new JsonArray();
        for (JsonObject moment : moments(null, request.param("pf_id"))) {
            list.add(view(moment, request.param("id")));
        }
        return list;
    }

    /** POST user/dynamic {id, pf_id, page, showpage}: a page of the user's comments, newest first, with their replies. */
    private JsonElement friendDynamic(PortalRequest request) {
        JsonArray list = new JsonArray();
        synchronized (mStore) {
            JsonArray comments = mStore.table(COMMENTS);
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                if (same(comment, "id", request.param("pf_id"))) {
                    list.add(commentView(comment, request.param("id")));
                }
            }
        }
        return PortalServer.page(list, request);
    }

    /** POST group/download {id, pf_id}: the games the user plays. */
    private JsonElement friendGames(PortalRequest request) {
        JsonArray games = new JsonArray();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("user_games")) {
                JsonObject record = element.getAsJsonObject();
                if (same(record, "id", request.param("pf_id")) && mStore.game(record.get("game_id").getAsString()) != null) {
                    games.add(mStore.game(record.get("game_id").getAsString()));
                }
            }
        }
        return games;
    }

    // ---- helpers ----

    /** A comment as native/feedback shows it: its likes, the viewer's like, its reply count and three newest replies. */
    private JsonObject commentView(JsonObject comment, String viewer) {
        JsonObject view = comment.deepCopy();
        String id = comment.get("feedback_id").getAsString();
        int likes = 0;
        boolean liked = false;
        for (JsonElement like : mStore.table(COMMENT_LIKES)) {
            if (same(like.getAsJsonObject(), "feedback_id", id)) {
                likes++;
                liked |= same(like.getAsJsonObject(), "id", viewer);
            }
        }
        JsonArray replies = new JsonArray();
        int replyCount = 0;
        JsonArray all = mStore.table(REPLIES);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (same(all.get(i).getAsJsonObject(), "feedback_id", id)) {
                if (replyCount++ < 3) {
                    replies.add(all.get(i));
                }
            }
        }
        view.addProperty("feedback_click", likes);
        view.addProperty("is_click", liked ? "1" : "0");
        view.addProperty("replysum", replyCount);
        view.add("replydata", replies);
        return view;
    }

    private static boolean same(JsonObject record, String key, String value) {
        return record.has(key) && !record.get(key).isJsonNull() && record.get(key).getAsString().equals(value);
    }

    /** The file's extension by its first bytes (the request keeps no file names): jpg, png, gif or mp4. */
    private static String extension(byte[] data) {
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        if (data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return ".png";
        }
        if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return ".gif";
        }
        if (data.length > 7 && data[4] == 'f' && data[5] == 't' && data[6] == 'y' && data[7] == 'p') {
            return ".mp4";
        }
        return "";
    }

    /** The moments of a circle and/or of an author (null: any), newest first. */
    private List<JsonObject> moments(String groupTypeId, String author) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("moments")) {
                JsonObject moment = element.getAsJsonObject();
                if ((groupTypeId == null || same(moment, "group_type_id", groupTypeId))
                        && (author == null || same(moment, "id", author))) {
                    list.add(moment);
                }
            }
        }
        list.sort((a, b) -> b.get("a_id").getAsInt() - a.get("a_id").getAsInt());
        return list;
    }

    private JsonArray momentsPage(List<JsonObject> moments, String viewer, PortalRequest request) {
        JsonArray views = new JsonArray();
        for (JsonObject moment : moments) {
            views.add(view(moment, viewer));
        }
        return PortalServer.page(views, request);
    }

    private JsonObject moment(String aId) throws PortalServer.Refusal {
        JsonObject moment = mStore.find("moments", "a_id", aId);
        if (moment == null) {
            throw new PortalServer.Refusal("动态不存在");
        }
        return moment;
    }

    /** A moment as Article and Moment read it: its author, its circle, its counts and the viewer's like. */
    private JsonObject view(JsonObject moment, String viewer) {
        synchronized (mStore) {
            JsonObject view = new JsonObject();
            String aId = moment.get("a_id").getAsString();
            JsonObject game = circleGameOrNull(moment.get("group_type_id").getAsString());
            if (game != null) {
                for (Map.Entry<String, JsonElement> entry : circle(game, viewer).entrySet()) {
                    view.add(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, JsonElement> entry : moment.entrySet()) {
                view.add(entry.getKey(), entry.getValue());
            }
            JsonObject author = mStore.userById(moment.get("id").getAsString());
            view.add("nickname", author == null ? new JsonPrimitive("") : author.get("nickname"));
            view.add("avatar", author == null ? new JsonPrimitive("") : author.get("avatar"));
            int likes = 0;
            for (JsonElement like : mStore.table("moment_likes")) {
                if (same(like.getAsJsonObject(), "a_id", aId)) {
                    likes++;
                }
            }
            view.addProperty("click_num", likes);
            view.addProperty("is_click", likeOf(aId, viewer) == null ? 0 : 1);
            int comments = 0;
            for (JsonElement comment : mStore.table(COMMENTS)) {
                if (same(comment.getAsJsonObject(), "type", MOMENT_COMMENT_TYPE)
                        && same(comment.getAsJsonObject(), "comment_id", aId)) {
                    comments++;
                }
            }
            view.addProperty("feedback_num", comments);
            return view;
        }
    }

    private JsonObject likeOf(String aId, String user) {
        for (JsonElement element : mStore.table("moment_likes")) {
            JsonObject like = element.getAsJsonObject();
            if (same(like, "a_id", aId) && same(like, "id", user)) {
                return like;
            }
        }
        return null;
    }

    private JsonObject followOf(String groupTypeId, String user) {
        for (JsonElement element : mStore.table("circle_follows")) {
            JsonObject follow = element.getAsJsonObject();
            if (same(follow, "group_type_id", groupTypeId) && same(follow, "id", user)) {
                return follow;
            }
        }
        return null;
    }

    private List<String> followedCircles(String user) {
        List<String> ids = new ArrayList<>();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("circle_follows")) {
                JsonObject follow = element.getAsJsonObject();
                if (same(follow, "id", user) && circleGameOrNull(follow.get("group_type_id").getAsString()) != null) {
                    ids.add(follow.get("group_type_id").getAsString());
                }
            }
        }
        return ids;
    }

    private List<JsonObject> circleGames() {
        List<JsonObject> games = new ArrayList<>();
        synchronized (mStore) {
            for (JsonElement element : mStore.table("games")) {
                JsonObject game = element.getAsJsonObject();
                if (game.has("group_type_id") && !game.get("group_type_id").isJsonNull()) {
                    games.add(game);
                }
            }
        }
        return games;
    }

    private JsonObject circleGameOrNull(String groupTypeId) {
        for (JsonObject game : circleGames()) {
            if (same(game, "group_type_id", groupTypeId)) {
                return game;
            }
        }
        return null;
    }

    private JsonObject circleGame(String groupTypeId) throws PortalServer.Refusal {
        JsonObject game = circleGameOrNull(groupTypeId);
        if (game == null) {
            throw new PortalServer.Refusal("圈子不存在");
        }
        return game;
    }

    private JsonArray circles(List<String> groupTypeIds, String viewer) {
        JsonArray circles = new JsonArray();
        for (String id : groupTypeIds) {
            circles.add(circle(circleGameOrNull(id), viewer));
        }
        return circles;
    }

    /** A circle as Article reads it: the game, its post and member counts, and whether the viewer follows it. */
    private JsonObject circle(JsonObject game, String viewer) {
        synchronized (mStore) {
            String groupTypeId = game.get("group_type_id").getAsString();
            int members = 0;
            for (JsonElement follow : mStore.table("circle_follows")) {
                if (same(follow.getAsJsonObject(), "group_type_id", groupTypeId)) {
                    members++;
                }
            }
            JsonObject circle = new JsonObject();
            circle.addProperty("group_type_id", groupTypeId);
            circle.add("game_id", game.get("game_id"));
            circle.add("game_name", game.get("game_name"));
            circle.add("icon", game.get("icon"));
            circle.add("game_type_name", game.get("game_type_name"));
            circle.addProperty("group_num", moments(groupTypeId, null).size());
            circle.addProperty("fans_num", members);
            circle.addProperty("is_follow", followOf(groupTypeId, viewer) == null ? 0 : 1);
            return circle;
        }
    }

    /** A user's record without what only its owner may see. */
    private JsonObject publicUser(String id) {
        JsonObject user = mStore.userById(id);
        if (user == null) {
            return null;
        }
        JsonObject copy = user.deepCopy();
        copy.remove(PortalStore.USER_PASSWORD);
        copy.remove(PortalStore.USER_TOKEN);
        return copy;
    }
}
