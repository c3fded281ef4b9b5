/*
 * Full-screen ad callbacks; unlike the other listeners it does not extend IBaseListener and adds
 * timeout, skip and time-over events.
 */
package com.garbefen.topflowengine.impl.ad;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * Callbacks for a full-screen (splash) ad.
 */
public interface IFullListener {

    void onShow();

    void onTimeout();

    void onSkip();

    void onTimeOver();

    void onClose();

    void onClick();

    void onError(ErrorMessage message);
}
