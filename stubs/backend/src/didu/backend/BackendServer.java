// Backend replacement for running the app here: a small HTTP server on 127.0.0.1 that answers every
// endpoint of api/DiduService in the app's protocol ({status, msg, data}; form posts as JSON bodies;
// uid/utoken in the query), stores uploaded objects (OSS path-style PUT/GET) and offers the driver's
// side at /driver/advance and /driver/appeal. State is in memory (Store), seeded from the file named
// by the system property didu.backend.data (default stubs/backend/data.json).
package didu.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private interface Route {
        Object handle(Request r);
    }

    /** One API call: its query and body parameters and the logged-in user they name. */
    private class Request {
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            String text = new String(readAll(exchange), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            } else {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                body = new JsonObject();
                form.forEach(body::addProperty);
            }
        }

        /** A parameter from the body (form posts) or else the query; "" when absent. */
        String param(String name) {
            String v = Store.str(body, name);
            return v.isEmpty() ? query.getOrDefault(name, "") : v;
        }

        BigDecimal amount(String name) {
            try {
                return new BigDecimal(param(name));
            } catch (NumberFormatException e) {
                throw Store.refuse("金额不正确");
            }
        }

        Store.User optUser() {
            return store.user(query.getOrDefault("uid", ""), query.getOrDefault("utoken", ""));
        }

        Store.User user() {
            Store.User u = optUser();
            if (u == null) throw new Store.Refusal(Store.NOT_LOGGED_IN, "请先登录");
            return u;
        }

        Store.Order order() {
            return store.order(user(), param("orderid"));
        }
    }

    private final Store store;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private final Gson gson = new Gson();

    private BackendServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
        routes();
        // The installer check_version offers: a small file at the url it gives.
        JsonObject v = store.seed().getAsJsonObject("version");
        String apk = "/" + Store.str(store.seed().getAsJsonObject("oss"), "bucket") + "/" + Store.str(v, "apk");
        objects.put(apk, ("didu installer " + Store.str(v, "version")).getBytes(StandardCharsets.UTF_8));
        objectTypes.put(apk, "application/vnd.android.package-archive");
        http.createContext("/uapi/", this::api);
        http.createContext("/driver/advance", this::driver);
        http.createContext("/driver/appeal", this::driver);
        http.createContext("/", this::objects);
        for (String page : new String[]{"/user/", "/agreement/", "/about", "/notice/", "/share/order"}) {
            http.createContext(page, this::page);
        }
    }

    public static BackendServer start(int port) throws IOException {
        String file = System.getProperty("didu.backend.data", "stubs/backend/data.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer server = new BackendServer(new Store(seed), http);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS inbox: the last code sent to this phone, or null. */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    /** The driver's side: moves the order on 10->20->30->40->50->55->60; refused (Store.Refusal) otherwise. */
    public void advance(String orderid) {
        store.advance(orderid);
    }

    /** The operator's side: cancels an order in settlement (50 or 55) on appeal, status 150. */
    public void appeal(String orderid) {
        store.appeal(orderid);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    private void routes() {
        // login and user
        routes.put("/uapi/user/get_verification_code", r -> {
            store.sendCode(r.param("phone"));
            return new JsonObject();
        });
        routes.put("/uapi/user/reg", r -> {
            Store.User u = store.login(r.param("phone"), r.param("verification_code"), r.param("deviceid"));
            r.exchange.getResponseHeaders().add("Set-Cookie", "ci_session=" + u.session + "; path=/; HttpOnly");
            return store.userEntity(u);
        });
        routes.put("/uapi/user/is_login", r -> Store.obj("uid", r.user().uid));
        routes.put("/uapi/user/mine", r -> store.userInfo(r.user()));
        routes.put("/uapi/user/edit_avatar", r -> {
            r.user().avatar = r.param("avatar");
            return new JsonObject();
        });
        routes.put("/uapi/user/edit_issound", r -> {
            r.user().issound = r.param("issound");
            return Store.obj("issound", r.param("issound"));
        });
        routes.put("/uapi/admin_subgroup/get_subgroup", r -> store.subgroups(r.param("subgroupkey"), r.optUser()));
        routes.put("/uapi/user/index", r -> store.index(r.user()));
        routes.put("/uapi/user/get_upload", r -> Signing.ossAuth(store.seed().getAsJsonObject("oss"),
                base() + "/" + Store.str(store.seed().getAsJsonObject("oss"), "bucket"),
                Store.str(store.seed().getAsJsonObject("oss"), "dir") + r.user().uid + "/", r.param("name")));
        // ordering
        routes.put("/uapi/truck_type/get_type", r -> store.trucks());
        routes.put("/uapi/truck_type/get_type_info", r -> store.truckInfos(r.param("type")));
        routes.put("/uapi/medium/get_first_medium", r -> store.mediums(null));
        routes.put("/uapi/medium/get_second_medium", r -> store.mediums(r.param("id")));
        routes.put("/uapi/order/get_initial_order_time", r -> store.initialTime());
        routes.put("/uapi/order/get_route_money", r -> store.route(r.body));
        routes.put("/uapi/order/initial_order", r -> store.createOrder(r.user(), r.body));
        // orders
        routes.put("/uapi/order/get_order_tab", r -> store.orderTabs());
        routes.put("/uapi/order/get_order_list", r -> store.orderList(r.user(), r.param("orderid"),
                Math.max(Store.intOr(r.param("pagesize"), 10), 1), r.param("status").isEmpty() ? "0" : r.param("status")));
        routes.put("/uapi/order/get_order_info", r -> store.orderEntity(r.order()));
        routes.put("/uapi/order/get_order_fee_info", r -> store.feeInfo(r.order()));
        routes.put("/uapi/order/chargeback_order", r -> {
            store.cancel(r.user(), r.order(), r.param("reason"));
            return new JsonObject();
        });
        routes.put("/uapi/order/get_timeoutfee", r -> store.timeoutFee(r.order()));
        routes.put("/uapi/order/source_order", r -> {
            store.evaluate(r.user(), r.order(), r.param("title"), r.param("score"), r.param("evaluatetips"));
            return new JsonObject();
        });
        routes.put("/uapi/order/get_order_evaluate_tips", r -> store.evaluateTips());
        // paying
        routes.put("/uapi/pay/payment_list", r -> store.payments(r.user(), r.param("type")));
        routes.put("/uapi/pay/pay_for_order", r -> store.payOrder(r.user(), r.order(), r.param("paytype")));
        routes.put("/uapi/pay_timeoutfee/pay_for_timeoutfee",
                r -> store.payTimeoutFee(r.user(), r.order(), r.param("paytype")));
        routes.put("/uapi/pay_bonus/pay_for_bonus",
                r -> store.payBonus(r.user(), r.order(), r.param("paytype"), r.amount("money")));
        routes.put("/uapi/wallet/pay_for_wallet", r -> store.recharge(r.user(), r.param("paytype"), r.amount("money")));
        // addresses
        routes.put("/uapi/user_address/use_address",
                r -> store.page(r.user().addresses, r.param("curpage"), r.param("pagesize")));
        routes.put("/uapi/user_address/add_address", r -> {
            store.saveAddress(r.user(), r.body);
            return new JsonObject();
        });
        routes.put("/uapi/user_address/del_use_address", r -> {
            store.deleteAddress(r.user(), r.param("id"));
            return new JsonObject();
        });
        routes.put("/uapi/user_address/history_address",
                r -> store.page(store.history(r.user()), r.param("curpage"), r.param("pagesize")));
        routes.put("/uapi/user_address/to_use_address", r -> {
            store.historyToCommon(r.user(), r.param("id"));
            return new JsonObject();
        });
        routes.put("/uapi/area/city_list", r -> store.cities(false));
        routes.put("/uapi/area/hot_city_list", r -> store.cities(true));
        // messages, version
        routes.put("/uapi/user_notice/index", r -> store.seed().getAsJsonArray("notices"));
        routes.put("/uapi/jpush/jpush_list", r -> store.messages(r.user(), r.param("id"),
                Math.max(Store.intOr(r.param("pagesize"), 20), 1)));
        routes.put("/uapi/jpush/read_jpush", r -> store.readMessage(r.user(), r.param("id")));
        routes.put("/uapi/home/check_version", r -> {
            JsonObject v = store.seed().getAsJsonObject("version");
            String apk = base() + "/" + Store.str(store.seed().getAsJsonObject("oss"), "bucket") + "/"
                    + Store.str(v, "apk");
            return Store.obj("app_url", apk, "level", Store.str(v, "level"), "tips", Store.str(v, "tips"),
                    "version", Store.str(v, "version"), "recodeData", 0, "isUpdata", false,
                    "currentVersion", r.param("version"));
        });
    }

    private void api(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestURI().getPath());
        JsonObject reply;
        int code = 200;
        if (route == null) {
            code = 404;
            reply = Store.obj("status", 404, "msg", "接口不存在", "data", null);
        } else {
            try {
                Request request = new Request(exchange);
                Object data;
                synchronized (store) {
                    data = route.handle(request);
                }
                reply = Store.obj("status", 0, "msg", "ok",
                        "data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            } catch (Store.Refusal e) {
                reply = Store.obj("status", e.status, "msg", e.getMessage(), "data", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Store.obj("status", 500, "msg", "服务器错误：" + e, "data", null);
            }
        }
        send(exchange, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void driver(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        JsonObject reply;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/appeal")) store.appeal(query.getOrDefault("orderid", ""));
            else store.advance(query.getOrDefault("orderid", ""));
            reply = Store.obj("status", 0, "msg", "ok", "data", null);
        } catch (Store.Refusal e) {
            reply = Store.obj("status", e.status, "msg", e.getMessage(), "data", null);
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The web pages the app opens under H5DOMAIN, as plain HTML for the user the query's uid/utoken
     * name. The app hands a page these after it loads (getAppConfigInfo); the page then fetches
     * itself with them and shows that body.
     */
    private void page(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        String[] page;
        synchronized (store) {
            page = store.page(exchange.getRequestURI().getPath(), r.optUser(), r.param("orderid"));
        }
        String html = page == null ? "<!DOCTYPE html><html><head><title>404</title></head><body>页面不存在</body></html>"
                : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title><script>"
                + "function getAppConfigInfo(c){c=JSON.parse(c);if(!c||location.search.indexOf('utoken=')>=0)return;"
                + "fetch(location.pathname+location.search+(location.search?'&':'?')+'uid='+c.uid+'&utoken='+c.utoken)"
                + ".then(function(r){return r.text()}).then(function(t){"
                + "document.body.innerHTML=new DOMParser().parseFromString(t,'text/html').body.innerHTML})}"
                + "</script></head><body><h3>" + page[0] + "</h3>" + page[1] + "</body></html>";
        send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Object storage, path style: PUT /{bucket}/{key} stores, GET serves it back. */
    private void objects(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String bucket = "/" + Store.str(store.seed().getAsJsonObject("oss"), "bucket") + "/";
        byte[] body = readAll(exchange);
        synchronized (objects) {
            if (!path.startsWith(bucket) || path.length() == bucket.length()) {
                send(exchange, 404, "text/plain", "NoSuchBucket".getBytes(StandardCharsets.UTF_8));
            } else if (exchange.getRequestMethod().equals("PUT")) {
                objects.put(path, body);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                objectTypes.put(path, type == null ? "application/octet-stream" : type);
                exchange.getResponseHeaders().add("ETag", "\"" + Signing.hex(Signing.md5(body)).toUpperCase() + "\"");
                exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (objects.containsKey(path)) {
                send(exchange, 200, objectTypes.get(path), objects.get(path));
            } else {
                // Missing keys and buckets get only a plain-text code, whereas OSS sends an XML
                // error document that carries the code in its Code element.
                send(exchange, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
