// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Hands plug-in results and events to the page as JSON: {"code":..,"message":..}, {"code":0,"data":..}
 * or {"event":..,"data":..}.
 */
public class PluginResponder {

    private static final Set<Integer> SUPPORTED = new HashSet<>();
    private static DeviceIdPlugin deviceIdPlugin;

    /** The host's feature gate: a feature is off unless it was switched on here. */
    public static boolean isSupported(int feature) {
        return SUPPORTED.contains(feature);
    }

    public static void setSupported(int feature, boolean supported) {
        if (supported) {
            SUPPORTED.add(feature);
        } else {
            SUPPORTED.remove(feature);
        }
    }

    public static DeviceIdPlugin getDeviceIdPlugin() {
        return deviceIdPlugin;
    }

    public static void setDeviceIdPlugin(DeviceIdPlugin plugin) {
        deviceIdPlugin = plugin;
    }

    public static void sendResult(int code, String message, PluginCallback callback) {
        sendResultKeep(code, message, callback, false);
    }

    public static void sendResultKeep(int code, String message, PluginCallback callback, boolean keep) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        send(result, callback, keep);
    }

    public static void sendEvent(String event, Map<String, Object> data, PluginCallback callback) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("event", event);
        result.put("data", data);
        send(result, callback, true);
    }

    public static void respond(int code, String message, PluginCallback callback) {
        sendResult(code, message, callback);
    }

    public static void respond(Object data, PluginCallback callback) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("data", data);
        send(result, callback, false);
    }

    public static void sendString(String value, PluginCallback callback) {
        respond(value, callback);
    }

    public static void sendBoolean(boolean value, PluginCallback callback) {
        respond(value, callback);
    }

    private static void send(Map<String, Object> result, PluginCallback callback, boolean keep) {
        if (callback != null) {
            callback.callback(PluginUtils.toJson(result), keep);
        }
    }
}
