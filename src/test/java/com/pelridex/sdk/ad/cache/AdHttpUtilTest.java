/*
 * Tests AdHttpUtil's ad request, tracking, event report, image and video caching, and
 * BrowserLauncher's choice of browser. They run against AdSdkServer and a loopback HttpServer that
 * setUp creates for each test. The HttpServer logs each request's path, query and User-Agent into
 * requests. It answers with a 40 by 30 PNG, or with "tracked" for paths starting with /track.
 * callback turns each success body into an entry of answers and each failure into "failure:" plus
 * its code, and tests await the expected count before reading either list.
 */
package com.pelridex.sdk.ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.pelridex.sdk.a_2;
import com.pelridex.sdk.ad.widget.GifView;
import com.pelridex.sdk.d;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdSdkServer;
import support.Support;

@RunWith(RobolectricTestRunner.class)
public class AdHttpUtilTest {

    private Application app;
    private HttpServer server;
    private String base;
    /**
     * PNG bytes of a blank 40 by 30 bitmap. They are served for every path outside /track, so .png
     * and .gif URLs get the same bytes.
     */
    private byte[] png;
    /** Each request the test's own server got: its path and query, then its User-Agent. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * CopyOnWriteArrayList is used because the server thread and the callbacks add entries while
     * the test thread reads them.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final AdHttpUtil.RequestCallback callback = new AdHttpUtil.RequestCallback() {
        public void onSuccess(String response) {
            answers.add(response);
        }

        public void onFailure(int failCode, String errorMessage) {
            answers.add("failure:" + failCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        d.ʻ(new a_2.a_3().ʻ("ylb-app").ʻ(true).ʻ(app).ʻ());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        png = image.toByteArray();
        // Port 0 lets the system pick a free loopback port, and base is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            requests.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            // Any path not under /track gets the PNG, whatever its name.
            byte[] body = exchange.getRequestURI().getPath().startsWith("/track") ? "tracked".getBytes() : png;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AdSdkServer.stop();
    }

    @Test
    public void requestAdSendsTheSlotAppAndSignAndAnswersTheBody() throws Exception {
        AdSdkServer.start();
        // With AdSdkServer up, the reply is JSON with code 0, and it echoes slot_id and app_id.
        AdHttpUtil.requestAd("slot-7", callback);
        Support.await(() -> answers.size() == 1);
        JSONObject body = new JSONObject(answers.get(0));
        assertEquals(0, body.getInt("code"));
        assertEquals("slot-7", body.getString("slot_id"));
        assertEquals("ylb-app", body.getString("app_id"));

        AdSdkServer.stop();
        // Once the server has stopped, the same request fails and the callback gets code -1.
        AdHttpUtil.requestAd("slot-7", callback);
        Support.await(() -> answers.size() == 2);
        assertEquals("failure:-1", answers.get(1));
    }

    @Test
    public void reportTrackingAppendsSignNonceAndExpiry() {
        // The URL keeps its own id=1 and gains three parameters: sign, a 64-character lowercase
        // hex string; nonce; and et, a time in seconds later than now. The given User-Agent is
        // sent unchanged.
        AdHttpUtil.reportTracking(base + "/track?id=1", "TestAgent", callback);
        Support.await(() -> answers.size() == 1);
        assertEquals("tracked", answers.get(0));
        // requests.get(0) is the path and query, and get(1) is the User-Agent, in the order the
        // handler adds them.
        Uri tracked = Uri.parse(requests.get(0));
        assertEquals("1", tracked.getQueryParameter("id"));
        assertTrue(tracked.getQueryParameter("sign").matches("[0-9a-f]{64}"));
        assertNotNull(tracked.getQueryParameter("nonce"));
        assertTrue(Long.parseLong(tracked.getQueryParameter("et")) > System.currentTimeMillis() / 1000);
        assertEquals("TestAgent", requests.get(1));
    }

    @Test
    public void reportEventsPostsThemAsOneGzipJsonArray() throws Exception {
        AdSdkServer.start();
        AdSdkServer.REPORTS.clear();
        // The two events reach AdSdkServer as one JSON array, in order, with no spaces between the
        // items.
        AdHttpUtil.reportEvents(Arrays.asList("{\"e\":\"show\"}", "{\"e\":\"click\"}"));
        Support.await(() -> !AdSdkServer.REPORTS.isEmpty());
        assertEquals("[{\"e\":\"show\"},{\"e\":\"click\"}]", AdSdkServer.REPORTS.get(0));
    }

    @Test
    public void loadImageDownloadsOnceThenUsesTheCache() {
        ImageView first = new ImageView(app);
        AdHttpUtil.loadImage(base + "/a.png", 0, first);
        Support.await(() -> first.getDrawable() != null);
        ImageView second = new ImageView(app);
        AdHttpUtil.loadImage(base + "/a.png", 0, second);
        Support.await(() -> second.getDrawable() != null);
        // Two entries mean one download, because the handler adds two entries per request. The
        // second load therefore came from the cache.
        assertEquals(2, requests.size());

        GifView gif = new GifView(app, null);
        // A .gif URL loaded into a GifView ends with a resource whose name keeps the .gif ending.
        AdHttpUtil.loadImage(base + "/b.gif", 0, gif);
        Support.await(() -> gif.resource != null);
        assertTrue(gif.resource.getName().endsWith(".gif"));

        ImageView failed = new ImageView(app);
        // Port 1 on loopback has no listener, so the load fails and the view shows the fallback
        // drawable passed in.
        AdHttpUtil.loadImage("http://127.0.0.1:1/none.png", android.R.drawable.ic_delete, failed);
        Support.await(() -> failed.getDrawable() != null);
        assertEquals(android.R.drawable.ic_delete, shadowOf(failed.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cacheVideoThenResolveLoadAndClear() {
        File dir = new File(app.getCacheDir(), "videos");
        String video = base + "/v.mp4";
        String image = base + "/cover.png";
        // Before caching, resolveVideoPath returns the URL unchanged and loadCachedBitmap returns
        // null.
        assertEquals(video, AdHttpUtil.resolveVideoPath(dir, video));
        assertNull(AdHttpUtil.loadCachedBitmap(image, dir));
        AdHttpUtil.cacheVideo(video, dir);
        AdHttpUtil.cacheVideo(image, dir);
        // The await holds until the video resolves to a local path and the image can be read back.
        Support.await(() -> !AdHttpUtil.resolveVideoPath(dir, video).equals(video) && AdHttpUtil.loadCachedBitmap(image, dir) != null);
        assertTrue(new File(AdHttpUtil.resolveVideoPath(dir, video)).exists());
        // A width of 40 shows the cached bitmap is the served PNG.
        assertEquals(40, AdHttpUtil.loadCachedBitmap(image, dir).getWidth());
        AdHttpUtil.clearCache(dir);
        // clearCache removes the folder itself, not only its files.
        Support.await(() -> !dir.exists());
    }

    @Test
    public void openUrlPrefersAnInstalledBrowser() {
        BrowserLauncher.openUrl(app, "https://example.com/");
        Intent plain = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        // With no known browser installed, the view intent carries no package, which leaves the
        // choice to the system.
        assertNull(plain.getPackage());

        PackageInfo firefox = new PackageInfo();
        firefox.packageName = "org.mozilla.firefox";
        shadowOf(app.getPackageManager()).installPackage(firefox);
        BrowserLauncher.openUrl(app, "https://example.com/");
        Intent browser = shadowOf(app).getNextStartedActivity();
        // Once a known browser package is installed, the intent is aimed at that package and still
        // carries the URL.
        assertEquals("org.mozilla.firefox", browser.getPackage());
        assertEquals("https://example.com/", browser.getDataString());
    }
}
