/*
 * Stand-in for the T-Box platform's HTTP API and socket server (the real platform can't be had).
 * HTTP: /api/<Action>.aspx for any host (the app reaches it as an HTTP proxy via the JVM's
 * http.proxyHost/http.proxyPort), form field "data" plain JSON or DES text as the app sends it.
 * Socket: the frame that com.galvemex.car_treasure.socket.SocketManager speaks (see Car and
 * SocketSession). Everything is kept in memory.
 */
package com.galvemex.standin;

import com.galvemex.car_treasure.internet.net_encrypt.Des;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandinServer {

    static final class User {
        String phone, password, truename, username;
    }

    static final class Trip {
        long start, end; // unix seconds
        List<long[]> points = new ArrayList<>(); // {lat, lon} in millionths of a degree (GPS)

        double metres() {
            double sum = 0;
            for (int i = 1; i < points.size(); i++) {
                long[] a = points.get(i - 1), b = points.get(i);
                sum += Car.metres(a[0] / 1e6, a[1] / 1e6, b[0] / 1e6, b[1] / 1e6);
            }
            return sum;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final int wantHttpPort, wantSocketPort;
    private HttpServer http;
    private ServerSocket socketServer;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> checkCodes = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final Map<String, String[]> dealers = new LinkedHashMap<>(); // jxsid -> name, address, phone
    final Map<String, List<Trip>> trips = new LinkedHashMap<>();
    final List<JsonObject> alerts = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> servicePackages = new ArrayList<>();
    final List<JsonObject> statistics = new ArrayList<>();

    public StandinServer(int httpPort, int socketPort) {
        this.wantHttpPort = httpPort;
        this.wantSocketPort = socketPort;
        seed();
    }

    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8080);
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("standin.socketPort", 0);
        StandinServer server = new StandinServer(httpPort, socketPort).start();
        System.out.println("stand-in HTTP on 127.0.0.1:" + server.httpPort() + ", socket on 127.0.0.1:" + server.socketPort());
    }

    public StandinServer start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        socketServer = new ServerSocket(wantSocketPort, 50, loopback);
        Thread acceptor = new Thread(this::acceptLoop, "standin-socket");
        acceptor.setDaemon(true);
        acceptor.start();
        http = HttpServer.create(new InetSocketAddress(loopback, wantHttpPort), 0);
        http.createContext("/", this::handleHttp);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        try {
            socketServer.close();
        } catch (IOException ignored) {
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socketServer.getLocalPort();
    }

    // ---- in-process API (tests) ----

    public synchronized void addUser(String phone, String password, String truename) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.truename = truename;
        u.username = truename;
        users.put(phone, u);
    }

    /** Binds a seeded car to a user; null if the car is unknown or bound to someone else. */
    public synchronized Car bindCar(String phone, String tboxid) {
        Car car = cars.get(tboxid);
        if (car == null || (car.owner != null && !car.owner.equals(phone))) {
            return null;
        }
        car.owner = phone;
        car.phone = phone;
        return car;
    }

    public synchronized String lastCheckCode(String phone) {
        return checkCodes.get(phone);
    }

    public synchronized Car car(String tboxid) {
        return cars.get(tboxid);
    }

    /** The usage statistics received (AddFunctionalStatistics), oldest first. */
    public synchronized List<JsonObject> statistics() {
        return new ArrayList<>(statistics);
    }

    /** The messages sent to dealers (AddMessage), oldest first. */
    public synchronized List<JsonObject> messages() {
        return new ArrayList<>(messages);
    }

    /** "host:port" of the socket server, the socketserver field of every car. */
    public String socketAddress() {
        return "127.0.0.1:" + socketPort();
    }

    // ---- seed ----

    private void seed() {
        String[][] seedCars = {
                {"0012345678", "LSGXY1234A0000001"},
                {"0012345679", "LSGXY1234A0000002"},
                {"0012345680", "LSGXY1234A0000003"}};
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < seedCars.length; i++) {
            Car car = new Car(seedCars[i][0], seedCars[i][1], 41805699 + i * 2000, 123431472 + i * 2000);
            if (i == 1) {
                car.equipment = "Y20100";
            }
            cars.put(car.tboxid, car);
            List<Trip> list = new ArrayList<>();
            for (int d = 1; d <= 2; d++) {
                Trip trip = new Trip();
                trip.start = now - d * 86400L;
                trip.end = trip.start + 1800;
                for (int p = 0; p <= 10; p++) {
                    trip.points.add(new long[]{car.lat + p * 900L * d, car.lon + p * 1200L});
                }
                list.add(trip);
                alerts.add(obj("tboxid", car.tboxid, "alertid", String.valueOf(100 + i * 10 + d), "ttime", String.valueOf(trip.end)));
            }
            trips.put(car.tboxid, list);
        }
        dealers.put("J001", new String[]{"沈阳鑫源4S店", "沈阳市沈河区青年大街1号", "024-88880001"});
        dealers.put("J002", new String[]{"大连鑫源服务站", "大连市中山区人民路2号", "0411-88880002"});
        notices.add(notice(1, "冬季用车提示", "低温天气请提前远程启动预热。", "1"));
        notices.add(notice(2, "服务升级公告", "T-Box 平台服务已升级。", "1"));
        notices.add(notice(3, "春季免费检测", "四月到店免费检测空调和底盘。", "2"));
        servicePackages.add(obj("tid", "1", "spmc", "流量包一年", "originprice", "120.00", "price", "99.00", "valid", "365",
                "ttime", date(now), "brandname", "华晨鑫源", "describe", "每月1G流量"));
        servicePackages.add(obj("tid", "2", "spmc", "流量包半年", "originprice", "70.00", "price", "59.00", "valid", "180",
                "ttime", date(now), "brandname", "华晨鑫源", "describe", "每月1G流量"));
    }

    private JsonObject notice(int tid, String title, String text, String type) {
        JsonObject o = obj("title", title, "describe", text, "picurl", "", "html", "http://api.carservice.example/notice/" + tid + ".html",
                "requesttime", date(System.currentTimeMillis() / 1000), "ifshow", "1", "type", type);
        o.addProperty("tid", tid);
        o.addProperty("flag", 0);
        return o;
    }

    /** The page a notice's "html" names: its title and text. */
    private String noticePage(String file) {
        for (JsonObject n : notices) {
            if (file.equals(n.get("tid").getAsString() + ".html")) {
                return "<html><head><title>" + str(n, "title") + "</title></head><body><p>" + str(n, "describe") + "</p></body></html>";
            }
        }
        return error(404, "没有这个通知");
    }

    // ---- HTTP ----

    private void handleHttp(HttpExchange ex) throws IOException {
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "");
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String data = form.containsKey("data") ? form.get("data") : form.get("Data");
            JsonElement json = data == null || data.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(decodeData(data));
            if (json.isJsonArray()) {
                json = json.getAsJsonArray().size() > 0 ? json.getAsJsonArray().get(0) : new JsonObject();
            }
            synchronized (this) {
                reply = path.startsWith("/notice/") ? noticePage(action) : action(action, json.getAsJsonObject());
            }
        } catch (Exception e) {
            reply = error(1, "请求错误: " + e);
        }
        System.out.println("HTTP " + ex.getRequestURI() + " -> " + reply);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Plain JSON as sent by PostServerPlain/CommonDataManager, or Des.encrypt text from PostServer. */
    private static String decodeData(String data) throws Exception {
        String s = data.trim();
        if (s.startsWith("{") || s.startsWith("[")) {
            return s;
        }
        if (s.contains("%")) {
            s = URLDecoder.decode(s, "UTF-8");
        }
        byte[] cipher = Base64.getMimeDecoder().decode(s.replace(' ', '+'));
        return new String(Des.decrypt(cipher), StandardCharsets.UTF_8);
    }

    private String action(String action, JsonObject in) {
        String tboxid = str(in, "tboxid");
        Car car = cars.get(tboxid);
        switch (action) {
            case "UserLog": {
                User u = users.get(str(in, "mobile"));
                if (u == null) {
                    return error(1, "用户不存在");
                }
                if (!u.password.equals(str(in, "password"))) {
                    return error(2, "密码错误");
                }
                return gson.toJson(userJson(u));
            }
            case "UserSign": {
                String phone = str(in, "mobile");
                if (users.containsKey(phone)) {
                    return error(3, "该手机号已注册");
                }
                if (!checkCodeOk(phone, str(in, "checkcode"))) {
                    return error(4, "验证码错误");
                }
                addUser(phone, str(in, "password"), str(in, "truename"));
                users.get(phone).username = str(in, "username");
                return gson.toJson(userJson(users.get(phone)));
            }
            case "SendCheckCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                checkCodes.put(str(in, "mobile"), code);
                System.out.println("check code for " + str(in, "mobile") + ": " + code);
                return error(0, "验证码已发送");
            }
            case "UserChangePasswordCheckCode": {
                User u = users.get(str(in, "mobile"));
                if (u == null) {
                    return error(1, "用户不存在");
                }
                if (!checkCodeOk(u.phone, str(in, "checkcode"))) {
                    return error(4, "验证码错误");
                }
                u.password = str(in, "newpassword");
                return error(0, "密码已修改");
            }
            case "BindUser": {
                if (!users.containsKey(str(in, "mobile"))) {
                    return error(1, "用户不存在");
                }
                if (car == null || !car.vin.equalsIgnoreCase(str(in, "vin"))) {
                    return error(5, "设备号或车架号错误");
                }
                if (bindCar(str(in, "mobile"), tboxid) == null) {
                    return error(6, "该设备已被其他用户绑定");
                }
                if (in.has("cph")) {
                    car.cph = str(in, "cph");
                }
                JsonArray list = new JsonArray();
                list.add(carJson(car));
                return gson.toJson(list);
            }
            case "UnBindUser": {
                User u = users.get(str(in, "mobile"));
                if (u == null || !u.password.equals(str(in, "password"))) {
                    return error(2, "密码错误");
                }
                if (car == null || !u.phone.equals(car.owner)) {
                    return error(7, "车辆不存在");
                }
                car.owner = null;
                car.phone = "";
                car.fence = null;
                return error(0, "解绑成功");
            }
            case "UpdateTboxInfo":
                if (car == null) {
                    return error(7, "车辆不存在");
                }
                car.cph = str(in, "cph");
                return error(0, "修改成功");
            case "ReadCurrentLocation":
                if (car == null) { // no position: the "0000000" that TrackActivity skips
                    return gson.toJson(obj("latitude", "0000000", "longitude", "0000000"));
                }
                return gson.toJson(obj("latitude", String.valueOf(car.lat), "longitude", String.valueOf(car.lon)));
            case "ReadJourneyLocationList": {
                JsonArray list = new JsonArray();
                for (Trip t : tripsIn(tboxid, in)) {
                    long[] a = t.points.get(0), b = t.points.get(t.points.size() - 1);
                    list.add(obj("startdate", date(t.start), "enddate", date(t.end), "travelcode", tboxid + t.start,
                            "metres", String.valueOf(Math.round(t.metres())), "startx", deg(a[1]), "starty", deg(a[0]), "endx", deg(b[1]), "endy", deg(b[0])));
                }
                return gson.toJson(list);
            }
            case "ReadJourneyLocation": {
                JsonArray list = new JsonArray();
                for (Trip t : tripsIn(tboxid, in)) {
                    for (long[] p : t.points) {
                        list.add(obj("latitude", String.valueOf(p[0]), "longitude", String.valueOf(p[1])));
                    }
                }
                return gson.toJson(list);
            }
            case "AddMessage":
            case "AddMessageNotDec":
                in.addProperty("ttime", date(System.currentTimeMillis() / 1000));
                messages.add(in);
                return "";
            case "AddFunctionalStatistics": {
                statistics.add(in);
                JsonObject o = obj("Message", "ok");
                o.addProperty("ErrCode", 0);
                return gson.toJson(o);
            }
            case "GetAlertID": {
                JsonArray list = new JsonArray();
                for (JsonObject a : alerts) {
                    if (tboxid.equals(str(a, "tboxid"))) {
                        list.add(obj("alertid", str(a, "alertid"), "ttime", str(a, "ttime")));
                    }
                }
                return gson.toJson(list);
            }
            case "GetTboxSp":
                return gson.toJson(servicePackages);
            case "AddNewOrderPay":
            case "AddNewOrderPayWx": {
                String orderNo = "SO" + System.currentTimeMillis();
                in.addProperty("orderno", orderNo);
                orders.add(in);
                JsonObject o = obj("orderno", orderNo);
                o.addProperty("errcode", 0);
                return gson.toJson(o);
            }
            case "GetResidualFlow":
                if (car == null) {
                    return error(7, "车辆不存在");
                }
                JsonArray flow = new JsonArray();
                flow.add(obj("residualflow", String.valueOf(car.flowMb), "residualdays", String.valueOf(car.flowDays)));
                return gson.toJson(flow);
            case "GetJxsInfo": {
                JsonArray list = new JsonArray();
                for (String id : dealers.keySet()) {
                    list.add(dealerJson(id));
                }
                return gson.toJson(list);
            }
            case "BindJxsInfo": {
                String jxsid = str(in, "jxsid");
                if (car == null || !dealers.containsKey(jxsid)) {
                    return error(8, "经销商不存在");
                }
                car.jxsid = jxsid;
                car.jxsname = dealers.get(jxsid)[0];
                JsonArray list = new JsonArray();
                list.add(dealerJson(jxsid));
                return gson.toJson(list);
            }
            case "GetHtml":
                return gson.toJson(notices);
            default:
                return error(404, "未知接口 " + action);
        }
    }

    private boolean checkCodeOk(String phone, String code) {
        return code != null && code.equals(checkCodes.get(phone));
    }

    private List<Trip> tripsIn(String tboxid, JsonObject in) {
        List<Trip> out = new ArrayList<>();
        long t1 = parseLong(str(in, "t1"), 0), t2 = parseLong(str(in, "t2"), Long.MAX_VALUE);
        List<Trip> list = trips.get(tboxid);
        if (list != null) {
            for (Trip t : list) {
                if (t.end >= t1 && t.start <= t2) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    private JsonObject userJson(User u) {
        JsonObject o = obj("username", u.username, "truename", u.truename, "imgurl", "");
        o.addProperty("errcode", 0);
        JsonArray list = new JsonArray();
        for (Car c : cars.values()) {
            if (u.phone.equals(c.owner)) {
                list.add(carJson(c));
            }
        }
        o.add("tboxinfo", list);
        return o;
    }

    private JsonObject carJson(Car c) {
        return obj("socketserver", socketAddress(), "tboxid", c.tboxid, "cph", c.cph, "equipment", c.equipment,
                "phone", c.phone, "softversion", c.softversion, "tboxtime", c.tboxtime, "jxsid", c.jxsid,
                "jxsname", c.jxsname, "vin", c.vin);
    }

    private JsonObject dealerJson(String id) {
        String[] d = dealers.get(id);
        return obj("jxsid", id, "jxsname", d[0], "address", d[1], "phone", d[2]);
    }

    // ---- socket ----

    private void acceptLoop() {
        while (!socketServer.isClosed()) {
            try {
                Socket s = socketServer.accept();
                Thread t = new Thread(new SocketSession(this, s), "standin-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    synchronized boolean passwordOk(String phone, String password) {
        User u = users.get(phone);
        return u != null && u.password.equals(password);
    }

    /** The car whose tbox id encodes to this 6-byte BCD terminal id. */
    synchronized Car carByTerminal(byte[] frame) {
        for (Car c : cars.values()) {
            byte[] id = SocketSession.terminalId(c.tboxid);
            boolean same = true;
            for (int i = 0; i < 6; i++) {
                same &= id[i] == frame[5 + i];
            }
            if (same) {
                return c;
            }
        }
        return null;
    }

    // ---- helpers ----

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private String error(int code, String msg) {
        JsonObject o = obj("errmsg", msg);
        o.addProperty("errcode", code);
        return gson.toJson(o);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long parseLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String deg(long micro) {
        return String.valueOf(micro / 1000000.0);
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
