/*
 * Runs a login flow that reads authInfo from the request JSON and calls AuthTask.authV2 on a new
 * thread, since that call blocks. A resultStatus of "9000" sends the whole result map back; any
 * other outcome sends code 2 with the map as JSON.
 */
package com.lt.plugin.alipaylogin;

import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.lt.plugin.LoginPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResponder;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.alipaylogin.model.AuthRequest;

import java.util.Map;

import org.json.JSONObject;

public class AlipayLogin implements LoginPlugin {

    public void alipayLogin(JSONObject data, final PluginActivity activity, final PluginCallback callback) {
        final AuthRequest request = PluginUtils.fromJson(data.toString(), AuthRequest.class);
        // A body that fails to parse returns without calling the callback.
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.authInfo)) {
            // Code 1 is sent before any thread starts.
            PluginResponder.respond(1, "缺少 authInfo", callback);
            return;
        }
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(request.authInfo, true);
                // resultStatus 为 9000 表示授权成功
                if (result != null && "9000".equals(result.get("resultStatus"))) {
                    // Both responses are sent from the worker thread, not the UI thread.
                    PluginResponder.respond(result, callback);
                } else {
                    PluginResponder.respond(2, PluginUtils.toJson(result), callback);
                }
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
}
