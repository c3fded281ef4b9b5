package com.garbefen.topflowengine.impl.ad;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * Callbacks shared by the ad listeners.
 */
public interface IBaseListener {

    /**
     * 出错回调
     */
    void onError(ErrorMessage message);

    /**
     * 关闭回调
     */
    void onClose();

    /**
     * 点击回调
     */
    void onClick();
}
