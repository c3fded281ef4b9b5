/*
 * Holds an optional NativeExpressADView and destroys it when onDestroy runs.
 */
package com.garbefen.topflowengine.openapi.life;

import app.ad.AdComponent;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 信息流
 */
public class LifeFeed extends AdComponent {

    /** 优量汇信息流 */
    private NativeExpressADView mYlhFeed;

    /**
     * Leaves the view null, so onDestroy does nothing for an instance built this way.
     */
    public LifeFeed() {
        super();
    }

    public LifeFeed(NativeExpressADView ad) {
        super();
        this.mYlhFeed = ad;
    }

    @Override
    public void onDestroy() {
        if (mYlhFeed != null) {
            mYlhFeed.destroy();
        }
    }

}
