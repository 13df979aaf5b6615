// Stand-in for the library's own ad server, for the tests and the example: serves the data files in stubs/data on the loopback address.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubAdServer {

    // A "name": "value" pair of strings in a JSON text.
    private static final Pattern STRING_PAIR = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"");

    private final File dataDir;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

    private StubAdServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubAdServer start(File dataDir) {
        try {
            return new StubAdServer(dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Data from stubs/data, relative to the working dir (the project root in tests).
    public static StubAdServer start() {
        return start(new File("stubs/data"));
    }

    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    // A copy, so a test may read it while the server records more.
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<String> logs() {
        return logs;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + exchange.getRequestURI());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        if (path.equals("/sdk/v4/credentials")) {
            // A known key gets its config with "status":"ok" put first.
            String configName = configFor(exchange);
            if (configName == null) {
                send(exchange, 200, "{\"status\":\"secret mismatch\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                String config = readData(new File(dataDir, configName));
                String rest = config.substring(config.indexOf('{') + 1);
                String answer = "{\"status\":\"ok\"" + (rest.trim().startsWith("}") ? "" : ",") + rest;
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } else if (path.equals("/sdk/v4/inhouse")) {
            if (configFor(exchange) == null) {
                send(exchange, 200, "{\"status\":\"secret mismatch\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                sendFile(exchange, new File(dataDir, "inhouse.json"), 404);
            }
        } else if (path.equals("/sdk/v4/ad")) {
            // The ad of a format comes from ad-<format>.json; none means no content.
            String format = queryParameter(exchange.getRequestURI().getRawQuery(), "format");
            sendFile(exchange, new File(dataDir, "ad-" + format + ".json"), 204);
        } else if (path.equals("/sdk/v4/log") && (method.equals("PUT") || method.equals("POST"))) {
            logs.add(body);
            send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, new File(new File(dataDir, "files"), path.substring("/files/".length())), 404);
        } else {
            // Tracking, clicks and anything else are only recorded.
            send(exchange, 200, new byte[0], null);
        }
    }

    /**
     * Returns the config file name that credentials.json gives for the request's Basic auth key,
     * or null for no key or an unknown one.
     */
    private String configFor(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String key = new String(Base64.getDecoder().decode(auth.substring("Basic ".length()).trim()), StandardCharsets.UTF_8);
        Map<String, String> keys = new HashMap<String, String>();
        Matcher matcher = STRING_PAIR.matcher(readData(new File(dataDir, "credentials.json")));
        while (matcher.find()) {
            keys.put(matcher.group(1), matcher.group(2));
        }
        return keys.get(key);
    }

    // The value of a query parameter, or null if absent.
    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    // A data file's text with ${server} replaced by this server's url.
    private String readData(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", url());
    }

    // Sends a data file (JSON and XML with ${server} replaced), or missingCode with no body.
    private void sendFile(HttpExchange exchange, File file, int missingCode) throws IOException {
        if (!file.isFile()) {
            send(exchange, missingCode, new byte[0], null);
            return;
        }
        String name = file.getName();
        byte[] bytes = (name.endsWith(".json") || name.endsWith(".xml"))
                ? readData(file).getBytes(StandardCharsets.UTF_8)
                : Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, bytes, type != null ? type : "application/octet-stream");
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        // -1 tells the server there is no body.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
