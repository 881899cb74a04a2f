package com.seldalor.stub.server;

import static com.seldalor.stub.server.StandInServer.fail;
import static com.seldalor.stub.server.StandInServer.ok;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the member server's sign-in (member.sdk-platform.example/v2/...): accounts, passwords, auto-login tokens
 * and SMS codes kept in memory. Passwords are kept as the client hashes them on register: md5(p + md5(p)).
 */
public final class LoginRoutes {

    /** A member account. */
    public static final class Account {
        public final String name;
        public final String uid;
        public volatile String passwordHash;
        public volatile String token = "";
        public volatile String tel;
        /** Whether the account has logged in before: its first login is a new user's. */
        volatile boolean signedIn;

        Account(String name, String passwordHash) {
            this.name = name;
            this.passwordHash = passwordHash;
            this.uid = String.valueOf(100000 + NEXT.incrementAndGet());
        }
    }

    /** Accounts by name (user_show_name). */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone number (what the player reads on the phone). */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Accounts of third-party identities ("flag:open id or code", "oneclick:token"). */
    public static final Map<String, String> THIRD = new ConcurrentHashMap<>();
    private static final Map<String, Long> SENT_AT = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SMS_INTERVAL = 60;

    private LoginRoutes() {
    }

    /** Registers an account as the sign-up pages do; the password is the plain one the player types. */
    public static Account register(String name, String password) {
        Account account = new Account(name, hash(password));
        ACCOUNTS.put(name, account);
        return account;
    }

    /** Registers an account named by its phone number, the phone bound. */
    public static Account registerPhone(String tel, String password) {
        Account account = register(tel, password);
        account.tel = tel;
        Backend.PHONES.put(tel, tel);
        return account;
    }

