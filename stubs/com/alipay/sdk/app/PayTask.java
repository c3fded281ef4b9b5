// Stand-in for the Alipay payment and sign-in SDK: it never pays or signs in by itself.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/** Answers unpaid (6001, cancelled by the user) unless a test sets another status. */
public class PayTask {

    /** The resultStatus that the next payments answer; only a test changes it. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "6001".equals(resultStatus) ? "用户取消" : "");
        return result;
    }

    /** Takes over a web payment page, one whose url names a return_url, and hands that url back when it ends. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        String returnUrl = url == null ? null : Uri.parse(url).getQueryParameter("return_url");
        if (returnUrl == null) {
            return false;
        }
        new Thread(() -> callback.onPayResult(new H5PayResultModel(returnUrl))).start();
        return true;
    }
}
