// Stand-in for the portal server: the endpoints of accounts: verification codes, phone and third-party sign-in, password reset, sign-out, profile, phone and real-name binding.
package stubs.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * Tables kept here (seed keys):
 * <ul>
 * <li>"verify_codes": {phone, code, sent_at (ms)}: the last code sent to each phone. A code is good
 * for {@link #CODE_LIFETIME_MS}, and only the last one sent to the phone counts; a request it signs
 * uses it up.</li>
 * <li>"avatars": {id (the user), avatar (the path), size (bytes)}: each avatar uploaded.</li>
 * </ul>
 * Accounts are the store's users: "account", "password", "phone", "wechat" (the WeChat uid; a QQ
 * or Weibo uid goes under "qq" / "sina"), "real_name", "idcard", and the profile fields.
 */
public final class AccountRoutes {

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern ID_CARD = Pattern.compile("^[0-9]{17}[0-9Xx]$");

    /** The routes of the running server, for the calls only tests make. */
    private static AccountRoutes sRoutes;

    private final PortalServer mServer;
    private final PortalStore mStore;
    private final SecureRandom mRandom = new SecureRandom();

    AccountRoutes(PortalServer server, PortalStore store) {
        mServer = server;
        mStore = store;
        sRoutes = this;
        server.route("api/sendvcode", this::sendCode);
        server.route("api/ajaxsms", this::checkCode);
        server.route("api/phonelogin", this::phoneLogin);
        server.route("api/forgetpassword", this::forgetPassword);
        server.route("api/sdklogin", this::sdkLogin);
        server.route("api/sdkloginphone", this::sdkLoginPhone);
        server.route("api/logout", this::logout);
        server.route("api/editinfo", this::editInfo);
        server.route("api/bindphone", this::bindPhone);
        server.route("api/changephone", this::changePhone);
        server.route("api/bindwechat", this::bindWechat);
        server.route("user/idcard", this::idCard);
    }

    /**
     * For tests only, standing in for the user reading the SMS: the last code sent to the phone,
     * or null when none was sent.
     */
    public static String lastCode(String phone) {
        AccountRoutes routes = sRoutes;
        synchronized (routes.mStore) {
            JsonObject record = routes.mStore.find("verify_codes", "phone", phone);
            return record == null ? null : record.get("code").getAsString();
        }
    }

