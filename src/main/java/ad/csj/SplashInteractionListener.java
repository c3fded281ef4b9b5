/*
 * Forwards the splash ad's click, show, skip and time-over events to the caller's IFullListener,
 * reached through the SplashLoadListener that created it. Each event is logged first. Each forward
 * is skipped when the caller passed no listener.
 */
package ad.csj;

import android.view.View;

import app.util.Logger;

import com.bytedance.sdk.openadsdk.TTSplashAd;

public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

    /**
     * Gives access to the caller's listener at event time.
     */
    public final SplashLoadListener loadListener;

    public SplashInteractionListener(SplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ Full onAdClicked");
        if (this.loadListener.listener != null) {
            this.loadListener.listener.onClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.log("CSJ Full onAdShow");
        if (this.loadListener.listener != null) {
            this.loadListener.listener.onShow();
        }
    }

    @Override
    public void onAdSkip() {
        Logger.log("CSJ Full onAdSkip");
        if (this.loadListener.listener != null) {
            this.loadListener.listener.onSkip();
        }
    }

    @Override
    public void onAdTimeOver() {
        Logger.log("CSJ Full onAdTimeOver");
        if (this.loadListener.listener != null) {
            this.loadListener.listener.onTimeOver();
        }
    }
}
