/*
 * Starts QR scanning for the plugin layer and decodes QR images. scan checks isSupported(8) and
 * the camera permission. startScanActivity then installs a one-shot result listener, stores the
 * handler in pendingCallback for QrActivity and launches QrActivity for a result.
 */
package com.lt.plugin.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lt.plugin.IScan;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginResponder;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ScanHandler;
import com.lt.plugin.ValueCallback;

public class Scan implements IScan {
    /**
     * Matches this launch to its result; results with other request codes pass through the
     * listener untouched.
     */
    private static int requestCode = 0x321;
    // static 仅用于 QrActivity 回调从相册选图回来的图片后继续执行后续操作
    static ScanHandler<PluginActivity, ValueCallback<String>> pendingCallback;

    @Override
    public void scan(final PluginActivity activity, final ValueCallback<String> callback, final ScanHandler<PluginActivity, ValueCallback<String>> handler) {
        // When unsupported, the denial is reported and the callback is never called.
        if (!PluginResponder.isSupported(8)) {
            PluginUtils.reportDenied(activity, "", "scan");
            return;
        }
        activity.requestPermission(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                // A refused permission ends here without calling the callback.
                if (granted) {
                    startScanActivity(activity, callback, handler);
                }
            }
        }, R.string.rationale_ask_again, Manifest.permission.CAMERA);
    }

    @Override
    public String decodeQrCode(Context context, Bitmap bitmap) {
        if (!PluginResponder.isSupported(8)) {
            PluginUtils.reportDenied(context, "", "scan");
            return "";
        }
        // Returns whatever a_2.ʻ gives for the bitmap.
        return cn.bingoogolapple.qrcode.zxing.a_2.ʻ(bitmap);
    }

    private void startScanActivity(final PluginActivity activity, final ValueCallback<String> callback, ScanHandler<PluginActivity, ValueCallback<String>> handler) {
        activity.setResultListener(new PluginActivity.ResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != Scan.requestCode) {
                    return;
                }
                // Clearing both first makes the listener one-shot and leaves no stale handler for
                // QrActivity's album button.
                activity.setResultListener(null);
                Scan.pendingCallback = null;
                if (callback != null) {
                    String value = "";
                    // A cancel or a missing intent yields ""; an intent without the extra yields
                    // null.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        value = data.getStringExtra("k_result");
                    }
                    callback.onResult(value);
                }
            }
        });
        // Set before launching so QrActivity finds it when its album button is pressed.
        Scan.pendingCallback = handler;
        Intent intent = new Intent(activity, QrActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
