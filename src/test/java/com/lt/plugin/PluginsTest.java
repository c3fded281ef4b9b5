/*
 * Robolectric tests drive each host plugin through a real PluginActivity page and check what it
 * hands back: plain strings go into values and JSON replies go into a Calls object. Static fields
 * such as PayTask.resultStatus, AuthTask.resultStatus and OaidHelper.oaid are set by the tests to
 * steer what the SDK side answers. tearDown restores the static state a later test could inherit.
 * Scan tests call startScan to launch QrActivity from the page and drive that activity.
 * returnResult then relays the activity's result back to the page, whose callback fills values.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.duoyou.ad.openapi.DyAdApi;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lt.plugin.alipay.PAlipay;
import com.lt.plugin.alipaylogin.AlipayLogin;
import com.lt.plugin.dyad.DyAd;
import com.lt.plugin.imei.Imei;
import com.lt.plugin.scan.QrActivity;
import com.lt.plugin.scan.Scan;
import com.lt.plugin.x5.PX5;
import com.lt.plugins.comm_sdk.oaidsdk.OaidHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import support.Support;
import support.Support.Calls;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    private Application app;
    /**
     * A new page is built and set up before each test. Plugins take it as their host, and tests
     * read the activities it started from its shadow.
     */
    private PluginActivity page;
    /**
     * Collects the JSON replies sent by the plugins. Tests compare its toString with a bracketed,
     * comma-joined list of those replies.
     */
    private final Calls calls = new Calls();
    /**
     * Receives string results through values::add, in the order they arrive.
     */
    private final List<String> values = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(PluginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The payment and login tests raise these statuses to "9000", so a later test starts from
        // "6001" again.
        PayTask.resultStatus = "6001";
        AuthTask.resultStatus = "6001";
        // startScan turns flag 8 on and the OAID test registers a device-id plugin. Both are
        // static, so they are put back here.
        PluginResponder.setSupported(8, false);
        PluginResponder.setDeviceIdPlugin(null);
    }

    @Test
    public void payAnswersTheUnpaidResultAndNullOncePaid() {
        PAlipay alipay = new PAlipay();
        // With the status at "6001", the callback gets the whole result text, which must contain
        // that status. Once the status is "9000", the callback gets null instead.
        alipay.pay(page, "order", values::add);
        Support.await(() -> values.size() == 1);
        assertTrue(values.get(0), values.get(0).contains("resultStatus=6001"));
        // Changing the status between the two calls shows that each pay call reads it afresh.
        PayTask.resultStatus = "9000";
        alipay.pay(page, "order", values::add);
        Support.await(() -> values.size() == 2);
        assertNull(values.get(1));
    }

    @Test
    public void payInterceptorTakesPaymentPagesAndHandsBackTheirReturnUrl() {
        PAlipay alipay = new PAlipay();
        assertFalse(alipay.payInterceptor(page, "https://shop.example/list", values::add));
        assertTrue(alipay.payInterceptor(page, "https://pay.example/h5?return_url=https%3A%2F%2Fshop.example%2Fdone", values::add));
        Support.await(() -> values.size() == 1);
        assertEquals("https://shop.example/done", values.get(0));
    }

    @Test
    public void alipayLoginAnswersMissingRefusedAndAuthorised() throws Exception {
        AlipayLogin login = new AlipayLogin();
        // An empty request has no authInfo and is answered with code 1. With authInfo but status
        // "6001", the reply has code 2. At "9000", the reply has code 0 and its data.result
        // carries auth_code=.
        login.alipayLogin(new JSONObject("{}"), page, calls);
        login.alipayLogin(new JSONObject("{\"authInfo\":\"a\"}"), page, calls);
        // Both replies are awaited before the status changes, so the second call cannot see
        // "9000".
        Support.await(() -> calls.list.size() == 2);
        AuthTask.resultStatus = "9000";
        login.alipayLogin(new JSONObject("{\"authInfo\":\"a\"}"), page, calls);
        Support.await(() -> calls.list.size() == 3);
        assertTrue(calls.list.get(0).startsWith("{\"code\":1,"));
        assertTrue(calls.list.get(1).startsWith("{\"code\":2,"));
        JSONObject authorised = new JSONObject(calls.list.get(2));
        assertEquals(0, authorised.getInt("code"));
        assertTrue(authorised.getJSONObject("data").getString("result").contains("auth_code="));
    }

    @Test
    public void dyAdInitSetsTheOaidFirstWhenTheHostHasADeviceIdPlugin() {
        DyAdApi api = DyAdApi.getDyAdApi();
        // Both fields start at null, so each assertion below reflects only the init call that
        // follows.
        api.appId = api.oaid = null;
        // With no device-id plugin registered, init leaves oaid null and still sets appId, here to
        // the empty string.
        new DyAd().init(app);
        assertEquals("", api.appId);
        assertNull(api.oaid);

        api.appId = null;
        OaidHelper.oaid = "oaid-1";
        // Registering Imei as the host's device-id plugin makes init copy the OaidHelper value,
        // oaid-1, into the API.
        PluginResponder.setDeviceIdPlugin(new Imei());
        new DyAd().init(app);
        assertEquals("oaid-1", api.oaid);
        assertEquals("", api.appId);
    }

    @Test
    public void dyAdJumpsOpenThePagesWithWhatTheyWereGiven() throws Exception {
        DyAd dyAd = new DyAd();
        dyAd.jumpAdList(new JSONObject("{\"userId\":\"u1\",\"advertType\":2}"), page, calls);
        dyAd.jumpAdDetail(new JSONObject("{\"userId\":\"u1\",\"advertId\":\"ad-9\"}"), page, calls);
        dyAd.jumpMine(new JSONObject("{\"userId\":\"u1\"}"), page, calls);
        List<Uri> opened = new ArrayList<>();
        // Drains every activity the page started, in order. getNextStartedActivity returns null
        // once none are left.
        for (Intent intent = shadowOf(page).getNextStartedActivity(); intent != null; intent = shadowOf(page).getNextStartedActivity()) {
            opened.add(intent.getData());
        }
        assertEquals(3, opened.size());
        assertTrue(opened.toString(), opened.toString().contains("dyad://list?userId=u1&advertType=2"));
        assertTrue(opened.toString().contains("dyad://detail?userId=u1&advertId=ad-9"));
        assertTrue(opened.toString().contains("dyad://mine?userId=u1"));
        assertEquals(3, calls.list.size());
    }

    @Test
    public void imeiAnswersNothingWhenRefusedAndTheAndroidIdWhenGranted() throws Exception {
        Imei imei = new Imei();
        imei.imei(new JSONObject(), page, calls);
        // The first request is refused through the permission callback. The plugin still answers
        // code 0, with an empty message rather than an error.
        page.onRequestPermissionsResult(PluginActivity.PERMISSION_REQUEST,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Android forwards this moved key from System to Secure; Robolectric keeps it where it is put
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // With READ_PHONE_STATE granted, the second request answers with the Android id written
        // above, and no permission callback is needed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        imei.imei(new JSONObject(), page, calls);
        assertEquals("[{\"code\":0,\"message\":\"\"}, {\"code\":0,\"message\":\"a1b2c3\"}]", calls.toString());
    }

    @Test
    public void oaidIsCachedAfterTheFirstAnswer() throws Exception {
        Imei imei = new Imei();
        OaidHelper.oaid = "first";
        imei.oaid(new JSONObject(), page, calls);
        OaidHelper.oaid = "second";
        // The second call still answers "first", although OaidHelper.oaid now holds "second", so
        // the first value read is kept and reused.
        imei.oaid(new JSONObject(), page, calls);
        assertEquals("[{\"code\":0,\"data\":\"first\"}, {\"code\":0,\"data\":\"first\"}]", calls.toString());
    }

    /** Starts a scan with the camera allowed; answers the QrActivity that it launched. */
    private ActivityController<QrActivity> startScan(ScanHandler<PluginActivity, ValueCallback<String>> handler) {
        // Flag 8 being on is what separates this from the refused case below. CAMERA is granted
        // before scan is called.
        PluginResponder.setSupported(8, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        new Scan().scan(page, values::add, handler);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(QrActivity.class.getName(), intent.getComponent().getClassName());
        // The launched intent is replayed into a fresh QrActivity, so the scanner's result can
        // later be read from its shadow.
        return Robolectric.buildActivity(QrActivity.class, intent).setup();
    }

    /**
     * Acts as if the QrActivity started by the page had finished. The page passes the text to the
     * callback given in startScan, which adds it to values.
     */
    private void returnResult(QrActivity scanner) {
        Intent request = new Intent(page, QrActivity.class);
        shadowOf(page).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scanIsRefusedWhenTheHostHasNotEnabledIt() {
        // With flag 8 off, nothing is started and a toast names the refused feature.
        new Scan().scan(page, values::add, null);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("未开通此功能：scan", ShadowToast.getTextOfLatestToast());
        // Given a blank 4 by 4 image, decodeQrCode answers the empty string.
        assertEquals("", new Scan().decodeQrCode(page, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void scanReturnsTheDecodedTextOrNothingOnCancel() {
        QrActivity scanner = startScan(null).get();
        ((ZXingView) scanner.findViewById(com.lt.plugin.scan.R.id.zxingview)).ʻ("hello");
        // The scanner finishes by itself once its view has produced the text. returnResult then
        // carries "hello" into values.
        assertTrue(scanner.isFinishing());
        returnResult(scanner);

        scanner = startScan(null).get();
        scanner.findViewById(com.lt.plugin.scan.R.id.nav_back).performClick();
        // Pressing back cancels the scan. Relaying RESULT_CANCELED with no data gives the callback
        // an empty string, which is the blank after the comma in [hello, ].
        shadowOf(page).receiveResult(new Intent(page, QrActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("[hello, ]", values.toString());
    }

    @Test
    public void albumPickFinishesWithItsTextAndKeepsScanningOnNone() {
        List<String> answers = new ArrayList<>();
        // The handler hands these out in turn: the first album pick decodes to nothing and the
        // second to from-album.
        answers.add("");
        answers.add("from-album");
        QrActivity scanner = startScan((activity, callback) -> callback.onResult(answers.remove(0))).get();
        scanner.findViewById(com.lt.plugin.scan.R.id.qr_album).performClick();
        // An empty answer keeps the scanner open and shows the scan-failed toast, so the user can
        // pick again.
        assertFalse(scanner.isFinishing());
        assertEquals(app.getString(com.lt.plugin.scan.R.string.scan_qr_failed), ShadowToast.getTextOfLatestToast());
        scanner.findViewById(com.lt.plugin.scan.R.id.qr_album).performClick();
        returnResult(scanner);
        // Only the second pick reaches values, because the empty first answer is never passed on.
        assertEquals("[from-album]", values.toString());
    }

    @Test
    public void torchButtonTogglesTheTorchAndItsIcon() {
        QrActivity scanner = startScan(null).get();
        ZXingView view = scanner.findViewById(com.lt.plugin.scan.R.id.zxingview);
        android.widget.ImageButton button = scanner.findViewById(com.lt.plugin.scan.R.id.btn_light);
        // Each click flips torchOn on the view and swaps the button image. The drawable's resource
        // id therefore tracks the torch state.
        button.performClick();
        assertTrue(view.torchOn);
        assertEquals(com.lt.plugin.scan.R.drawable.scan_ic_light_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertFalse(view.torchOn);
        assertEquals(com.lt.plugin.scan.R.drawable.scan_ic_light_off, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void decodeQrCodeReadsAQrImage() throws Exception {
        PluginResponder.setSupported(8, true);
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/qr", BarcodeFormat.QR_CODE, 120, 120);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // The matrix is painted pixel by pixel, true as black and false as white, because
        // decodeQrCode takes a Bitmap. The 120 by 120 size matches the size passed to encode.
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals("https://example.com/qr", new Scan().decodeQrCode(page, bitmap));
    }

    private static void write(File file, int bytes) throws Exception {
        // Creates any missing folders first, then writes the given number of zero bytes, so the
        // file's length equals bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void videoCacheIsMeasuredAndCleared() throws Exception {
        PX5 x5 = new PX5();
        // External storage is marked mounted so that getExternalFilesDir returns a folder whose
        // VideoCache can be counted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(new File(page.getFilesDir(), "VideoCache/a.mp4"), 100);
        // The size covers both trees, nested folders included: 100 bytes inside plus 23 outside
        // gives the "123" in the first reply.
        write(new File(page.getExternalFilesDir("VideoCache"), "b/c.mp4"), 23);
        x5.videoCacheSize(new JSONObject(), page, calls);
        x5.clearVideoCache(new JSONObject(), page, calls);
        x5.videoCacheSize(new JSONObject(), page, calls);
        Support.await(() -> calls.list.size() == 3);
        // The size comes back as a string and the clear as a boolean. The size after clearing is
        // "0".
        assertEquals("[{\"code\":0,\"data\":\"123\"}, {\"code\":0,\"data\":true}, {\"code\":0,\"data\":\"0\"}]", calls.toString());

        write(new File(page.getFilesDir(), "VideoCache/a.mp4"), 100);
        // release also deletes the cached file but sends no reply, so the count stays at three.
        x5.release(page);
        Support.await(() -> !new File(page.getFilesDir(), "VideoCache/a.mp4").exists());
        assertEquals(3, calls.list.size());
    }

    @Test
    public void playVideoOpensTheUrlAndRefusesAnEmptyOne() throws Exception {
        PX5 x5 = new PX5();
        x5.playVideo(new JSONObject(), page, calls);
        assertNull(shadowOf(app).getNextStartedActivity());
        x5.playVideo(new JSONObject("{\"url\":\"https://video.example/a.mp4\"}"), page, calls);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("https://video.example/a.mp4", intent.getDataString());
        assertEquals("video/*", intent.getType());
        assertEquals("[{\"code\":0,\"data\":false}, {\"code\":0,\"data\":true}]", calls.toString());
    }
}
