// Stand-in for the game's server (a game's server, not rebuilt): it listens on 127.0.0.1 at the
// port it is given. A config action is answered with the JSON file kept for it beside this file
// (the action with '_' for '/', then .json); red/beans and gate/num are recorded and answered
// with code 0; anything else gets 404.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameServer {
    private static final Path CONFIG_DIR = Paths.get("stubs", "gameserver");
    private static final List<String> RECORDED_ACTIONS = Arrays.asList("red/beans", "gate/num");

    /** What came to the recorded actions: the action, a space, the body. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        byte[] answer = null;
        if (RECORDED_ACTIONS.contains(action)) {
            try (InputStream in = exchange.getRequestBody()) {
                received.add(action + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            answer = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = CONFIG_DIR.resolve(action.replace('/', '_') + ".json");
            if (Files.isRegularFile(file)) {
                answer = Files.readAllBytes(file);
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
