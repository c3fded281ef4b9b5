package com.garbefen.topflowengine.impl.ad;

/**
 * Asked for when a network fails and the dispatcher may try another one.
 */
public interface IReStartListener {

    void onReStart();
}
