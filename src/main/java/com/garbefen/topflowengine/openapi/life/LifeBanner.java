/*
 * Wraps one of two banner ad types so that the AdComponent onDestroy override can release it.
 */
package com.garbefen.topflowengine.openapi.life;

import app.ad.AdComponent;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * 轮播（横幅）
 */
public class LifeBanner extends AdComponent {

    private TTNativeExpressAd mCsjBanner;

    private UnifiedBannerView mYlhBanner;

    public LifeBanner(TTNativeExpressAd ad) {
        super();
        this.mCsjBanner = ad;
    }

    public LifeBanner(UnifiedBannerView ad) {
        super();
        this.mYlhBanner = ad;
    }

    /**
     * Each constructor sets only one field, so one of these checks always finds null and only the
     * wrapped ad is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mCsjBanner != null) {
            mCsjBanner.destroy();
        }
        if (mYlhBanner != null) {
            mYlhBanner.destroy();
        }
    }
}
