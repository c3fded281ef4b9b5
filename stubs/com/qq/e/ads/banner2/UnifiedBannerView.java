// Stand-in for the GDT (Tencent) ad SDK: plain placeholder ads, no network.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import standin.PlaceholderAd;

/** A banner view holding one placeholder; a long press closes it as the ad's close button would. */
public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = GDTADManager.takeError();
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        View view = PlaceholderAd.view(getContext(), Color.rgb(0, 153, 102), "YLH " + posId);
        view.setOnClickListener(v -> listener.onADClicked());
        view.setOnLongClickListener(v -> {
            listener.onADClosed();
            return true;
        });
        addView(view);
        listener.onADReceive();
        listener.onADExposure();
    }

    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
