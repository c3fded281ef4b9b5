/*
 * Receives a request's outcome: the response body, or an ErrorMessage.
 */
package com.garbefen.topflowengine.impl;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * 网络请求回调
 */
public interface OnHttpListener {

    void onSuccess(String response);

    void onFail(ErrorMessage message);
}
