/*
 * Helpers the ad code shares: a random pick among placement ids, dp to pixel conversion, a network
 * check, and the signing certificate's SHA1 fingerprint. The network check reads the context
 * stored by PrefStore.init, so before init it answers false and shouldRestart answers true.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

/**
 * 广告工具
 */
public class AdUtils {

    /**
     * One shared generator serves every pick.
     */
    private static final Random RANDOM = new Random();

    /**
     * 从广告位列表中随机取一个广告位 Id
     */
    public static String getCodeId(List<String> positions) {
        // A uniform pick; an empty list makes nextInt(0) throw IllegalArgumentException.
        return positions.get(RANDOM.nextInt(positions.size()));
    }

    public static int toPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the active network through the context that PrefStore was initialised with.
     */
    public static boolean isNetworkConnected() {
        Context context = PrefStore.getInstance().context;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Without a network a failed request is handed to the caller's restart.
     */
    public static boolean shouldRestart() {
        return !isNetworkConnected();
    }

    /**
     * 应用签名证书的 SHA1，大写十六进制，以冒号分隔（如 AB:CD:...）；取不到时为 ""
     */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as FF.
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
