/*
 * Starts the DyAdApi SDK once per instance and forwards three page-opening actions to it. init
 * reads the app id and secret from string resources. Below Android Q, or when no DeviceIdPlugin is
 * registered, it calls the SDK init at once. Otherwise it first fetches the OAID and sets it
 * before calling the SDK init. Each jump method parses its request JSON, calls the SDK with the
 * current activity and answers code 0 with an empty message.
 */
package com.lt.plugin.dyad;

import android.app.Application;
import android.os.Build;

import com.duoyou.ad.openapi.DyAdApi;
import com.lt.plugin.DeviceIdPlugin;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResponder;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ValueCallback;
import com.lt.plugin.dyad.model.JumpAdDetailRequest;
import com.lt.plugin.dyad.model.JumpAdListRequest;
import com.lt.plugin.dyad.model.JumpMineRequest;

import org.json.JSONObject;

public class DyAd implements IPluginApplicationInit {
    /**
     * Every branch of init sets this, so later calls on this instance return at once.
     */
    private boolean initialized = false;

    @Override
    public void init(final Application app) {
        if (initialized) {
            return;
        }
        final String appId = app.getString(R.string.p_dyad_app_id);
        final String appSecret = app.getString(R.string.p_dyad_app_secret);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            DyAdApi.getDyAdApi().init(appId, appSecret);
            initialized = true;
            return;
        }

        DeviceIdPlugin deviceIdPlugin = PluginResponder.getDeviceIdPlugin();
        if (deviceIdPlugin == null) {
            DyAdApi.getDyAdApi().init(appId, appSecret);
            initialized = true;
            return;
        }

        // On this path the SDK init runs only inside the OAID callback, whenever fetchOaid
        // answers, while initialized is already true when init returns.
        deviceIdPlugin.fetchOaid(app, new ValueCallback<String>() {
            @Override
            public void onResult(String oaid) {
                DyAdApi.getDyAdApi().setOAID(app, oaid);
                DyAdApi.getDyAdApi().init(appId, appSecret);
            }
        });
        initialized = true;
    }

    public void jumpAdList(JSONObject data, PluginActivity activity, PluginCallback callback) {
        JumpAdListRequest request = PluginUtils.fromJson(data.toString(), JumpAdListRequest.class);
        // Unparsable JSON returns with no response; jumpAdDetail and jumpMine do the same.
        if (request == null) {
            return;
        }
        DyAdApi.getDyAdApi().jumpAdList(activity, request.userId, request.advertType);
        // Code 0 is sent as soon as the SDK call returns, not when the opened page closes.
        PluginResponder.respond(0, "", callback);
    }

    public void jumpAdDetail(JSONObject data, PluginActivity activity, PluginCallback callback) {
        JumpAdDetailRequest request = PluginUtils.fromJson(data.toString(), JumpAdDetailRequest.class);
        if (request == null) {
            return;
        }
        DyAdApi.getDyAdApi().jumpAdDetail(activity, request.userId, request.advertId);
        PluginResponder.respond(0, "", callback);
    }

    public void jumpMine(JSONObject data, PluginActivity activity, PluginCallback callback) {
        JumpMineRequest request = PluginUtils.fromJson(data.toString(), JumpMineRequest.class);
        if (request == null) {
            return;
        }
        DyAdApi.getDyAdApi().jumpMine(activity, request.userId);
        PluginResponder.respond(0, "", callback);
    }
}
