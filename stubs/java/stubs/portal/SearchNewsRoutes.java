// Stand-in for the portal server: the endpoints of search, news categories and articles, the service agreement page.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables: "news" (the articles; "type" is the category id, "recommend" 1 puts one under the
 * recommend tab, "click_num" the likes of made-up readers), "news_likes" ({n_id, id}: who liked
 * what), "search_hot" (game ids, the hot searches in order), "pages" ({name, html}).
 */
final class SearchNewsRoutes {

    /** Hot searches shown at a time; "change" moves on to the next ones. */
    private static final int HOT_BATCH = 4;
    /** The circle tables that CircleRoutes keeps: posts, and who follows which circle. */
    private static final String POSTS = "moments";
    private static final String POST_LIKES = "moment_likes";
    private static final String FOLLOWS = "circle_follows";
    /** The comments of native/comment (GameRoutes); a circle post's have type 3. */
    private static final String COMMENTS = "comments";
    private static final String POST_COMMENT_TYPE = "3";

    private final PortalStore mStore;
    private final PortalServer mServer;
    private int mHotOffset;

    SearchNewsRoutes(PortalServer server, PortalStore store) {
        mStore = store;
        mServer = server;
        server.route("search/change", this::hotSearch);
        server.route("search/index", this::search);
        server.route("native/newtype", request -> mStore.newsTypes());
        server.route("native/news", this::newsList);
        server.route("native/newdetail", this::newsDetail);
        server.route("native/clicknew", this::likeNews);
        server.files("native/agreement", exchange -> page(exchange, "agreement"));
    }

    /** GET search/change: the next few hot games as Article {game_id, game_name, icon, group_type_id}. */
    private synchronized JsonElement hotSearch(PortalRequest request) {
        JsonArray ids = mStore.table("search_hot");
        JsonArray hot = new JsonArray();
        for (int i = 0; i < Math.min(HOT_BATCH, ids.size()); i++) {
            JsonObject game = mStore.game(ids.get((mHotOffset + i) % ids.size()).getAsString());
            JsonObject item = new JsonObject();
            item.add("game_id", game.get(PortalStore.GAME_ID));
            item.add("game_name", game.get("game_name"));
            item.add("icon", game.get("icon"));
            item.add("group_type_id", game.get("group_type_id"));
            hot.add(item);
        }
        mHotOffset = ids.size() == 0 ? 0 : (mHotOffset + HOT_BATCH) % ids.size();
        return hot;
    }

    /**
     * GET search/index {id, type, search}: what matches the keyword (case ignored), by type: 0
     * games, 1 articles, 2 gift bags, 3 circle posts, 4 circles. A blank keyword matches nothing.
     */
    private JsonElement search(PortalRequest request) throws PortalServer.Refusal {
        String keyword = request.param("search").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (keyword.isEmpty()) {
            return found;
        }
        String userId = request.param("id");
        synchronized (mStore) {
            return search(request.intParam("type", -1), keyword, userId);
        }
    }

    private JsonArray search(int type, String keyword, String userId) throws PortalServer.Refusal {
        JsonArray found = new JsonArray();
        switch (type) {
            case 0:
                for (JsonElement game : allGames()) {
                    if (matches(game, "game_name", keyword)) {
                        found.add(game.deepCopy());
                    }
                }
                break;
            case 1:
                for (JsonElement article : mStore.table("news")) {
                    if (matches(article, "title", keyword)) {
                        found.add(listRow(article.getAsJsonObject(), userId));
                    }
                }
                break;
            case 2:
                for (JsonElement pack : mStore.giftPacks(userId)) {
                    if (matches(pack, "giftbag_name", keyword) || matches(pack, "game_name", keyword)) {
                        found.add(pack);
                    }
                }
                break;
            case 3:
                found = posts(keyword, userId);
                break;
            case 4:
                found = circles(keyword, userId);
                break;
            default:
                throw new PortalServer.Refusal("搜索类型错误");
        }
        return found;
    }