    /** A phone number no account has yet. */
    public static String newPhone() {
        String tel;
        do {
            tel = "139" + digits(8);
        } while (Backend.PHONES.containsKey(tel));
        return tel;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hash(String password) {
        return md5(password + md5(password));
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** The account a user name or a registered phone number names. */
    private static Account find(String name) {
        Account account = ACCOUNTS.get(name);
        if (account == null && Backend.PHONES.containsKey(name)) account = ACCOUNTS.get(Backend.PHONES.get(name));
        return account;
    }

    private static boolean codeMatches(StandInServer.Call call) {
        String code = CODES.get(call.params.optString("tel_num"));
        return code != null && code.equals(call.params.optString("verify_code"));
    }

    /** The login answer: a one-time authorize code and a new auto-login token. */
    private static JSONObject loggedIn(Account account, boolean newUser) throws Exception {
        account.token = md5(account.name + System.nanoTime() + RANDOM.nextLong());
        account.signedIn = true;
        return ok(new JSONObject()
                .put("authorize_code", md5("auth" + account.token))
                .put("user_show_name", account.name)
                .put("union_user_account", account.name)
                .put("union_user_id", "U" + account.uid)
                .put("plat_user_id", account.uid)
                .put("is_new_user", newUser ? 1 : 0)
                .put("auto_login_token", account.token));
    }

    /** A third-party or one-click identity: its account, created on first sign-in. */
    private static JSONObject identity(String key, String prefix) throws Exception {
        String name = THIRD.get(key);
        boolean created = name == null;
        if (created) {
            name = prefix + (100000 + NEXT.incrementAndGet());
            THIRD.put(key, name);
            ACCOUNTS.put(name, new Account(name, ""));
        }
        return loggedIn(ACCOUNTS.get(name), created);
    }

    static void install(StandInServer server) {
        // 游客注册：生成帐号与密码
        server.route("/v2/api/register/register/registerByTourist", call -> {
            String name = "yk" + (100000 + NEXT.incrementAndGet());
            String password = digits(8);
            register(name, password);
            return ok(new JSONObject().put("user_show_name", name).put("password", password));
        });
        // 帐号密码登录 / 自动登录
        server.route("/v2/oauth/clientManualAuthorize", call -> {
            Account account = find(call.params.optString("user_name"));
            if (account == null || account.passwordHash.isEmpty()
                    || !account.passwordHash.equals(hash(call.params.optString("password")))) {
                return fail(0, "帐号或密码错误");
            }
            return loggedIn(account, !account.signedIn);
        });
        server.route("/v2/oauth/clientAutoAuthorize", call -> {
            Account account = find(call.params.optString("user_name"));
            String token = call.params.optString("auto_login_token");
            if (account == null || token.isEmpty() || !token.equals(account.token)) {
                return fail(0, "登录已失效，请重新登录");
            }
            return loggedIn(account, false);
        });
        // 短信验证码：同一号码 60 秒内只发一次
        server.route("/v2/api/sendVerifyCode", call -> {
            String tel = call.params.optString("tel_num");
            if (!tel.matches("1\\d{10}")) return fail(0, "手机号格式错误");
            long now = System.currentTimeMillis() / 1000;
            Long last = SENT_AT.get(tel);
            if (last != null && now - last < SMS_INTERVAL) {
                return fail(2, "验证码发送过于频繁").put("content", new JSONObject().put("second", SMS_INTERVAL - (now - last)));
            }
            SENT_AT.put(tel, now);
            CODES.put(tel, digits(6));
            return ok("");
        });
        server.route("/v2/api/memberVerifyPhone", call -> codeMatches(call) ? ok("") : fail(0, "验证码错误"));
        // 短信登录（未注册的号码直接注册）
        server.route("/v2/oauth/clientPhoneAuthorize", call -> {
            if (!codeMatches(call)) return fail(0, "验证码错误");
            String tel = call.params.optString("tel_num");
            CODES.remove(tel);
            Account account = find(tel);
            boolean created = account == null;
            if (created) {
                account = new Account(tel, "");
                account.tel = tel;
                ACCOUNTS.put(tel, account);
                Backend.PHONES.put(tel, tel);
            }
            return loggedIn(account, created);
        });
        // 手机号注册并设置密码
        server.route("/v2/api/register/register/registerByTel", call -> {
            String tel = call.params.optString("tel_num");
            if (!codeMatches(call)) return fail(0, "验证码错误");
            if (Backend.PHONES.containsKey(tel)) return fail(0, "该手机号已注册");
            CODES.remove(tel);
            Account account = new Account(tel, call.params.optString("password"));
            account.tel = tel;
            ACCOUNTS.put(tel, account);
            Backend.PHONES.put(tel, tel);
            return loggedIn(account, true);
        });
        // 通过手机号重设密码（password 已是客户端的 md5(p + md5(p))）
        server.route("/v2/oauth/changePasswordByTelNum", call -> {
            String tel = call.params.optString("tel_num");
            Account account = find(tel);
            if (!codeMatches(call)) return fail(0, "验证码错误");
            if (account == null) return fail(0, "该手机号未注册");
            CODES.remove(tel);
            account.passwordHash = call.params.optString("password");
            account.token = "";
            return ok("");
        });
        // 三方登录：微信 code / QQ openid 等，同一身份对应同一帐号
        StandInServer.Handler third = call -> {
            String flag = call.params.optString("flag");
            String id = call.params.optString("third_open_id");
            if (id.isEmpty()) id = call.params.optString("code");
            if (flag.isEmpty() || id.isEmpty()) return fail(0, "授权信息缺失");
            return identity(flag + ":" + id, "t" + flag + "_");
        };
        server.route("/v2/oauth/thirdOpenAuthorize", third);
        server.route("/v2/oauth/thirdWechatLogin", third);
        // 运营商一键登录：token 为运营商的取号凭证
        server.route("/v2/oauth/clientOneClickAuthorize", call -> {
            String token = call.params.optString("token");
            if (token.isEmpty()) return fail(0, "一键登录凭证缺失");
            return identity("oneclick:" + token, "oc");
        });
        // 进服时是否提示绑定手机：帐号未绑定手机号则提示
        server.route("/v2/oauth/checkBindTel", call -> {
            Account account = find(call.params.optString("user_name"));
            if (account == null) return fail(0, "帐号不存在");
            return ok(new JSONObject().put("is_show_bind_tel", account.tel == null));
        });
        server.route("/v2/third_oauth/bindActivityMpUser", call -> call.params.optString("code").isEmpty()
                ? fail(0, "授权信息缺失") : ok(""));
    }
}
