// Stand-in for the GDT (Tencent) ad SDK: plain placeholder ads, no network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.PlaceholderAd;

/** Shows a placeholder in the container, then dismisses itself when the countdown is over. */
public class SplashAD {

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Calls back at once and never calls onADTick, unlike the GDT SDK, which loads over the
     * network and ticks the countdown.
     */
    public void fetchAndShowIn(ViewGroup container) {
        AdError error = GDTADManager.takeError();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
        View view = PlaceholderAd.view(activity, Color.rgb(0, 153, 102), "YLH " + posId);
        view.setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        PlaceholderAd.MAIN.postDelayed(listener::onADDismissed, PlaceholderAd.SPLASH_MILLIS);
    }
}
