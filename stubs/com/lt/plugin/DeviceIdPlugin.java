// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

import android.content.Context;

public interface DeviceIdPlugin {
    void fetchOaid(Context context, ValueCallback<String> callback);
}
