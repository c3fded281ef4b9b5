// Stand-in for the Alipay payment and sign-in SDK: it never pays or signs in by itself.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Answers not authorised (6001) unless a test sets another status. */
public class AuthTask {

    /** The resultStatus that the next sign-ins answer; only a test changes it. */
    public static String resultStatus = "6001";

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? "success=true&result_code=200&auth_code=" + Integer.toHexString(authInfo.hashCode()) : "");
        result.put("memo", "");
        return result;
    }
}
