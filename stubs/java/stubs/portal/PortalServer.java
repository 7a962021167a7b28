// Stand-in for the portal server: the HTTP API behind the app's RemoteAPIs (Retrofit). It serves
// the paths of RemoteAPIs on 127.0.0.1 from an in-memory PortalStore seeded from
// /portal/seed.json. Every answer is the wrapper {"code": 0, "message": "...", "data": ...}; a
// refusal has a non-zero code and the message the app shows.
package stubs.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PortalServer {

    static final int SUCCESS = 0;
    static final int FAILURE = 500;

    /** Answers one request with the wrapper's data, or throws Refusal. */
    interface Route {
        JsonElement handle(PortalRequest request) throws Refusal;
    }

    /** A refusal: the wrapper carries its code and message and no data. */
    static class Refusal extends Exception {
        final int code;

        Refusal(String message) {
            this(FAILURE, message);
        }

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Route> mRoutes = new LinkedHashMap<>();
    private final PortalStore mStore;
    private final HttpServer mServer;

    private static final String IMAGE_HOST = "http://img.gamebox.example/";
    private static final String IMAGES = "img/";

    private PortalServer(PortalStore store, int port) throws IOException {
        mStore = store;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The records name their pictures on the image host; this server is that host.
        store.rebase(IMAGE_HOST, "http://127.0.0.1:" + port() + "/" + IMAGES);
        files(IMAGES, this::serveImage);
        route("api/setting", this::setting);
        route("native/index", this::homeData);
        route("api/accountlogin", this::accountLogin);
        route("api/accountregister", this::accountRegister);
        new GameRoutes(this, store);
        new SearchNewsRoutes(this, store);
        new DownloadRoutes(this, store);
        new AccountRoutes(this, store);
        new CircleRoutes(this, store);
        new WelfareRoutes(this, store);
        new MineRoutes(this, store);
        new MessageRoutes(this, store);

        mServer.createContext("/", this::serve);
    }

    public static PortalServer start(int port) throws IOException {
        PortalServer server = new PortalServer(PortalStore.fromSeed(), port);
        server.mServer.start();
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("portal.port", 8080);
        PortalServer server = start(port);
        System.out.println("portal: listening on http://127.0.0.1:" + server.port() + "/");
    }

    void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** Serves the paths under the prefix with the handler as they are: files, not the JSON wrapper. */
    void files(String prefix, HttpHandler handler) {
        mServer.createContext("/" + prefix, handler);
    }

    /** The user signed in with the request's Access-Token, or a refusal. */
    JsonObject signedIn(PortalRequest request) throws Refusal {
        JsonObject user = mStore.userByToken(request.accessToken);
        if (user == null) {
            throw new Refusal("请先登录");
        }
        return user;
    }

    /** One page of a list, by the request's page (from 1) and showpage (20 when absent). */
    static JsonArray page(JsonArray list, PortalRequest request) {
        int size = request.intParam("showpage", 20);
        int from = (Math.max(request.intParam("page", 1), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, list.size()); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            PortalRequest request = new PortalRequest(exchange);
            System.out.println("portal: " + request.method + " " + request.path + " " + request.params.keySet());
            Route route = mRoutes.get(request.path);
            JsonObject answer = new JsonObject();
            int status = 200;
            if (route == null) {
                status = 404;
                answer.addProperty("code", 404);
                answer.addProperty("message", "no such endpoint: " + request.path);
                answer.add("data", null);
            } else {
                try {
                    JsonElement data = route.handle(request);
                    answer.addProperty("code", SUCCESS);
                    answer.addProperty("message", "success");
                    answer.add("data", data);
                } catch (Refusal refusal) {
                    answer.addProperty("code", refusal.code);
                    answer.addProperty("message", refusal.getMessage());
                    answer.add("data", null);
                }
            }
            byte[] body = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Any picture under img/: a plain grey square. */
    private void serveImage(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
        exchange.close();
    }

    /** GET api/setting: the UpgradeInfo of the newest app release. */
    private JsonElement setting(PortalRequest request) {
        return mStore.setting();
    }

    /** GET native/index?id=: the HomePageBean. */
    private JsonElement homeData(PortalRequest request) {
        JsonObject home = new JsonObject();
        home.add("recommend", mStore.gameList("banners"));
        home.add("hot", mStore.gameList("hot"));
        home.add("bt", mStore.gameList("bt"));
        home.add("xin", mStore.gameList("xin"));
        home.add("news_type", mStore.newsTypes());
        home.add("gift_bag", mStore.giftPacks(request.param("id")));
        return home;
    }

    /** POST api/accountlogin {uuid, ts, username, password, sign}: the user with a fresh token. */
    private JsonElement accountLogin(PortalRequest request) throws Refusal {
        JsonObject user = mStore.userByAccount(request.param("username"));
        if (user == null) {
            throw new Refusal("账号不存在");
        }
        if (!user.get(PortalStore.USER_PASSWORD).getAsString().equals(request.param("password"))) {
            throw new Refusal("密码错误");
        }
        return mStore.signIn(user);
    }

    /** POST api/accountregister {uuid, ts, username, password, sign}: the new user, signed in. */
    private JsonElement accountRegister(PortalRequest request) throws Refusal {
        String account = request.param("username");
        String password = request.param("password");
        if (account.isEmpty() || password.isEmpty()) {
            throw new Refusal("账号和密码不能为空");
        }
        if (mStore.userByAccount(account) != null) {
            throw new Refusal("该账号已被注册");
        }
        return mStore.signIn(mStore.addUser(account, password));
    }
}
