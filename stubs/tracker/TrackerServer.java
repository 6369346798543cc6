/*
 * A stand-in for the tracker backend (app.tracker.example/backend/getinfo.php), written for this
 * project's runs and tests. It is a small working server built from what the app's own callers
 * send and read (see shared/tracker-protocol.md): logins issue random tokens, the dashboard,
 * cooler lookup and chart are computed from the readings in the data file (times relative to the
 * moment the server starts), and saved feedback and cooler-status uploads are kept in memory.
 * The app reaches it through the JVM proxy settings (http.proxyHost / http.proxyPort), so request
 * lines arrive in absolute form; that is why it parses HTTP itself.
 */
package tracker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackerServer {

    static final String[] LOGIN_FIELDS = {"username", "userid", "usertype", "profile_id", "branch",
            "link_name", "lbl_cr_name", "lbl_sen_name", "cust_logo", "profiling_en", "app_ver"};

    /** One temperature reading; its time is {@code base - secondsAgo}. */
    static final class Reading {
        final String coolerNo;
        final long secondsAgo;
        final double temp;

        Reading(String coolerNo, long secondsAgo, double temp) {
            this.coolerNo = coolerNo;
            this.secondsAgo = secondsAgo;
            this.temp = temp;
        }
    }

    private final JsonArray users;
    private final JsonArray shops;
    private final JsonArray options;
    private final List<Reading> readings = new ArrayList<>();
    private volatile long base = System.currentTimeMillis() / 1000;

    private final Map<String, JsonObject> sessions = new HashMap<>();       // token -> user
    private final Map<String, List<JsonObject>> feedback = new HashMap<>(); // shop_id -> rows, oldest first
    private final List<Map<String, Object>> uploads = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private ServerSocket server;

    public TrackerServer(String dataJson) {
        JsonObject data = JsonParser.parseString(dataJson).getAsJsonObject();
        users = array(data, "users");
        shops = array(data, "shops");
        options = array(data, "feedback_options");
        for (JsonElement e : array(data, "readings")) {
            JsonObject r = e.getAsJsonObject();
            readings.add(new Reading(str(r, "cooler_no"), Math.round(r.get("minutes_ago").getAsDouble() * 60),
                    r.get("temp_deg").getAsDouble()));
        }
    }

    public static TrackerServer fromFile(String path) {
        try {
            return new TrackerServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds 127.0.0.1 on port (0 = any free port), resets the clock of the readings, returns the port. */
    public int start(int port) {
        try {
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = System.currentTimeMillis() / 1000;
        final ServerSocket ss = server;
        Thread acceptor = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    final Socket s = ss.accept();
                    Thread t = new Thread(() -> serve(s), "tracker-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop(), or a failed accept: loop ends when the socket is closed
                }
            }
        }, "tracker-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return ss.getLocalPort();
    }

    public void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
    }

    /** Each kept cooler-status upload: its text parts, plus file_name (or null) and file_length. */
    public synchronized List<Map<String, Object>> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The decoded "data" JSON of each request, in order of arrival. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws InterruptedException {
        String file = args.length > 0 ? args[0] : "stubs/tracker/sample-data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8099;
        TrackerServer ts = fromFile(file);
        System.out.println(ts.start(port));
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            int a = requestLine.indexOf(' '), b = requestLine.lastIndexOf(' ');
            String target = b > a ? requestLine.substring(a + 1, b) : requestLine.substring(a + 1);
            byte[] reply = handle(target, headers, body).toString().getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + reply.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(reply);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken connection only loses that request
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') buf.write(c);
        if (c == -1 && buf.size() == 0) return null;
        String line = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi >= 0 ? size.substring(0, semi) : size).trim(), 16);
                if (n == 0) break;
                copy(in, body, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) throw new IOException("body cut short");
            out.write(buf, 0, r);
            n -= r;
        }
    }

    /** Query decoding as a web server does it: %XX sequences are decoded and '+' is a space. */
    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            if (s.charAt(i) == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else if (s.charAt(i) == '+') {
                bytes.write(' ');
                i++;
            } else {
                int end = i + Character.charCount(s.codePointAt(i));
                byte[] b = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
                i = end;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Splits the query on '&' into its "name=value" pieces. */
    static Map<String, String> query(String target) {
        Map<String, String> params = new LinkedHashMap<>();
        int q = target.indexOf('?');
        if (q < 0) return params;
        for (String piece : target.substring(q + 1).split("&")) {
            int eq = piece.indexOf('=');
            if (eq > 0) params.put(piece.substring(0, eq), decode(piece.substring(eq + 1)));
        }
        return params;
    }

    // ---------------------------------------------------------------- commands

    synchronized JsonObject handle(String target, Map<String, String> headers, byte[] body) {
        String dataText = query(target).get("data");
        if (dataText == null) return fail(2, "Bad request: no data");
        requests.add(dataText);
        JsonObject data;
        try {
            data = JsonParser.parseString(dataText).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(2, "Bad request: data is not a JSON object");
        }
        JsonObject p = data.has("p") && data.get("p").isJsonObject() ? data.getAsJsonObject("p") : new JsonObject();
        String c = str(data, "c");
        if ("1".equals(c)) return login(p);
        String token = str(data, "tok");
        if (token == null || token.isEmpty() || "0".equals(token)) token = headers.get("authorization");
        if (token == null || !sessions.containsKey(token)) return reply(1, 99, message("Session expired"));
        switch (c == null ? "" : c) {
            case "2":
                sessions.remove(token);
                return ok(message("Logged out successfully"));
            case "8": return dashboard();
            case "7": return cooler(str(p, "cr_no"));
            case "3": return chart(str(p, "shop_id"), str(p, "rec_dttime"));
            case "14": {
                JsonObject r = new JsonObject();
                r.add("arr_data", options.deepCopy());
                return ok(r);
            }
            case "6": return saveFeedback(str(p, "shop_id"), str(p, "feedback_id"), str(p, "feedback_text"));
            case "11": return history(str(p, "shop_id"));
            case "12": return upload(headers.get("content-type"), body);
            default: return fail(2, "Unknown command");
        }
    }

    JsonObject login(JsonObject p) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (!same(str(u, "username"), str(p, "username"))) continue;
            if (!same(str(u, "password"), str(p, "password"))) break;
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder token = new StringBuilder();
            for (byte x : b) token.append(String.format("%02x", x));
            sessions.put(token.toString(), u);
            JsonObject r = message("Login successful");
            for (String k : LOGIN_FIELDS) if (u.has(k)) r.add(k, u.get(k));
            r.addProperty("token", token.toString());
            r.addProperty("activity_time", format("yyyy-MM-dd HH:mm:ss", now()));
            return ok(r);
        }
        return fail(2, "Invalid username or password");
    }

    JsonObject dashboard() {
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject().deepCopy();
            shop.remove("cooler_no");
            shop.remove("device_no");
            Reading last = latest(str(e.getAsJsonObject(), "cooler_no"));
            shop.addProperty("sr_no", ++n);
            shop.addProperty("temp_deg", last == null ? 99 : (int) Math.round(last.temp));
            shop.addProperty("time_stamp", last == null ? "" : format("yyyy-MM-dd HH:mm:ss", time(last)));
            shop.addProperty("timestamp_epoch", last == null ? 0 : time(last));
            addStatus(shop, last);
            list.add(shop);
        }
        JsonObject r = new JsonObject();
        r.add("shop_data", list);
        return ok(r);
    }

    JsonObject cooler(String crNo) {
        JsonObject shop = find("cooler_no", crNo);
        JsonArray arr = new JsonArray();
        JsonObject status = new JsonObject();
        if (shop == null) {
            status.add("device_no", JsonNull.INSTANCE);
            status.add("shop_name", JsonNull.INSTANCE);
            status.addProperty("sts", 0);
            status.addProperty("sts_str", "Cooler not found");
        } else {
            List<Reading> rs = readingsOf(str(shop, "cooler_no"));
            for (int i = rs.size() - 1; i >= 0; i--) {
                long t = time(rs.get(i));
                JsonObject row = new JsonObject();
                row.addProperty("rtcdate", format("yyyy-MM-dd", t));
                row.addProperty("rtctime", format("HH:mm:ss", t));
                row.addProperty("temp_deg", (int) Math.round(rs.get(i).temp));
                row.addProperty("rtcdatetime_epoch", t);
                arr.add(row);
            }
            status.add("device_no", shop.get("device_no"));
            status.add("shop_name", shop.get("shop_name"));
            addStatus(status, rs.isEmpty() ? null : rs.get(rs.size() - 1));
        }
        JsonArray sts = new JsonArray();
        sts.add(status);
        JsonObject r = new JsonObject();
        r.add("arr_data", arr);
        r.add("status", sts);
        return ok(r);
    }

    JsonObject chart(String shopId, String day) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dayFormat.setLenient(false);
        String wanted;
        try {
            wanted = dayFormat.format(dayFormat.parse(day == null ? "" : day.trim()));
        } catch (ParseException e) {
            return fail(2, "Invalid date");
        }
        JsonObject shop = find("shop_id", shopId);
        JsonArray points = new JsonArray();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
        int n = 0;
        for (Reading rd : shop == null ? Collections.<Reading>emptyList() : readingsOf(str(shop, "cooler_no"))) {
            if (!format("dd-MM-yyyy", time(rd)).equals(wanted)) continue;
            JsonArray point = new JsonArray();
            point.add(format("yyyy-MM-dd HH:mm:ss", time(rd)));
            point.add(number(rd.temp));
            points.add(point);
            min = Math.min(min, rd.temp);
            max = Math.max(max, rd.temp);
            sum += rd.temp;
            n++;
        }
        if (n == 0) return reply(0, 3, message("No data"));
        JsonObject arr = new JsonObject();
        arr.add("grph_arr", points);
        arr.addProperty("min", number(min));
        arr.addProperty("max", number(max));
        arr.addProperty("avg", String.format(Locale.US, "%.1f", sum / n));
        JsonObject r = new JsonObject();
        r.add("arr_data", arr);
        return ok(r);
    }

    JsonObject saveFeedback(String shopId, String feedbackId, String comment) {
        JsonObject shop = find("shop_id", shopId);
        if (shop == null) return fail(2, "Unknown shop");
        JsonObject option = null;
        for (JsonElement e : options) if (same(str(e.getAsJsonObject(), "feedback_id"), feedbackId)) option = e.getAsJsonObject();
        if (option == null) return fail(2, "Unknown feedback option");
        JsonObject row = new JsonObject();
        row.addProperty("feedback_text", str(option, "feedback_text"));
        row.addProperty("comment", comment == null ? "" : comment);
        row.addProperty("datetime", format("yyyy-MM-dd HH:mm:ss", now()));
        String key = str(shop, "shop_id");
        if (!feedback.containsKey(key)) feedback.put(key, new ArrayList<JsonObject>());
        feedback.get(key).add(row);
        return ok(message("Feedback saved"));
    }

    JsonObject history(String shopId) {
        JsonObject shop = find("shop_id", shopId);
        List<JsonObject> rows = shop == null ? null : feedback.get(str(shop, "shop_id"));
        if (rows == null || rows.isEmpty()) return reply(0, 3, message("No data"));
        JsonArray arr = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) arr.add(rows.get(i).deepCopy());
        JsonObject r = new JsonObject();
        r.add("arr_data", arr);
        return ok(r);
    }

    JsonObject upload(String contentType, byte[] body) {
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("file_name", null);
        kept.put("file_length", 0);
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
            return fail(2, "Expected multipart/form-data");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (headEnd < 0 || headEnd > next) {
                headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sep = 2;
            }
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next;
                if (end > 0 && body[end - 1] == '\n') end--;
                if (end > 0 && body[end - 1] == '\r') end--;
                int from = headEnd + sep;
                String disposition = null;
                for (String line : head.split("\r?\n"))
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line;
                String name = disposition == null ? null : param(disposition, "name");
                String fileName = disposition == null ? null : param(disposition, "filename");
                if (fileName != null) {
                    kept.put("file_name", fileName);
                    kept.put("file_length", Math.max(0, end - from));
                } else if (name != null) {
                    kept.put(name, new String(body, from, Math.max(0, end - from), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        for (String required : new String[]{"exe_name", "cooler_no", "status"}) {
            Object v = kept.get(required);
            if (v == null || v.toString().trim().isEmpty()) return fail(2, "Missing " + required);
        }
        uploads.add(Collections.unmodifiableMap(kept));
        return ok(message("Cooler status saved"));
    }

    // ---------------------------------------------------------------- helpers

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    long time(Reading r) {
        return base - r.secondsAgo;
    }

    /** Readings of one cooler, oldest first. */
    List<Reading> readingsOf(String coolerNo) {
        List<Reading> list = new ArrayList<>();
        for (Reading r : readings) if (same(r.coolerNo, coolerNo)) list.add(r);
        list.sort((x, y) -> Long.compare(y.secondsAgo, x.secondsAgo));
        return list;
    }

    Reading latest(String coolerNo) {
        List<Reading> list = readingsOf(coolerNo);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** sts 1 "Online" when the latest reading is under an hour old, 0 "Offline" when older, 2 "No Data" when none. */
    void addStatus(JsonObject o, Reading last) {
        int sts = last == null ? 2 : now() - time(last) < 3600 ? 1 : 0;
        o.addProperty("sts", sts);
        o.addProperty("sts_str", sts == 1 ? "Online" : sts == 0 ? "Offline" : "No Data");
    }

    JsonObject find(String key, String value) {
        for (JsonElement e : shops) if (same(str(e.getAsJsonObject(), key), value)) return e.getAsJsonObject();
        return null;
    }

    static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String format(String pattern, long epochSeconds) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(epochSeconds * 1000));
    }

    /** A parameter of a header value, e.g. boundary=... or name="...". */
    static String param(String header, String name) {
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = piece.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonObject message(String text) {
        JsonObject p = new JsonObject();
        p.addProperty("message", text);
        return p;
    }

    static JsonObject reply(int s, int r, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("s", s);
        o.addProperty("r", r);
        o.add("p", p);
        return o;
    }

    static JsonObject ok(JsonObject p) {
        return reply(0, 1, p);
    }

    static JsonObject fail(int r, String text) {
        return reply(1, r, message(text));
    }
}
