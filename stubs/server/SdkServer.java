/*
 * Runs a small HTTP backend for the app: start binds a free port, fills the default init switches
 * and the update package, and sends every request through handle. handle merges query and body
 * parameters (form or multipart), records a Received, and answers any fault a test has set for
 * that method or path; otherwise route picks a reply while holding the server's lock. Users, SMS
 * codes, orders, red packs and uploaded files live only in memory for the server's lifetime.
 * Replies use one envelope: state 1 with message and data, or state 0 with a message.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the SDK's backend server: the game's sign-in, account, log, order and page server
 * that the code reaches at /?method=..., /partner/auth, /partner/order, /partner/pay/..., the
 * float-ball query ?ct=play&ac=h5sdk and the game page /game/. It runs in-process on 127.0.0.1 for
 * the start command and the tests; the app is pointed at it with the JVM property sdk.server=url().
 * Accounts, SMS codes, tokens and orders are its own; it verifies no sign and sends no real SMS.
 */
public class SdkServer {

    /** One request as it arrived: the method parameter (or the path) and all query + body params. */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Received(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + params;
        }
    }

    /** An account the server keeps. */
    public static class User {
        public String userId, username, passwordMd5, nickName, token, sdkToken;
        public String phone = "", email = "", qq = "", weixin = "", truename = "", idno = "";
        public String platcoin = "0", isYearcard = "0";
    }

    /** Every request received, in order. */
    public final List<Received> requests = new CopyOnWriteArrayList<>();
    /** The data of user.init (switches default off) plus bind_phone_popup / yearcard_popup of the login data. */
    public final Map<String, String> initData = Collections.synchronizedMap(new LinkedHashMap<>());
    /** user.init data.advert_info: channel_name, ad_appid, ad_appkey, ad_appsecret, banner, video, native, insert_screen (none when empty). */
    public final Map<String, String> advertInfo = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Order ids that count as paid. Only tests add to it; the server never does. */
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    /** What the one-click-login operator check answers: token -> phone number (a token it has not seen gets a number). */
    public final Map<String, String> oneLoginPhones = new ConcurrentHashMap<>();
    /** Faults set by tests: a method name or path -> "status body", answered in place of the real reply. */
    public final Map<String, String> faults = new ConcurrentHashMap<>();
    /** When true, user.init answers state 0. */
    public volatile boolean refuseInit;
    /** The vivo app id of the game (the vivo build's config appId). */
    public String vivoAppId = "vivo_demo_app_id";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> partnerUsers = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Set<String> redPacks = new HashSet<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextUserId = 100001;
    private int nextOrder = 1;
    private HttpServer http;
    private String url;

    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.url = "http://127.0.0.1:" + server.http.getAddress().getPort();
        server.defaults();
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone (any type), or null. */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized User userByName(String username) {
        for (User u : users.values()) {
            if (u.username.equals(username)) return u;
        }
        return null;
    }

    private void defaults() {
        for (String k : new String[]{"service_qq", "service_qq_group", "qq_group_key", "service_kf", "service_gzh",
                "service_phone", "service_time", "service_email", "game_group_name", "onelogin_app_id",
                "onelogin_h5_app_id", "gzh_qrcode"}) {
            initData.put(k, "");
        }
        for (String k : new String[]{"qq_and_group_switch", "open_redpack", "open_pfcoin", "open_idcheck", "open_ball",
                "update_switch", "force_update_switch", "activity_popup_switch", "bind_phone_popup", "yearcard_popup"}) {
            initData.put(k, "0");
        }
        initData.put("update_url", url + "/download/app.apk");
        String[] advert = {"channel_name", "topon", "ad_appid", "topon-app-1", "ad_appkey", "topon-key-1",
                "ad_appsecret", "topon-secret-1", "banner", "banner-1", "video", "video-1", "native", "native-1",
                "insert_screen", "insert-1"};
        for (int k = 0; k < advert.length; k += 2) advertInfo.put(advert[k], advert[k + 1]);
        files.put("/download/app.apk", ("update package " + url).getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] upload = null;
            if (type != null && type.startsWith("multipart/")) {
                upload = parseMultipart(body, type, p);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String method = p.get("method");
            requests.add(new Received(method != null ? method : path, path, p));
            // A fault is written as "status body": "503 busy" is answered with status 503 and body
            // "busy". Faults are never removed here, so one stays in force for every later
            // matching request until a test clears it.
            String fault = faults.get(method != null ? method : path);
            if (fault != null) {
                int space = fault.indexOf(' ');
                send(ex, Integer.parseInt(fault.substring(0, space)), "text/plain", fault.substring(space + 1).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Holding this lock makes the handlers run one at a time, which the plain HashMaps
            // (users, smsCodes, orders) need; userByName also locks on this.
            synchronized (this) {
                route(ex, path, method, p, upload);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, String method, Map<String, String> p, byte[] upload) throws IOException {
        // Stored files are matched before any other route, so uploads and /download/app.apk are
        // served as they are.
        if (files.containsKey(path)) {
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", files.get(path));
        } else if (path.startsWith("/static/") && path.endsWith(".png")) {
            // Any path containing "_v" gets a 360x640 portrait picture and every other path a
            // 640x360 one; the colour comes from the hash of the path.
            send(ex, 200, "image/png", png(path.contains("_v") ? 360 : 640, path.contains("_v") ? 640 : 360, path.hashCode()));
        } else if ("h5sdk".equals(p.get("ac"))) {
            JsonObject data = new JsonObject();
            data.addProperty("url", url + "/h5sdk/index.html");
            json(ex, ok(data));
        } else if (path.startsWith("/game/") || path.startsWith("/h5sdk/")) {
            send(ex, 200, "text/html; charset=utf-8", page(path, p).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/partner/auth")) {
            json(ex, partnerAuth(p));
        } else if (path.equals("/partner/order")) {
            json(ex, partnerOrder(p));
        } else if (path.startsWith("/partner/pay/")) {
            json(ex, deliver(p.get("order_id")));
        } else if (path.equals("/") && method != null) {
            json(ex, method(method, p, upload));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** k=v&k=v; the first value of a repeated key wins (named fields come before the shared map). */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Puts the text parts into p and returns the bytes of the first file part (its name under "filename"). */
    private static byte[] parseMultipart(byte[] body, String type, Map<String, String> p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            // This drops the CRLF that comes before the next boundary, and Math.max stops an empty
            // part from giving a negative range. ISO-8859-1 maps each byte to one char, so the
            // bytes of a file part survive the trip through String unchanged.
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null && file == null) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                p.put("filename", filename);
            } else if (name != null) {
                p.putIfAbsent(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        // The offset skips the leading space or semicolon, the key, the '=' and the opening quote.
        // For ' name="a"' found at i, start is i+7, which is the 'a'.
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    // ---- envelope and user data ----

    /** A JSON object from key, value pairs (values: String, Number or JsonElement). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
            else o.addProperty((String) kv[k], (String) v);
        }
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return obj("state", 1, "message", "success", "data", data);
    }

    private static JsonObject fail(String message) {
        return obj("state", 0, "message", message);
    }

    private JsonObject userData(User u) {
        String noPhone = u.phone.isEmpty() ? "1" : "0";
        return obj("user_id", u.userId, "uid", u.userId, "username", u.username, "nick_name", u.nickName,
                "token", u.token, "sdk_token", u.sdkToken, "head_img", "", "user_type", "1",
                "bind_phone", u.phone.isEmpty() ? "0" : "1", "phone", u.phone, "email", u.email, "qq", u.qq,
                "weixin", u.weixin, "truename", u.truename, "idno", u.idno,
                "bind_phone_popup", "1".equals(initData.get("bind_phone_popup")) ? noPhone : "0",
                "is_yearcard", u.isYearcard, "yearcard_popup", initData.get("yearcard_popup"), "platcoin", u.platcoin);
    }

    private User newUser(String username, String passwordMd5) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.username = username;
        u.nickName = username;
        u.passwordMd5 = passwordMd5;
        u.token = randomHex();
        u.sdkToken = randomHex();
        users.put(u.userId, u);
        return u;
    }

    private User byToken(String sdkToken) {
        for (User u : users.values()) {
            if (u.sdkToken.equals(sdkToken)) return u;
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        }
        return null;
    }

    /** Logs a phone user in, or creates one whose generated password goes back as plaintext_password. */
    private JsonObject phoneUser(String phone, boolean oneLogin) {
        User u = byPhone(phone);
        if (u != null) {
            JsonObject d = userData(u);
            if (oneLogin) d.addProperty("login_mode", "phone_login");
            return ok(d);
        }
        String plain = randomText(8);
        u = newUser(userByName(phone) == null ? phone : freeName(), md5(plain));
        u.phone = phone;
        JsonObject d = userData(u);
        d.addProperty("plaintext_password", plain);
        if (oneLogin) d.addProperty("login_mode", "phone_reg");
        return ok(d);
    }

    private boolean useCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        // Codes are stored per phone and type and can be used only once: a code sent with type
        // "bind" fails for "general" and "editpwd".
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(key))) return false;
        smsCodes.remove(key);
        return true;
    }

    // ---- /?method=... ----

    private JsonObject method(String m, Map<String, String> p, byte[] upload) {
        String phone = p.getOrDefault("phone", "");
        User me = byToken(p.getOrDefault("sdk_token", ""));
        JsonObject expired = fail("登录已失效，请重新登录");
        User u;
        switch (m) {
            case "user.init": {
                if (refuseInit) return fail("初始化失败");
                JsonObject d = new JsonObject();
                JsonObject channel = new JsonObject();
                JsonObject types = new JsonObject();
                synchronized (initData) {
                    for (Map.Entry<String, String> e : initData.entrySet()) d.addProperty(e.getKey(), e.getValue());
                }
                synchronized (advertInfo) {
                    for (Map.Entry<String, String> e : advertInfo.entrySet()) {
                        boolean inChannel = e.getKey().equals("channel_name") || e.getKey().startsWith("ad_");
                        (inChannel ? channel : types).addProperty(e.getKey(), e.getValue());
                    }
                }
                if (!advertInfo.isEmpty()) d.add("advert_info", obj("channel_info", channel, "advert_type", types));
                return ok(d);
            }
            case "user.getRandUser":
                return ok(obj("username", freeName(), "password", randomText(8)));
            case "user.userReg": {
                String name = p.getOrDefault("username", "");
                if (!name.matches("[A-Za-z0-9]{6,12}")) return fail("用户名为6-12个字母或数字");
                if (p.getOrDefault("password", "").isEmpty()) return fail("密码不能为空");
                if (userByName(name) != null) return fail("用户名已存在");
                return ok(userData(newUser(name, p.get("password").toLowerCase())));
            }
            case "user.login":
                u = userByName(p.getOrDefault("username", ""));
                if (u == null || !u.passwordMd5.equalsIgnoreCase(p.getOrDefault("password", ""))) return fail("用户名或密码错误");
                return ok(userData(u));
            case "user.tokenLogin":
                u = users.get(p.getOrDefault("user_id", ""));
                return u == null || u != me ? expired : ok(userData(u));
            case "user.sendSmsCode": {
                if (!phone.matches("1\\d{10}")) return fail("请输入正确手机号码");
                // The code is zero-padded to six digits, so 42 becomes "000042".
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "|" + p.getOrDefault("type", ""), code);
                lastSms.put(phone, code);
                return ok(new JsonObject());
            }
            case "user.loginV4":
                return useCode(phone, "general", p.get("code")) ? phoneUser(phone, false) : fail("验证码错误");
            case "user.oneLogin": {
                String token = p.getOrDefault("token", "");
                if (token.isEmpty() || p.getOrDefault("process_id", "").isEmpty()) return fail("一键登录校验失败");
                // The operator tells the number behind the token: one of its own for a token it has not seen.
                String carrierPhone = oneLoginPhones.computeIfAbsent(token,
                        t -> String.format("13%09d", Math.floorMod(md5(t).hashCode(), 1000000000)));
                return phoneUser(carrierPhone, true);
            }
            case "user.editPwdByOld":
                u = users.get(p.getOrDefault("user_id", ""));
                if (u == null || u != me) return expired;
                if (!u.passwordMd5.equals(md5(p.getOrDefault("old_password", "")))) return fail("原密码错误");
                if (p.getOrDefault("password", "").length() < 6) return fail("密码长度不能低于6位");
                u.passwordMd5 = md5(p.get("password"));
                return ok(userData(u));
            case "user.editPwd":
                u = byPhone(phone);
                if (u == null) return fail("该手机号未注册");
                if (!useCode(phone, "editpwd", p.get("code"))) return fail("验证码错误");
                if (p.getOrDefault("password", "").isEmpty()) return fail("密码不能为空");
                u.passwordMd5 = p.get("password").toLowerCase();
                return ok(obj("user_id", u.userId));
            case "user.bindPhone": {
                u = users.get(p.getOrDefault("uid", ""));
                if (u == null) return fail("用户不存在");
                User owner = byPhone(phone);
                if (owner != null && owner != u) return fail("该手机号已绑定其他账号");
                if (!useCode(phone, "bind", p.get("code"))) return fail("验证码错误");
                u.phone = phone;
                return ok(userData(u));
            }
            case "user.editIdCheck": {
                if (me == null) return expired;
                String name = p.getOrDefault("truename", "").trim();
                String idno = p.getOrDefault("idno", "").trim();
                if (name.isEmpty() || !idno.matches("\\d{17}[\\dXx]")) return fail("姓名或身份证号码有误");
                me.truename = name;
                me.idno = idno.toUpperCase();
                return ok(obj("truename", me.truename, "idno", me.idno, "msg", "实名认证成功"));
            }
            case "user.getUserInfo":
                return me == null ? expired : ok(userData(me));
            case "user.showTips": {
                if (me == null) return expired;
                int packs = 0;
                for (String key : redPacks) if (key.startsWith(me.userId + "|")) packs++;
                return ok(obj("is_show_tips", packs > 0 ? "1" : "0", "tips_details", obj("redpack", packs)));
            }
            case "ball.redPack.createRoleRedPack":
                if (me == null) return expired;
                if (!redPacks.add(me.userId + "|" + p.get("server_id") + "|" + p.get("role_id"))) return fail("红包已领取");
                return ok(obj("name", "新角色红包", "note", "角色 " + p.get("role_id") + " 获得一个新角色红包"));
            case "ball.redPack.hasRedPack":
                if (me == null || !redPacks.contains(me.userId + "|" + p.get("server_id") + "|" + p.get("role_id"))) return fail("暂无红包");
                return ok(new JsonObject());
            case "platform.ActivityPopup.userActivityPopupList": {
                if (me == null) return expired;
                // Three activities: a web page (jump_type 3), another app (1, with its download page in
                // tips_msg) and a float-ball page (2); the first two open on a tap of their picture (jump_way 2).
                JsonArray list = new JsonArray();
                String[][] jumps = {{"2", "3", url + "/h5sdk/activity.html?id=1", "", ""},
                        {"2", "1", "leogame://activity?id=2", "未安装活动应用，点击下载", url + "/download/app.apk"},
                        {"1", "2", "activity/3", "", ""}};
                for (int id = 1; id <= jumps.length; id++) {
                    String[] j = jumps[id - 1];
                    list.add(obj("id", id, "horizontal_pic", url + "/static/popup" + id + ".png",
                            "vertical_pic", url + "/static/popup" + id + "_v.png", "jump_way", Integer.valueOf(j[0]),
                            "jump_type", Integer.valueOf(j[1]), "jump_param", j[2],
                            "jump_app_key", "", "error_msg", j[3], "tips_msg", j[4]));
                }
                return ok(list);
            }
            case "kefu.upload.index": {
                if (upload == null) return fail("请选择图片");
                String path = "/upload/" + (files.size() + 1) + "-" + p.getOrDefault("filename", "file").replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(path, upload);
                return obj("state", 1, "message", "success", "data", url + path);
            }
            case "pay.order": {
                // HttpClientUtils.requestOrderId sends the user id as uid and the sdk_token as user_id.
                u = users.get(p.getOrDefault("uid", ""));
                if (u == null || !u.sdkToken.equals(p.get("user_id"))) return fail("用户不存在");
                String orderId = newOrder(p);
                JsonArray channels = new JsonArray();
                channels.add(obj("name", "微信支付", "ico_url", url + "/static/pay_wx.png", "pay_way", "1",
                        "code_url", "weixin://wxpay/bizpayurl?pr=" + orderId));
                channels.add(obj("name", "支付宝支付", "ico_url", url + "/static/pay_ali.png", "pay_way", "3",
                        "code_url", "https://qr.alipay.com/" + orderId));
                return ok(obj("order_id", orderId, "money", p.get("money"), "extension", p.get("extension"), "pay_channels", channels));
            }
            case "pay.createQrcode": {
                String codeUrl = p.getOrDefault("code_url", "");
                if (codeUrl.isEmpty()) return fail("code_url不能为空");
                return ok(obj("url", url + "/h5sdk/qrcode.html?code_url=" + encode(codeUrl)));
            }
            case "pay.check":
            case "pay.check2":
                return deliver(p.get("order_id"));
            case "user.reportedLoginout":
            case "user.tipsOnline":
            case "user.log":
            case "user.advertActionLog":
            case "platform.ActivityPopup.activityPopupActionLog":
                return ok(new JsonObject());
            default:
                return fail("unknown method");
        }
    }

    // ---- partner routes ----

    private JsonObject partnerAuth(Map<String, String> p) {
        String authtoken = p.getOrDefault("authtoken", "");
        if (authtoken.isEmpty()) return fail("authtoken不能为空");
        User u = partnerUsers.get(authtoken);
        if (u == null) {
            u = newUser(freeName(), md5(randomText(12)));
            partnerUsers.put(authtoken, u);
        }
        return ok(userData(u));
    }

    private JsonObject partnerOrder(Map<String, String> p) {
        User u = users.get(p.getOrDefault("user_id", ""));
        if (u == null) return fail("用户不存在");
        String amount;
        try {
            // Converts the money field from yuan to cents, so "6.5" becomes 650.
            amount = String.valueOf(Math.round(Double.parseDouble(p.getOrDefault("money", "0")) * 100));
        } catch (NumberFormatException e) {
            return fail("金额有误");
        }
        String orderId = newOrder(p);
        String notifyUrl = url + "/partner/notify/vivo";
        String signature = md5("appId=" + vivoAppId + "&cpOrderNumber=" + orderId + "&notifyUrl=" + notifyUrl
                + "&orderAmount=" + amount + "&" + md5(vivoAppId + "-secret"));
        JsonObject vivo = obj("vivoSignature", signature, "appId", vivoAppId, "notifyUrl", notifyUrl,
                "orderAmount", amount, "cpOrderNumber", orderId, "extuid", p.getOrDefault("openId", ""),
                "vip", u.isYearcard, "level", p.getOrDefault("role_level", "0"), "balance", u.platcoin, "party", "");
        return ok(obj("order_id", orderId, "extension", p.getOrDefault("extension", ""), "vivoPayInfo", vivo));
    }

    private String newOrder(Map<String, String> p) {
        // Ids combine the current time with a counter, for example SO17000000000003. The order's
        // parameters are kept so that deliver can tell which ids exist.
        String orderId = "SO" + System.currentTimeMillis() + (nextOrder++);
        orders.put(orderId, new LinkedHashMap<>(p));
        return orderId;
    }

    /** Order check and delivery: paid only when a test has put the id into paidOrders. */
    private JsonObject deliver(String orderId) {
        if (orderId == null || !orders.containsKey(orderId)) return fail("订单不存在");
        boolean paid = paidOrders.contains(orderId);
        JsonObject d = obj("order_id", orderId, "status", paid ? "1" : "0");
        // An unpaid order still carries data with status "0" next to state 0.
        JsonObject o = paid ? ok(d) : fail("订单未支付");
        o.add("data", d);
        return o;
    }

    // ---- pages and pictures ----

    private String page(String path, Map<String, String> p) {
        String title = path.startsWith("/game/") ? "Game" : "H5 SDK " + path.substring("/h5sdk/".length());
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1>");
        if (path.startsWith("/game/")) {
            User u = users.get(p.getOrDefault("user_id", ""));
            boolean in = u != null && u.token.equals(p.get("token"));
            sb.append("<p>").append(in ? "Signed in as " + esc(u.username) : "Not signed in").append("</p>");
        } else {
            for (Map.Entry<String, String> e : p.entrySet()) {
                sb.append("<p>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A w x h RGB PNG: a color from seed with a darker frame. */
    static byte[] png(int w, int h, int seed) throws IOException {
        // Each channel stays between 64 and 191, and the frame colour is half of that.
        int r = 64 + (seed & 0x7f), g = 64 + ((seed >> 8) & 0x7f), b = 64 + ((seed >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                // Every scanline starts with filter type 0, so the row's bytes are stored
                // unfiltered.
                z.write(0);
                for (int x = 0; x < w; x++) {
                    boolean frame = x < 8 || y < 8 || x >= w - 8 || y >= h - 8;
                    z.write(frame ? r / 2 : r);
                    z.write(frame ? g / 2 : g);
                    z.write(frame ? b / 2 : b);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        // Bit depth 8 and colour type 2 (truecolour RGB), followed by compression, filter and
        // interlace methods all set to 0.
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        // The PNG CRC covers the chunk type and the data but not the length field.
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- small helpers ----

    private String freeName() {
        String name;
        do {
            // Names look like "u" followed by 5 to 8 lowercase characters and two digits from 10
            // to 99. The loop draws again until the name is not already taken.
            name = "u" + randomText(5 + random.nextInt(4)).toLowerCase() + (10 + random.nextInt(90));
        } while (userByName(name) != null);
        return name;
    }

    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private String randomHex() {
        return md5(System.nanoTime() + "-" + random.nextLong());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
