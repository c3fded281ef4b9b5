/*
 * Callbacks for a draw video ad: a failure as an ErrorMessage, display with the shown
 * TTNativeExpressAd, and a bare click.
 */
package com.garbefen.topflowengine.impl.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garbefen.topflowengine.entity.ErrorMessage;

public interface IDrawVideoListener {

    /**
     * 出错回调
     */
    void onError(ErrorMessage message);

    /**
     * 展示回调
     */
    void onShow(TTNativeExpressAd ad);

    /**
     * 点击回调
     */
    void onClick();

}
