/*
 * Stand-in for the app's backend, for tests and local runs (not the real services): plain HTTP for
 * the race list, race detail and video playlist APIs (and media), HTTPS for S3 uploads/deletes and
 * the media CDN. Requests are told apart by their Host header. Media live in memory; uploaded
 * photos get medium and thumbnail copies under output/medium/ and output/thumbnail/. HTTP/1.1 is
 * spoken by a small server of its own, since the S3 client reads the "ETag" header with exactly that
 * case.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Answers every request from memory. Each accepted socket gets a daemon thread that parses
 * requests into an Exchange and passes it to handle, then writes out the status, headers and body
 * that send stored on it. handle routes by host and path to the media lookup, the S3 emulation,
 * the race list and detail builders, or the playlist feeds. The objects map and the buckets set
 * are shared by all connection threads, so S3 writes are seen by later media reads.
 */
class WebServer {
    private static final String UPLOAD_BUCKET = "example-mobile-2";
    private final JsonArray races;
    private final JsonObject playlists;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>(); // "bucket/key" -> bytes
    private final Set<String> buckets = ConcurrentHashMap.newKeySet();

    WebServer(JsonArray races, JsonObject playlists, String dataText) throws IOException {
        this.races = races;
        this.playlists = playlists;
        buckets.add(UPLOAD_BUCKET);
        buckets.add("example-media-bucket");
        // plain placeholder pictures for the race and video images the data files point at
        Matcher m = Pattern.compile("//media-cdn\\.example/([^\"?]+)").matcher(dataText);
        while (m.find()) objects.put(UPLOAD_BUCKET + "/" + m.group(1), placeholder(m.group(1)));
    }

    /** Plain HTTP: REST APIs and media. */
    void startHttp(InetSocketAddress address) throws IOException {
        ServerSocket server = new ServerSocket();
        server.bind(address);
        serve(server, false);
    }

    /** HTTPS: S3 and the media CDN, with the test certificate. */
    void startHttps(InetSocketAddress address, String keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket();
        server.bind(address);
        serve(server, true);
    }

    static class Exchange {
        String method, path, host;
        boolean tls;
        Map<String, String> query, headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;
        int status = 200;
        Map<String, String> responseHeaders = new LinkedHashMap<>();
        byte[] response = new byte[0];
    }

