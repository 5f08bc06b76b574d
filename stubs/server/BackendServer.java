// Stands in for the app's backend servers (stubs/server): answers the old catering backend (HOST_SERVER, ApiBase2) and the new one (HOST_NEW_SERVER, ApiBase3) over the JDK's HTTP server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String BANNER = "/mall4cloud_catering/c/app/information/banner";
    private static final String TEMPLATE = "/mall4cloud_catering/c/app/information/platformTextTemplate";
    private static final String MESSAGE = "/mall4cloud_catering/c/app/information/message";
    private static final String OLD_USER = "/catering/app/user";
    private static final String INFORMATION = "/mall4cloud_catering/c/app/information";

    interface Handler {
        Object handle(Request r);
    }

    /** A page or file answered as it is, without an envelope. */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final boolean old;    // old backend: form + sign, {"code":1000,"result","info"}
        final boolean auth;   // needs a logged-in user
        final Handler handler;

        Route(boolean old, boolean auth, Handler handler) {
            this.old = old;
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One request: its parameters (query, form or JSON body) and the user of its token. */
    static class Request {
        final Map<String, Object> params;
        final String token;
        final Long userId;

        Request(Map<String, Object> params, String token, Long userId) {
            this.params = params;
            this.token = token;
            this.userId = userId;
        }

        String str(String key) {
            Object v = params.get(key);
            return v == null ? null : v.toString();
        }

        long lng(String key) {
            return Store.lng(params.get(key));
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Handler> pages = new LinkedHashMap<>();

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        addRoutes();
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), seeded from seed.json. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, Store.load());
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[backend stand-in] listening on http://127.0.0.1:" + server.getPort());
    }

    private void addRoutes() {
        // login and passwords
        route("POST", "/mall4cloud_auth/ua/login", r -> store.loginByPassword(r.str("userName"), r.str("passWord")));
        route("POST", "/mall4cloud_auth/ua/login_with_code", r -> store.loginByCode(r.str("mobile"), r.str("validCode")));
        route("PUT", "/mall4cloud_biz/ua/sms/verification_code/login_code", r -> store.sendCode("login", r.str("mobile")));
        route("PUT", "/mall4cloud_biz/ua/sms/verification_code/update_pwd", r -> store.sendCode("update_pwd", r.str("mobile")));
        route("PUT", "/mall4cloud_biz/ua/sms/verification_code/check_update_pwd", r -> store.checkPwdCode(r.str("mobile"), r.str("validCode")));
        route("PUT", "/mall4cloud_auth/ua/forget_password", r -> store.resetPassword(r.str("mobile"), r.str("newPassword"), r.str("checkUpdatePwdSmsFlag")));
        route("GET", "/mall4cloud_auth/getFaceKey", r -> store.issueFaceKey(r.userId));
        route("POST", "/mall4cloud_auth/ua/app/loginByFaceKey", r -> store.loginByFaceKey(r.str("key")));
        // user, roles, diners
        route("GET", "/mall4cloud_user/user/ma/user_detail_info", r -> store.userDetail(r.userId));
        route("GET", "/mall4cloud_user/user/user_info", r -> store.userInfo(r.userId));
        route("PUT", "/mall4cloud_user/user/set_user_info", r -> store.setUserInfo(r.userId, r.str("nickName"), r.str("pic")));
        route("GET", "/mall4cloud_user/catering_balance/getParentPrice", r -> store.parentPrice(r.userId));
        route("GET", "/mall4cloud_catering/customer/user/role/list", r -> store.roleList(r.userId));
        route("GET", "/mall4cloud_catering/customer/diner", r -> store.diners(r.userId));
        route("POST", "/mall4cloud_catering/customer/diner/switch", r -> store.switchDiner(r.userId, r.lng("dinerId")));
        route("GET", "/mall4cloud_catering/customer/diner/ma/app_config", r -> store.homeMenus(r.userId));
        route("GET", "/mall4cloud_catering/customer/diner/customer", r -> store.customer(r.lng("customerId")));
        // messages, banners
        route("GET", MESSAGE + "/getUnreadCount", r -> store.unreadCount(r.userId));
        route("GET", MESSAGE + "/getUserTag", r -> store.userTag(r.userId));
        route("GET", BANNER + "/ua/getAppBannerList", r -> store.banners("banners", r.lng("ckId")));
        route("GET", BANNER + "/ua/getAppBannerTextList", r -> store.banners("textBanners", r.lng("ckId")));
        // news, lucky draw
        route("GET", INFORMATION + "/headline/page", r -> store.headlines(r.lng("pageNum"), r.lng("pageSize")));
        route("GET", INFORMATION + "/luckyDraw/getluckyDraw", r -> store.luckyDraw(r.userId));
        // text templates, version, contract
        route("GET", TEMPLATE + "/ua/getPlatformTextTemplate", r -> store.template(r.userId));
        route("GET", TEMPLATE + "/getAppTextTemplate", r -> store.template(r.userId));
        route("GET", TEMPLATE + "/getCustomerInfo", r -> store.customerInfo(r.userId));
        route("GET", TEMPLATE + "/appGetustomerServiceList", r -> store.helpQuestions());
        route("GET", TEMPLATE + "/ua/checkVersionUpdate", r -> store.checkVersion(r.str("version"), r.str("appPackage")));
        route("GET", TEMPLATE + "/checkContractConfirmation", r -> store.contract(r.userId));
        route("PUT", TEMPLATE + "/contractConfirmation", r -> store.confirmContract(r.userId));
        // old backend
        oldRoute(OLD_USER + "/synchronous", r -> store.userModel(r.userId, r.token));
        oldRoute(OLD_USER + "/showHideFunction", r -> store.showHideFunction(r.userId));
        oldRoute(OLD_USER + "/choiceStudent", r -> store.choiceStudent(r.userId, r.lng("studentId"), r.str("clazzId")));
        oldRoute("/catering/app/cameraPlatfrom/appGetCameraPlatformListPage", r -> store.homeCameras(r.userId, r.lng("classId")));
        oldRoute("/catering/app/packagePay/getCheckOrder", r -> store.unpaidOrders(r.userId));
        new Messages(store).routes(this);
        new News(store).routes(this);
        new Accounts(store).routes(this);
        new Storage(store).routes(this);
        new Feedback(store).routes(this);
        new Surveys(store).routes(this);
        new Menus(store).routes(this);
        new Cameras(store).routes(this);
        new BuyMeals(store).routes(this);
        new BetweenMeals(store).routes(this);
        new Diners(store).routes(this);
        new Profile(store).routes(this);
        new Pickups(store).routes(this);
        new Exams(store).routes(this);
        new LuckyDraws(store).routes(this);
        new WebPages(store).routes(this);
        new Orders(store).routes(this);
        new Refunds(store).routes(this);
        new PastOrders(store).routes(this);
        new Staff(store).routes(this);
        new Statistics(store).routes(this);
        new Leaves(store).routes(this);
        new Balances(store).routes(this);
        new Points(store).routes(this);
        new Accompany(store).routes(this);
        new MealSelections(store).routes(this);
        new OldOrders(store).routes(this);
    }

    /** New backend route; paths without /ua/ need a valid Authorization token. */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(false, !path.contains("/ua/"), handler));
    }

    /** A handler of its own for the requests under path (not in the backends' envelopes). */
    void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Pages and files: every GET path under prefix, answered by a Raw (null: not found), no token needed. */
    void pageRoute(String prefix, Handler handler) {
        pages.put(prefix, handler);
    }

    /** Old backend route (form POST with sign and a token parameter). */
    void oldRoute(String path, Handler handler) {
        routes.put("POST " + path, new Route(true, true, handler));
    }

    /** Old backend route that a guest may call too (captcha, register). */
    void oldOpenRoute(String path, Handler handler) {
        routes.put("POST " + path, new Route(true, false, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            String id = null;
            if (route == null && path.matches(".*/\\d+")) { // a path ending in a record's id: the route written with {id}
                id = path.substring(path.lastIndexOf('/') + 1);
                route = routes.get(ex.getRequestMethod() + " " + path.substring(0, path.lastIndexOf('/')) + "/{id}");
            }
            if (route == null && page(ex, path)) {
                return;
            }
            if (route == null) {
                System.out.println("[backend stand-in] " + ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "{\"error\":\"not found\"}");
                return;
            }
            Map<String, Object> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params, false);
            if (id != null) {
                params.put("id", id);
            }
            String body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!body.trim().isEmpty()) {
                if (type != null && type.contains("json")) {
                    Object json = Json.parse(body);
                    if (json instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                            params.put(String.valueOf(e.getKey()), e.getValue());
                        }
                    } else {
                        params.put("list", json);
                    }
                } else {
                    parseForm(body, params, true);
                }
            }
            Object result;
            String code;
            try {
                result = answer(ex, route, params);
                code = route.old ? "1000" : "00000";
            } catch (Store.ApiError e) {
                code = e.code;
                result = e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = route.old ? "1001" : "A00001";
                result = "服务器异常";
            }
            boolean ok = code.equals(route.old ? "1000" : "00000");
            Map<String, Object> envelope = new LinkedHashMap<>();
            if (route.old) {
                envelope.put("code", code.matches("\\d+") ? Integer.parseInt(code) : 1001);
                envelope.put("result", ok ? result : null);
                envelope.put("info", ok ? "" : result);
            } else {
                envelope.put("code", code);
                if (ok) {
                    envelope.put("data", result);
                }
                envelope.put("msg", ok ? "" : result);
            }
            System.out.println("[backend stand-in] " + ex.getRequestMethod() + " " + path + " -> " + code);
            send(ex, 200, Json.write(envelope));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private Object answer(HttpExchange ex, Route route, Map<String, Object> params) {
        String token;
        if (route.old) {
            Object sign = params.remove("sign");
            if (sign == null || !sign.equals(sign(params))) {
                throw new Store.ApiError("1002", "签名错误");
            }
            token = params.get("token") == null ? null : params.get("token").toString();
        } else {
            token = ex.getRequestHeaders().getFirst("Authorization");
        }
        Long userId = store.userIdForToken(token);
        if (route.auth && userId == null) {
            throw route.old ? new Store.ApiError("1107", "登录已过期，请重新登录")
                    : new Store.ApiError("A00004", "登录状态已过期，请重新登录");
        }
        synchronized (store) {
            return route.handler.handle(new Request(params, token, userId));
        }
    }

    /** Answers a GET under a page prefix with its Raw; false when no prefix matches. */
    boolean page(HttpExchange ex, String path) throws IOException {
        for (Map.Entry<String, Handler> p : pages.entrySet()) {
            if (ex.getRequestMethod().equals("GET") && path.startsWith(p.getKey())) {
                Map<String, Object> params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params, false);
                params.put("path", URLDecoder.decode(path.substring(p.getKey().length()), "UTF-8"));
                Raw raw;
                synchronized (store) {
                    raw = (Raw) p.getValue().handle(new Request(params, null, null));
                }
                System.out.println("[backend stand-in] GET " + path + " -> " + (raw == null ? 404 : 200));
                byte[] bytes = raw == null ? "not found".getBytes(StandardCharsets.UTF_8) : raw.bytes;
                ex.getResponseHeaders().set("Content-Type", raw == null ? "text/plain" : raw.type);
                ex.sendResponseHeaders(raw == null ? 404 : 200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
                return true;
            }
        }
        return false;
    }

    /** The app's SignUtil: MD5 (lower hex) of k1=v1&k2=v2 over the keys in order, empty values left out. */
    static String sign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || e.getValue().toString().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** k=v&... into params; the app does not encode query values, so only %XX is decoded there (a '+' stays). */
    private static void parseForm(String text, Map<String, Object> params, boolean form) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!form) {
                key = key.replace("+", "%2B");
                value = value.replace("+", "%2B");
            }
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
