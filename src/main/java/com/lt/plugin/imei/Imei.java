/*
 * Supplies two device identifiers: a comma-joined list of phone device ids and a cached OAID. imei
 * and oaid are the JSON-facing actions; they delegate to collectImei and fetchOaid and forward the
 * string through PluginResponder. collectImei asks for READ_PHONE_STATE, gathers distinct
 * non-empty ids below Android Q and falls back to ANDROID_ID when none were found. It passes its
 * callback a string, empty when nothing was obtained. fetchOaid also serves other plugins through
 * DeviceIdPlugin and keeps the first non-null answer for the life of this instance.
 */
package com.lt.plugin.imei;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lt.plugin.DeviceIdPlugin;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResponder;
import com.lt.plugin.ValueCallback;
import com.lt.plugins.comm_sdk.oaidsdk.OaidHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Imei implements DeviceIdPlugin {
    /**
     * Null until OaidHelper gives a non-null answer; a null answer leaves it null, so the next
     * fetchOaid asks again.
     */
    private String cachedOaid = null;

    public void imei(JSONObject data, final PluginActivity activity, final PluginCallback callback) {
        collectImei(activity, new ValueCallback<String>() {
            @Override
            public void onResult(String deviceIds) {
                // Code 0 is sent even for an empty string, so callers get "" rather than an error
                // code.
                PluginResponder.respond(0, deviceIds, callback);
            }
        });
    }

    public void oaid(JSONObject data, final PluginActivity activity, final PluginCallback callback) {
        fetchOaid(activity, new ValueCallback<String>() {
            @Override
            public void onResult(String oaid) {
                PluginResponder.respond(oaid, callback);
            }
        });
    }

    public void collectImei(final PluginActivity activity, final ValueCallback<String> callback) {
        activity.requestPermission(new PluginActivity.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                // Stays null when permission is refused, which leads to the empty-string result
                // below.
                List<String> deviceIds = null;
                boolean hasPermission = false;
                if (granted) {
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // The permission is checked again, and only when the TelephonyManager
                        // exists; tm cannot be null further down because hasPermission stays false
                        // in that case.
                        hasPermission = (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                    }
                    if (hasPermission) {
                        deviceIds = new ArrayList<>(3);
                        // On Android Q and above no TelephonyManager id call runs, so the list can
                        // only receive ANDROID_ID.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            try {
                                // Each id is added only when it is non-empty and not yet listed;
                                // e.g. getDeviceId() and getDeviceId(0) both returning "A" and
                                // getImei(1) returning "B" gives [A, B].
                                String id = tm.getDeviceId();
                                if (!TextUtils.isEmpty(id)) {
                                    deviceIds.add(id);
                                }
                                // The slot-indexed getDeviceId needs M and getImei needs O, hence
                                // the version checks; slots 0 to 2 are tried.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    id = tm.getDeviceId(0);
                                    if (!TextUtils.isEmpty(id) && !deviceIds.contains(id)) {
                                        deviceIds.add(id);
                                    }
                                    id = tm.getDeviceId(1);
                                    if (!TextUtils.isEmpty(id) && !deviceIds.contains(id)) {
                                        deviceIds.add(id);
                                    }
                                    id = tm.getDeviceId(2);
                                    if (!TextUtils.isEmpty(id) && !deviceIds.contains(id)) {
                                        deviceIds.add(id);
                                    }
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    id = tm.getImei();
                                    if (!TextUtils.isEmpty(id) && !deviceIds.contains(id)) {
                                        deviceIds.add(id);
                                    }
                                    id = tm.getImei(0);
                                    if (!TextUtils.isEmpty(id) && !deviceIds.contains(id)) {
                                        deviceIds.add(id);
                                    }
                                    id = tm.getImei(1);
                                    if (!TextUtils.isEmpty(id) && !deviceIds.contains(id)) {
                                        deviceIds.add(id);
                                    }
                                    id = tm.getImei(2);
                                    if (!TextUtils.isEmpty(id) && !deviceIds.contains(id)) {
                                        deviceIds.add(id);
                                    }
                                }
                            } catch (Exception e) {
                                // An exception stops the remaining lookups but keeps the ids
                                // already collected, so ANDROID_ID is used only if none were.
                                e.printStackTrace();
                            }
                        }
                        if (deviceIds.size() == 0) {
                            // 未取到设备号时改用 ANDROID_ID
                            String androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                            if (!TextUtils.isEmpty(androidId)) {
                                deviceIds.add(androidId);
                            }
                        }
                    }
                }
                String s = "";
                if (deviceIds != null && deviceIds.size() > 0) {
                    for (String id: deviceIds) {
                        // Joins with commas, e.g. [A, B] becomes "A,B"; the empty check keeps a
                        // comma off the front.
                        s = s + (TextUtils.isEmpty(s) ? "" : ",") + id;
                    }
                }
                if (callback != null) {
                    callback.onResult(s);
                }
            }
        }, R.string.plugin_imei_f, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void fetchOaid(final Context context, final ValueCallback<String> callback) {
        // A cached value is returned synchronously on the caller's thread.
        if (cachedOaid != null) {
            if (callback != null) {
                callback.onResult(cachedOaid);
            }
            return;
        }

        OaidHelper.getOaid(context, new ValueCallback<String>() {
            @Override
            public void onResult(String oaid) {
                // Calls made before the first answer arrives each query OaidHelper on their own.
                cachedOaid = oaid;
                if (callback != null) {
                    callback.onResult(cachedOaid);
                }
            }
        });
    }
}
