/*
 * Opens a URL with a VIEW intent, preferring an installed app from a fixed package list. The
 * search starts at a random entry, so the choice varies between calls. If no listed app can start,
 * it falls back to whatever handler the system picks.
 */
package com.pelridex.sdk.ad.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserLauncher {

    public static final String[] BROWSER_PACKAGES = {
            "com.android.browser",
            "org.mozilla.firefox",
            "com.tencent.mtt",
            "com.baidu.searchbox",
            "com.baidu.searchbox.lite",
            "com.baidu.hao123",
            "com.UCMobile",
            "com.qihoo.browser",
            "com.ijinshan.browser_fast",
            "sogou.mobile.explorer",
            "mixiaba.com.Browser"
    };

    private static void startInBrowser(Context context, Intent intent) {
        // Example: with 11 packages and rand 7, the order tried is 7, 8, 9, 10, 0, then 1 through
        // 6, so each package is checked once.
        int rand = (int) (Math.random() * BROWSER_PACKAGES.length);
        for (int i = 0; i < BROWSER_PACKAGES.length; i++) {
            int idx = (i + rand) % BROWSER_PACKAGES.length;
            if (AppSigner.isAppInstalled(context, BROWSER_PACKAGES[idx])) {
                String browserPackage = BROWSER_PACKAGES[idx];
                try {
                    intent.setPackage(browserPackage);
                    // NEW_TASK lets a non-Activity context start the browser. setFlags replaces
                    // any flags already on the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    continue;
                }
            }
        }

        // Clears a package left by a failed attempt so the system chooses the handler. If none
        // exists, startActivity throws to the caller.
        intent.setPackage(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startInBrowser(context, intent);
    }
}
