// Stand-in for the app's backend: a local replacement server that answers every endpoint from catalog.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final String D = "mymv.test", JKS = "target/tls/server.jks", STARTED = "backend.server.started",
            HITS = "backend.hits.", DOWN = "backend.down", PAGES = "backend.pages", ADS_ON = "backend.adsOn", FB = "backend.feedback.", FB_FILES = "backend.feedbackFiles";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static JsonObject cat;
    /** The streams the play proxy offers for every episode, by the app's stream keys, with their names. */
    private static final JsonObject STREAMS = obj("fluent", "流畅", "normal", "标清", "high", "高清", "super", "超清");
    private static List<JsonObject> albums;

    /**
     * Text fields of the last feedback post. Counters and feedback live in system properties, so that every
     * class loader (Robolectric gives each sandbox its own) sees what the one running server recorded.
     */
    public static final Map<String, String> lastFeedback = new AbstractMap<>() {
        @Override public Set<Entry<String, String>> entrySet() { return props(FB).entrySet(); }
    };

    private BackendServer() {}

    public static void main(String[] args) {
        start(args.length > 0 ? args[0] : "stubs/server/catalog.json",
                Integer.getInteger("backend.http.port", 80), Integer.getInteger("backend.https.port", 443));
    }

    public static String domain() { return D; }

    /** Requests seen so far whose path starts with pathPrefix. */
    public static int hits(String pathPrefix) {
        return props(HITS).entrySet().stream().filter(e -> e.getKey().startsWith(pathPrefix))
                .mapToInt(e -> Integer.parseInt(e.getValue())).sum();
    }

    /** While down, every request is dropped unanswered, as by a server that is gone (for the error paths). */
    public static void setDown(boolean down) { System.setProperty(DOWN, String.valueOf(down)); }

    /** While on, play lists give page URLs (/page/<album>/<episode>.html) that the app resolves through the play proxy. */
    public static void setPages(boolean pages) { System.setProperty(PAGES, String.valueOf(pages)); }

    /** While on, the config's module_ads slots are replaced by the catalogue's module_ads_on (ads on). */
    public static void setAdsOn(boolean on) { System.setProperty(ADS_ON, String.valueOf(on)); }

    private static final String HELD = "backend.held";

    /** While set (null clears it), media requests whose path matches this pattern wait until it is cleared (at most 30 s). */
    public static void setHeld(String pathPattern) {
        if (pathPattern == null) System.clearProperty(HELD); else System.setProperty(HELD, pathPattern);
    }

    private static final String MISSING = "backend.missing";

    /** While set (null clears it), media requests whose path matches this pattern get 404, as for a file the server lost. */
    public static void setMissing(String pathPattern) {
        if (pathPattern == null) System.clearProperty(MISSING); else System.setProperty(MISSING, pathPattern);
    }

    /** File parts in the last feedback post. */
    public static int feedbackFiles() { return Integer.getInteger(FB_FILES, 0); }

    public static synchronized void start(String catalogPath, int httpPort, int httpsPort) {
        if (System.getProperty(STARTED) != null) return;
        HttpServer http = null;
        try {
            cat = JsonParser.parseString(Files.readString(Path.of(catalogPath))).getAsJsonObject();
            albums = new ArrayList<>();
            cat.getAsJsonArray("albums").forEach(e -> albums.add(e.getAsJsonObject()));
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            http = HttpServer.create(new InetSocketAddress(lo, httpPort), 64);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : List.of(http, https)) {
                s.createContext("/", BackendServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                s.start();
            }
        } catch (BindException e) {
            if (http != null) http.stop(0); // ports taken: another instance is already running
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(STARTED, httpPort + "," + httpsPort);
    }

    private static SSLContext sslContext() throws Exception {
        File ks = new File(JKS);
        if (!ks.exists()) {
            ks.getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + D,
                    "-ext", "SAN=dns:" + D + ",dns:*." + D, "-storetype", "JKS", "-keystore", JKS,
                    "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        }
        // Conscrypt's XDH key generator (picked first under Robolectric) rejects SunJSSE's parameters, so x25519
        // handshakes fail; keep SunJSSE to the NIST curves (Conscrypt clients then retry with secp256r1).
        if (System.getProperty("jdk.tls.namedGroups") == null) System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1");
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric Conscrypt is the first provider; the first engine must be made without it.
        Provider[] ps = Security.getProviders();
        int pos = 0;
        for (int i = 0; i < ps.length && pos == 0; i++) if ("Conscrypt".equals(ps[i].getName())) pos = i + 1;
        if (pos > 0) Security.removeProvider("Conscrypt");
        try { ctx.createSSLEngine(D, 443); } finally { if (pos > 0) Security.insertProviderAt(ps[pos - 1], pos); }
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (Boolean.getBoolean(DOWN)) return;
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject r = path.startsWith("/img/") || path.startsWith("/media/") ? null : route(ex, path, q);
            synchronized (System.getProperties()) { // counted once handled (a post's fields are recorded) and before answering
                System.setProperty(HITS + path, String.valueOf(Integer.getInteger(HITS + path, 0) + 1));
            }
            if (path.startsWith("/img/") && path.endsWith(".png")) send(ex, 200, "image/png", png(path));
            else if (path.startsWith("/media/")) media(ex, path);
            else if (r == null) send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"msg\":\"not found\"}".getBytes(UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static JsonObject route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/api.php/provide/domain": return env(obj("server_domain", obj("online", D, "test", D)));
            case "/api.php/provide/config": {
                JsonObject c = cat.getAsJsonObject("config").deepCopy();
                if (Boolean.getBoolean(ADS_ON)) cat.getAsJsonObject("module_ads_on").entrySet()
                        .forEach(e -> c.getAsJsonObject("module_ads").add(e.getKey(), e.getValue()));
                return env(c);
            }
            case "/api.php/provide/channel": case "/v1/rank":
                return env(obj("channels", cat.get("channels"), "navi", cat.get("navi")));
            case "/api.php/provide/homeBlock": return env(homeBlock(q.get("type_id"), num(q, "page", 1)));
            case "/api.php/provide/filter": return env(filter());
            case "/api.php/provide/searchFilter": return env(searchFilter(q));
            case "/api.php/provide/ranklist": {
                List<JsonObject> l = ofType(q.get("type_id"));
                l.sort(Comparator.comparingLong(a -> -a.get("playcount").getAsLong()));
                return env(obj("collections", map(page(l, num(q, "pagenum", 1), num(q, "pagesize", 10)), a -> info(a)), "total", l.size()));
            }
            case "/v2/collection/list": {
                String area = q.getOrDefault("areaEn", "");
                List<JsonObject> l = ofType(q.get("categoryEn")).stream()
                        .filter(a -> area.isEmpty() || area.equals("all") || area.equals(areaInfo(a, 0))).collect(Collectors.toList());
                return env(obj("collections", map(page(l, num(q, "page", 1), num(q, "pagesize", 10)), a -> info(a)), "total", l.size()));
            }
            case "/api.php/provide/videoDetail": {
                JsonObject a = album(q.get("ids"));
                if (a == null) return obj("code", 404, "msg", "video not found: " + q.get("ids"), "data", new JsonObject());
                JsonObject r = info(a);
                r.add("likeVideoList", map(ofType(s(a, "category")).stream().filter(o -> o != a).limit(4).collect(Collectors.toList()), o -> info(o)));
                return env(r);
            }
            case "/api.php/provide/videoPlaylist": {
                JsonObject a = album(q.get("ids"));
                if (a == null) return obj("code", 404, "msg", "video not found: " + q.get("ids"), "data", new JsonArray());
                // Deliberately simple: a plain array of episodes, one play source each, for the app's VideoListParser.
                JsonArray eps = new JsonArray();
                for (int ep = 1; ep <= n(a, "episodes"); ep++) {
                    String vid = s(a, "id") + String.format("%02d", ep), url = Boolean.getBoolean(PAGES) ? pageUrl(a, ep) : playUrl(a, ep), title = s(a, "title") + " 第" + ep + "集";
                    eps.add(obj("collection_id", s(a, "id"), "id", vid, "aid", s(a, "id"), "pid", s(a, "id"), "episode", String.valueOf(ep),
                            "source", "local", "playurl", url, "show_url", url, "title", title, "albumTitle", s(a, "title"),
                            "imgh", s(a, "videoCover"), "imgv", s(a, "videoCover"), "duration", String.valueOf(seconds(a)), "create_time", time(a), "download", "1",
                            "parserType", Boolean.getBoolean(PAGES) ? "proxy" : "", "source_name", "本地", "playurls", List.of(obj("playfrom", "local", "vid", vid, "isprimary", "1",
                                    "playtype", s(a, "format"), "showurl", url, "playurl", url, "title", title))));
                }
                return env(eps);
            }
            case "/v2/movie/curl": { // the play proxy: a one-step rule for the page's episode, with the streams it has
                Matcher m = Pattern.compile("https?://[^/]+/page/(\\w+)/(\\d+)\\.html").matcher(q.getOrDefault("url", ""));
                JsonObject a = m.matches() ? album(m.group(1)) : null;
                if (a == null || Integer.parseInt(m.group(2)) > n(a, "episodes")) return obj("errno", 404, "errmsg", "no such page");
                String cur = STREAMS.has(q.get("stream")) ? q.get("stream") : "high";
                JsonObject format = STREAMS.deepCopy();
                format.addProperty("current", cur);
                JsonObject step = obj("api", "http://play." + D + "/v2/movie/source", "method", "GET", "outType", "json",
                        "data", GSON.toJson(obj("id", s(a, "id"), "ep", m.group(2), "stream", cur)));
                return obj("errno", 0, "errmsg", "", "data", obj("steps", List.of(step), "out", "json1.url", "format", format));
            }
            case "/v2/movie/source": { // the proxy rule's step: the URL of the episode in one stream
                JsonObject a = album(q.get("id"));
                return a == null ? null : obj("url", playUrl(a, num(q, "ep", 1)) + "?stream=" + q.get("stream"));
            }
            case "/api.php/provide/searchKeywords": {
                JsonArray l = new JsonArray();
                cat.getAsJsonArray("hotKeywords").forEach(k -> l.add(obj("searchName", k)));
                return obj("code", 200, "data", l);
            }
            case "/api.php/provide/searchVideo": {
                String w = q.getOrDefault("searchName", "");
                List<JsonObject> l = albums.stream().filter(a -> !w.isEmpty() && s(a, "title").contains(w)).collect(Collectors.toList());
                return obj("code", 200, "pages", (l.size() + 19) / 20, "data", map(page(l, num(q, "pg", 1), 20), a -> obj("id", s(a, "id"),
                        "videoName", s(a, "title"), "videoCover", s(a, "videoCover"), "tags", s(a, "subcategory") + "," + s(a, "area"),
                        "playNum", n(a, "playcount"))));
            }
            case "/go/query/associate": {
                String w = q.getOrDefault("word", "");
                return obj("code", 200, "data", albums.stream().map(a -> s(a, "title"))
                        .filter(t -> !w.isEmpty() && t.contains(w)).limit(10).collect(Collectors.toList()));
            }
            case "/api.php/provide/ip":
                return obj("code", 200, "data", obj("ip", ex.getRemoteAddress().getAddress().getHostAddress(), "location", "local"));
            case "/feedback": {
                int[] files = {0};
                Map<String, String> f = form(ex, q, files);
                synchronized (System.getProperties()) {
                    props(FB).keySet().forEach(k -> System.clearProperty(FB + k));
                    f.forEach((k, v) -> System.setProperty(FB + k, v));
                    System.setProperty(FB_FILES, String.valueOf(files[0]));
                }
                String question = f.getOrDefault("question", "");
                String msg = "感谢反馈（" + question.length() + "字）：" + question;
                return obj("code", 200, "msg", msg, "data", obj("msg", msg));
            }
            case "/snapshot": return obj("code", 200);
            case "/api/vendor": {
                JsonObject ad = null;
                for (JsonElement e : cat.getAsJsonArray("ads")) if (s(e.getAsJsonObject(), "posid").equals(q.get("posid"))) ad = e.getAsJsonObject();
                if (ad == null) ad = cat.getAsJsonArray("ads").get(0).getAsJsonObject();
                return obj("code", 200, "data", obj("adset", List.of(obj("adType", 1, "downloadAd", 0, "adStyle", 1,
                        "title", s(ad, "title"), "desc", s(ad, "desc"), "url", s(ad, "url"), "clickTrackUrls", List.of(), "expTrackUrls", List.of(),
                        "width", n(ad, "width"), "height", n(ad, "height"), "source", "local",
                        "imgs", List.of(obj("url", s(ad, "img"), "width", n(ad, "width"), "height", n(ad, "height"))),
                        "appinfo", new JsonObject(), "splash", obj("countdown", 5, "maxPerDay", 10, "type", 1)))));
            }
            default: return null;
        }
    }

    /**
     * Block 0 focus, 1 recommend (best scored first), one block per area, and a last "all" block paged by page. A block
     * of pages of 6 pages (换一换) when its albums fill two pages or more, as the app reads it.
     */
    private static JsonObject homeBlock(String typeId, int page) {
        List<JsonObject> l = ofType(typeId), blocks = new ArrayList<>();
        List<JsonObject> hot = new ArrayList<>(l), best = new ArrayList<>(l);
        hot.sort(Comparator.comparingLong(a -> -a.get("playcount").getAsLong()));
        best.sort(Comparator.comparingDouble(a -> -a.get("score").getAsDouble()));
        blocks.add(block("焦点图", "1", "0", 6, hot.subList(0, Math.min(3, hot.size())), 0));
        blocks.add(block("热门推荐", "2", best.size() / 6 > 1 ? "1" : "0", 6, best, 1));
        for (String area : l.stream().map(a -> s(a, "area")).distinct().collect(Collectors.toList())) {
            List<JsonObject> inArea = l.stream().filter(a -> s(a, "area").equals(area)).collect(Collectors.toList());
            blocks.add(block(area, "1", inArea.size() / 6 > 1 ? "1" : "0", 6, inArea, blocks.size()));
        }
        List<JsonObject> all = new ArrayList<>(l);
        all.sort(Comparator.comparingInt(a -> -n(a, "year")));
        blocks.add(block("全部", "2", "1", 4, page(all, page, 4), blocks.size()));
        return obj("blocks", blocks);
    }

    private static JsonObject block(String name, String style, String multi, int size, List<JsonObject> l, int idx) {
        return obj("block_name", name, "block_style", style, "orders", idx, "autolist", 0, "listorder", idx, "multi_page", multi,
                "multi_pagesize", String.valueOf(size), "contents", map(l, a -> obj("id", s(a, "id"), "blockid", String.valueOf(idx),
                        "jump_type", "1", "jump_url", "", "categoryEn", s(a, "category"), "areaEn", areaInfo(a, 0), "source", "local",
                        "pid", s(a, "id"), "vid", s(a, "id") + "01", "imgh", s(a, "videoCover"), "videoCover", s(a, "videoCover"),
                        "finish", finish(a), "category", channelName(a), "title", s(a, "title"), "subtitle", s(a, "subtitle"),
                        "episode", s(a, "episodes"), "score", s(a, "score"), "cornermark", "", "cornermark_color", "", "msg", remark(a))));
    }

    /** One preset tab per channel id: all, then each area and each sub-category found in its albums. */
    private static JsonObject filter() {
        JsonObject r = new JsonObject();
        for (JsonElement e : cat.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> l = ofType(s(c, "categoryEn"));
            JsonArray tabs = new JsonArray();
            tabs.add(obj("show_name", "全部", "cat", s(c, "categoryEn"), "y", "", "a", "", "scat", ""));
            distinct(l, "area").forEach(v -> tabs.add(obj("show_name", v, "cat", s(c, "categoryEn"), "y", "", "a", v, "scat", "")));
            distinct(l, "subcategory").forEach(v -> tabs.add(obj("show_name", v, "cat", s(c, "categoryEn"), "y", "", "a", "", "scat", v)));
            r.add(s(c, "id"), tabs);
        }
        return r;
    }

    private static JsonObject searchFilter(Map<String, String> q) {
        List<JsonObject> l = ofType(any(q.get("cat"))), hit = new ArrayList<>();
        String y = any(q.get("year")), ar = any(q.get("area")), sc = any(q.get("scat"));
        for (JsonObject a : l)
            if ((y.isEmpty() || y.equals(s(a, "year"))) && (ar.isEmpty() || ar.equals(s(a, "area"))) && (sc.isEmpty() || sc.equals(s(a, "subcategory"))))
                hit.add(a);
        hit.sort(Comparator.comparingInt((JsonObject a) -> -n(a, "year")).thenComparingInt(a -> n(a, "id")));
        List<String> years = distinct(l, "year");
        years.sort(Comparator.reverseOrder());
        JsonArray cats = conditions(List.of());
        cat.getAsJsonArray("channels").forEach(e -> cats.add(obj("name", s(e.getAsJsonObject(), "channel_name"), "value", s(e.getAsJsonObject(), "categoryEn"))));
        List<JsonObject> cards = page(hit, num(q, "pg", num(q, "page", 1)), num(q, "pagesize", 10));
        return obj("total", hit.size(), "result", map(cards, a -> obj("id", s(a, "id"), "title", s(a, "title"), "title_en", "album" + s(a, "id"),
                        "brief", s(a, "brief"), "area", s(a, "area"), "language", areaInfo(a, 1), "categoryEn", s(a, "category"),
                        "subcategory", s(a, "subcategory"), "videoCover", s(a, "videoCover"), "director", s(a, "director"),
                        "actor", s(a, "actor"), "year", s(a, "year"), "finish", finish(a), "episode", s(a, "episodes"),
                        "playcount", n(a, "playcount"), "score", s(a, "score"), "create_time", time(a), "update_time", time(a), "online", "1")),
                "conditions", obj("cat", cats, "y", conditions(years), "a", conditions(distinct(l, "area")), "scat", conditions(distinct(l, "subcategory"))));
    }

    private static JsonArray conditions(List<String> values) {
        JsonArray r = new JsonArray();
        values.forEach(v -> r.add(obj("name", v, "value", v)));
        return r;
    }

    private static JsonObject info(JsonObject a) {
        return obj("videoName", s(a, "title"), "title", s(a, "title"), "subtitle", s(a, "subtitle"), "pid", s(a, "id"),
                "classifyName", channelName(a), "subCategory", s(a, "subcategory"), "videoCover", s(a, "videoCover"), "imgv", s(a, "videoCover"),
                "area", s(a, "area"), "year", s(a, "year"), "source", "local", "categoryEn", s(a, "category"), "areaEn", areaInfo(a, 0),
                "episode", s(a, "episodes"), "brief", s(a, "brief"), "finish", finish(a), "duration", String.valueOf(seconds(a)), "playcount", n(a, "playcount"),
                "score", s(a, "score"), "id", s(a, "id"), "playurl", playUrl(a, 1), "source_name", "本地", "director", s(a, "director"),
                "actor", s(a, "actor"), "type_id", s(channel(s(a, "category")), "cms_pageid"));
    }

    // ---- media ----

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        var g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 120, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void media(HttpExchange ex, String path) throws IOException {
        long until = System.currentTimeMillis() + 30000; // a held request waits (a slow download)
        for (String p; (p = System.getProperty(HELD)) != null && path.matches(p) && System.currentTimeMillis() < until; ) {
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        Matcher m = Pattern.compile("/media/(\\w+)/(\\d+)(?:_([0-2]))?\\.(m3u8|ts|mp4)").matcher(path);
        JsonObject a = m.matches() ? album(m.group(1)) : null;
        int ep = a == null ? 0 : Integer.parseInt(m.group(2));
        if (a == null || ep < 1 || ep > n(a, "episodes") || (m.group(3) != null) != m.group(4).equals("ts")
                || path.matches(System.getProperty(MISSING, ""))) {
            send(ex, 404, "text/plain", "no such media".getBytes(UTF_8));
        } else if (m.group(4).equals("m3u8")) {
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (seconds(a) + 2) / 3 + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) sb.append("#EXTINF:").append(seconds(a) / 3.0).append(",\n").append(ep).append('_').append(i).append(".ts\n");
            send(ex, 200, "application/vnd.apple.mpegurl", sb.append("#EXT-X-ENDLIST\n").toString().getBytes(UTF_8));
        } else if (m.group(4).equals("ts")) {
            byte[] b = bytes(path.hashCode(), 188 * 22);
            for (int i = 0; i < b.length; i += 188) b[i] = 0x47; // TS sync byte per packet
            send(ex, 200, "video/mp2t", b);
        } else {
            byte[] b = bytes(path.hashCode(), a.has("seconds") ? seconds(a) * 2048 : 64 * 1024);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(Objects.toString(ex.getRequestHeaders().getFirst("Range"), ""));
            if (!r.matches() || (r.group(1).isEmpty() && r.group(2).isEmpty())) { send(ex, 200, "video/mp4", b); return; }
            long from, to;
            if (r.group(1).isEmpty()) { from = Math.max(0, b.length - Long.parseLong(r.group(2))); to = b.length - 1; }
            else { from = Long.parseLong(r.group(1)); to = r.group(2).isEmpty() ? b.length - 1 : Math.min(Long.parseLong(r.group(2)), b.length - 1); }
            if (from >= b.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            send(ex, 206, "video/mp4", Arrays.copyOfRange(b, (int) from, (int) to + 1));
        }
    }

    private static byte[] bytes(int seed, int len) {
        byte[] b = new byte[len];
        Random r = new Random(seed);
        r.nextBytes(b);
        return b;
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static JsonObject env(JsonElement payload) { return obj("code", 200, "msg", "", "data", payload); }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        JsonArray r = new JsonArray();
        l.forEach(a -> r.add(f.apply(a)));
        return r;
    }

    private static <T> List<T> page(List<T> l, int pg, int size) {
        int from = Math.max(0, pg - 1) * Math.max(1, size);
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + Math.max(1, size)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    /** Query fields plus the body's form fields (urlencoded or multipart); counts multipart file parts. */
    private static Map<String, String> form(HttpExchange ex, Map<String, String> q, int[] files) throws IOException {
        Map<String, String> f = new LinkedHashMap<>(q);
        String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        int b = ct.indexOf("boundary=");
        if (b < 0) { f.putAll(query(body)); return f; }
        String boundary = "--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
        for (String part : body.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = PART_NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            if (part.substring(0, h).contains("filename=")) { files[0]++; continue; }
            String v = part.substring(h + 4);
            f.put(m.group(1), new String((v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO_8859_1), UTF_8));
        }
        return f;
    }

    private static Map<String, String> props(String prefix) {
        Map<String, String> r = new TreeMap<>();
        for (String k : System.getProperties().stringPropertyNames())
            if (k.startsWith(prefix)) r.put(k.substring(prefix.length()), System.getProperty(k));
        return r;
    }

    private static int num(Map<String, String> q, String k, int def) {
        try { return Integer.parseInt(q.get(k)); } catch (RuntimeException e) { return def; }
    }

    private static String any(String v) { return v == null || v.equals("全部") ? "" : v; }
    private static String s(JsonObject o, String k) { return o == null || !o.has(k) ? "" : o.get(k).getAsString(); }
    private static int n(JsonObject o, String k) { return o.get(k).getAsInt(); }
    /** An episode's length: the album's "seconds", 30 when it has none. */
    private static int seconds(JsonObject a) { return a.has("seconds") ? n(a, "seconds") : 30; }
    private static String areaInfo(JsonObject a, int i) { return cat.getAsJsonObject("areas").getAsJsonArray(s(a, "area")).get(i).getAsString(); }
    private static String finish(JsonObject a) { return n(a, "year") < 2024 ? "1" : "0"; }
    private static String time(JsonObject a) { return s(a, "year") + "-01-01 00:00:00"; }
    private static String channelName(JsonObject a) { return s(channel(s(a, "category")), "channel_name"); }
    private static String pageUrl(JsonObject a, int ep) { return "https://" + D + "/page/" + s(a, "id") + "/" + ep + ".html"; }
    private static String playUrl(JsonObject a, int ep) { return "https://" + D + "/media/" + s(a, "id") + "/" + ep + "." + s(a, "format"); }

    private static String remark(JsonObject a) {
        return n(a, "episodes") == 1 ? "HD" : (finish(a).equals("1") ? "全" : "更新至") + n(a, "episodes") + "集";
    }

    private static List<String> distinct(List<JsonObject> l, String k) {
        return l.stream().map(a -> s(a, k)).distinct().collect(Collectors.toList());
    }

    private static JsonObject album(String id) {
        return albums.stream().filter(a -> s(a, "id").equals(id)).findFirst().orElse(null);
    }

    /** Channel whose cms_pageid, id or categoryEn equals v, or null. */
    private static JsonObject channel(String v) {
        for (JsonElement e : cat.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (v != null && !v.isEmpty() && (v.equals(s(c, "cms_pageid")) || v.equals(s(c, "id")) || v.equals(s(c, "categoryEn")))) return c;
        }
        return null;
    }

    /** Albums of the channel named by v; all albums when v names none. */
    private static List<JsonObject> ofType(String v) {
        JsonObject c = channel(v);
        return albums.stream().filter(a -> c == null || s(a, "category").equals(s(c, "categoryEn"))).collect(Collectors.toList());
    }
}