    /**
     * GET native/news {game_id, type, id, page, showpage}: one page of a category's articles, newest
     * first; type "0" is the recommend tab, game_id (when given) keeps one game's.
     */
    private JsonElement newsList(PortalRequest request) {
        String type = request.param("type");
        String gameId = request.param("game_id");
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement element : mStore.table("news")) {
            JsonObject article = element.getAsJsonObject();
            boolean inType = "0".equals(type) ? article.get("recommend").getAsInt() == 1
                    : type.isEmpty() || article.get("type").getAsString().equals(type);
            if (inType && (gameId.isEmpty() || article.get("game_id").getAsString().equals(gameId))) {
                articles.add(article);
            }
        }
        articles.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
        JsonArray rows = new JsonArray();
        for (JsonObject article : articles) {
            rows.add(listRow(article, request.param("id")));
        }
        return PortalServer.page(rows, request);
    }

    /** GET native/newdetail {n_id, id}: the article with its body and the user's like. */
    private JsonElement newsDetail(PortalRequest request) throws PortalServer.Refusal {
        JsonObject article = mStore.find("news", "id", request.param("n_id"));
        if (article == null) {
            throw new PortalServer.Refusal("资讯不存在");
        }
        JsonObject detail = listRow(article, request.param("id"));
        detail.add("content", article.get("content"));
        return detail;
    }

    /** POST native/clicknew {id, n_id}: likes the article, or takes the like back. */
    private JsonElement likeNews(PortalRequest request) throws PortalServer.Refusal {
        String userId = mServer.signedIn(request).get(PortalStore.USER_ID).getAsString();
        String articleId = request.param("n_id");
        if (mStore.find("news", "id", articleId) == null) {
            throw new PortalServer.Refusal("资讯不存在");
        }
        JsonArray likes = mStore.table("news_likes");
        synchronized (mStore) {
            JsonObject like = like(articleId, userId);
            if (like != null) {
                likes.remove(like);
            } else {
                like = new JsonObject();
                like.addProperty("n_id", articleId);
                like.addProperty(PortalStore.USER_ID, userId);
                likes.add(like);
            }
        }
        return null;
    }

    /** An article as the lists show it: no body; click_num counts every like, is_click the user's. */
    private JsonObject listRow(JsonObject article, String userId) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "title", "cate_title", "create_time", "game_id", "game_name", "pic"}) {
            row.add(key, article.get(key));
        }
        String id = article.get("id").getAsString();
        int likes = 0;
        synchronized (mStore) {
            for (JsonElement like : mStore.table("news_likes")) {
                if (like.getAsJsonObject().get("n_id").getAsString().equals(id)) {
                    likes++;
                }
            }
            row.addProperty("is_click", !userId.isEmpty() && like(id, userId) != null ? 1 : 0);
        }
        row.addProperty("click_num", String.valueOf(article.get("click_num").getAsInt() + likes));
        return row;
    }

    private JsonObject like(String articleId, String userId) {
        for (JsonElement element : mStore.table("news_likes")) {
            JsonObject like = element.getAsJsonObject();
            if (like.get("n_id").getAsString().equals(articleId)
                    && like.get(PortalStore.USER_ID).getAsString().equals(userId)) {
                return like;
            }
        }
        return null;
    }

    /** Circles (one a game) whose game's name matches, as CircleRoutes shows a circle. */
    private JsonArray circles(String keyword, String userId) {
        JsonArray circles = new JsonArray();
        for (JsonElement game : allGames()) {
            if (matches(game, "game_name", keyword) && game.getAsJsonObject().has("group_type_id")) {
                circles.add(circle(game.getAsJsonObject(), userId));
            }
        }
        return circles;
    }

    /** Circle posts whose text matches, newest first, as CircleRoutes shows a moment. */
    private JsonArray posts(String keyword, String userId) {
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement element : mStore.table(POSTS)) {
            if (matches(element, "content", keyword)) {
                matched.add(element.getAsJsonObject());
            }
        }
        matched.sort((a, b) -> b.get("a_id").getAsInt() - a.get("a_id").getAsInt());
        JsonArray posts = new JsonArray();
        for (JsonObject moment : matched) {
            String aId = moment.get("a_id").getAsString();
            JsonObject post = new JsonObject();
            for (JsonElement game : allGames()) {
                if (same(game, "group_type_id", moment.get("group_type_id").getAsString())) {
                    post = circle(game.getAsJsonObject(), userId);
                }
            }
            for (Map.Entry<String, JsonElement> entry : moment.entrySet()) {
                post.add(entry.getKey(), entry.getValue());
            }
            JsonObject author = mStore.userById(moment.get(PortalStore.USER_ID).getAsString());
            post.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
            post.addProperty("avatar", author == null ? "" : author.get("avatar").getAsString());
            post.addProperty("click_num", String.valueOf(count(POST_LIKES, "a_id", aId)));
            post.addProperty("feedback_num", String.valueOf(count(COMMENTS, "comment_id", aId, "type", POST_COMMENT_TYPE)));
            posts.add(post);
        }
        return posts;
    }

    /** The circle of a game: its posts, its followers and whether the user follows it. */
    private JsonObject circle(JsonObject game, String userId) {
        String groupTypeId = game.get("group_type_id").getAsString();
        JsonObject circle = new JsonObject();
        circle.add("group_type_id", game.get("group_type_id"));
        circle.add("game_id", game.get(PortalStore.GAME_ID));
        circle.add("game_name", game.get("game_name"));
        circle.add("icon", game.get("icon"));
        circle.addProperty("group_num", count(POSTS, "group_type_id", groupTypeId));
        circle.addProperty("fans_num", count(FOLLOWS, "group_type_id", groupTypeId));
        circle.addProperty("is_follow", count(FOLLOWS, "group_type_id", groupTypeId, PortalStore.USER_ID, userId) > 0 ? 1 : 0);
        return circle;
    }

    /** The records of a table whose keys have the values (key, value, key, value...). */
    private int count(String table, String... keyValues) {
        int count = 0;
        synchronized (mStore) {
            for (JsonElement element : mStore.table(table)) {
                boolean all = true;
                for (int i = 0; i < keyValues.length; i += 2) {
                    all &= same(element, keyValues[i], keyValues[i + 1]);
                }
                count += all ? 1 : 0;
            }
        }
        return count;
    }

    private static boolean same(JsonElement record, String key, String value) {
        JsonElement field = record.getAsJsonObject().get(key);
        return field != null && !field.isJsonNull() && field.getAsString().equals(value);
    }

    private JsonArray allGames() {
        JsonArray games = new JsonArray();
        for (JsonElement game : mStore.table("games")) {
            games.add(game);
        }
        return games;
    }

    private static boolean matches(JsonElement record, String key, String keyword) {
        JsonElement value = record.getAsJsonObject().get(key);
        return value != null && !value.isJsonNull()
                && value.getAsString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** A page of the seed's "pages" table, as HTML. */
    private void page(HttpExchange exchange, String name) throws IOException {
        JsonObject page = mStore.find("pages", "name", name);
        byte[] body = (page == null ? "" : page.get("html").getAsString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
