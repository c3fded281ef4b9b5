// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

public interface IPluginVideo {
    /** Called when the page that used the plug-in goes away. */
    void release(PluginActivity activity);
}
