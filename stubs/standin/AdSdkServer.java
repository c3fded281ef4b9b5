// Stand-in for the pelridex ad SDK's servers (xad.adsdk.example ad requests, sdk.adsdk.example event reports): HTTPS on this machine.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves both hosts on 127.0.0.1:443 with the certificate in stubs/adsdk-server.p12 (the JVM trusts it
 * through stubs/adsdk-trust.p12). An ad request that carries its app, slot, nonce, expiry and sign gets
 * one ad for that slot, whose creative is a plain placeholder image; a gzip JSON array of events is kept in REPORTS.
 */
public final class AdSdkServer {

    public static final int PORT = 443;
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** Each event report received, as the JSON array text. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/adsdk-server.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // each connection on its own thread: a TLS read that waits must not hold up the others
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/v2/request", AdSdkServer::request);
        server.createContext("/sdk_report", AdSdkServer::report);
        server.createContext("/creative/", AdSdkServer::creative);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void request(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        JsonObject answer = new JsonObject();
        for (String field : new String[]{"app_id", "slot_id", "nonce", "et", "sign"}) {
            if (!request.has(field) || request.get(field).getAsString().isEmpty()) {
                answer.addProperty("code", 40001);
                answer.addProperty("msg", "missing " + field);
                reply(exchange, answer);
                return;
            }
        }
        String slot = request.get("slot_id").getAsString();
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_id", request.get("nonce").getAsString());
        ad.addProperty("image", "https://xad.adsdk.example/creative/" + slot + ".png");
        JsonArray ads = new JsonArray();
        ads.add(ad);
        answer.addProperty("code", 0);
        answer.addProperty("app_id", request.get("app_id").getAsString());
        answer.addProperty("slot_id", slot);
        answer.add("ads", ads);
        reply(exchange, answer);
    }

    private static void report(HttpExchange exchange) throws IOException {
        REPORTS.add(JsonParser.parseString(read(new GZIPInputStream(exchange.getRequestBody()))).getAsJsonArray().toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        reply(exchange, answer);
    }

    /** A small solid orange PNG, made on request, for any creative that an answered ad names. */
    private static void creative(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.ORANGE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply(exchange, png.toByteArray());
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        reply(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
