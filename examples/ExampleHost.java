/*
 * Plays the host app's part for a set of plug-ins under Robolectric: each is created by class
 * name, given its application start-up hooks, then driven through page-facing methods with JSON
 * arguments, and every callback value is printed. One PluginActivity serves as the page for every
 * init and call, so it is built before the first load. call finds methods by the fixed signature
 * (JSONObject, PluginActivity, PluginCallback), and the settle after each call pumps the main
 * looper so posted results print beneath the call that caused them. ExampleCache reuses settle for
 * the same purpose.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lt.plugin.DeviceIdPlugin;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.IPluginVideo;
import com.lt.plugin.IScan;
import com.lt.plugin.PayPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.ValueCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.ConfigServer;

/**
 * The app builder host's part, and no more: it loads each plug-in by class name, runs its start-up
 * hooks, then calls it as a page would, with JSON arguments, printing every result and event.
 * Run with: mvn -B test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Prints each JSON result the plug-ins send back; the second callback argument is ignored
     * here.
     */
    private final PluginCallback print = (json, keep) -> System.out.println("   <- " + json);
    private final ValueCallback<String> printValue = value -> System.out.println("   <- " + value);
    /**
     * Assigned in run before any load, because load passes it to initSplash and call passes it to
     * every method.
     */
    private PluginActivity page;

    @Test
    public void run() throws Exception {
        ConfigServer.start();
        Application app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(PluginActivity.class).setup().get();
        Object topflow = load("com.lt.plugin.topflow.TopFlow", app);
        Object alipay = load("com.lt.plugin.alipay.PAlipay", app);
        Object alipayLogin = load("com.lt.plugin.alipaylogin.AlipayLogin", app);
        Object imei = load("com.lt.plugin.imei.Imei", app);
        // The device id plug-in is also registered with PluginResponder before any plug-in is
        // called.
        com.lt.plugin.PluginResponder.setDeviceIdPlugin((DeviceIdPlugin) imei);
        Object dyad = load("com.lt.plugin.dyad.DyAd", app);
        Object scan = load("com.lt.plugin.scan.Scan", app);
        Object x5 = load("com.lt.plugin.x5.PX5", app);
        // Lets start-up work finish, then echoes whatever was logged under that tag.
        settle();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("YM TopFlow")) {
            System.out.println("   TopFlow log: " + log.msg);
        }

        // The listener is set before the banner and reward calls and removed after them.
        call(topflow, "setListener", "{}");
        call(topflow, "banner", "{\"width\":320,\"top\":50}");
        call(topflow, "rewardVideo", "{\"unit\":\"金币\",\"user\":\"user-1\"}");
        call(topflow, "banner", "{\"remove\":true}");
        call(topflow, "removeListener", "{}");

        System.out.println("-> PAlipay.pay");
        ((PayPlugin) alipay).pay(page, "app_id=2021&biz_content=%7B%7D", printValue);
        System.out.println("-> PAlipay.payInterceptor: " + ((PayPlugin) alipay).payInterceptor(page,
                "https://pay.example/h5?return_url=https%3A%2F%2Fshop.example%2Fdone", printValue));
        settle();
        call(alipayLogin, "alipayLogin", "{\"authInfo\":\"apiname=com.alipay.account.auth&app_id=2021\"}");

        call(dyad, "jumpAdList", "{\"userId\":\"user-1\",\"advertType\":0}");
        call(dyad, "jumpAdDetail", "{\"userId\":\"user-1\",\"advertId\":\"ad-9\"}");
        call(dyad, "jumpMine", "{\"userId\":\"user-1\"}");
        // Drains every intent the page started, until getNextStartedActivity returns null.
        for (Intent opened = shadowOf(page).getNextStartedActivity(); opened != null; opened = shadowOf(page).getNextStartedActivity()) {
            System.out.println("   opened: " + opened.getData());
        }

        call(imei, "imei", "{}");
        // getLastRequestedPermission shows which permissions the preceding call asked the user
        // for.
        System.out.println("   asks the user for: " + Arrays.toString(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        call(imei, "oaid", "{}");

        System.out.println("-> Scan.scan");
        ((IScan) scan).scan(page, printValue, (activity, callback) -> callback.onResult(""));
        System.out.println("   host says: " + ShadowToast.getTextOfLatestToast());
        // An 8×8 blank ARGB bitmap is handed to the decoder.
        System.out.println("-> Scan.decodeQrCode: \"" + ((IScan) scan).decodeQrCode(page,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) + "\"");

        call(x5, "videoCacheSize", "{}");
        call(x5, "playVideo", "{\"url\":\"https://video.example/a.mp4\"}");
        call(x5, "clearVideoCache", "{}");
        ((IPluginVideo) x5).release(page);
        System.out.println("-> PX5.release");
        settle();
    }

    /** Creates a plug-in by class name, as the app builder does, and runs its start-up hooks. */
    private Object load(String className, Application app) throws Exception {
        // Needs a public no-argument constructor; a missing class or constructor throws out of
        // run.
        Object plugin = Class.forName(className).getDeclaredConstructor().newInstance();
        System.out.println("loaded " + className);
        // Only plug-ins implementing IPluginApplicationInit get the hooks, always in the order
        // init, init2, initSplash.
        if (plugin instanceof IPluginApplicationInit) {
            IPluginApplicationInit init = (IPluginApplicationInit) plugin;
            init.init(app);
            init.init2(app);
            System.out.println("   initSplash: " + init.initSplash(page));
        }
        return plugin;
    }

    /** Calls a page-facing plug-in method by name with JSON arguments. */
    private void call(Object plugin, String method, String args) throws Exception {
        System.out.println("-> " + plugin.getClass().getSimpleName() + "." + method + " " + args);
        // getMethod finds only public methods with exactly this signature; any other shape throws
        // NoSuchMethodException.
        plugin.getClass().getMethod(method, JSONObject.class, PluginActivity.class, PluginCallback.class)
                .invoke(plugin, new JSONObject(args), page, print);
        settle();
    }

    /** Lets the plug-ins' background work and main-thread posts finish. */
    static void settle() throws InterruptedException {
        // Each of the 20 rounds advances the main looper clock 100 ms and sleeps 25 ms, giving
        // about 2 s of simulated time and 0.5 s of real time for background threads to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
