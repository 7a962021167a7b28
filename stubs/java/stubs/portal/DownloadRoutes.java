// Stand-in for the portal server: the endpoints of game packages (APKs), upgrades and install reports.
// It also stands in for the download host: each game's package file and the app's own new APK are
// served from this server under download/, built from the records (a small APK whose manifest, in
// Android's binary XML, declares the record's package name and version).
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class DownloadRoutes {

    /** The package name of the app itself, whose new release api/setting describes. */
    private static final String APP_PACKAGE = "com.dalrezo.game.box";
    private static final String FILES = "download/";

    /** While held, a package download stops halfway (of what was asked) until released (for tests). */
    private static final Object sGate = new Object();
    private static boolean sHeld;

    private final PortalStore mStore;

    DownloadRoutes(PortalServer server, PortalStore store) {
        mStore = store;
        // The records name their files on the download host; this server is that host.
        String base = "http://127.0.0.1:" + server.port() + "/" + FILES;
        for (JsonElement element : store.table("games")) {
            JsonObject game = element.getAsJsonObject();
            String address = game.get("android_download_address").getAsString();
            game.addProperty("android_download_address", base + URI.create(address).getPath().substring(1));
        }
        server.files(FILES, this::serveFile);
        server.route("game/update", this::update);
        server.route("game/downloadgame", this::downloadGame);
    }

    /** Holds package downloads after their first half (true) or lets them go on (false). */
    public static void holdDownloads(boolean held) {
        synchronized (sGate) {
            sHeld = held;
            sGate.notifyAll();
        }
    }

    /**
     * POST game/update {packages: [{package_name, version_code}]}: the games among the installed
     * packages whose version on the server is newer.
     */
    private JsonElement update(PortalRequest request) throws PortalServer.Refusal {
        JsonArray packages;
        try {
            packages = new JsonParser().parse(request.param("packages")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new PortalServer.Refusal("参数错误");
        }
        JsonArray games = new JsonArray();
        for (JsonElement element : packages) {
            JsonObject installed = element.getAsJsonObject();
            JsonObject game = mStore.find("games", "apk_pck_name", installed.get("package_name").getAsString());
            if (game != null && game.get("version_num").getAsInt() > installed.get("version_code").getAsInt()) {
                games.add(game);
            }
        }
        return games;
    }

    /**
     * GET game/downloadgame {id, apk_pck_name}: the user installed the game; the install is kept in
     * the table "game_installs" {id, game_id, apk_pck_name}, once per user and game.
     */
    private JsonElement downloadGame(PortalRequest request) throws PortalServer.Refusal {
        String userId = request.param("id");
        if (userId.isEmpty() || mStore.userById(userId) == null) {
            throw new PortalServer.Refusal("请先登录");
        }
        JsonObject game = mStore.find("games", "apk_pck_name", request.param("apk_pck_name"));
        if (game == null) {
            throw new PortalServer.Refusal("游戏不存在");
        }
        synchronized (mStore) {
            JsonArray installs = mStore.table("game_installs");
            for (JsonElement element : installs) {
                JsonObject install = element.getAsJsonObject();
                if (install.get("id").getAsString().equals(userId)
                        && install.get("game_id").getAsString().equals(game.get("id").getAsString())) {
                    return install;
                }
            }
            JsonObject install = new JsonObject();
            install.addProperty("id", userId);
            install.addProperty("game_id", game.get("id").getAsString());
            install.addProperty("apk_pck_name", game.get("apk_pck_name").getAsString());
            installs.add(install);
            return install;
        }
    }

    /**
     * GET download/...: the app's new APK (api/setting's update_address) or a game's package
     * (its android_download_address), honouring a "Range: bytes=from-" request.
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] apk = null;
            JsonObject setting = mStore.setting();
            if (path.equals(setting.get("update_address").getAsString())) {
                apk = apk(APP_PACKAGE, setting.get("version_number").getAsInt(), setting.get("version_name").getAsString());
            } else {
                for (JsonElement element : mStore.table("games")) {
                    JsonObject game = element.getAsJsonObject();
                    if (game.get("android_download_address").getAsString().endsWith("/" + path)) {
                        apk = apk(game.get("apk_pck_name").getAsString(), game.get("version_num").getAsInt(),
                                game.get("version").getAsString());
                        break;
                    }
                }
            }
            System.out.println("portal: " + exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("Range") + (apk == null ? " (none)" : ""));
            if (apk == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int from = 0;
            int to = apk.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                if (!bounds[1].isEmpty()) {
                    to = Math.min(Integer.parseInt(bounds[1]), to);
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            // Each download has a connection of its own, which a pause closes.
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.close();
                return;
            }
            // The body goes on its own thread: a held download must not hold up the server.
            final byte[] body = apk;
            final int start = from;
            final int end = to + 1;
            new Thread(() -> {
                try (OutputStream out = exchange.getResponseBody()) {
                    int half = start + (end - start) / 2;
                    out.write(body, start, half - start);
                    out.flush();
                    synchronized (sGate) {
                        while (sHeld && half > start) {
                            sGate.wait();
                        }
                    }
                    out.write(body, half, end - half);
                } catch (IOException | InterruptedException e) {
                    // the downloader closed the connection (paused)
                } finally {
                    exchange.close();
                }
            }, "portal-download").start();
        } catch (RuntimeException e) {
            exchange.close();
            throw e;
        }
    }

    /** A small APK: a zip whose AndroidManifest.xml declares the package name and version. */
    static byte[] apk(String packageName, int versionCode, String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest(packageName, versionCode, versionName));
            zip.closeEntry();
            // Some content (160 KB that do not compress), so that a download reports its progress
            // on the way: the downloader reports every 64 KB.
            zip.putNextEntry(new ZipEntry("assets/content.bin"));
            byte[] content = new byte[160 * 1024];
            new Random(packageName.hashCode() + versionCode).nextBytes(content);
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * <manifest xmlns:android=... android:versionCode=.. android:versionName=.. package=../> in
     * Android's binary XML: a string pool, the resource ids of the android: attribute names (which
     * come first in the pool), then the namespace and element nodes.
     */
    private static byte[] manifest(String packageName, int versionCode, String versionName) {
        String[] strings = {"versionCode", "versionName", "android",
                "http://schemas.android.com/apk/res/android", "package", "manifest", packageName, versionName};
        int[] resourceIds = {0x0101021b, 0x0101021c};
        final int versionCodeName = 0, versionNameName = 1, prefix = 2, uri = 3, packageAttr = 4, manifest = 5,
                packageValue = 6, versionValue = 7;

        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = pool.size();
            String s = strings[i];
            pool.write(s.length() & 0xff);
            pool.write(s.length() >> 8);
            byte[] chars = s.getBytes(StandardCharsets.UTF_16LE);
            pool.write(chars, 0, chars.length);
            pool.write(0);
            pool.write(0);
        }
        while (pool.size() % 4 != 0) {
            pool.write(0);
        }
        int poolSize = 28 + 4 * strings.length + pool.size();
        int mapSize = 8 + 4 * resourceIds.length;
        int elementSize = 36 + 20 * 3;
        int total = 8 + poolSize + mapSize + 24 + elementSize + 24 + 24;

        ByteBuffer b = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x0003).putShort((short) 8).putInt(total);
        // string pool (UTF-16)
        b.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0)
                .putInt(0).putInt(28 + 4 * strings.length).putInt(0);
        for (int offset : offsets) {
            b.putInt(offset);
        }
        b.put(pool.toByteArray());
        // resource map
        b.putShort((short) 0x0180).putShort((short) 8).putInt(mapSize);
        for (int id : resourceIds) {
            b.putInt(id);
        }
        // start namespace
        b.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(prefix).putInt(uri);
        // start element <manifest> with its attributes, those with resource ids first, by id
        b.putShort((short) 0x0102).putShort((short) 16).putInt(elementSize).putInt(1).putInt(-1);
        b.putInt(-1).putInt(manifest).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // android:versionCode, an int (TYPE_INT_DEC)
        b.putInt(uri).putInt(versionCodeName).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10)
                .putInt(versionCode);
        // android:versionName, a string (TYPE_STRING)
        b.putInt(uri).putInt(versionNameName).putInt(versionValue).putShort((short) 8).put((byte) 0)
                .put((byte) 0x03).putInt(versionValue);
        // package
        b.putInt(-1).putInt(packageAttr).putInt(packageValue).putShort((short) 8).put((byte) 0).put((byte) 0x03)
                .putInt(packageValue);
        // end element, end namespace
        b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(manifest);
        b.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(prefix).putInt(uri);
        return b.array();
    }
}
