/*
 * Stand-in for the app's own server (its /talk-server and /listen-server), which cannot be had: a small
 * working replacement on the JDK's HTTP server, answering from its own state. Its data file
 * (stubs/server/data/server.json) holds the configs, voice models, news collections and demo books; the
 * book records and play traces it is sent are kept in memory. The files the app downloads are the demo
 * book texts of its data folder, or made on request: WAV tones for talk and end-of-collection audio, PNG
 * voice images, offline model zips, an update APK. Run alone, from the repository's root:
 *     java stubs/server/standin/AppServer.java [port]
 * Tests start it in-process with AppServer.start(port) and may change its state with its setters.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class AppServer {

    public static final String SUCCESS = "THS12140000000";
    /** Each talk and end-of-collection audio lasts this long (voice_time, *_voice_end_time_stamp in the data). */
    static final int VOICE_MS = 1000;
    static final Path DATA = Path.of("stubs/server/data");

    private final HttpServer server;
    private final Map<String, Object> data;
    private final Map<String, Function<Map<String, Object>, Object>> apis = new HashMap<>();
    private final TreeMap<Long, Map<String, Object>> records = new TreeMap<>();
    private final List<Map<String, Object>> traces = new ArrayList<>();
    private final List<Map<String, Object>> registrations = new ArrayList<>();
    private long lastRecordId;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8510;
        start(port);
        System.out.println("App server stand-in on http://localhost:" + port);
    }

    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    @SuppressWarnings("unchecked")
    private AppServer(int port) throws IOException {
        data = (Map<String, Object>) new Json(Files.readString(DATA.resolve("server.json"))).value();
        for (Map<String, Object> set : list("talk_sets")) {
            for (Map<String, Object> talk : (List<Map<String, Object>>) set.get("talk_info")) {
                Map<String, Object> voices = new LinkedHashMap<>();
                for (Map<String, Object> model : list("voice_models")) {
                    String code = (String) model.get("model_code");
                    voices.put(code, map("flag", true, "model_code", code, "voice_time", String.valueOf(VOICE_MS),
                            "url", "{base}/talk-server/static/voice/" + talk.get("talk_info_id") + "_" + code + ".wav"));
                }
                talk.put("voice_flag_list", voices);
            }
        }
        apis.put("/listen-server/book/book_config", p -> data.get("book_config"));
        apis.put("/listen-server/listen/listen_config", p -> data.get("listen_config"));
        apis.put("/talk-server/talk_manage/get_qq_msg", p -> data.get("qq_msg"));
        apis.put("/talk-server/talk_manage/get_update_version", p -> data.get("update_version"));
        apis.put("/listen-server/model/get_demo_book_list", p -> data.get("demo_books"));
        apis.put("/talk-server/talk_manage/get_voice_model_list", p -> data.get("voice_models"));
        apis.put("/listen-server/model/get_offline_voice_model_list", p -> offlineModels());
        apis.put("/talk-server/talk_manage_v2/get_talk_set_list", this::talkSets);
        apis.put("/talk-server/statistic/play_voice_trace", this::playTrace);
        apis.put("/listen-server/book/get_book_record", this::getRecords);
        apis.put("/listen-server/book/save_book_record", this::saveRecord);
        apis.put("/listen-server/book/update_book_record", this::updateRecord);
        apis.put("/listen-server/book/delete_book_record", this::deleteRecord);
        apis.put("/register", this::register);
        server = bind(port);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds the port, waiting up to ten minutes while another run on this machine holds it. */
    private static HttpServer bind(int port) throws IOException {
        for (int waited = 0; ; waited++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (waited >= 600) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** A later model file: the app sees it in get_offline_voice_model_list and downloads the model again. */
    public synchronized void setModelFileUpdateTime(String modelCode, long time) {
        find(list("voice_models"), "model_code", modelCode).put("model_file_update_time", time);
    }

    /** A model file moved (a url that serves nothing gives 404), or with null gone: the model leaves get_offline_voice_model_list. */
    public synchronized void setModelFileUrl(String modelCode, String url) {
        find(list("voice_models"), "model_code", modelCode).put("model_file_url", url);
    }

    /** A later demo book text: the app sees it in get_demo_book_list and downloads the book again. */
    public synchronized void setBookUpdateTime(String bookId, long time) {
        find(list("demo_books"), "id", bookId).put("book_update_time", time);
    }

    /** A demo book text moved: a url that serves nothing gives 404. */
    public synchronized void setBookDownloadUrl(String bookId, String url) {
        find(list("demo_books"), "id", bookId).put("book_download_url", url);
    }

    /** Another update on offer: sets a field of get_update_version's answer (version_high, version_low, version_remind). */
    @SuppressWarnings("unchecked")
    public synchronized void setUpdateVersion(String field, String version) {
        ((Map<String, Object>) ((Map<?, ?>) data.get("update_version")).get("android")).put(field, version);
    }

    /** Another value for an entry of the data file, such as book_config: the app reads configs at its next start. */
    public synchronized void setData(String key, Object value) {
        data.put(key, value);
    }

    /** The play traces sent so far, oldest first. */
    public synchronized List<Map<String, Object>> traces() {
        return new ArrayList<>(traces);
    }

    /** The push tokens registered so far, oldest first. */
    public synchronized List<Map<String, Object>> registrations() {
        return new ArrayList<>(registrations);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        try {
            Function<Map<String, Object>, Object> api = apis.get(path);
            if (api != null) {
                Object answer = api.apply(params(exchange));
                send(exchange, 200, "application/json;charset=utf-8",
                        json(map("status_code", SUCCESS, "status_msg", "success", "data", answer)).replace("{base}", base));
                return;
            }
            Supplier<byte[]> file = files().get(fileKey(path));
            if (file == null) {
                throw new Refused(404, "no such path: " + path);
            }
            send(exchange, 200, TYPES.getOrDefault(path.substring(path.lastIndexOf('.') + 1), "application/octet-stream"), file.get());
        } catch (Refused refused) {
            send(exchange, refused.code, "application/json;charset=utf-8",
                    json(map("status_code", refused.code, "status_msg", refused.getMessage(), "data", "")));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json;charset=utf-8",
                    json(map("status_code", 400, "status_msg", "bad request: " + e, "data", "")));
        }
    }

    private static final Map<String, String> TYPES = Map.of("wav", "audio/wav", "png", "image/png", "zip", "application/zip",
            "apk", "application/vnd.android.package-archive", "txt", "text/plain;charset=utf-8", "html", "text/html;charset=utf-8");

    private static void send(HttpExchange exchange, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The query's parameters and the body's: a JSON object, or a form such as the "source=2" of a body-less POST. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, Object> params = new HashMap<>();
        for (String form : new String[]{exchange.getRequestURI().getRawQuery(), body.startsWith("{") ? null : body}) {
            for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        if (body.startsWith("{")) {
            params.putAll((Map<String, Object>) new Json(body).value());
        }
        return params;
    }

    private List<Map<String, Object>> offlineModels() {
        List<Map<String, Object>> models = new ArrayList<>();
        for (Map<String, Object> model : list("voice_models")) {
            if (model.get("model_file_url") != null) {
                models.add(model);
            }
        }
        return models;
    }

    /** The collections after the one named by talk_set_id ("" for the first page), page_size at a time. */
    private Object talkSets(Map<String, Object> p) {
        int size = number(p, "page_size");
        String after = need(p, "talk_set_id").toString();
        List<Map<String, Object>> sets = list("talk_sets");
        int from = after.isEmpty() ? 0 : sets.indexOf(find(sets, "talk_set_id", after)) + 1;
        return map("count", sets.size(), "list", sets.subList(from, Math.min(sets.size(), from + size)));
    }

    private Object playTrace(Map<String, Object> p) {
        need(p, "talk_info_id");
        need(p, "talk_set_id");
        traces.add(p);
        return map();
    }

    /** A push token, with the user, device, notification status ("7" on, "0" off) and channel it came from. */
    private Object register(Map<String, Object> p) {
        for (String key : new String[]{"token", "uid", "device_id", "status", "channel_code"}) {
            need(p, key);
        }
        registrations.add(p);
        return map();
    }

    /** The records of the caller's device_id and data_type, newest first, after the one named by id, size at a time. */
    private Object getRecords(Map<String, Object> p) {
        String type = need(p, "data_type").toString();
        String device = need(p, "device_id").toString();
        int size = number(p, "size");
        String after = String.valueOf(p.getOrDefault("id", ""));
        List<Map<String, Object>> page = new ArrayList<>();
        int count = 0;
        for (Map<String, Object> record : records.descendingMap().values()) {
            if (type.equals(record.get("data_type")) && device.equals(record.get("device_id"))) {
                count++;
                if (page.size() < size && (after.isEmpty() || Long.parseLong(record.get("id").toString()) < Long.parseLong(after))) {
                    page.add(map("id", record.get("id"), "create_time", record.get("create_time"), "update_time", record.get("update_time"),
                            "listen_title", record.get("listen_title"), "data_type", type, "h5_url", record.get("h5_url")));
                }
            }
        }
        return map("count", count, "list", page);
    }

    /** Stores a record of the body's data_type, else "book": what update and delete name an uploaded text or PDF. */
    private Object saveRecord(Map<String, Object> p) {
        Map<String, Object> record = new HashMap<>(p);
        String id = String.valueOf(++lastRecordId);
        long now = System.currentTimeMillis();
        record.put("id", id);
        record.put("device_id", need(p, "device_id"));
        record.put("listen_title", need(p, "title"));
        record.putIfAbsent("data_type", "book");
        record.put("create_time", now);
        record.put("update_time", now);
        record.put("h5_url", "{base}/listen-server/static/record/" + id + ".html");
        records.put(lastRecordId, record);
        return map("record_id", id);
    }

    private Object updateRecord(Map<String, Object> p) {
        Map<String, Object> record = record(p);
        record.put("listen_title", p.getOrDefault("title", record.get("listen_title")));
        record.put("word_num", p.getOrDefault("word_num", record.get("word_num")));
        record.put("update_time", System.currentTimeMillis());
        return map();
    }

    private Object deleteRecord(Map<String, Object> p) {
        records.remove(Long.parseLong(record(p).get("id").toString()));
        return map();
    }

    private Map<String, Object> record(Map<String, Object> p) {
        String id = need(p, "record_id").toString();
        Map<String, Object> record = id.matches("\\d+") ? records.get(Long.parseLong(id)) : null;
        if (record == null || !record.get("data_type").equals(need(p, "data_type"))) {
            throw new Refused(404, "unknown record: " + id);
        }
        return record;
    }

    /** The files the app downloads, by their path below /talk-server or /listen-server. */
    private Map<String, Supplier<byte[]>> files() {
        Map<String, Supplier<byte[]>> files = new HashMap<>();
        for (Map<String, Object> model : list("voice_models")) {
            for (String key : new String[]{"morning_voice_end_url", "evening_voice_end_url", "listen_demo_url"}) {
                files.put(fileKey(model.get(key)), () -> wav(model.get(key).hashCode()));
            }
            files.put(fileKey(model.get("model_img_url")), () -> png(model.get("model_code").hashCode()));
            if (model.get("model_file_url") != null) {
                files.put(fileKey(model.get("model_file_url")), () -> zip(
                        Map.of("fastspeech2_quant.all.ort", "stand-in acoustic model " + model.get("model_code") + " " + model.get("model_file_update_time"),
                                "mbmelgan.all.ort", "stand-in vocoder " + model.get("model_code") + " " + model.get("model_file_update_time"))));
            }
        }
        for (Map<String, Object> set : list("talk_sets")) {
            for (Object talk : (List<?>) set.get("talk_info")) {
                for (Object voice : ((Map<?, ?>) ((Map<?, ?>) talk).get("voice_flag_list")).values()) {
                    Object url = ((Map<?, ?>) voice).get("url");
                    files.put(fileKey(url), () -> wav(url.hashCode()));
                }
            }
        }
        for (Map<String, Object> book : list("demo_books")) {
            String key = fileKey(book.get("book_download_url"));
            files.put(key, () -> read(DATA.resolve(key)));
        }
        Map<?, ?> android = (Map<?, ?>) ((Map<?, ?>) data.get("update_version")).get("android");
        files.put(fileKey(android.get("download_url")), () -> zip(Map.of("AndroidManifest.xml", "stand-in update " + android.get("version_high"))));
        for (Map<String, Object> record : records.values()) {
            files.put(fileKey(record.get("h5_url")), () -> ("<html><head><meta charset=\"utf-8\"><title>" + escape(record.get("listen_title"))
                    + "</title></head><body><h1>" + escape(record.get("listen_title")) + "</h1><p>" + escape(record.get("content"))
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return files;
    }

    /** "{base}/talk-server/static/a.wav", "/static/a.wav" and "static/a.wav" all name the file "static/a.wav". */
    private static String fileKey(Object url) {
        return String.valueOf(url).replace("{base}", "").replaceFirst("^/+", "").replaceFirst("^(talk|listen)-server/+", "");
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new Refused(404, "missing file " + file.getFileName());
        }
    }

    /** A tone of VOICE_MS, 8 kHz mono 16-bit PCM, its pitch taken from the seed. */
    private static byte[] wav(int seed) {
        int samples = 8 * VOICE_MS;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        double hz = 220 + 55 * Math.floorMod(seed, 8);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000)));
        }
        return b.array();
    }

    private static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(seed, 360) / 360f, 0.5f, 0.9f);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] zip(Map<String, String> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> entry : new TreeMap<>(entries).entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (value.equals(String.valueOf(item.get(key)))) {
                return item;
            }
        }
        throw new Refused(404, "unknown " + key + ": " + value);
    }

    private static Object need(Map<String, Object> p, String key) {
        if (p.get(key) == null) {
            throw new Refused(400, "missing field: " + key);
        }
        return p.get(key);
    }

    private static int number(Map<String, Object> p, String key) {
        return Integer.parseInt(need(p, key).toString().replaceFirst("\\.0$", ""));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A request the server cannot serve: answered with this HTTP code, also its status_code, and the message. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringJoiner out = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) value).forEach((k, v) -> out.add(json(k.toString()) + ":" + json(v)));
            return out.toString();
        }
        if (value instanceof List) {
            StringJoiner out = new StringJoiner(",", "[", "]");
            ((List<?>) value).forEach(v -> out.add(json(v)));
            return out.toString();
        }
        if (!(value instanceof String)) {
            return String.valueOf(value);
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : ((String) value).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    /** A small JSON reader: objects to LinkedHashMap, arrays to ArrayList, numbers to Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                if (peek() == '}') {
                    i++;
                    return map;
                }
                do {
                    String key = string();
                    next();
                    map.put(key, value());
                } while (next() == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (peek() == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                } while (next() == ',');
                return list;
            }
            i--;
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private String string() {
            if (next() != '"') {
                throw new IllegalArgumentException("expected a string at " + (i - 1));
            }
            StringBuilder out = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        private char peek() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        private char next() {
            char c = peek();
            i++;
            return c;
        }
    }
}
