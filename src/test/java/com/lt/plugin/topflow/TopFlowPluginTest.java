/*
 * Robolectric tests for the TopFlow ad plugin. They cover init with and without a usable app id,
 * the splash fragment's life, banner placement and removal, and which reward-video events reach a
 * listener. Each test starts from Support.resetSdk and a started ConfigServer, with phone, storage
 * and location permissions granted to the application, and tearDown resets the SDK again. Plain
 * replies are collected in calls and listener events in events, and both are read back as JSON
 * strings. SplashOnActivity supplies a host whose resources turn the splash on.
 */
package com.lt.plugin.topflow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import app.ad.AdConfig;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lt.plugin.PluginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

import standin.ConfigServer;
import support.Support;
import support.Support.Calls;

@RunWith(RobolectricTestRunner.class)
public class TopFlowPluginTest {

    /** A host page of an app built with the splash on and the SDK's own debug key as its app id. */
    public static class SplashOnActivity extends PluginActivity {
        /**
         * Built on first use and then reused. It wraps the real assets, metrics and configuration.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            if (resources == null) {
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Only the splash switch is forced to true; any other bool keeps its
                        // resource value.
                        return id == R.bool.p_topflow_splash || super.getBoolean(id);
                    }

                    @Override
                    public String getString(int id) {
                        // Only the app id is replaced; every other string comes from the real
                        // resources.
                        return id == R.string.p_topflow_appid ? "DEBUG" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    private final TopFlow plugin = new TopFlow();
    private final Calls calls = new Calls();
    /**
     * Listener events are kept apart from the plain replies in calls, so each list can be counted
     * on its own.
     */
    private final Calls events = new Calls();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Tests below write static SDK fields such as AdConfig.mode and TTAdSdk.error, so the SDK
        // is reset before and after each test.
        Support.resetSdk();
        ConfigServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        Support.resetSdk();
    }

    /**
     * Each call builds and sets up a new page, so splash and banner tests share no fragments or
     * views.
     */
    private PluginActivity page() {
        return Robolectric.buildActivity(PluginActivity.class).setup().get();
    }

    @Test
    public void initAtAppStartTellsAnUnregisteredAppItIsRefused() {
        // A plain page has the splash switch off, so initSplash returns false. init2 then logs an
        // init failure under the tag YM TopFlow, with 9000 in its text.
        assertFalse(plugin.initSplash(page()));
        plugin.init2(app);
        Support.await(() -> ShadowLog.getLogsForTag("YM TopFlow").stream().anyMatch(log -> log.msg.startsWith("init failed")));
        assertTrue(ShadowLog.getLogsForTag("YM TopFlow").stream().anyMatch(log -> log.msg.contains("9000")));
    }

    @Test
    public void initSplashInitialisesThenShowsTheSplashAdUntilItEnds() {
        SplashOnActivity activity = Robolectric.buildActivity(SplashOnActivity.class).setup().get();
        // With the splash switch on and the DEBUG app id, initSplash returns true, finishes init
        // so that AdConfig.isReady is set, and adds the fragment tagged splash.
        assertTrue(plugin.initSplash(activity));
        Support.await(() -> activity.getSupportFragmentManager().findFragmentByTag("splash") != null);
        assertTrue(AdConfig.isReady);
        SplashFragment splash = (SplashFragment) activity.getSupportFragmentManager().findFragmentByTag("splash");
        // After 200 ms, the ad sits in the container as its only child and the bottom bar is
        // visible.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        FrameLayout container = splash.getView().findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, splash.getView().findViewById(R.id.bottom).getVisibility());
        // the SDK's end event closes it
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("splash"));
    }

    private SplashFragment showSplash(PluginActivity activity) throws Exception {
        Support.initDebug(app);
        // mode and weightList are written after initDebug, so they are in place before the
        // fragment is shown.
        AdConfig.mode = 1;
        AdConfig.weightList = Collections.singletonList(0);
        SplashFragment splash = SplashFragment.newInstance();
        splash.show(activity.getSupportFragmentManager(), "splash");
        // The clock runs 200 ms here, and callers check the fragment from that point on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return splash;
    }

    @Test
    public void splashStaysPastItsTimeoutWhileAnAdShows() throws Exception {
        PluginActivity activity = page();
        SplashFragment splash = showSplash(activity);
        // 5100 ms is past the 5 s timeout, yet the fragment stays added while its ad shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertTrue(splash.isAdded());
    }

    @Test
    public void splashClosesWhenEveryTryFails() throws Exception {
        PluginActivity activity = page();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // With no active network, and TTAdSdk set to fail ten times with error -3, every try made
        // within the 200 ms of showSplash fails.
        TTAdSdk.error = -3;
        TTAdSdk.failures = 10;
        // the offline retries end in an error, which closes the splash before its 5 s timeout
        SplashFragment splash = showSplash(activity);
        assertFalse(splash.isAdded());
    }

    @Test
    public void bannerShowsInTheWrapperAndRemoveClosesIt() throws Exception {
        Support.initDebug(app);
        PluginActivity activity = page();
        plugin.setListener(new JSONObject(), activity, events);
        // A negative top is clamped: a top of -20 gives the wrapper, the view with id 111, a
        // topMargin of 0.
        plugin.banner(new JSONObject("{\"width\":320,\"top\":-20}"), activity, calls);
        View wrapper = activity.getContentView().findViewById(111);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(0, ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).topMargin);
        plugin.banner(new JSONObject("{\"remove\":true}"), activity, calls);
        // remove takes the wrapper out of the content view. Both banner calls answer code 0 with
        // an empty message.
        assertNull(activity.getContentView().findViewById(111));
        assertEquals("[{\"code\":0,\"message\":\"\"}, {\"code\":0,\"message\":\"\"}]", calls.toString());
        // Index 1 holds the Banner onShow event because the first entry comes before the banner.
        // The last entry is the onClose sent by the removal.
        assertTrue(events.list.get(1).contains("\"event\":\"Banner\"") && events.list.get(1).contains("onShow"));
        assertTrue(events.list.get(events.list.size() - 1).contains("onClose"));
    }

    @Test
    public void rewardVideoSendsItsEventsOnlyWhileAListenerIsSet() throws Exception {
        Support.initDebug(app);
        PluginActivity activity = page();
        plugin.setListener(new JSONObject(), activity, events);
        plugin.rewardVideo(new JSONObject("{\"unit\":\"金币\",\"user\":\"u1\"}"), activity, calls);
        String sent = events.toString();
        // One run of the reward video sends onShow, a message of "true" and onClose while the
        // listener is set.
        assertTrue(sent, sent.contains("onShow") && sent.contains("\"message\":\"true\"") && sent.contains("onClose"));
        plugin.removeListener(new JSONObject(), activity, calls);
        int count = events.list.size();
        plugin.rewardVideo(new JSONObject("{\"unit\":\"金币\",\"user\":\"u1\"}"), activity, calls);
        // After removeListener, a second video adds no events. calls still holds three replies:
        // one for each rewardVideo call and one for removeListener.
        assertEquals(count, events.list.size());
        assertEquals(3, calls.list.size());
    }
}
