/*
 * Bridges two payment entry points to the PayTask SDK class. pay runs payV2 on a new thread
 * because that call blocks until the payment flow ends, then hands the result map back through
 * PayResultHandler. payInterceptor lets PayTask inspect a page URL and posts any non-empty return
 * URL to the callback on the UI thread.
 */
package com.lt.plugin.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.lt.plugin.PayPlugin;
import com.lt.plugin.ValueCallback;

import java.util.Map;

public class PAlipay implements PayPlugin {

    @Override
    public void pay(final Activity activity, final String payInfo, final ValueCallback<String> callback) {
        // The no-argument Handler binds to the calling thread's Looper, so pay must be called from
        // a thread that has one, such as the UI thread; handleMessage then runs there.
        final Handler handler = new PayResultHandler(callback);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                // PayResultHandler ignores every other what value, so both sides must change
                // together.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean payInterceptor(final Activity activity, String url, final ValueCallback<String> callback) {
        PayTask alipay = new PayTask(activity);

        // The boolean from payInterceptorWithUrl goes straight back to the caller; the
        // H5PayCallback may fire later.
        return alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                final String fallbackUrl = result.getReturnUrl();
                if (TextUtils.isEmpty(fallbackUrl) || callback == null) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(fallbackUrl);
                    }
                });
            }
        });
    }

    private static class PayResultHandler extends Handler {
        private final ValueCallback<String> callback;

        PayResultHandler(ValueCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            Map<String, String> result = (Map<String, String>) msg.obj;
            // Only resultStatus "9000" counts as success and gives onResult(null); any other
            // status, or a missing key, gives the map's toString(), e.g. "{resultStatus=4000,
            // ...}".
            if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                if (callback != null) {
                    callback.onResult(null);
                }
            } else {
                if (callback != null) {
                    callback.onResult(result.toString());
                }
            }
        }
    }
}
