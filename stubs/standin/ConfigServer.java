// Stand-in for the TopFlow ad config server: serves /appInfo/getAppConfig on this machine from stubs/app-configs.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Answers {"code":2000,"result":"<Base64 of the app's config JSON>"} for an appId in the data file,
 * and {"code":9000,...} for any other.
 */
public final class ConfigServer {

    public static final int PORT = 8089;
    private static final File DATA = new File("stubs/app-configs.json");

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/appInfo/getAppConfig", ConfigServer::answer);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String appId = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("appId=")) {
                appId = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        JsonElement config;
        try (Reader reader = new FileReader(DATA, StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject().get(appId);
        }
        JsonObject body = new JsonObject();
        if (config == null) {
            body.addProperty("code", 9000);
            body.addProperty("result", "appId not registered");
        } else {
            body.addProperty("code", 2000);
            body.addProperty("result", Base64.getEncoder().encodeToString(config.toString().getBytes(StandardCharsets.UTF_8)));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
