// Stand-in for the app's server: streets.txt filtered by the query, ignoring case, and history.json,
// read from the data folder at each request. Run: java stubs/StubServer.java <port, 0 for any> [data folder]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StubServer {

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 1 ? args[1] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/streets", exchange -> {
            String query = exchange.getRequestURI().getQuery().replaceFirst("^query=", "").toLowerCase();
            StringBuilder results = new StringBuilder();
            for (String street : Files.readAllLines(data.resolve("streets.txt"))) {
                if (street.toLowerCase().contains(query)) {
                    results.append(results.length() == 0 ? "" : ",").append("{\"name\":\"").append(street.replace("\"", "\\\"")).append("\"}");
                }
            }
            send(exchange, "{\"results\":[" + results + "]}");
        });
        server.createContext("/history", exchange -> send(exchange, Files.readString(data.resolve("history.json"))));
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
