// Stand-in for the portal server: its in-memory data. Everything starts from /portal/seed.json
// and is kept as JSON objects under the keys the app's beans read (@SerializedName names), so a
// record goes out as it is stored. Changes live until the server stops.
package stubs.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalStore {

    /** Keys of a user record, as UserInfo reads them. */
    static final String USER_ID = "id";
    static final String USER_ACCOUNT = "account";
    static final String USER_PASSWORD = "password";
    static final String USER_TOKEN = "access_token";
    /** Key of a game record's id, as GameInfo reads it. */
    static final String GAME_ID = "id";

    private final JsonObject mSeed;
    private final JsonObject mSetting;
    private final JsonObject mNewUser;
    private final List<JsonObject> mUsers = new ArrayList<>();
    private final Map<String, JsonObject> mGames = new LinkedHashMap<>();
    /** Named lists of game ids: "banners", "hot", "bt", "xin"... */
    private final JsonObject mGameLists;
    private final JsonArray mNewsTypes;
    private final JsonArray mGiftPacks;
    /** Gifts users have claimed or reserved: {gift_id, id (the user), novice (the code)}. */
    private final JsonArray mGiftClaims;
    /** Access token -> user id. */
    private final Map<String, String> mTokens = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    PortalStore(JsonObject seed) {
        mSeed = seed;
        mSetting = seed.getAsJsonObject("setting");
        mNewUser = seed.getAsJsonObject("new_user");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            mUsers.add(user.getAsJsonObject());
        }
        for (JsonElement game : seed.getAsJsonArray("games")) {
            mGames.put(game.getAsJsonObject().get(GAME_ID).getAsString(), game.getAsJsonObject());
        }
        mGameLists = seed.getAsJsonObject("game_lists");
        mNewsTypes = seed.getAsJsonArray("news_types");
        mGiftPacks = seed.getAsJsonArray("gift_packs");
        mGiftClaims = seed.getAsJsonArray("gift_claims");
    }

    static PortalStore fromSeed() throws IOException {
        InputStream in = PortalStore.class.getResourceAsStream("/portal/seed.json");
        if (in == null) {
            throw new IOException("/portal/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new PortalStore(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /**
     * A list of records of the seed by name (an empty one when the seed has none): the routes keep
     * their records there, so what a request writes, a later read returns.
     */
    synchronized JsonArray table(String name) {
        if (!mSeed.has(name)) {
            mSeed.add(name, new JsonArray());
        }
        return mSeed.getAsJsonArray(name);
    }

    /** Points every address of the seed that starts with one prefix at another. */
    synchronized void rebase(String from, String to) {
        rebase(mSeed, from, to);
    }

    private static void rebase(JsonElement element, String from, String to) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement item = array.get(i);
                if (item.isJsonPrimitive() && item.getAsString().startsWith(from)) {
                    array.set(i, new JsonPrimitive(to + item.getAsString().substring(from.length())));
                } else {
                    rebase(item, from, to);
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith(from)) {
                    entry.setValue(new JsonPrimitive(to + value.getAsString().substring(from.length())));
                } else {
                    rebase(value, from, to);
                }
            }
        }
    }

    /** The first record of a table whose key has the value, or null. */
    synchronized JsonObject find(String table, String key, String value) {
        for (JsonElement element : table(table)) {
            JsonObject record = element.getAsJsonObject();
            if (record.has(key) && !record.get(key).isJsonNull() && record.get(key).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    synchronized JsonObject game(String id) {
        return mGames.get(id);
    }

    synchronized JsonObject setting() {
        return mSetting;
    }

    /** The games of a named list, in the list's order. */
    synchronized JsonArray gameList(String name) {
        JsonArray games = new JsonArray();
        for (JsonElement id : mGameLists.getAsJsonArray(name)) {
            games.add(mGames.get(id.getAsString()));
        }
        return games;
    }

    synchronized JsonArray newsTypes() {
        return mNewsTypes;
    }

    /**
     * The gift packs as the user sees them: isreceive is 1 and novice holds the user's code once
     * the user has claimed (or reserved) the pack, else isreceive is 0.
     */
    synchronized JsonArray giftPacks(String userId) {
        JsonArray packs = new JsonArray();
        for (JsonElement element : mGiftPacks) {
            JsonObject pack = element.getAsJsonObject().deepCopy();
            pack.remove("codes");
            JsonObject claim = giftClaim(pack.get("gift_id").getAsString(), userId);
            pack.addProperty("isreceive", claim == null ? 0 : 1);
            if (claim != null && claim.has("novice")) {
                pack.add("novice", claim.get("novice"));
            }
            packs.add(pack);
        }
        return packs;
    }

    private JsonObject giftClaim(String giftId, String userId) {
        for (JsonElement element : mGiftClaims) {
            JsonObject claim = element.getAsJsonObject();
            if (claim.get("gift_id").getAsString().equals(giftId) && claim.get(USER_ID).getAsString().equals(userId)) {
                return claim;
            }
        }
        return null;
    }

    synchronized JsonObject userByAccount(String account) {
        for (JsonObject user : mUsers) {
            if (user.get(USER_ACCOUNT).getAsString().equals(account)) {
                return user;
            }
        }
        return null;
    }

    synchronized JsonObject userById(String id) {
        for (JsonObject user : mUsers) {
            if (user.get(USER_ID).getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The first user whose key holds the value (e.g. "phone", "wechat"), or null; "" matches no one. */
    synchronized JsonObject userBy(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject user : mUsers) {
            if (user.has(key) && !user.get(key).isJsonNull() && user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** The signed-in user the token was issued to, or null. */
    synchronized JsonObject userByToken(String token) {
        String id = mTokens.get(token);
        return id == null ? null : userById(id);
    }

    /** Adds an account with the next free id and the seed's new-user profile. */
    synchronized JsonObject addUser(String account, String password) {
        int maxId = 0;
        for (JsonObject user : mUsers) {
            maxId = Math.max(maxId, user.get(USER_ID).getAsInt());
        }
        JsonObject user = mNewUser.deepCopy();
        user.addProperty(USER_ID, String.valueOf(maxId + 1));
        user.addProperty(USER_ACCOUNT, account);
        user.addProperty(USER_PASSWORD, password);
        mUsers.add(user);
        return user;
    }

    /** Takes back the user's tokens: requests carrying them are no longer signed in. */
    synchronized void signOut(JsonObject user) {
        String id = user.get(USER_ID).getAsString();
        mTokens.values().removeIf(id::equals);
        user.addProperty(USER_TOKEN, "");
    }

    /** Gives the user a fresh random access token; the user's older tokens stop working. */
    synchronized JsonObject signIn(JsonObject user) {
        String id = user.get(USER_ID).getAsString();
        mTokens.values().removeIf(id::equals);
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        mTokens.put(token.toString(), id);
        user.addProperty(USER_TOKEN, token.toString());
        return user;
    }
}
