/*
 * Exposes a process-wide singleton whose methods, apart from getInstance, forward each call
 * unchanged to the AdManager singleton, so it holds no ad state of its own. Setup can go through
 * either init overload, simulationInit or bindLifecycle, and each reaches a different AdManager
 * entry point. isInit and sdkVersion read their answers back from AdManager. The ad methods
 * override AdProvider and pass the Activity, container layout, sizes and listener straight
 * through.
 */
package com.garbefen.topflowengine.openapi;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.ad.AdProvider;
import ads.dispatch.AdManager;

import com.garbefen.topflowengine.impl.OnInitListener;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IDrawVideoListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;

public class TopFlowSDK extends AdProvider {

    /**
     * Volatile so that a thread which sees a non-null value in the unlocked check in getInstance
     * also sees a fully constructed object.
     */
    private volatile static TopFlowSDK mInstance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private TopFlowSDK() {
    }

    /**
     * 获取实例
     */
    public static TopFlowSDK getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check, made
        // under the lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (TopFlowSDK.class) {
                if (mInstance == null) {
                    mInstance = new TopFlowSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化SDK
     *
     * @param appId   App ID
     */
    public void init(Context context, String appId, OnInitListener listener) {
        AdManager.getInstance().initWithAppId(context, appId, listener);
    }

    /**
     * 模拟初始化SDK
     */
    public void simulationInit(Context context, String appId, String channel, OnInitListener listener) {
        // Unlike the init overloads, this goes to AdManager.handleConfig and passes a channel
        // along with fixed false and true flags.
        AdManager.getInstance().handleConfig(context, appId, channel, false, true, listener);
    }

    /**
     * 初始化SDK
     *
     * @param appId   App ID
     * @param debug   调试
     */
    public void init(Context context, String appId, boolean debug, OnInitListener listener) {
        AdManager.getInstance().initSdk(context, appId, debug, listener);
    }

    /**
     * 判断SDK是否初始化
     */
    public boolean isInit() {
        return AdManager.getInstance().isReady();
    }

    /**
     * 获取SDK版本号
     */
    public String sdkVersion() {
        return AdManager.getInstance().getVersion();
    }

    @Override
    public void rewardVideo(Activity context, String rewardName, int rewardAmount, String userId, IRewardVideoListener listener) {
        AdManager.getInstance().rewardVideo(context, rewardName, rewardAmount, userId, listener);
    }

    @Override
    public void drawVideo(Activity context, FrameLayout layout, IDrawVideoListener listener) {
        AdManager.getInstance().drawVideo(context, layout, listener);
    }

    @Override
    public void banner(Activity context, FrameLayout layout, int width, IBannerListener listener) {
        AdManager.getInstance().banner(context, layout, width, listener);
    }

    @Override
    @Deprecated
    public void feed(Activity context, FrameLayout layout, int width, int height, IFeedListener listener) {
        AdManager.getInstance().feed(context, layout, width, height, listener);
    }

    @Override
    public void interstitial(Activity context, IInterstitialListener listener) {
        AdManager.getInstance().interstitial(context, listener);
    }

    @Override
    public void full(Activity context, FrameLayout layout, IFullListener listener) {
        AdManager.getInstance().full(context, layout, listener);
    }

    /**
     * Passes only the context to AdManager.init, which is a different entry point from the
     * initWithAppId and initSdk calls used by the init overloads.
     */
    public void bindLifecycle(Context context) {
        AdManager.getInstance().init(context);
    }
}
