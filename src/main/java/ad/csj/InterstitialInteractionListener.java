/*
 * Forwards events of one interstitial express ad to the caller's listener, reached through the
 * InterstitialLoadListener. Rendering alone does not display anything: a successful render
 * triggers showInteractionExpressAd on the activity the load listener holds. Shows are reported as
 * a LifeInterstitial wrapping the ad, and dismissals as onClose.
 */
package ad.csj;

import android.view.View;

import app.util.Logger;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.openapi.life.LifeInterstitial;

public class InterstitialInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    public final InterstitialLoadListener loadListener;
    public final TTNativeExpressAd ad;

    public InterstitialInteractionListener(InterstitialLoadListener loadListener, TTNativeExpressAd ad) {
        this.loadListener = loadListener;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("CSJ Interstitial onAdClicked");
        if (loadListener.listener != null) {
            loadListener.listener.onClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.log("CSJ Interstitial onAdShow");
        if (loadListener.listener != null) {
            loadListener.listener.onShow(new LifeInterstitial(ad));
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.log("CSJ Interstitial onRenderFail");
        // 渲染失败
        if (loadListener.listener != null) {
            // Render failures report the SDK code with a fixed message; no restart is tried.
            loadListener.listener.onError(new ErrorMessage(code, "渲染失败"));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The ad is only shown after rendering, over the activity passed to loadInterstitial.
        Logger.log("CSJ Interstitial onRenderSuccess");
        // 渲染成功后展示广告
        ad.showInteractionExpressAd(loadListener.activity);
    }

    @Override
    public void onAdDismiss() {
        Logger.log("CSJ Interstitial onAdDismiss");
        if (loadListener.listener != null) {
            loadListener.listener.onClose();
        }
    }
}
