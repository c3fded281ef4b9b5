/*
 * Interstitial callbacks: the shared IBaseListener ones plus a show event carrying the
 * LifeInterstitial.
 */
package com.garbefen.topflowengine.impl.ad;

import com.garbefen.topflowengine.openapi.life.LifeInterstitial;

public interface IInterstitialListener extends IBaseListener {

    /**
     * 展示回调
     */
    void onShow(LifeInterstitial interstitial);
}
