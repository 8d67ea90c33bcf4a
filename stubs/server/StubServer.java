// Stand-in for the app's remote servers (the config mirror and the pins source with its images),
// on 127.0.0.1 only. Run: java stubs/server/StubServer.java PORT DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StubServer {
    // Any path ending in /<section>/pins/; whatever comes before the section is ignored.
    private static final Pattern PINS = Pattern.compile(".*/([^/]+)/pins/");
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Paths.get(args[1]).toAbsolutePath().normalize();
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, dir, base));
        server.start();
        System.out.println("StubServer on " + base + " serving " + dir);
    }

    private static void handle(HttpExchange exchange, Path dir, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher pins = PINS.matcher(path);
        if (pins.matches()) {
            Path section = inside(dir, pins.group(1));
            if (section != null && Files.isDirectory(section)) {
                send(exchange, 200, "application/json; charset=utf-8", pinsJson(section, base));
                return;
            }
        } else {
            // The 564x and 1200x image URLs name DIR/<section>/<file>; any other path is a file
            // under DIR by that path (config.json, icons).
            Path file = inside(dir, path.replaceFirst("^/(564x|1200x)/", "/").substring(1));
            if (file != null && Files.isRegularFile(file)) {
                send(exchange, 200, contentType(file.toString()), Files.readAllBytes(file));
                return;
            }
        }
        send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    // The path resolved under dir, or null when it would leave dir.
    private static Path inside(Path dir, String relative) {
        Path path = dir.resolve(relative).normalize();
        return path.startsWith(dir) ? path : null;
    }

    // The section's images sorted by name, as {"data":{"pins":[{"images":{"564x":{"url"}},"description"}]}}.
    private static byte[] pinsJson(Path section, String base) throws IOException {
        try (Stream<Path> files = Files.list(section)) {
            String pins = files.map(file -> file.getFileName().toString())
                    .filter(name -> name.matches("(?i).*\\.(jpe?g|png)"))
                    .sorted()
                    .map(name -> "{\"images\":{\"564x\":{\"url\":\"" + base + "/564x/" + section.getFileName()
                            + "/" + name + "\"}},\"description\":\"" + description(name) + "\"}")
                    .collect(Collectors.joining(","));
            return ("{\"data\":{\"pins\":[" + pins + "]}}").getBytes(StandardCharsets.UTF_8);
        }
    }

    // The yyyy-MM-dd the name starts with, today's date for a name starting with "today", else the
    // name itself (not a date).
    private static String description(String name) {
        Matcher date = DATE.matcher(name);
        if (name.startsWith("today")) {
            return LocalDate.now().toString();
        }
        return date.lookingAt() ? date.group() : name;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
