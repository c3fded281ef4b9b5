/*
 * Drives the ad cache calls end to end under Robolectric, against AdSdkServer: it requests an ad,
 * reports one event, then loads the ad's image into an ImageView and caches the same URL as a
 * video file. It polls until both have landed, reads the cache back, clears it and opens a landing
 * URL. Results are printed, not asserted. ExampleHost.settle pumps the main looper between steps,
 * so the callbacks that fill answer and the image view run before either is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelridex.sdk.a_2;
import com.pelridex.sdk.ad.cache.AdHttpUtil;
import com.pelridex.sdk.ad.cache.BrowserLauncher;
import com.pelridex.sdk.d;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdSdkServer;

/**
 * The pelridex ad cache calls as that SDK makes them, against its server stand-in: the requested ad's creative
 * is loaded and cached.
 * Run with: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleCache {

    @Test
    public void run() throws Exception {
        AdSdkServer.start();
        Application app = RuntimeEnvironment.getApplication();
        d.ʻ(new a_2.a_3().ʻ("ylb-100004").ʻ(true).ʻ(app).ʻ());

        // Holds the body that onSuccess delivers; it is read only after settle, so the JSON parse
        // below needs a successful request.
        AtomicReference<String> answer = new AtomicReference<>();
        AdHttpUtil.requestAd("ylb-video-1", new AdHttpUtil.RequestCallback() {
            public void onSuccess(String response) {
                System.out.println("requestAd <- " + response);
                answer.set(response);
            }

            public void onFailure(int failCode, String errorMessage) {
                System.out.println("requestAd failed <- " + failCode + " " + errorMessage);
            }
        });
        // Sent without waiting for the request's answer; the settle that follows gives both calls
        // time before REPORTS is printed.
        AdHttpUtil.reportEvents(Arrays.asList("{\"event\":\"show\",\"slot\":\"ylb-video-1\"}"));
        ExampleHost.settle();
        System.out.println("reportEvents -> server got " + AdSdkServer.REPORTS);

        // Takes the first ad's image URL from a body shaped like {"ads":[{"image":...}]}; that one
        // URL then serves as both image and video source.
        String url = new JSONObject(answer.get()).getJSONArray("ads").getJSONObject(0).getString("image");
        ImageView image = new ImageView(app);
        AdHttpUtil.loadImage(url, 0, image);
        File videos = new File(app.getCacheDir(), "videos");
        AdHttpUtil.cacheVideo(url, videos);
        // Up to 20 settle rounds, ending once the drawable is set and resolveVideoPath answers
        // something other than the URL itself, which the loop treats as not yet cached.
        for (int i = 0; i < 20 && (image.getDrawable() == null || AdHttpUtil.resolveVideoPath(videos, url).equals(url)); i++) {
            ExampleHost.settle();
        }
        Drawable loaded = image.getDrawable();
        System.out.println("loadImage " + url + " -> " + loaded + ", " + loaded.getIntrinsicWidth() + " px wide");
        System.out.println("resolveVideoPath -> " + AdHttpUtil.resolveVideoPath(videos, url));
        System.out.println("loadCachedBitmap -> " + AdHttpUtil.loadCachedBitmap(url, videos).getWidth() + " px wide");
        // clearCache's work is let finish before the folder's existence is checked.
        AdHttpUtil.clearCache(videos);
        ExampleHost.settle();
        System.out.println("clearCache -> cache folder left: " + videos.exists());

        BrowserLauncher.openUrl(app, "https://example.com/landing");
        // Robolectric records the started intent instead of launching anything, and
        // getNextStartedActivity reads it back.
        System.out.println("openUrl -> " + shadowOf(app).getNextStartedActivity());
        AdSdkServer.stop();
    }
}
