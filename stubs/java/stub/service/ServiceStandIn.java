// Stand-in for the app's three services (member, class, mall), which can't be reached here: one
// small in-memory HTTP server (JDK httpserver + Gson) that answers every endpoint of
// init/ApiService with the ResultInfo shape (status, msgContent, data/datas). Users are known by
// the "user_token" header; an unknown token answers status 2. Its catalogue is read from the data
// files in stubs/data. Run it with `main` or start it in-process with `start(0)`.
package stub.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ServiceStandIn {
    /** One request: its form fields, its file parts by file name, its token and user. */
    public static class Call {
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String token;
        public Map<String, Object> user;

        public String get(String key) {
            String value = form.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** An endpoint; it returns the whole ResultInfo, made with ok(..) or fail(..). */
    public interface Endpoint {
        Map<String, Object> handle(Call call) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    /** Every user, in order of registration; fields as the app's info classes name them. */
    public final List<Map<String, Object>> users = new ArrayList<>();
    /** token -> user */
    public final Map<String, Map<String, Object>> tokens = new HashMap<>();
    /*
     * What several areas share, each kept as the app's info classes name its fields:
     * goods = the mall's catalogue (GoodsInfo, loaded by MallEndpoints from stubs/data/mall.json);
     * carts, orders, addresses = user_id -> rows (CartGoodsInfo, MyOrderInfo, AddressInfo);
     * reviews = goods id -> reviews (GoodsCommentInfo).
     */
    public final List<Map<String, Object>> goods = new ArrayList<>();
    public final Map<String, List<Map<String, Object>>> carts = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> orders = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> addresses = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> reviews = new HashMap<>();
    /** user_id -> the user's spend records */
    public final Map<String, List<Map<String, Object>>> spends = new HashMap<>();
    /** IM user name (phone) -> the user names of their IM friends (ImEndpoints; the space feed reads them) */
    public final Map<String, Set<String>> imFriends = new HashMap<>();
    /** phone -> the last code "sent by SMS" */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The latest app version (apk_version, apk_url), from stubs/data/apk.json. */
    public Map<String, Object> apkVersion;
    /** The pictures uploaded (posts, evaluations, after-sale applications, messages), by their URL; served there as sent. */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** The error logs the app uploaded. */
    public final List<String> errorTexts = new ArrayList<>();
    /** The service's own clock in milliseconds; a test may move it on. */
    public long clockOffset;

    public ServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        ApkEndpoints.register(this);
        AccountEndpoints.register(this);
        MallEndpoints.register(this);
        OrderEndpoints.register(this);
        AfterSaleEndpoints.register(this);
        CourseEndpoints.register(this);
        GameEndpoints.register(this);
        ImEndpoints.register(this);
        SpaceEndpoints.register(this);
    }

    public static ServiceStandIn start(int port) throws IOException {
        ServiceStandIn service = new ServiceStandIn(port);
        service.server.start();
        return service;
    }

    public static void main(String[] args) throws IOException {
        ServiceStandIn service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("service stand-in at " + service.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Keeps call's pictures under upload/folder/ in the order the app numbered them (pic_0_…, pic_1_…); their URLs. */
    public List<String> keepPictures(Call call, String folder) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : new TreeMap<>(call.files).entrySet()) {
            String url = url() + "upload/" + folder + "/" + newId() + "_" + file.getKey();
            pictures.put(url, file.getValue());
            urls.add(url);
        }
        return urls;
    }

    /** The rows a user_id keys in one of the maps above (made empty on first use). */
    public static List<Map<String, Object>> rows(Map<String, List<Map<String, Object>>> map, Map<String, Object> user) {
        return map.computeIfAbsent((String) user.get("user_id"), k -> new ArrayList<>());
    }

    /** The user with this bound phone, or null. */
    public Map<String, Object> user(String phone) {
        for (Map<String, Object> user : users) {
            if (phone.equals(user.get("user_binding_phone"))) {
                return user;
            }
        }
        return null;
    }

    /** A new token for the user; the user's earlier tokens stop working. */
    public String newToken(Map<String, Object> user) {
        tokens.values().removeIf(u -> u == user);
        String token = java.util.UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /**
     * Writes a spend record (as PayRecordInfo names its fields: category = pay mode, 0 Alipay, 1
     * WeChat) for a payment the app reported.
     */
    public void spend(Map<String, Object> user, int payMode, String origin, String price) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("spend_category", payMode);
        record.put("spend_origin", origin);
        record.put("spend_price", price);
        record.put("spend_create_time", now());
        rows(spends, user).add(record);
    }

    /**
     * What a pay SDK is handed for an order: an Alipay order string ("payInfo") and the WeChat
     * pay request ("wxMap"). Whether it was paid is only ever reported back by the app.
     */
    public Map<String, Object> payInfo(String orderId, String amount) {
        // Unlike the request WeChat Pay gives an app, which also carries appid and package and is
        // signed by the merchant over its fields, this map holds only partnerid, prepayid,
        // noncestr, timestamp and a sign that is just the hex hash code of the order id and
        // amount, so the WeChat SDK would not accept it.
        Map<String, Object> wxMap = new LinkedHashMap<>();
        wxMap.put("partnerid", "stand-in");
        wxMap.put("prepayid", "prepay-" + orderId);
        wxMap.put("noncestr", newId());
        wxMap.put("timestamp", String.valueOf(now() / 1000));
        wxMap.put("sign", Integer.toHexString((orderId + amount).hashCode()));
        Map<String, Object> payInfo = new LinkedHashMap<>();
        payInfo.put("order_id", orderId);
        // Unlike a real Alipay app order string, which is signed and also carries app_id, method
        // and biz_content among its fields, this one holds only the order id and the amount and
        // has no signature.
        payInfo.put("payInfo", "out_trade_no=" + orderId + "&total_amount=" + amount);
        payInfo.put("wxMap", wxMap);
        return payInfo;
    }

    /** An endpoint that needs a signed-in user (path as in ApiService, e.g. "user/login"). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** An endpoint that answers without a signed-in user. */
    public void onOpen(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.put(path, true);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 0);
        result.put(data instanceof List ? "datas" : "data", data);
        return result;
    }

    public static Map<String, Object> ok(Object data, String msgContent) {
        Map<String, Object> result = ok(data);
        result.put("msgContent", msgContent);
        return result;
    }

    public static Map<String, Object> fail(String msgContent) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 1);
        result.put("msgContent", msgContent);
        return result;
    }

    /** Reads stubs/data/NAME (or the folder the "service.data" property names). */
    public static JsonObject data(String name) {
        File file = new File(System.getProperty("service.data", "stubs/data"), name);
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + file, e);
        }
    }

    /** A copy of a catalogue object as plain maps and lists, to keep and change in memory. */
    @SuppressWarnings("unchecked")
    public static <T> T plain(Object json) {
        return (T) GSON.fromJson(GSON.toJson(json), Object.class);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] picture = pictures.get(url() + exchange.getRequestURI().getPath().substring(1));
        if (picture != null) {
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
            return;
        }
        Map<String, Object> result;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/\\d+/\\w+/", "");
            Endpoint endpoint = endpoints.get(path);
            Call call = parse(exchange);
            synchronized (this) {
                call.user = tokens.get(call.token);
                if (endpoint == null) {
                    result = fail("no endpoint " + path);
                } else if (call.user == null && !open.containsKey(path)) {
                    result = new LinkedHashMap<>();
                    result.put("status", 2);
                    result.put("msgContent", "please log in");
                } else {
                    result = endpoint.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = fail(String.valueOf(e.getMessage()));
        }
        byte[] json = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static Call parse(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.token = exchange.getRequestHeaders().getFirst("user_token");
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(call, body, type.replaceFirst(".*boundary=", ""));
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return call;
    }

    /** Each part's name comes from its Content-Disposition; text parts go to form, the rest to files. */
    private static void parseMultipart(Call call, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                call.files.put(fileName.group(1), bytes);
            } else {
                call.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
