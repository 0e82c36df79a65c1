// A small stand-in for the game's account/pay server, the stat log and the pay gateway, written
// from the SDK's callers (UserPlatNet, HttpUtil, the login/phone/pay dialogs, PayObject,
// CreateOrderAction, SczUtil and StatManager). It keeps accounts, verify codes, orders and stat
// logs in memory and listens on 127.0.0.1 only.
package com.cz.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the SDK's game-server calls (under v1/openApi/) in the {code, msg, data} envelope, the
 * stat log (regstat/log.html) and the pay gateway (wpay/getPayUrl, wpay/page). Requests are routed
 * by the end of their path, so proxied absolute-form requests land here too. Every value put in
 * data is plain text, a hex token or a boolean, because the SDK re-reads data.toString().
 */
public class GameServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter PAY_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, String> verifyTokens = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> statLogs = new ArrayList<>();
    /**
     * Fields of the last request per path, the most recent path last.
     */
    private final Map<String, Map<String, String>> lastParams = new LinkedHashMap<>();

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static GameServer start() throws IOException {
        GameServer gameServer = new GameServer();
        gameServer.server.start();
        return gameServer;
    }

    /**
     * Ends with '/', as UserPlatNet.setBaseUrl expects.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last code sent to this number, or null.
     */
    public synchronized String verifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /**
     * Fields of the last request whose path ends with path, e.g. "user/login/pwd"; null if none.
     */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> found = null;
        for (Map.Entry<String, Map<String, String>> entry : lastParams.entrySet()) {
            if (entry.getKey().endsWith(path)) {
                found = entry.getValue();
            }
        }
        return found;
    }

    public synchronized List<Map<String, String>> statLogs() {
        return new ArrayList<>(statLogs);
    }

    /**
     * Each order's orderid, channel, paid ("0") and the fields of its data JSON as text.
     */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = readParams(exchange);
            lastParams.remove(path);
            lastParams.put(path, params);
            if (path.endsWith("wpay/getPayUrl")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("payUrl", baseUrl() + "wpay/page?orderid=" + payOrder(params).get("orderid"));
                send(exchange, 200, "application/json", GSON.toJson(answer));
            } else if (path.endsWith("wpay/page")) {
                send(exchange, 200, "text/html", page(params.get("orderid")));
            } else {
                String envelope = envelope(path, params);
                if (envelope == null) {
                    send(exchange, 404, "text/plain", "接口不存在");
                } else {
                    send(exchange, 200, "application/json", envelope);
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "请求有误：" + e.getMessage());
        }
    }

    /**
     * The envelope answering a game-server or stat call, or null for an unknown path.
     */
    private String envelope(String path, Map<String, String> params) {
        JsonObject envelope = new JsonObject();
        try {
            JsonElement data = answer(path, params);
            if (data == null) {
                return null;
            }
            envelope.addProperty("code", "200");
            envelope.addProperty("msg", "成功");
            envelope.add("data", data);
        } catch (Refused refused) {
            envelope.addProperty("code", refused.code);
            envelope.addProperty("msg", refused.getMessage());
            envelope.add("data", JsonNull.INSTANCE);
        }
        return GSON.toJson(envelope);
    }

    /**
     * The data of a successful answer (JsonNull for none), or null for an unknown path.
     */
    private JsonElement answer(String path, Map<String, String> p) throws Refused {
        if (path.endsWith("regstat/log.html")) {
            statLogs.add(p);
            return JsonNull.INSTANCE;
        }
        int api = path.indexOf("/openApi/");
        if (api < 0) {
            return null;
        }
        if (p.containsKey("uuid") || p.containsKey("token")) {
            signedIn(p);
        }
        switch (path.substring(api + "/openApi/".length())) {
            case "user/login/pwd": {
                Account account = byName(require(p, "username"));
                if (account == null || !Objects.equals(account.pwd, require(p, "pwd"))) {
                    throw new Refused("1001", "用户名或密码错误");
                }
                return user(account);
            }
            case "user/login/yk": {
                String driverid = require(p, "driverid");
                Account account = find(a -> driverid.equals(a.driverid));
                if (account == null) {
                    account = newAccount();
                    account.driverid = driverid;
                }
                return user(account);
            }
            case "user/reg/pwd": {
                String username = require(p, "username");
                String pwd = require(p, "pwd");
                if (byName(username) != null) {
                    throw new Refused("1002", "该账号已被注册");
                }
                Account account = newAccount();
                account.username = username;
                account.pwd = pwd;
                return user(account);
            }
            case "mobile/send/bind":
                sendCode(require(p, "mobile_no"));
                return JsonNull.INSTANCE;
            case "user/yk/regmobileverify":
                signedIn(p);
                sendCode(require(p, "mobileno"));
                return JsonNull.INSTANCE;
            case "user/reg/checkVerify":
                return checkCode(require(p, "mobile"), p.get("verifyCode"));
            case "user/yk/checkVerify":
                signedIn(p);
                return checkCode(require(p, "mobileno"), p.get("verifyCode"));
            case "user/reg/mobile/pwd": {
                String mobile = require(p, "mobile");
                String pwd = require(p, "pwd");
                if (byName(mobile) != null) {
                    throw new Refused("1002", "该手机号已被注册");
                }
                useVerifyToken(mobile, p.get("verifyToken"));
                Account account = newAccount();
                account.username = mobile;
                account.mobile = mobile;
                account.pwd = pwd;
                return user(account);
            }
            case "user/yk/bindupdpwd": {
                Account account = signedIn(p);
                String mobile = require(p, "mobileno");
                String pwd = require(p, "pwd");
                Account owner = byName(mobile);
                if (owner != null && owner != account) {
                    throw new Refused("1007", "该手机号已被绑定");
                }
                useVerifyToken(mobile, p.get("verifyToken"));
                account.mobile = mobile;
                account.pwd = pwd;
                return user(account);
            }
            case "pay/check": {
                // Real-name check: only an account with a bound mobile may pay.
                Account account = accounts.get(p.get("uid"));
                boolean passed = account != null && account.mobile != null;
                JsonObject cert = new JsonObject();
                cert.addProperty("certSucc", passed);
                cert.addProperty("tip", URLEncoder.encode(passed ? "已完成实名认证" : "您还未完成实名认证，请先绑定手机", UTF_8));
                return cert;
            }
            case "pay/order": {
                JsonObject data = JsonParser.parseString(require(p, "data")).getAsJsonObject();
                if (!accounts.containsKey(text(data.get("uid")))) {
                    throw new Refused("1006", "用户不存在");
                }
                Map<String, String> order = new LinkedHashMap<>();
                data.entrySet().forEach(e -> order.put(e.getKey(), text(e.getValue())));
                order.put("orderid", String.valueOf(5001 + orders.size()));
                order.put("channel", p.get("channel"));
                order.put("paid", "0");
                orders.add(order);
                JsonObject answer = new JsonObject();
                answer.addProperty("orderid", order.get("orderid"));
                return answer;
            }
            default:
                return null;
        }
    }

    private Account newAccount() {
        Account account = new Account(String.valueOf(1001 + accounts.size()), hex());
        accounts.put(account.uuid, account);
        return account;
    }

    private Account find(Predicate<Account> test) {
        return accounts.values().stream().filter(test).findFirst().orElse(null);
    }

    /**
     * The account whose username or bound mobile is name.
     */
    private Account byName(String name) {
        return find(a -> name.equals(a.username) || name.equals(a.mobile));
    }

    private Account signedIn(Map<String, String> p) throws Refused {
        Account account = accounts.get(p.get("uuid"));
        if (account == null || !account.token.equals(p.get("token"))) {
            throw new Refused("1003", "登录已失效，请重新登录");
        }
        return account;
    }

    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("uuid", account.uuid);
        user.addProperty("token", account.token);
        user.addProperty("nickName", "player" + account.uuid);
        return user;
    }

    /**
     * "Sends" a new 6-digit code to the number: prints it and keeps it for verifyCode().
     */
    private void sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        System.out.println("GameServer: 验证码 " + code + " 已发送至 " + mobile);
    }

    /**
     * A right code gives data {verifyToken} for the number's next step.
     */
    private JsonObject checkCode(String mobile, String code) throws Refused {
        String sent = verifyCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Refused("1004", "验证码错误");
        }
        String token = hex();
        verifyTokens.put(mobile, token);
        JsonObject data = new JsonObject();
        data.addProperty("verifyToken", token);
        return data;
    }

    /**
     * A verify token is good for one use.
     */
    private void useVerifyToken(String mobile, String token) throws Refused {
        String issued = verifyTokens.get(mobile);
        if (issued == null || !issued.equals(token)) {
            throw new Refused("1005", "验证已失效，请重新获取验证码");
        }
        verifyTokens.remove(mobile);
    }

    /**
     * The latest order matching the gateway's role_id and product_id, if its time (yyyyMMddHHmm)
     * is within ten minutes of now. Every order stays unpaid here.
     */
    private Map<String, String> payOrder(Map<String, String> p) {
        String time = p.get("time");
        if (time == null || !time.matches("\\d{12}")
                || Math.abs(Duration.between(LocalDateTime.parse(time, PAY_TIME), LocalDateTime.now()).toMinutes()) > 10) {
            throw new IllegalArgumentException("time 无效");
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, String> order = orders.get(i);
            if (Objects.equals(order.get("roleid"), p.get("role_id")) && Objects.equals(order.get("productid"), p.get("product_id"))) {
                return order;
            }
        }
        throw new IllegalArgumentException("没有匹配的订单");
    }

    private String page(String orderid) {
        if (orders.stream().noneMatch(o -> o.get("orderid").equals(orderid))) {
            throw new IllegalArgumentException("没有该订单");
        }
        return "<html><head><meta charset=\"UTF-8\"><title>支付</title></head><body><p>订单 " + orderid + "：未支付</p></body></html>";
    }

    private String hex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String require(Map<String, String> p, String name) throws Refused {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused("1008", "缺少参数：" + name);
        }
        return value;
    }

    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * Query fields, then the body's: form fields, or the top-level fields of a JSON body as text.
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            putForm(params, query);
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isBlank()) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.putIfAbsent(e.getKey(), text(e.getValue())));
        } else {
            putForm(params, body);
        }
        return params;
    }

    /**
     * Keeps the first value of a repeated field: HttpUtil adds its basic fields (channel,
     * driverid...) after the caller's own.
     */
    private static void putForm(Map<String, String> params, String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            params.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Account {
        final String uuid;
        final String token;
        String username;
        String pwd;
        String mobile;
        String driverid;

        Account(String uuid, String token) {
            this.uuid = uuid;
            this.token = token;
        }
    }

    /**
     * A refusal, answered in the envelope with its code and a Chinese message.
     */
    private static class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
