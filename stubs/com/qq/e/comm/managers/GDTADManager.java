// Stand-in for the GDT (Tencent) ad SDK: plain placeholder ads, no network.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    /** Error code that the next ad request reports instead of an ad; 0 for none. Set by tests. */
    public static int nextError;

    public String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    /** The error a test set for this request, or null to fill it. */
    public static AdError takeError() {
        int error = nextError;
        nextError = 0;
        return error == 0 ? null : new AdError(error, "stand-in error");
    }
}
