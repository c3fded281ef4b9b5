// Stand-in for the Oneway ad SDK: plain placeholder ads, no network.
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {

    public static String publishId;

    /** Message that the next ad request reports as an error instead of an ad; null for none. Set by tests. */
    public static String nextError;

    public static void configure(Context context, String id) {
        publishId = id;
    }

    public static void setDebugMode(boolean debug) {
    }

    static String takeError() {
        String error = nextError;
        nextError = null;
        return error;
    }
}