    /** POST api/sendvcode {phone, ts, sign}: sends the phone a fresh six-digit code (to the log). */
    private JsonElement sendCode(PortalRequest request) throws PortalServer.Refusal {
        String phone = request.param("phone");
        if (!MOBILE.matcher(phone).matches()) {
            throw new PortalServer.Refusal("手机号格式不正确");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        synchronized (mStore) {
            JsonObject record = mStore.find("verify_codes", "phone", phone);
            if (record == null) {
                record = new JsonObject();
                record.addProperty("phone", phone);
                mStore.table("verify_codes").add(record);
            }
            record.addProperty("code", code);
            record.addProperty("sent_at", System.currentTimeMillis());
        }
        System.out.println("portal: verification code for " + phone + ": " + code);
        return JsonNull.INSTANCE;
    }

    /** POST api/ajaxsms {phone, dynamic_code, ts, sign}: whether the code is good, leaving it unused. */
    private JsonElement checkCode(PortalRequest request) throws PortalServer.Refusal {
        synchronized (mStore) {
            checkCode(request.param("phone"), request.param("dynamic_code"));
        }
        return JsonNull.INSTANCE;
    }

    /**
     * POST api/phonelogin {uuid, ts, phone, dynamic_code, password, sign}: the account the phone is
     * bound to, signed in; a phone no account has yet gets a new account (its account name is the
     * phone, with the password given).
     */
    private JsonElement phoneLogin(PortalRequest request) throws PortalServer.Refusal {
        String phone = request.param("phone");
        synchronized (mStore) {
            useCode(phone, request.param("dynamic_code"));
            JsonObject user = mStore.userBy("phone", phone);
            if (user == null) {
                user = newPhoneUser(phone, request.param("password"));
            }
            return mStore.signIn(user);
        }
    }

    /** POST api/forgetpassword {phone, dynamic_code, password, ts, sign}: sets the password of the phone's account. */
    private JsonElement forgetPassword(PortalRequest request) throws PortalServer.Refusal {
        String phone = request.param("phone");
        String password = request.param("password");
        synchronized (mStore) {
            JsonObject user = mStore.userBy("phone", phone);
            if (user == null) {
                throw new PortalServer.Refusal("该手机号未绑定账号");
            }
            if (password.isEmpty()) {
                throw new PortalServer.Refusal("密码不能为空");
            }
            useCode(phone, request.param("dynamic_code"));
            user.addProperty(PortalStore.USER_PASSWORD, password);
        }
        return JsonNull.INSTANCE;
    }

    /**
     * POST api/sdklogin {sdkid, ts, type}: the account the third-party uid is bound to, signed in;
     * null data when no account has it yet (the app then asks for a phone).
     */
    private JsonElement sdkLogin(PortalRequest request) throws PortalServer.Refusal {
        String uid = request.param("sdkid");
        String type = platformKey(request.param("type"));
        if (uid.isEmpty()) {
            throw new PortalServer.Refusal("授权失败");
        }
        synchronized (mStore) {
            JsonObject user = mStore.userBy(type, uid);
            return user == null ? JsonNull.INSTANCE : mStore.signIn(user);
        }
    }

    /**
     * POST api/sdkloginphone {sdkid, ts, type, dynamic_code, phone, password}: binds the uid to the
     * phone's account (made as in api/phonelogin when there is none) and signs it in.
     */
    private JsonElement sdkLoginPhone(PortalRequest request) throws PortalServer.Refusal {
        String uid = request.param("sdkid");
        String type = platformKey(request.param("type"));
        String phone = request.param("phone");
        if (uid.isEmpty()) {
            throw new PortalServer.Refusal("授权失败");
        }
        synchronized (mStore) {
            if (mStore.userBy(type, uid) != null) {
                throw new PortalServer.Refusal("该账号已绑定手机号");
            }
            JsonObject user = mStore.userBy("phone", phone);
            if (user != null && !string(user, type).isEmpty()) {
                throw new PortalServer.Refusal("该手机号已绑定其他第三方账号");
            }
            useCode(phone, request.param("dynamic_code"));
            if (user == null) {
                user = newPhoneUser(phone, request.param("password"));
            }
            user.addProperty(type, uid);
            return mStore.signIn(user);
        }
    }

    /** POST api/logout {id}: the request's token no longer signs anyone in. */
    private JsonElement logout(PortalRequest request) throws PortalServer.Refusal {
        mStore.signOut(mServer.signedIn(request));
        return JsonNull.INSTANCE;
    }

    /**
     * POST api/editinfo multipart: "json" {id, nickname, sex, phone, u_sign, account} and an optional
     * file part "avatar". Saves nickname, sex and signature (the phone and the account change only
     * through their own requests); the data is the avatar's path with a leading "/".
     */
    private JsonElement editInfo(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String nickname = request.param("nickname").trim();
        if (nickname.isEmpty()) {
            throw new PortalServer.Refusal("昵称不能为空");
        }
        byte[] avatar = request.files.get("avatar");
        synchronized (mStore) {
            user.addProperty("nickname", nickname);
            user.addProperty("sex", request.param("sex"));
            user.addProperty("u_sign", request.param("u_sign"));
            if (avatar != null && avatar.length > 0) {
                String id = user.get(PortalStore.USER_ID).getAsString();
                String path = "upload/avatar/" + id + "_" + System.currentTimeMillis() + ".jpg";
                JsonObject record = new JsonObject();
                record.addProperty(PortalStore.USER_ID, id);
                record.addProperty("avatar", path);
                record.addProperty("size", avatar.length);
                mStore.table("avatars").add(record);
                user.addProperty("avatar", path);
            }
            String path = string(user, "avatar");
            return new JsonPrimitive(path.isEmpty() ? "" : "/" + path);
        }
    }

    /** POST api/bindphone {phone, dynamic_code, id}: binds the phone to the signed-in account. */
    private JsonElement bindPhone(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String phone = request.param("phone");
        synchronized (mStore) {
            if (!string(user, "phone").isEmpty()) {
                throw new PortalServer.Refusal("已绑定手机号，请先解绑");
            }
            if (mStore.userBy("phone", phone) != null) {
                throw new PortalServer.Refusal("该手机号已被其他账号绑定");
            }
            useCode(phone, request.param("dynamic_code"));
            user.addProperty("phone", phone);
        }
        return JsonNull.INSTANCE;
    }

    /** POST api/changephone {phone, dynamic_code}: unbinds the signed-in account's phone, with a code sent to it. */
    private JsonElement changePhone(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String phone = request.param("phone");
        synchronized (mStore) {
            if (!phone.equals(string(user, "phone"))) {
                throw new PortalServer.Refusal("不是当前绑定的手机号");
            }
            useCode(phone, request.param("dynamic_code"));
            user.addProperty("phone", "");
        }
        return JsonNull.INSTANCE;
    }

    /** POST api/bindwechat {id, wechat}: binds the WeChat uid to the signed-in account. */
    private JsonElement bindWechat(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String uid = request.param("wechat");
        if (uid.isEmpty()) {
            throw new PortalServer.Refusal("授权失败");
        }
        synchronized (mStore) {
            JsonObject owner = mStore.userBy("wechat", uid);
            if (owner != null && owner != user) {
                throw new PortalServer.Refusal("该微信已绑定其他账号");
            }
            user.addProperty("wechat", uid);
        }
        return JsonNull.INSTANCE;
    }

    /** POST user/idcard {real_name, idcard, id}: the signed-in account's real name and ID number. */
    private JsonElement idCard(PortalRequest request) throws PortalServer.Refusal {
        JsonObject user = mServer.signedIn(request);
        String name = request.param("real_name").trim();
        String card = request.param("idcard").trim();
        if (name.isEmpty()) {
            throw new PortalServer.Refusal("请输入真实姓名");
        }
        if (!ID_CARD.matcher(card).matches()) {
            throw new PortalServer.Refusal("身份证号码格式不正确");
        }
        synchronized (mStore) {
            if (!string(user, "idcard").isEmpty()) {
                throw new PortalServer.Refusal("已完成实名认证");
            }
            user.addProperty("real_name", name);
            user.addProperty("idcard", card.toUpperCase());
        }
        return JsonNull.INSTANCE;
    }

    /** Refuses a code that is not the last one sent to the phone, or is older than its lifetime. */
    private JsonObject checkCode(String phone, String code) throws PortalServer.Refusal {
        JsonObject record = mStore.find("verify_codes", "phone", phone);
        if (record == null || code.isEmpty() || !record.get("code").getAsString().equals(code)) {
            throw new PortalServer.Refusal("验证码错误");
        }
        if (System.currentTimeMillis() - record.get("sent_at").getAsLong() > CODE_LIFETIME_MS) {
            throw new PortalServer.Refusal("验证码已过期，请重新获取");
        }
        return record;
    }

    /** Checks the code, then uses it up. */
    private void useCode(String phone, String code) throws PortalServer.Refusal {
        JsonObject record = checkCode(phone, code);
        record.addProperty("code", "");
    }

    /** A new account for a phone: the phone is its account name. */
    private JsonObject newPhoneUser(String phone, String password) throws PortalServer.Refusal {
        if (mStore.userByAccount(phone) != null) {
            throw new PortalServer.Refusal("该账号已被注册");
        }
        JsonObject user = mStore.addUser(phone, password);
        user.addProperty("phone", phone);
        return user;
    }

    /** The user key holding a platform's uid: "wechat", "qq" or "sina". */
    private static String platformKey(String type) throws PortalServer.Refusal {
        if (!type.equals("wechat") && !type.equals("qq") && !type.equals("sina")) {
            throw new PortalServer.Refusal("不支持的登录方式");
        }
        return type;
    }

    private static String string(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
