/*
 * Banner callbacks: the shared IBaseListener ones plus a show event carrying the LifeBanner.
 */
package com.garbefen.topflowengine.impl.ad;

import com.garbefen.topflowengine.openapi.life.LifeBanner;

public interface IBannerListener extends IBaseListener {

    /**
     * 展示回调
     */
    void onShow(LifeBanner banner);
}
