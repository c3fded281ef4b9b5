/*
 * Handles the result of one draw-feed express request. On success it takes the first ad, attaches
 * a DrawVideoInteractionListener that points back here for the listener and layout, and starts
 * rendering. On failure it applies the shared policy: a restart when AdUtils.shouldRestart() says
 * so, otherwise the ErrorMapper code picks between reporting (1) and restarting (0). A restart
 * falls back to listener.onError when no reStartListener was given. The provider argument to the
 * constructor is not kept.
 */
package ad.csj;

import android.widget.FrameLayout;

import app.ad.ErrorMapper;
import app.util.AdUtils;
import app.util.Logger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IDrawVideoListener;
import com.garbefen.topflowengine.impl.ad.IReStartListener;

import java.util.List;

public class DrawVideoLoadListener implements TTAdNative.NativeExpressAdListener {

    public final IReStartListener reStartListener;
    public final IDrawVideoListener listener;
    /**
     * Container that DrawVideoInteractionListener fills once the ad renders.
     */
    public final FrameLayout layout;

    public DrawVideoLoadListener(CsjAdProvider csjAdProvider, IReStartListener reStartListener, IDrawVideoListener listener, FrameLayout layout) {
        this.reStartListener = reStartListener;
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public void onError(int error, String message) {
        Logger.log("CSJ drawVideo onError:"
                + error + " :" + message);
        if (AdUtils.shouldRestart()) {
            if (reStartListener != null) {
                reStartListener.onReStart();
            } else if (listener != null) {
                listener.onError(new ErrorMessage(error));
            }
        } else {
            ErrorMessage errorMessage = ErrorMapper.fromCode(error);
            // For example, errorCode 1 gives listener.onError with the SDK code and mapped text.
            // Any code other than 0 or 1 produces no callback at all.
            if (errorMessage.errorCode == 1) {
                if(listener != null){
                    listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                }
            } else {
                if (errorMessage.errorCode == 0) {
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
        Logger.log("CSJ drawVideo onNativeExpressAdLoad");
        // A null or empty result returns without notifying anyone.
        if (ads == null || ads.size() == 0) {
            return;
        } else {
            TTNativeExpressAd ad = ads.get(0);
            // Attached before render() so that render success can put the view into layout.
            ad.setExpressInteractionListener(new DrawVideoInteractionListener(this, ad));
            // 开始渲染
            ad.render();
        }
    }
}
