/*
 * Wraps one of three interstitial ad types, one per constructor, and releases whichever was given
 * when onDestroy runs.
 */
package com.garbefen.topflowengine.openapi.life;

import app.ad.AdComponent;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import mobi.oneway.export.Ad.OWInterstitialImageAd;

/**
 * 插屏
 */
public class LifeInterstitial extends AdComponent {

    private TTNativeExpressAd mCsjInterstitial;

    private UnifiedInterstitialAD mYlhInterstitial;

    private OWInterstitialImageAd mOWInteractiveAd;

    public LifeInterstitial(TTNativeExpressAd ad) {
        super();
        this.mCsjInterstitial = ad;
    }

    public LifeInterstitial(UnifiedInterstitialAD ad) {
        super();
        this.mYlhInterstitial = ad;
    }

    public LifeInterstitial(OWInterstitialImageAd ad) {
        super();
        this.mOWInteractiveAd = ad;
    }

    /**
     * The null checks skip the two fields the chosen constructor never set, because calling a
     * release method on null would throw a NullPointerException.
     */
    @Override
    public void onDestroy() {
        if (mCsjInterstitial != null) {
            mCsjInterstitial.destroy();
        }
        if (mYlhInterstitial != null) {
            mYlhInterstitial.destroy();
        }
        // OWInterstitialImageAd releases itself through a method spelled destory, not destroy.
        if (mOWInteractiveAd != null) {
            mOWInteractiveAd.destory();
        }
    }
}