    private void serve(ServerSocket server, boolean tls) {
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> connection(socket, tls), "backend-http");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-http-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Reads requests from one connection (kept alive) and answers each in turn. */
    private void connection(Socket socket, boolean tls) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                Exchange ex = new Exchange();
                String[] start = line.split(" ");
                ex.method = start[0];
                ex.tls = tls;
                for (String h; !(h = readLine(in)).isEmpty(); ) {
                    int colon = h.indexOf(':');
                    ex.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
                String target = start[1];
                int q = target.indexOf('?');
                ex.path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8");
                ex.query = query(q < 0 ? null : target.substring(q + 1));
                ex.host = String.valueOf(ex.headers.get("Host")).replaceAll(":\\d+$", "").toLowerCase();
                if ("100-continue".equalsIgnoreCase(ex.headers.get("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                if ("chunked".equalsIgnoreCase(ex.headers.get("Transfer-Encoding"))) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
                        body.write(readFully(in, n));
                    while (!readLine(in).isEmpty()) ;
                    ex.body = body.toByteArray();
                } else {
                    ex.body = readFully(in, Integer.parseInt(ex.headers.getOrDefault("Content-Length", "0")));
                }
                try {
                    handle(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    ex.responseHeaders.clear();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                StringBuilder head = new StringBuilder("HTTP/1.1 " + ex.status + " " + reason(ex.status) + "\r\n");
                for (Map.Entry<String, String> h : ex.responseHeaders.entrySet())
                    head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                if (ex.status != 204) head.append("Content-Length: ").append(ex.response.length).append("\r\n");
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                if (!ex.method.equals("HEAD")) out.write(ex.response);
                out.flush();
                if ("close".equalsIgnoreCase(ex.headers.get("Connection"))) break;
            }
        } catch (Exception e) {
            // connection ended
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.size() == 0 ? null : line.toString("UTF-8");
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r) if ((r = in.read(b, off, n - off)) < 0) throw new IOException("short body");
        return b;
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    private void handle(Exchange ex) throws Exception {
        String host = ex.host, path = ex.path;
        Map<String, String> query = ex.query;
        Matcher feed = Pattern.compile("/feeds/([^/]+)\\.json").matcher(path);
        if (host.equals("media-cdn.example") && ex.method.matches("GET|HEAD")) {
            byte[] data = objects.get(UPLOAD_BUCKET + "/" + path.substring(1));
            for (String b : buckets) if (data == null) data = objects.get(b + "/" + path.substring(1));
            if (data == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, contentType(path), data);
        } else if (ex.tls && (host.equals("s3.amazonaws.com") || host.endsWith(".s3.amazonaws.com"))) {
            s3(ex, host, path);
        } else if (host.equals("api.obstacle-events.example") && path.equals("/v6/api/events/upcoming_past_planned_groups")) {
            json(ex, raceList(query));
        } else if (host.equals("api.racehub.example") && path.matches("/v6/api/events/groups/?")) {
            JsonObject body = new JsonObject();
            JsonArray events = new JsonArray();
            for (JsonElement e : races)
                if (SocketApi.str(e.getAsJsonObject(), "id").equals(query.get("event_id"))) events.add(e);
            body.add("events", events);
            json(ex, body);
        } else if (host.equals("content.jwplatform.com") && feed.matches() && playlists.has(feed.group(1))) {
            json(ex, playlists.get(feed.group(1)));
        } else {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Upcoming races (start date today or later), nearest first within reach when a location is given, else by date; past races newest first. */
    private JsonObject raceList(Map<String, String> q) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        boolean near = q.containsKey("latitude") && q.containsKey("longitude");
        double lat = near ? Double.parseDouble(q.get("latitude")) : 0, lon = near ? Double.parseDouble(q.get("longitude")) : 0;
        List<JsonObject> upcoming = new ArrayList<>(), past = new ArrayList<>();
        for (JsonElement e : races) {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                if (!f.getKey().matches("subevents|ux_details|event_meta")) r.add(f.getKey(), f.getValue());
            if (SocketApi.str(r, "start_date").compareTo(today) < 0) {
                past.add(r);
            } else if (!near) {
                upcoming.add(r);
            } else {
                double km = SocketApi.km(lat, lon, SocketApi.dbl(r, "latitude"), SocketApi.dbl(r, "longitude"));
                r.addProperty("distance", Math.round(km * 10) / 10.0);
                if (km <= SocketApi.NEAR_KM) upcoming.add(r);
            }
        }
        upcoming.sort(near ? Comparator.comparingDouble((JsonObject r) -> SocketApi.dbl(r, "distance"))
                : Comparator.comparing((JsonObject r) -> SocketApi.str(r, "start_date")));
        past.sort(Comparator.comparing((JsonObject r) -> SocketApi.str(r, "start_date")).reversed());
        JsonObject body = new JsonObject();
        body.add("upcoming_events", array(upcoming, q.get("ulimit")));
        body.add("past_events", array(past, q.get("plimit")));
        return body;
    }

    private static JsonArray array(List<JsonObject> list, String limit) {
        JsonArray a = new JsonArray();
        int n = limit == null ? list.size() : Math.min(list.size(), Integer.parseInt(limit));
        for (int i = 0; i < n; i++) a.add(list.get(i));
        return a;
    }

    /** S3, virtual-host style (bucket.s3.amazonaws.com/key) or path style (s3.amazonaws.com/bucket/key). */
    private void s3(Exchange ex, String host, String path) throws Exception {
        String bucket, key;
        if (host.equals("s3.amazonaws.com")) {
            String[] parts = path.substring(1).split("/", 2);
            bucket = parts[0];
            key = parts.length > 1 ? parts[1] : "";
        } else {
            bucket = host.substring(0, host.length() - ".s3.amazonaws.com".length());
            key = path.substring(1);
        }
        String method = ex.method;
        if (key.isEmpty()) {
            if (method.equals("PUT")) buckets.add(bucket);
            // A key-less GET only answers 200 with an empty body here, whereas S3 would return the
            // bucket's object listing.
            if (method.equals("PUT") || buckets.contains(bucket)) send(ex, 200, null, new byte[0]);
            else s3Error(ex, 404, "NoSuchBucket");
            return;
        }
        if (!buckets.contains(bucket)) {
            s3Error(ex, 404, "NoSuchBucket");
            return;
        }
        byte[] data;
        // The query string is never consulted here, so subresources such as ?acl or ?tagging act
        // on the object itself, whereas S3 treats them as separate operations. No request
        // signature is checked either, unlike S3.
        switch (method) {
            case "PUT":
                data = ex.body;
                String sha = ex.headers.get("x-amz-content-sha256");
                String encoding = ex.headers.get("Content-Encoding");
                // Chunk signatures are stripped without being verified, whereas S3 rejects a chunk
                // whose signature does not match.
                if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked")))
                    data = unchunk(data);
                objects.put(bucket + "/" + key, data);
                if (key.startsWith("photos/")) {
                    String name = key.substring("photos/".length());
                    objects.put(bucket + "/output/medium/" + name, scaled(data, 640));
                    objects.put(bucket + "/output/thumbnail/" + name, scaled(data, 200));
                }
                // The ETag is always the MD5 of the whole body, which matches S3 only for plain
                // single-part uploads.
                ex.responseHeaders.put("ETag", etag(data));
                send(ex, 200, null, new byte[0]);
                break;
            case "GET":
            case "HEAD":
                // A Range header is ignored and the whole object is sent with 200, where S3 would
                // answer 206 with only the requested bytes.
                data = objects.get(bucket + "/" + key);
                if (data == null) {
                    s3Error(ex, 404, "NoSuchKey");
                } else {
                    ex.responseHeaders.put("ETag", etag(data));
                    // The Content-Type is taken from the key's extension, not from the one sent
                    // with the upload, which S3 stores and returns.
                    send(ex, 200, contentType(key), data);
                }
                break;
            case "DELETE":
                objects.remove(bucket + "/" + key);
                send(ex, 204, null, new byte[0]);
                break;
            // Any other method gets 405 here, including the POST that S3 uses for multipart
            // uploads.
            default:
                s3Error(ex, 405, "MethodNotAllowed");
        }
    }

    private static void s3Error(Exchange ex, int status, String code) {
        send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + code + "</Message><RequestId>0</RequestId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... up to a zero-size chunk. */
    private static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int eol = i;
            while (eol + 1 < b.length && !(b[eol] == '\r' && b[eol + 1] == '\n')) eol++;
            int size = Integer.parseInt(new String(b, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(b, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** A JPEG no larger than max pixels on its longer side; bytes that are no picture are kept as they are. */
    private static byte[] scaled(byte[] data, int max) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        if (src == null) return data;
        double f = Math.min(1.0, (double) max / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) Math.round(src.getWidth() * f)), h = Math.max(1, (int) Math.round(src.getHeight() * f));
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, "jpg", out);
        return out.toByteArray();
    }

    /** One solid colour (chosen from the key) over the whole picture. */
    private static byte[] placeholder(String key) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.75f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, key.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    private static String etag(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.append('"').toString();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
                : p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        return q;
    }

    private static void json(Exchange ex, JsonElement body) {
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int status, String type, byte[] body) {
        ex.status = status;
        if (type != null) ex.responseHeaders.put("Content-Type", type);
        ex.response = body;
    }
}
