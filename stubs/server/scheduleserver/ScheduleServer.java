/*
 * Stand-in for the app's schedule server: a small HTTP server (JDK only) answering the app's three
 * requests from schedule-data.txt. Run: java stubs/server/scheduleserver/ScheduleServer.java [port]
 * [data file]; the defaults are 8090 and stubs/server/schedule-data.txt. Tests start it in-process.
 */
package scheduleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads pipe-separated town, address and rule records from a text file into three lists, then
 * starts a loopback HTTP server inside the constructor, so getPort and stop act on a running
 * server. Each handler parses the raw query into a map and passes the lookup's JSON string to
 * answer, which sends 404 with no body for null and 200 otherwise. Town search folds case and
 * diacritics on both sides. The nearest address is found by squared distance, with longitude
 * scaled by the cosine of the query latitude. A schedule lists the dates from a rule's start,
 * every N days, up to a year after today, and a street's own rules replace the town's.
 */
public class ScheduleServer {
    private final List<String[]> towns = new ArrayList<>();
    private final List<String[]> addresses = new ArrayList<>();
    private final List<String[]> rules = new ArrayList<>();
    private final HttpServer server;

    public ScheduleServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            switch (fields[0]) {
                case "town": towns.add(fields); break;
                case "address": addresses.add(fields); break;
                case "rule": rules.add(fields); break;
                default: throw new IOException("Unknown record: " + line);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/towns", exchange -> answer(exchange, towns(query(exchange).get("name"))));
        server.createContext("/api/address", exchange -> {
            Map<String, String> query = query(exchange);
            answer(exchange, nearestAddress(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))));
        });
        server.createContext("/api/schedule", exchange -> {
            Map<String, String> query = query(exchange);
            answer(exchange, schedule(query.get("town"), query.get("street"), LocalDate.now()));
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Lower case without Polish diacritics, so that "hajnowka" finds "Hajnówka". */
    static String fold(String text) {
        String lower = text.toLowerCase(Locale.ROOT).replace('ł', 'l');
        return Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    String towns(String name) {
        List<String> found = new ArrayList<>();
        for (String[] town : towns) {
            if (fold(town[1]).contains(fold(name == null ? "" : name))) {
                found.add("{\"town\":" + json(town[1]) + ",\"community\":" + json(town[2]) + ",\"region\":"
                        + json(town[3]) + ",\"numberRequired\":" + Boolean.parseBoolean(town[4]) + "}");
            }
        }
        return "[" + String.join(",", found) + "]";
    }

    /** The known address nearest to the point, or null when none is known. */
    String nearestAddress(double lat, double lon) {
        String[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (String[] address : addresses) {
            double dLat = Double.parseDouble(address[4]) - lat;
            double dLon = (Double.parseDouble(address[5]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < nearestDistance) {
                nearest = address;
                nearestDistance = distance;
            }
        }
        if (nearest == null) {
            return null;
        }
        String[] town = findTown(nearest[1]);
        return "{\"town\":" + json(town[1]) + ",\"community\":" + json(town[2]) + ",\"region\":" + json(town[3])
                + ",\"street\":" + json(nearest[2]) + ",\"number\":" + json(nearest[3]) + "}";
    }

    /**
     * A period per sorting type: every date of its rule from the first date to a year after today.
     * The street's own rules replace the town's where the data has them; an unknown town gives null.
     */
    String schedule(String town, String street, LocalDate today) {
        if (findTown(town) == null) {
            return null;
        }
        List<String[]> chosen = new ArrayList<>();
        for (String[] rule : rules) {
            if (rule[1].equals(town) && !rule[2].isEmpty() && rule[2].equalsIgnoreCase(street == null ? "" : street.trim())) {
                chosen.add(rule);
            }
        }
        if (chosen.isEmpty()) {
            for (String[] rule : rules) {
                if (rule[1].equals(town) && rule[2].isEmpty()) {
                    chosen.add(rule);
                }
            }
        }
        List<String> periods = new ArrayList<>();
        LocalDate end = today.plusYears(1);
        for (String[] rule : chosen) {
            List<String> dates = new ArrayList<>();
            int every = Integer.parseInt(rule[5]);
            for (LocalDate date = LocalDate.parse(rule[4]); !date.isAfter(end); date = date.plus(every, ChronoUnit.DAYS)) {
                dates.add("{\"name\":" + json(rule[3]) + ",\"day\":" + date.getDayOfMonth() + ",\"month\":"
                        + date.getMonthValue() + ",\"year\":" + date.getYear() + "}");
            }
            periods.add("{\"name\":" + json(rule[3]) + ",\"dates\":[" + String.join(",", dates) + "]}");
        }
        return "[" + String.join(",", periods) + "]";
    }

    private String[] findTown(String name) {
        for (String[] town : towns) {
            if (town[1].equals(name)) {
                return town;
            }
        }
        return null;
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** 200 with the JSON body; 404 when there is nothing to answer. */
    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/schedule-data.txt");
        ScheduleServer server = new ScheduleServer(port, data);
        System.out.println("Schedule server stand-in on http://localhost:" + server.getPort() + "/");
    }
}
