package paris.forest.clock.lwp.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import paris.red.clock.lwp.R;

/** A local app-list server at the address that the app_list_url setting names, answering every request alike. */
class AppListServer implements AutoCloseable {
    /**
     * The server's handler threads append while the test thread reads, hence the copy-on-write
     * list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    AppListServer(final int status, final String body) throws IOException {
        // Only the port of the formatted address is used; the paths that ad types change are all
        // answered by the one "/" context.
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.app_list_url, "1")).getPort();
        // A backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().getPath());
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    /**
     * Takes name and package in pairs; an odd count indexes past the end. apps("First", "a.b")
     * gives one entry with an empty icon, and apps() gives an empty array. Values are inserted
     * without escaping.
     */
    static String apps(String... namesAndPackages) {
        StringBuilder json = new StringBuilder("{\"apps\": [");
        for (int i = 0; i < namesAndPackages.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"name\": \"").append(namesAndPackages[i])
                    .append("\", \"package\": \"").append(namesAndPackages[i + 1]).append("\", \"icon\": \"\"}");
        }
        return json.append("]}").toString();
    }

    /** Runs the main looper until the condition holds, while the loader works on its own thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, before the final assertion fails with
        // "timed out". The idle after each sleep runs whatever the loader has posted.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
