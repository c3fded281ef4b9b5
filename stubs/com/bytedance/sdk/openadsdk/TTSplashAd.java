// Stand-in for the Pangle (CSJ) ad SDK: plain placeholder ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.PlaceholderAd;

/** Shows once its listener is set, then ends by itself when the countdown is over. */
public class TTSplashAd {

    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdSlot slot) {
        view = PlaceholderAd.view(context, Color.rgb(0, 102, 204), "CSJ " + slot.codeId);
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        listener.onAdShow(view, 0);
        PlaceholderAd.MAIN.postDelayed(listener::onAdTimeOver, PlaceholderAd.SPLASH_MILLIS);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
