// Stand-in for the GDT (Tencent) ad SDK: plain placeholder ads, no network.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.PlaceholderAd;

/** Shows the placeholder in a dialog; dismissing the dialog closes the ad. */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Empty in this stub, so video options have no effect, unlike the GDT SDK, which applies them
     * to video interstitials.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        AdError error = GDTADManager.takeError();
        if (error != null) {
            listener.onNoAD(error);
        } else {
            listener.onADReceive();
        }
    }

    public void show() {
        TextView view = PlaceholderAd.view(activity, Color.rgb(0, 153, 102), "YLH " + posId);
        view.setOnClickListener(v -> listener.onADClicked());
        dialog = PlaceholderAd.dialog(activity, view, listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
