// Stand-in for the app's server: a small working replacement, in memory on 127.0.0.1 (see the class comment).
package com.elnorex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's server (the backend com.elnorex.phonelocation.net.net talks to): a small
 * working replacement on 127.0.0.1 that keeps everything in memory. A call is a POST of a JSON body
 * to /&lt;method name&gt; answered with {code, message, data}; the "token" header from login names
 * the user. Settings and the product catalogue come from server.json. A separate program: JDK and
 * Gson only, no app class. Start with AppServer.start(port) or main [port].
 */
public class AppServer {
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 20;
    private static volatile AppServer running;

    private final HttpServer http;
    /** Sent to the client with each login; tests may change it. */
    private final Map<String, String> config = new ConcurrentHashMap<>();
    private final JsonArray products;
    // Calls are handled one at a time on the server's thread, so plain maps do.
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private long nextUserId = 10001;
    private long nextOrderNo = 1;

    private static class User {
        long userId;
        String userName;
        String password;
        /** Last login or last-seen report. */
        Date lastLoginTime;
        /** By the friend's user name, oldest first. */
        final Map<String, Friend> friends = new LinkedHashMap<>();
        /** The last reported position, in the client's LocationInfo shape. */
        Map<String, Object> position;
    }

    private static class Friend {
        String remark;
        boolean followed;
        final Date createTime = new Date();

        Friend(String remark) {
            this.remark = remark;
        }
    }

