// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;

public interface IScan {
    void scan(PluginActivity activity, ValueCallback<String> callback, ScanHandler<PluginActivity, ValueCallback<String>> handler);

    String decodeQrCode(Context context, Bitmap bitmap);
}
