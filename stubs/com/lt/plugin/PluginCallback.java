// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

/** Carries a result or event, as JSON, back to the page that called; keep asks the host to keep it for more. */
public interface PluginCallback {
    void callback(String json, boolean keep);
}
