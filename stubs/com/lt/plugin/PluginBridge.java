// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

/** Marks a plug-in whose public (JSONObject, PluginActivity, PluginCallback) methods a page may call. */
public interface PluginBridge {
}
