/*
 * Stand-in for the Instagram private API, which cannot be reached here: a small server on the
 * JDK's own HTTP server that answers the calls IGManager makes, from this folder's media/ and
 * users.txt. Run it alone with `java stubs/server/igapi/IGApiServer.java [port] [folder]`, then
 * start the app with -Dig.server.url=http://127.0.0.1:PORT/api/v1/ ; the tests start it in process.
 */
package igapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IGApiServer {

    /** The signature key that the app shares (IGConstants.IG_SIG_KEY). */
    static final String SIG_KEY = "YOUR_IG_SIG_KEY";

    static final int PAGE_SIZE = 6;

    private final HttpServer server;
    private final Path folder;

    private IGApiServer(int port, Path folder) throws IOException {
        this.folder = folder;
        // Serves plain HTTP on the loopback address only, whereas the Instagram API is reached
        // over HTTPS at its own hosts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/feed/popular/", this::popular);
        server.createContext("/api/v1/accounts/login/", this::login);
        server.createContext("/media/", this::media);
        server.start();
    }

    public static IGApiServer start(int port, Path folder) throws IOException {
        return new IGApiServer(port, folder);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        IGApiServer api = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Instagram API stand-in on http://127.0.0.1:" + api.port() + "/api/v1/");
    }

    /** GET feed/popular/?max_id= : page 0 for an empty max_id, page n+1 for max_id n. */
    private void popular(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String maxId = query != null && query.startsWith("max_id=") ? query.substring(7) : "";
        int page;
        try {
            page = maxId.isEmpty() ? 0 : Integer.parseInt(maxId) + 1;
        } catch (NumberFormatException e) {
            send(exchange, 400, "{\"status\":\"fail\",\"message\":\"bad max_id\"}");
            return;
        }
        File[] files = folder.resolve("media").toFile().listFiles(File::isFile);
        Arrays.sort(files);
        // Poster and media URLs point back at this server's /media/ route, built from the
        // request's Host header, rather than at Instagram's media hosts.
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
        List<String> items = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(files.length, (page + 1) * PAGE_SIZE); i++) {
            String name = files[i].getName();
            String id = name.substring(0, name.lastIndexOf('.'));
            boolean video = name.endsWith(".mp4");
            String image = video ? base + "posters/" + id + ".png" : base + name;
            items.add("{\"id\":\"" + id + "\",\"media_type\":" + (video ? 2 : 1)
                    + ",\"image_versions2\":{\"candidates\":[{\"url\":\"" + image + "\"}]}"
                    + (video ? ",\"video_versions\":[{\"url\":\"" + base + name + "\"}]" : "") + "}");
        }
        send(exchange, 200, "{\"status\":\"ok\",\"num_results\":" + items.size()
                + ",\"items\":[" + String.join(",", items) + "]}");
    }

    /** POST accounts/login/ with ig_sig_key_version=4&signed_body=SIG.JSON */
    private void login(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int at = body.indexOf("signed_body=");
        String signed = at < 0 ? "" : body.substring(at + "signed_body=".length());
        int dot = signed.indexOf('.');
        if (!"POST".equals(exchange.getRequestMethod()) || dot < 0
                || !signed.substring(0, dot).equals(hmacSha256(signed.substring(dot + 1)))) {
            send(exchange, 400, "{\"status\":\"fail\",\"message\":\"invalid signature\"}");
            return;
        }
        String json = signed.substring(dot + 1);
        String userName = field(json, "username");
        String password = field(json, "password");
        for (String line : Files.readAllLines(folder.resolve("users.txt"), StandardCharsets.UTF_8)) {
            String[] user = line.split(":", 3);
            if (!line.startsWith("#") && user.length == 3 && user[0].equals(userName) && user[1].equals(password)) {
                send(exchange, 200, "{\"status\":\"ok\",\"logged_in_user\":{\"pk\":" + user[2]
                        + ",\"username\":\"" + user[0] + "\"}}");
                return;
            }
        }
        send(exchange, 400, "{\"status\":\"fail\",\"message\":\"bad user name or password\"}");
    }

    /** GET of a file under media/ */
    private void media(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/media/".length()), "UTF-8");
        Path media = folder.resolve("media").normalize();
        Path file = media.resolve(name).normalize();
        if (!file.startsWith(media) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A string field of a flat JSON object, with its escapes undone. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        Matcher escape = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(m.group(1));
        StringBuffer value = new StringBuffer();
        while (escape.find()) {
            String e = escape.group(1);
            char c = e.length() == 5 ? (char) Integer.parseInt(e.substring(1), 16)
                    : "bfnrt".indexOf(e.charAt(0)) >= 0 ? "\b\f\n\r\t".charAt("bfnrt".indexOf(e.charAt(0))) : e.charAt(0);
            escape.appendReplacement(value, Matcher.quoteReplacement(String.valueOf(c)));
        }
        escape.appendTail(value);
        return value.toString();
    }

    private static String hmacSha256(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIG_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
