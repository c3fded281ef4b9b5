/*
 * Connects a rewarded-video SDK to the engine's reward and restart listeners through a lazily
 * created shared instance. load passes the platform's appId, the global isEnabled flag and the
 * context to the SDK, then marks the network ready. showRewardVideoAd reports error 18006 when no
 * video slot is configured. Otherwise it passes the slot id from AdUtils.getCodeId, the value 1
 * and the userId into a request and hands that to the SDK with a per-request YlbVideoCallback.
 * That callback routes failures to restart or error reporting. For a non-null ad object, it
 * attaches a YlbVideoEventListener that forwards show, reward, click and close events.
 */
package app.ad.ylb;

import android.app.Activity;
import android.content.Context;

import app.ad.AdConfig;
import app.ad.AdLoader;
import app.ad.RewardErrorMapper;
import app.ad.config.AdConfig.AdPlatform;
import app.util.AdUtils;
import app.util.Logger;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IReStartListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;

public class YlbAdapter extends AdLoader {

    //单例
    public static volatile YlbAdapter instance;

    // 单例 - 双重校验锁式
    public static YlbAdapter getInstance() {
        if (instance == null) {
            synchronized (YlbAdapter.class) {
                // Rechecked under the lock so two threads that both saw null do not each build an
                // instance.
                if (instance == null) {
                    instance = new YlbAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void load(Context context, AdPlatform ad, boolean isTest) {
        super.load(context, ad, isTest);
        // 初始化广告SDK
        com.pelridex.sdk.d.ʻ(new com.pelridex.sdk.a_2.a_3()
                .ʻ(ad.appId)
                .ʻ(AdConfig.isEnabled)
                .ʻ(context)
                .ʻ());
        // Set only after the SDK call returns, so if that call throws the network stays marked not
        // ready.
        AdConfig.isYlbReady = true;
    }

    public void showRewardVideoAd(Activity activity, String rewardName, int rewardAmount, String userId, final IRewardVideoListener rewardListener, final IReStartListener reStartListener) {
        Logger.log("YLB Video Start");

        if (adConfig.videoPositions == null || adConfig.videoPositions.size() == 0) {
            //未配置广告位
            if (rewardListener != null) {
                rewardListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
        } else {
            //需要使用广告SDK
            com.pelridex.sdk.e videoReq =  new com.pelridex.sdk.e.a_2()
                    .ʻ(AdUtils.getCodeId(adConfig.videoPositions))
                    .ʻ(1)
                    .ʼ(userId)
                    .ʻ();

            com.pelridex.sdk.d.ʻ().ʻ(videoReq, new YlbVideoCallback(this, reStartListener, rewardListener, activity));
        }

    }

    /**
     * A new instance is made for each request, so each request reports to its own listeners and
     * activity.
     */
    private class YlbVideoCallback implements com.pelridex.sdk.f.b_2 {
        private final IReStartListener reStartListener;
        private final IRewardVideoListener rewardListener;
        private final Activity activity;

        public YlbVideoCallback(YlbAdapter ylbAdapter, IReStartListener reStartListener, IRewardVideoListener rewardListener, Activity activity) {
            this.reStartListener = reStartListener;
            this.rewardListener = rewardListener;
            this.activity = activity;
        }

        @Override
        public void ʻ(int code, String message) {
            Logger.log("YLB Video onError:" + code + ":" + message);
            // Routing: with restart enabled, the restart listener is preferred, else the SDK code
            // is reported without a message. Otherwise RewardErrorMapper.fromCode(code) decides:
            // errorCode 1 reports, 0 prefers restart, and any other value reports nothing.
            // Reported errors keep the SDK's code but carry the mapper's message.
            if (AdUtils.shouldRestart()) {
                if (reStartListener != null) {
                    reStartListener.onReStart();
                } else if (rewardListener != null) {
                    rewardListener.onError(new ErrorMessage(code));
                }
            } else {
                //回调错误
                ErrorMessage rewardError = RewardErrorMapper.fromCode(code);
                if (rewardError.errorCode == 1) {
                    //直接回调错误
                    if (rewardListener != null) {
                        rewardListener.onError(new ErrorMessage(code, rewardError.errorMessage));
                    }
                } else if (rewardError.errorCode == 0) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (rewardListener != null) {
                        rewardListener.onError(new ErrorMessage(code, rewardError.errorMessage));
                    }
                }
            }
        }

        @Override
        public void ʻ(com.pelridex.sdk.f sdkAd) {
            // A null ad object is ignored, so neither listener hears anything more about this
            // request.
            if (sdkAd != null) {
                sdkAd.ʻ(new YlbVideoEventListener(this));
                sdkAd.ʻ(activity);
            }
        }

        private class YlbVideoEventListener implements com.pelridex.sdk.f.a_2 {
            /**
             * Holds the enclosing callback so these handlers can reach its rewardListener.
             */
            private final YlbVideoCallback outer;

            public YlbVideoEventListener(YlbVideoCallback ylbVideoCallback) {
                this.outer = ylbVideoCallback;
            }

            @Override
            public void ʻ() {
                Logger.log("YLB Video onAdShow");
                if (outer.rewardListener != null) {
                    outer.rewardListener.onShow();
                }
            }

            @Override
            public void ʻ(boolean success, int rewardAmount, String rewardId) {
                Logger.log("YLB Video onRewardVerify");
                if (outer.rewardListener != null) {
                    // success is passed through as the reward result; rewardAmount and rewardId
                    // are not forwarded.
                    outer.rewardListener.onRewardVerify(success);
                }
            }

            @Override
            public void ʾ() {
                // Only logged; the engine listener gets no call for this event.
                Logger.log("YLB Video onVideoComplete");
            }

            @Override
            public void ʼ() {
                Logger.log("YLB Video onAdClick");
                if (outer.rewardListener != null) {
                    outer.rewardListener.onClick();
                }
            }

            @Override
            public void ʽ() {
                Logger.log("YLB Video onAdClose");
                if (outer.rewardListener != null) {
                    outer.rewardListener.onClose();
                }
            }
        }
    }


}
