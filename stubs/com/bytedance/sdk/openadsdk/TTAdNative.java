// Stand-in for the Pangle (CSJ) ad SDK: plain placeholder ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** Answers each request at once: the error a test set, or one placeholder ad. */
public class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Every load in this stub answers within the call on the caller's thread, and the splash
     * timeout is ignored, whereas Pangle loads over the network and answers later.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        int error = TTAdSdk.takeError();
        if (error != 0) {
            listener.onError(error, "stand-in error");
        } else {
            listener.onSplashAdLoad(new TTSplashAd(context, slot));
        }
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        int error = TTAdSdk.takeError();
        if (error != 0) {
            listener.onError(error, "stand-in error");
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
        listener.onRewardVideoCached();
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        int error = TTAdSdk.takeError();
        if (error != 0) {
            listener.onError(error, "stand-in error");
        } else {
            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
        }
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }
}
