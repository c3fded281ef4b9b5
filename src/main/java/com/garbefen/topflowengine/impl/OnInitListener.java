/*
 * Told that initialisation succeeded, or why it failed, through ErrorMessage.
 */
package com.garbefen.topflowengine.impl;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * 初始化回调
 */
public interface OnInitListener {

    void onSuccess();

    void onFail(ErrorMessage message);
}
