/*
 * End-to-end tests of TopFlowSDK under Robolectric. ConfigServer answers the config request, and
 * the networks' SDK classes expose static fields that the tests set to force failures or outcomes,
 * such as TTAdSdk.failures and error, GDTADManager.nextError and OWRewardedAd.closeType. Each test
 * starts from Support.resetSdk, a running server and a fresh activity whose content view is one
 * container. Most tests init through Support.initDebug, pin routing to one network with route,
 * then check that a placeholder's text reached the views and that the expected events reached a
 * Support.Events listener, which records them as strings such as show, close, reward:true,
 * error:18006 or fail:19001.
 */
package com.garbefen.topflowengine.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.csj.CsjAdProvider;
import ads.dispatch.AdManager;
import app.ad.AdConfig;
import app.util.PrefStore;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pelridex.sdk.AdSdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BiConsumer;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.enums.OnewayAdCloseType;
import standin.ConfigServer;
import support.Support;
import support.Support.Events;

@RunWith(RobolectricTestRunner.class)
public class TopFlowSdkTest {

    /**
     * The SDK is a singleton shared by every test; only resetSdk returns it to its first state.
     */
    private final TopFlowSDK sdk = TopFlowSDK.getInstance();
    private Application app;
    private ActivityController<Activity> controller;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the server starts, so no earlier test's state is live when
        // requests begin.
        Support.resetSdk();
        ConfigServer.start();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() throws Exception {
        Support.resetSdk();
        ConfigServer.start();
    }

    private static String plain(String json) {
        // Lets configs be written with single quotes: {'a':1} becomes {"a":1}, so values must not
        // contain an apostrophe.
        return json.replace('\'', '"');
    }

    /** A plain config for network 0 alone, with the given ids and platform fields. */
    private static String config(String ids, String platform) {
        // Describes network 0 alone, with one position per ad kind; ids and the platform's extra
        // fields are spliced in, so config("[0]", "'appId':'777'") gives ids [0] and platform 0
        // with appId 777.
        return plain("{'enabled':true,'name':'demo','key':'com.example.topflow.demo','type':'00','timeout':1,'index':1,"
                + "'ids':" + ids + ",'platforms':[{'platformId':0," + platform + ",'priority':1,"
                + "'bannerPositions':['b'],'drawPositions':['d'],'splashPositions':['s'],'feedPositions':['f'],"
                + "'interstitialPositions':['i'],'videoPositions':['v']}]}");
    }

    /**
     * Collects the text of every TextView beneath a view, depth first, so a placeholder label can
     * be found however deeply it sits in a layout.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /** Routes every request to one network: round robin over a list of that id alone. */
    private void route(int network) {
        // Mode 1 with a one-element weightList makes every slot land on that id, since the
        // round-robin cursor has nowhere else to go.
        AdConfig.mode = 1;
        AdConfig.weightList = Collections.singletonList(network);
    }

    /** Requests through each network and checks that its placeholder reached the container and the listener. */
    private void eachNetwork(int[] networks, String[] labels, BiConsumer<FrameLayout, Events> request) throws Exception {
        // The SDK is initialised once; each network then gets a fresh child layout, so labels
        // shown by earlier networks cannot satisfy the later checks.
        Support.initDebug(app);
        for (int i = 0; i < networks.length; i++) {
            route(networks[i]);
            FrameLayout layout = new FrameLayout(activity);
            container.addView(layout);
            Events events = new Events();
            request.accept(layout, events);
            // The message carries the recorded events, so a failure shows what arrived instead of
            // show.
            assertTrue(labels[i] + events, events.list.contains("show"));
            assertTrue(labels[i] + " in " + text(layout), text(layout).contains(labels[i]));
        }
    }

    @Test
    public void initWithTheDebugKeyLoadsEveryNetworkOfTheConfig() throws Exception {
        // After the reset the SDK reports not initialised until the debug init has run.
        assertFalse(sdk.isInit());
        Support.initDebug(app);
        assertTrue(sdk.isInit());
        // The debug config's app id reaches each network's SDK class; without the debug flag,
        // directDownloadNetworkTypes stays unset.
        assertEquals("5100001", TTAdSdk.config.appId);
        assertNull(TTAdSdk.config.directDownloadNetworkTypes);
        assertEquals("1100002", GDTADManager.getInstance().appId);
        assertEquals("ww-100003", OnewaySdk.publishId);
        assertEquals("ylb-100004", AdSdkConfig.getAppId());
        // All four networks are marked ready, minCount comes from the config as 2, and the app id
        // is kept under keyAppId.
        assertTrue(AdConfig.isCsjReady && AdConfig.isYlhReady && AdConfig.isOnewayReady && AdConfig.isYlbReady);
        assertEquals(2, AdConfig.minCount);
        assertEquals("TEST_APP_ID_PLACEHOLDER", PrefStore.getInstance().getString("keyAppId"));
    }

