/*
 * Reward video callbacks that add display and the reward outcome to those inherited from
 * IBaseListener.
 */
package com.garbefen.topflowengine.impl.ad;

public interface IRewardVideoListener extends IBaseListener {

    /**
     * 广告被展示
     */
    void onShow();

    /**
     * 奖励结果
     */
    void onRewardVerify(boolean reward);

}
