// Stand-in for the host's OAID helper over the device's identifier service: this device's id is made once per run.
package com.lt.plugins.comm_sdk.oaidsdk;

import android.content.Context;

import com.lt.plugin.ValueCallback;

import java.util.UUID;

public class OaidHelper {

    /** The id this stand-in device answers; a test may change it. */
    public static String oaid = UUID.randomUUID().toString();

    public static void getOaid(Context context, ValueCallback<String> callback) {
        callback.onResult(oaid);
    }
}