    @Test
    public void initWithTheDebugFlag() throws Exception {
        Events events = new Events();
        // The extra true argument is the debug flag, which sets directDownloadNetworkTypes to {4}.
        sdk.init(app, "DEBUG", true, events);
        events.awaitCount(1);
        assertEquals("[success]", events.toString());
        assertTrue(sdk.isInit());
        assertArrayEquals(new int[]{4}, TTAdSdk.config.directDownloadNetworkTypes);
    }

    @Test
    public void configAnswersThatCannotBeUsedFailTheInit() throws Exception {
        ConfigServer.stop();
        // Three answers served in turn: an empty one, sent as status 500 with no body, then code
        // 3000, then a body with no code at all.
        String[] bodies = {"", "{\"code\":3000,\"result\":\"x\"}", "{\"result\":\"x\"}"};
        int[] answer = {0};
        // Binds the loopback address on ConfigServer's port, so the SDK's config request reaches
        // this server instead.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ConfigServer.PORT), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies[answer[0]++].getBytes();
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Events events = new Events();
            // Each init is awaited before the next, so the shared counter hands the answers out in
            // order.
            for (int i = 1; i <= bodies.length; i++) {
                sdk.init(app, "DEBUG", events);
                events.awaitCount(i);
            }
            // Status 500 gives 19001, the body's code 3000 is passed through, and a missing code
            // gives 0.
            assertEquals("[fail:19001, fail:3000, fail:0]", events.toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sdkVersionNamesEachSdk() {
        // Splitting on ':' must give exactly five parts.
        assertEquals(5, sdk.sdkVersion().split(":").length);
    }

    @Test
    public void initIsRefusedForUnknownAppsOtherPackagesAndOtherSignatures() {
        Events events = new Events();
        // An unknown app id gives 9000 and another app's id gives 19004.
        sdk.init(app, "NOT_REGISTERED", events);
        events.awaitCount(1);
        sdk.init(app, "OTHER_APP_ID", events);
        events.awaitCount(2);
        // this app's own package but another certificate: simulationInit reports to the last init's listener
        sdk.simulationInit(app, "x", config("[0]", "'appId':'1'").replace("com.example.topflow.demo", app.getPackageName()), new Events());
        assertEquals("[fail:9000, fail:19004, fail:19003]", events.toString());
        // None of the refused attempts leaves the SDK initialised.
        assertFalse(sdk.isInit());
    }

    @Test
    public void simulationInitTakesAPlainConfig() throws Exception {
        Support.initDebug(app);
        Events events = new Events();
        // simulationInit reports synchronously, so the events are checked without awaiting; it
        // applies appId 777 and routes round robin over ids [0].
        sdk.simulationInit(app, "demo", config("[0]", "'appId':'777'"), events);
        assertEquals("[success]", events.toString());
        assertEquals("777", TTAdSdk.config.appId);
        assertEquals(1, AdConfig.mode);
        assertEquals(Collections.singletonList(0), AdConfig.weightList);
    }

    @Test
    public void brokenConfigsAreRefused() throws Exception {
        Support.initDebug(app);
        // Each config is broken in one way, in the order of the codes asserted below: empty ids
        // give 19006, no platforms 19007, ids [0,1] 19008, ids [1] 19009, and an empty appId
        // 19010.
        String[] configs = {
                config("[]", "'appId':'1'"),
                plain("{'ids':[0],'platforms':[]}"),
                config("[0,1]", "'appId':'1'"),
                config("[1]", "'appId':'1'"),
                config("[0]", "'appId':''"),
        };
        Events events = new Events();
        for (String config : configs) {
            sdk.simulationInit(app, "demo", config, events);
        }
        // text that is no config is reported to the last init's listener
        AdManager.getInstance().initListener = events;
        // Text that is not JSON gives 19002.
        sdk.simulationInit(app, "demo", "not json", events);
        assertEquals("[fail:19006, fail:19007, fail:19008, fail:19009, fail:19010, fail:19002]", events.toString());
    }

    @Test
    public void bindLifecycleInitialisesAgainFromTheStoredAppId() throws Exception {
        Support.initDebug(app);
        // Readiness is cleared and the PrefStore singleton dropped, so bindLifecycle has to
        // rebuild the store from the application and find the app id that the earlier init kept.
        AdConfig.isReady = false;
        AdConfig.isCsjReady = false;
        PrefStore.instance = null;
        sdk.bindLifecycle(app);
        // Init runs in the background here, so the test waits for isInit instead of checking at
        // once.
        Support.await(sdk::isInit);
        assertTrue(AdConfig.isCsjReady);
    }

    @Test
    public void offlineInitUsesTheLastKeptConfig() throws Exception {
        // With no server and nothing kept yet, init fails with 19001.
        ConfigServer.stop();
        Events events = new Events();
        sdk.init(app, "DEBUG", events);
        events.awaitCount(1);
        assertEquals("[fail:19001]", events.toString());

        // One successful init first, then the server is stopped again; the second init succeeds
        // only from the config that the earlier init kept.
        Support.initDebug(app);
        ConfigServer.stop();
        Support.resetSdk();
        events = new Events();
        sdk.init(app, "DEBUG", events);
        events.awaitCount(1);
        assertEquals("[success]", events.toString());
        assertTrue(sdk.isInit());
    }

    @Test
    public void bannerThroughEachNetwork() throws Exception {
        // The expected label for each network id sits at the same index of the labels array.
        eachNetwork(new int[]{0, 1, 2, 3}, new String[]{"CSJ", "YLH", "CSJ", "CSJ"},
                (layout, events) -> sdk.banner(activity, layout, 320, events));
    }

    @Test
    public void fullThroughEachNetwork() throws Exception {
        eachNetwork(new int[]{0, 1, 2, 3}, new String[]{"CSJ", "YLH", "WW", "CSJ"},
                (layout, events) -> sdk.full(activity, layout, events));
    }

    @Test
    public void feedThroughEachNetwork() throws Exception {
        // Feeds are checked only for ids 0 to 2.
        eachNetwork(new int[]{0, 1, 2}, new String[]{"CSJ", "YLH", "CSJ"},
                (layout, events) -> sdk.feed(activity, layout, 360, 240, events));
    }

    @Test
    public void drawVideoThroughCsj() throws Exception {
        // Draw video is checked only through network 0.
        eachNetwork(new int[]{0}, new String[]{"CSJ"}, (layout, events) -> sdk.drawVideo(activity, layout, events));
    }

    @Test
    public void interstitialThroughEachNetworkShowsAndCloses() throws Exception {
        Support.initDebug(app);
        String[] labels = {"CSJ", "YLH", "WW", "CSJ"};
        for (int network = 0; network < 4; network++) {
            route(network);
            Events events = new Events();
            sdk.interstitial(activity, events);
            // The interstitial shows as a dialog; after it is dismissed, the main looper is idled
            // so the close event can be posted before the list is compared to exactly [show,
            // close].
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(labels[network], dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(labels[network]));
            dialog.dismiss();
            shadowOf(getMainLooper()).idle();
            assertEquals(labels[network], Arrays.asList("show", "close"), events.list);
        }
    }

    @Test
    public void rewardVideoThroughEachNetworkGrantsTheReward() throws Exception {
        Support.initDebug(app);
        for (int network = 0; network < 4; network++) {
            route(network);
            Events events = new Events();
            sdk.rewardVideo(activity, "金币", 10, "user-1", events);
            // Every network must report show, a granted reward and close.
            assertTrue(network + " " + events, events.list.containsAll(Arrays.asList("show", "reward:true", "close")));
        }
        route(2);
        // A skipped close on network 2 must report the reward as not granted and never as granted.
        OWRewardedAd.closeType = OnewayAdCloseType.SKIPPED;
        Events events = new Events();
        sdk.rewardVideo(activity, "金币", 10, "user-1", events);
        assertTrue(events.toString(), events.list.contains("reward:false") && !events.list.contains("reward:true"));
    }

    @Test
    public void requestsAreRefusedBeforeInitForDestroyedActivitiesUnknownStrategiesAndMissingPositions() throws Exception {
        Events events = new Events();
        // A request before init gives 18001.
        sdk.banner(activity, container, 320, events);
        Support.initDebug(app);
        // Mode 2 chooses no network, which gives 18003.
        AdConfig.mode = 2;
        sdk.full(activity, container, events);
        route(0);
        // With no video positions, the reward video request gives 18006.
        CsjAdProvider.getInstance().adConfig.videoPositions = null;
        sdk.rewardVideo(activity, "金币", 1, "u", events);
        // With network 0 not ready, draw video also gives 18006.
        AdConfig.isCsjReady = false;
        sdk.drawVideo(activity, container, events);
        // A destroyed activity gives 18002, the last code asserted below.
        controller.pause().stop().destroy();
        sdk.interstitial(activity, events);
        assertEquals("[error:18001, error:18003, error:18006, error:18006, error:18002]", events.toString());
    }

    @Test
    public void aFailureIsRetriedOnTheNextFlaggedNetwork() throws Exception {
        Support.initDebug(app);
        route(0);
        // Network 0 fails once with -3; the banner is retried on the next network flagged ready,
        // and that network's label ends up in the container.
        TTAdSdk.error = -3;
        TTAdSdk.failures = 1;
        Events events = new Events();
        sdk.banner(activity, container, 320, events);
        assertTrue(text(container), text(container).contains("YLH"));
        // an error that is not to be retried is reported as it is
        TTAdSdk.failures = 1;
        TTAdSdk.error = 40001;
        sdk.banner(activity, container, 320, events);
        // a retry with no other network flagged ends in 18006
        AdConfig.isYlhReady = AdConfig.isOnewayReady = false;
        TTAdSdk.failures = 1;
        TTAdSdk.error = -3;
        sdk.banner(activity, container, 320, events);
        assertEquals("[show, error:40001, error:18006]", events.toString());
    }

    @Test
    public void offlineRetriesGoThroughAdRouterUpToMinCount() throws Exception {
        Support.initDebug(app);
        route(0);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AdUtils.isNetworkConnected answers false, so shouldRestart is
        // true and failed requests are retried through the restart path.
        shadowOf(manager).setActiveNetworkInfo(null);
        TTAdSdk.error = -3;
        // the first request and minCount (2) retries all fail: nothing more is asked, and the caller is told
        TTAdSdk.failures = 3;
        Events events = new Events();
        sdk.banner(activity, container, 320, events);
        // failures counting down to 0 shows that all three attempts were made, and the empty
        // container shows that none of them succeeded.
        assertEquals(0, TTAdSdk.failures);
        assertEquals(0, container.getChildCount());
        TTAdSdk.failures = 3;
        sdk.rewardVideo(activity, "金币", 1, "u", events);
        TTAdSdk.failures = 3;
        sdk.interstitial(activity, events);
        assertEquals(0, TTAdSdk.failures);
        assertEquals("[error:18006, error:18006, error:18006]", events.toString());
        // the last retry succeeds
        TTAdSdk.failures = 2;
        sdk.banner(activity, container, 320, events);
        assertTrue(text(container).contains("CSJ"));
        assertTrue(events.list.contains("show"));
    }

    @Test
    public void failuresWithNoListenerAreDropped() throws Exception {
        Support.initDebug(app);
        // online, CSJ's failed reward video goes on to YLH with no restart listener
        route(0);
        TTAdSdk.error = -3;
        TTAdSdk.failures = 1;
        GDTADManager.nextError = 5004;
        // A null listener here; nextError being used up shows that the request still went on to
        // the next network.
        sdk.rewardVideo(activity, "金币", 1, "u", null);
        assertEquals(0, GDTADManager.nextError);
        // offline, strategy 3 asks CSJ, or YLH when CSJ is not loaded, with no restart listener
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        route(3);
        TTAdSdk.failures = 1;
        // Offline strategy 3 takes network 0 first; the failure is used up with no listener to
        // tell.
        sdk.banner(activity, container, 320, null);
        assertEquals(0, TTAdSdk.failures);
        // With network 0 not ready, strategy 3 asks the other network; each request type must use
        // up nextError without a listener.
        AdConfig.isCsjReady = false;
        Runnable[] requests = {
                () -> sdk.banner(activity, container, 320, null),
                () -> sdk.full(activity, container, null),
                () -> sdk.feed(activity, container, 360, 240, null),
                () -> sdk.interstitial(activity, null),
        };
        for (Runnable request : requests) {
            GDTADManager.nextError = 5004;
            request.run();
            assertEquals(0, GDTADManager.nextError);
        }
    }
}
