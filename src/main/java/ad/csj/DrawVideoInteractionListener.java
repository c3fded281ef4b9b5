/*
 * Receives render and interaction events for one draw-feed express ad. It reaches the caller's
 * listener and container through the DrawVideoLoadListener that created it. A successful render
 * replaces the container's views with the ad view and only then reports onShow with the raw ad.
 * Clicks are forwarded, while show and render-failure events are only logged.
 */
package ad.csj;

import android.view.View;

import app.util.Logger;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class DrawVideoInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    /**
     * Source of the caller's listener and target layout; both are read at callback time.
     */
    public final DrawVideoLoadListener loadListener;
    public final TTNativeExpressAd ad;

    public DrawVideoInteractionListener(DrawVideoLoadListener loadListener, TTNativeExpressAd ad) {
        this.loadListener = loadListener;
        this.ad = ad;
    }


    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ drawVideo onAdClicked");
        if (loadListener.listener != null) {
            loadListener.listener.onClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.log("CSJ drawVideo onAdShow");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.log("CSJ drawVideo onRenderFail");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.log("CSJ drawVideo onRenderSuccess");
        // If swapping the views throws, the trace is printed and onShow is skipped.
        try {
            loadListener.layout.removeAllViews();
            loadListener.layout.addView(view);
            if (loadListener.listener != null) {
                // Passes the TTNativeExpressAd itself, not a wrapper object.
                loadListener.listener.onShow(ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
