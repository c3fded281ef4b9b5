package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ads.dispatch.AdManager;
import app.ad.AdConfig;
import app.net.AppConfigClient;
import app.strategy.picker.RoundRobinPicker;
import app.util.PrefStore;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.OnInitListener;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IDrawVideoListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;
import com.garbefen.topflowengine.openapi.TopFlowSDK;
import com.garbefen.topflowengine.openapi.life.LifeBanner;
import com.garbefen.topflowengine.openapi.life.LifeFeed;
import com.garbefen.topflowengine.openapi.life.LifeInterstitial;
import com.pelridex.sdk.d;
import com.qq.e.comm.managers.GDTADManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mobi.oneway.export.Ad.OnewaySdk;
import standin.ConfigServer;

/** Shared test helpers: a fresh SDK state, waiting on the main looper, and an event recorder. */
public final class Support {

    /** Puts the SDK's shared state back as a fresh app start has it. */
    public static void resetSdk() {
        AdConfig.isEnabled = true;
        // The chained assignment sets all four network-ready flags to false in one statement.
        AdConfig.isYlhReady = AdConfig.isCsjReady = AdConfig.isOnewayReady = AdConfig.isYlbReady = false;
        AdConfig.isDebug = AdConfig.isReady = false;
        AdConfig.mode = 0;
        AdConfig.minCount = 1;
        AdConfig.weightList = null;
        AdConfig.adConfigs = null;
        // Restarting the round-robin at index 0 makes the order of picks the same in every test.
        RoundRobinPicker.index = 0;
        PrefStore.instance = null;
        AppConfigClient.instance = null;
        AdManager.getInstance().initListener = null;
        TTAdSdk.failures = 0;
        GDTADManager.nextError = 0;
        OnewaySdk.nextError = null;
        d.nextError = 0;
    }

    /**
     * Checks done before each pass, so a condition that already holds returns without running any
     * queued task.
     */
    public static void await(BooleanSupplier done) {
        // The deadline is wall-clock time, not the looper's clock, so a condition that never comes
        // true fails with "timed out" after about 8 seconds.
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks already queued on the main looper; without this, callbacks posted to
            // the main thread would never reach the recorders while the test thread waits here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, because a BooleanSupplier-driven wait has
                // no way to pass on a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** Initialises the SDK with its own debug key through the config server stand-in. */
    public static void initDebug(Context context) throws Exception {
        ConfigServer.start();
        Events events = new Events();
        TopFlowSDK.getInstance().init(context, "DEBUG", events);
        // awaitCount returns as soon as there is one entry, so the exact comparison below also
        // fails if a fail callback arrived instead, or if a second callback had already come in by
        // then.
        events.awaitCount(1);
        assertEquals("[success]", events.toString());
    }

    /** Records what a plug-in hands the host page, as the JSON it sends. */
    public static class Calls implements com.lt.plugin.PluginCallback {
        /**
         * Copy-on-write lists let the test thread read entries while callbacks add them from other
         * threads.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void callback(String json, boolean keep) {
            // The keep flag is ignored; only the JSON is recorded.
            list.add(json);
        }

        @Override
        public String toString() {
            return list.toString();
        }
    }

    /** Records every callback as a short word, e.g. "show", "error:18001", "reward:true". */
    public static class Events implements OnInitListener, IBannerListener, IFeedListener, IInterstitialListener,
            IRewardVideoListener, IDrawVideoListener, IFullListener {

        public final List<String> list = new CopyOnWriteArrayList<>();
        /**
         * Holds the ad object from the latest typed onShow; volatile so the test thread sees a
         * value set on another thread once await returns.
         */
        public volatile Object shown;

        /**
         * Uses at least count rather than exactly count, so extra callbacks never stall the wait;
         * the test compares the full list afterwards.
         */
        public void awaitCount(int count) {
            await(() -> list.size() >= count);
        }

        @Override
        public String toString() {
            return list.toString();
        }

        public void onSuccess() {
            list.add("success");
        }

        public void onFail(ErrorMessage message) {
            // Failures are recorded by code only, as in "fail:18001", so the assertions do not
            // depend on the message text.
            list.add("fail:" + message.errorCode);
        }

        public void onError(ErrorMessage message) {
            list.add("error:" + message.errorCode);
        }

        public void onClose() {
            list.add("close");
        }

        public void onClick() {
            list.add("click");
        }

        /**
         * The plain onShow leaves shown as it was; only the typed overloads below store the ad.
         */
        public void onShow() {
            list.add("show");
        }

        public void onShow(LifeBanner banner) {
            shown = banner;
            list.add("show");
        }

        public void onShow(LifeFeed feed) {
            shown = feed;
            list.add("show");
        }

        public void onShow(LifeInterstitial interstitial) {
            shown = interstitial;
            list.add("show");
        }

        public void onShow(TTNativeExpressAd ad) {
            shown = ad;
            list.add("show");
        }

        public void onRewardVerify(boolean reward) {
            list.add("reward:" + reward);
        }

        public void onTimeout() {
            list.add("timeout");
        }

        public void onSkip() {
            list.add("skip");
        }

        public void onTimeOver() {
            list.add("timeover");
        }
    }
}
