// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

import android.app.Activity;

public interface PayPlugin {
    void pay(Activity activity, String payInfo, ValueCallback<String> callback);

    /** Answers true when the plug-in takes over loading this url. */
    boolean payInterceptor(Activity activity, String url, ValueCallback<String> callback);
}
