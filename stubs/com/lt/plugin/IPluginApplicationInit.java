// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

import android.app.Application;

/** The host calls each of these on every plug-in that has them: init and init2 at app start, initSplash on the first screen. */
public interface IPluginApplicationInit {

    default void init(Application application) {
    }

    default void init2(Application application) {
    }

    /** Answers true when the plug-in takes over the splash screen. */
    default boolean initSplash(PluginActivity activity) {
        return false;
    }
}
