/*
 * Feed callbacks: the shared IBaseListener ones plus a show event carrying the LifeFeed.
 */
package com.garbefen.topflowengine.impl.ad;

import com.garbefen.topflowengine.openapi.life.LifeFeed;

public interface IFeedListener extends IBaseListener {

    /**
     * 展示回调
     */
    void onShow(LifeFeed feed);
}