    private static class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private AppServer(int port) throws IOException {
        JsonObject settings = JsonParser.parseString(Files.readString(Paths.get("stubs/com/elnorex/server/server.json"))).getAsJsonObject();
        settings.getAsJsonObject("config").entrySet().forEach(e -> config.put(e.getKey(), e.getValue().getAsString()));
        products = settings.getAsJsonArray("products");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AppServer start(int port) {
        try {
            running = new AppServer(port);
            return running;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static AppServer get() {
        return running;
    }

    public void stop() {
        http.stop(0);
        running = null;
    }

    public Map<String, String> config() {
        return config;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), UTF_8)) {
            JsonObject request = JsonParser.parseReader(in).getAsJsonObject();
            User me = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
            reply = answer(exchange.getRequestURI().getPath().substring(1), request, me);
        } catch (Exception e) {
            reply = fail(500, "服务器错误：" + e);
        }
        byte[] body = GSON.toJson(reply).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply answer(String method, JsonObject request, User me) throws Exception {
        switch (method) {
            case "register":
                return register(str(request, "userName"), str(request, "password"));
            case "login":
                return login(str(request, "userName"), str(request, "password"));
            case "newDeviceUser":
                devices.put(str(request, "deviceId"), str(request, "model"));
                return ok(null);
        }
        if (me == null) {
            return fail(401, "请先登录");
        }
        User other = users.get(str(request, "otherUserName"));
        Friend friend = other == null ? null : me.friends.get(other.userName);
        switch (method) {
            case "userFeatures":
                return ok(features());
            case "productList":
                return ok(products);
            case "createOrder":
                return createOrder(request);
            case "isNotFriend":
                return other == null ? fail(101, "该号码还未注册使用") : friend != null ? fail(102, "你们已经是好友了") : ok(null);
            case "requestFriend":
                if (other == null) {
                    return fail(101, "该号码还未注册使用");
                } else if (friend != null) {
                    return fail(102, "你们已经是好友了");
                } else if (other == me) {
                    return fail(1, "不能添加自己为好友");
                }
                me.friends.put(other.userName, new Friend(str(request, "friendRemark")));
                other.friends.put(me.userName, new Friend(null));
                return ok(null);
            case "friendList": {
                List<Map<String, Object>> all = friendList(me, false);
                int from = Math.min(all.size(), request.get("pageIndex").getAsInt() * PAGE_SIZE);
                return ok(map("content", all.subList(from, Math.min(all.size(), from + PAGE_SIZE)),
                        "totalPages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            }
            case "followFriendList":
                return ok(map("content", friendList(me, true), "totalPages", 1));
            case "followFriend":
            case "unfollowFriend":
            case "updateFriendRemark":
                if (friend == null) {
                    return fail(103, "对方不是您的好友");
                } else if (method.equals("updateFriendRemark")) {
                    friend.remark = str(request, "friendRemark");
                } else {
                    friend.followed = method.equals("followFriend");
                }
                return ok(null);
            case "addLocation":
                me.position = map("userName", me.userName, "latitude", request.get("latituide").getAsDouble(),
                        "longitude", request.get("logituide").getAsDouble(), "address", str(request, "address"),
                        "netName", str(request, "netName"), "time", new Date());
                return ok(null);
            case "updateLocationTime":
                me.lastLoginTime = new Date();
                return ok(null);
            case "lastLocation":
                return friend == null ? fail(103, "对方不是您的好友") : other.position == null ? fail(104, "暂无对方的位置信息") : ok(other.position);
            default:
                return fail(404, "没有这个接口：" + method);
        }
    }

    private Reply register(String userName, String password) {
        if (users.containsKey(userName)) {
            return fail(1, "该手机号已注册");
        }
        User user = new User();
        user.userId = nextUserId++;
        user.userName = userName;
        user.password = password;
        users.put(userName, user);
        return ok(null);
    }

    private Reply login(String userName, String password) {
        User user = users.get(userName);
        if (user == null || !user.password.equals(password)) {
            return fail(1, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        user.lastLoginTime = new Date();
        return ok(map("userId", user.userId, "userName", userName, "token", token, "config", config, "userFeatures", features()));
    }

    /**
     * The features a user holds. Orders stay unpaid (no payment provider here), so nobody holds one.
     */
    private List<Object> features() {
        return new ArrayList<>();
    }

    /**
     * An order string per pay type: Alipay a signed query string, WeChat the JSON of its PayReq.
     */
    private Reply createOrder(JsonObject request) throws Exception {
        JsonObject product = null;
        for (JsonElement element : products) {
            if (element.getAsJsonObject().get("id").getAsLong() == request.get("productId").getAsLong()) {
                product = element.getAsJsonObject();
            }
        }
        if (product == null) {
            return fail(1, "商品不存在");
        }
        String orderNo = String.format("%tY%<tm%<td%<tH%<tM%<tS%05d", new Date(), nextOrderNo++);
        if ("WXPAY_APP".equals(str(request, "payType"))) {
            Map<String, Object> order = map("appId", config.get("wxappId"), "partnerId", "1230000109", "prepayId", "wx" + orderNo,
                    "nonceStr", UUID.randomUUID().toString().replace("-", ""),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay");
            order.put("sign", sign(GSON.toJson(order)));
            return ok(map("payplatformno", "2000", "payorder", GSON.toJson(order)));
        }
        String order = "method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + orderNo
                + "&subject=" + URLEncoder.encode(product.get("name").getAsString(), UTF_8)
                + "&total_amount=" + String.format("%.2f", product.get("price").getAsFloat())
                + "&passback_params=" + str(request, "phone") + "&sign_type=RSA2";
        return ok(map("payplatformno", "1000", "payorder", order + "&sign=" + URLEncoder.encode(sign(order), UTF_8)));
    }

    /**
     * Friends as the client's UserVO; only followed ones that have been online when followedOnly.
     */
    private List<Map<String, Object>> friendList(User me, boolean followedOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        me.friends.forEach((name, friend) -> {
            Date lastLoginTime = users.get(name).lastLoginTime;
            if (!followedOnly || friend.followed && lastLoginTime != null) {
                list.add(map("userName", name, "friendRemark", friend.remark, "followed", friend.followed,
                        "createTime", friend.createTime, "lastLoginTime", lastLoginTime));
            }
        });
        return list;
    }

    /**
     * A checksum standing in for the merchant key's signature.
     */
    private static String sign(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8)));
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Reply ok(Object data) {
        return new Reply(0, "成功", data);
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }
}
