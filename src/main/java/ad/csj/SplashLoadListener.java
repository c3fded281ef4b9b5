/*
 * Handles the outcome of one splash request made with a 4000 ms timeout. A loaded ad has its
 * splash view placed into the caller's container, replacing earlier contents, and then gets a
 * SplashInteractionListener for later events. Failures follow the shared policy: a restart when
 * AdUtils.shouldRestart() says so, otherwise the ErrorMapper code picks between reporting (1) and
 * restarting (0). A timeout is reported through listener.onTimeout, with no restart attempted.
 */
package ad.csj;

import android.view.View;
import android.widget.FrameLayout;

import app.ad.ErrorMapper;
import app.util.AdUtils;
import app.util.Logger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IReStartListener;

public class SplashLoadListener implements TTAdNative.SplashAdListener {

    public final IReStartListener reStartListener;
    public final IFullListener listener;
    /**
     * The container from loadSplashAd that receives the splash view.
     */
    public final FrameLayout layout;

    public SplashLoadListener(CsjAdProvider csjAdProvider, IReStartListener reStartListener, IFullListener listener, FrameLayout layout) {
        this.reStartListener = reStartListener;
        this.listener = listener;
        this.layout = layout;
    }

    @Override
    public void onError(int error, String message) {
        Logger.log("CSJ Full onError:" + error + " message:" + message);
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
            // Any mapped code other than 0 or 1 drops the failure without a callback.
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
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        Logger.log("CSJ Full onSplashAdLoad");
        // A null ad ends the callback with no listener call.
        if (ttSplashAd == null) {
            return;
        }
        View view = ttSplashAd.getSplashView();
        // Clears the container so it holds only the splash view.
        layout.removeAllViews();
        //把开屏广告的 View 设置到容器中
        layout.addView(view);
        // Attached after the view is in place; click, show, skip and time-over reach listener from
        // then on.
        ttSplashAd.setSplashInteractionListener(new SplashInteractionListener(this));
    }

    @Override
    public void onTimeout() {
        Logger.log("CSJ Full onTimeout");
        if (listener != null) {
            // Reported as is, without ErrorMapper and without a restart.
            listener.onTimeout();
        }
    }
}
