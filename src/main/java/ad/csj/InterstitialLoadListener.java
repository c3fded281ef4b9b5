/*
 * Handles the result of one interstitial express request. On success it renders the first ad with
 * an InterstitialInteractionListener attached, and that listener shows the ad once rendering
 * succeeds. On failure it applies the shared policy: a restart when AdUtils.shouldRestart() says
 * so, otherwise the ErrorMapper code picks between reporting (1) and restarting (0). Any other
 * mapped code is dropped silently.
 */
package ad.csj;

import android.app.Activity;

import app.ad.ErrorMapper;
import app.util.AdUtils;
import app.util.Logger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IReStartListener;

import java.util.List;

public class InterstitialLoadListener implements TTAdNative.NativeExpressAdListener {

    public final IReStartListener reStartListener;
    public final IInterstitialListener listener;
    /**
     * The activity the ad is later shown over, from
     * InterstitialInteractionListener.onRenderSuccess.
     */
    public final Activity activity;

    public InterstitialLoadListener(CsjAdProvider csjAdProvider, IReStartListener reStartListener, IInterstitialListener listener, Activity activity) {
        this.reStartListener = reStartListener;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onError(int error, String message) {
        Logger.log("CSJ Interstitial onError:" + error + " message:" + message);
        // A global restart takes priority; without a reStartListener, only the raw SDK code is
        // reported.
        if (AdUtils.shouldRestart()) {
            if (reStartListener != null) {
                reStartListener.onReStart();
            } else if (listener != null) {
                listener.onError(new ErrorMessage(error));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.fromCode(error);
            if (errorMessage.errorCode == 1) {
                if(listener != null){
                    listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                }
            } else {
                if (errorMessage.errorCode == 0) {
                    // 重启
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (listener != null) {
                        listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                    }
                }
            }
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Logger.log("CSJ Interstitial onNativeExpressAdLoad");
        // A null or empty result ends the request without any callback.
        if (ads != null && ads.size() > 0) {
            TTNativeExpressAd ad = ads.get(0);
            ad.setExpressInteractionListener(new InterstitialInteractionListener(this, ad));
            ad.render();
        }
    }
}
