/*
 * Connects one ad network's splash, interstitial and rewarded-video ads to the engine's listener
 * interfaces through a lazily created shared instance. load configures the SDK with the platform's
 * appId, sets its debug mode from a global flag and marks the network ready. The interstitial,
 * rewarded, banner and feed methods first check the inherited adConfig for their slot list and
 * report error 18006 when it is null or empty. Otherwise the splash, interstitial and rewarded
 * methods build an SDK ad for the slot id that AdUtils.getCodeId picks and turn each SDK callback
 * into the matching listener call. Every SDK failure follows the same rule, which either asks the
 * caller to restart or reports the error.
 */
package app.ad.oneway;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.ad.AdConfig;
import app.ad.AdLoader;
import app.ad.SimpleErrorMapper;
import app.ad.config.AdConfig.AdPlatform;
import app.util.AdUtils;
import app.util.Logger;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IReStartListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;
import com.garbefen.topflowengine.openapi.life.LifeInterstitial;

import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OnewayAdapter extends AdLoader {

    //单例
    public static volatile OnewayAdapter instance;

    /**
     * Holds the interstitial now loading or shown. showInterstitialAd destroys and replaces it,
     * onSdkError clears it, and the listener callbacks read it when they run.
     */
    public OWInterstitialImageAd interstitialAd = null;
    /**
     * Replaced on every showRewardVideoAd call and read by that call's onAdReady to show the
     * loaded video.
     */
    public OWRewardedAd rewardedAd;

    // 单例 - 双重校验锁式
    public static OnewayAdapter getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (OnewayAdapter.class) {
                if (instance == null) {
                    instance = new OnewayAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void load(Context context, AdPlatform ad, boolean isTest) {
        super.load(context, ad, isTest);
        // 初始化SDK
        OnewaySdk.configure(context, ad.appId);
        // Debug mode follows the global AdConfig.isEnabled flag, not anything in the platform
        // entry.
        OnewaySdk.setDebugMode(AdConfig.isEnabled);
        // Set only after configure returns, so if configure throws the network stays marked not
        // ready.
        AdConfig.isOnewayReady = true;
    }

    public void showFullScreenAd(final Activity activity, FrameLayout adContainer, final IFullListener fullListener, final IReStartListener reStartListener) {

        OWSplashAd owSplashAd = new OWSplashAd(AdUtils.getCodeId(adConfig.splashPositions));
        owSplashAd.show(activity, adContainer, new OWSplashAdListener() {
            @Override
            public void onAdShow() {
                Logger.log("WW Full onAdShow");
                if (fullListener != null) {
                    fullListener.onShow();
                }
            }

            @Override
            public void onAdClick() {
                Logger.log("WW Full onAdClick");
                if (fullListener != null) {
                    fullListener.onClick();
                }
            }

            @Override
            public void onAdFinish() {
                // Finishing the splash is reported as onSkip; the full-screen listener gets no
                // other end-of-ad call from this adapter.
                Logger.log("WW Full onAdFinish");
                if (fullListener != null) {
                    fullListener.onSkip();
                }
            }

            @Override
            public void onAdError(OnewaySdkError error, String message) {
                // Error routing: when AdUtils.shouldRestart() is true, the restart listener is
                // used, and the full listener gets a bare code 10000 only if there is no restart
                // listener. Otherwise the mapper result decides: 1 reports the SDK message, 0
                // prefers restart and falls back to reporting, and any other value reports
                // nothing.
                Logger.log("WW Full onAdError:" + error.toString() + ":" + message);
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (fullListener != null) {
                        fullListener.onError(new ErrorMessage(10000));
                    }
                } else {
                    // The lookup always uses the fixed code 10000, not the SDK's error value, so
                    // every failure here takes the same branch for a given mapper table.
                    int errorCode = SimpleErrorMapper.fromCode(10000).errorCode;
                    if (errorCode == 1) {
                        //直接回调错误
                        if (fullListener != null) {
                            fullListener.onError(new ErrorMessage(10000, message));
                        }
                    } else if (errorCode == 0) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (fullListener != null) {
                            fullListener.onError(new ErrorMessage(10000, message));
                        }
                    }
                }
            }
        });

    }

    public void showBannerAd(Activity activity, FrameLayout adContainer, int width, IBannerListener bannerListener, IReStartListener reStartListener) {
        // Banner slots are read from drawPositions, as the other networks' banners read them.
        if (adConfig.drawPositions == null || adConfig.drawPositions.size() == 0) {
            //未配置广告位
            if (bannerListener != null) {
                bannerListener.onError(new ErrorMessage(18006, "不支持此广告位"));
            }
        }
    }

    public void showFeedAd(Activity activity, FrameLayout adContainer, int width, int height, IFeedListener feedListener, IReStartListener reStartListener) {
        if (adConfig.feedPositions == null || adConfig.feedPositions.size() == 0) {
            //未配置广告位
            if (feedListener != null) {
                feedListener.onError(new ErrorMessage(18006, "暂不支持广告位"));
            }
        }
    }

    public void showInterstitialAd(final Activity activity, final IInterstitialListener interListener, final IReStartListener reStartListener) {
        // The interstitial and rewarded paths report a missing slot list with code 18006, the same
        // code the banner and feed checks use.
        if (adConfig.interstitialPositions == null || adConfig.interstitialPositions.size() == 0) {
            //未配置广告位
            if (interListener != null) {
                interListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
        } else {
            // Only one interstitial is held at a time, so the previous one is destroyed and
            // dropped before its replacement is created. Its pending callbacks then find the field
            // holding the new ad or null.
            if (interstitialAd != null) {
                interstitialAd.destory();
                interstitialAd = null;
            }

            interstitialAd = new OWInterstitialImageAd(activity, AdUtils.getCodeId(adConfig.interstitialPositions), new OWInterstitialImageAdListener() {
                @Override
                public void onAdReady() {
                    Logger.log("WW Interstitial onAdReady");
                    // Showing is posted to the activity's UI thread instead of running inside the
                    // SDK callback.
                    activity.runOnUiThread(() -> showAd(activity));
                }

                private void showAd(Activity activity) {
                    // Reads the field when the posted task runs. An error or a newer request may
                    // have nulled or replaced it in between, and the null check then skips
                    // showing.
                    if (interstitialAd != null) {
                        interstitialAd.show(activity);
                    }
                }

                @Override
                public void onSdkError(OnewaySdkError error, String message) {
                    Logger.log("WW Interstitial onSdkError:" + error.toString() + ":" + message);

                    // The failed ad is destroyed and cleared before any restart or error callback
                    // runs, so a new showInterstitialAd call finds nothing left to destroy.
                    if (interstitialAd != null) {
                        interstitialAd.destory();
                        interstitialAd = null;
                    }

                    // Same routing as the splash error path, with the interstitial listener as the
                    // fallback.
                    if (AdUtils.shouldRestart()) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (interListener != null) {
                            interListener.onError(new ErrorMessage(10000));
                        }
                    } else {
                        int errorCode = SimpleErrorMapper.fromCode(10000).errorCode;
                        if (errorCode == 1) {
                            //直接回调错误
                            if (interListener != null) {
                                interListener.onError(new ErrorMessage(10000, message));
                            }
                        } else if (errorCode == 0) {
                            if (reStartListener != null) {
                                reStartListener.onReStart();
                            } else if (interListener != null) {
                                interListener.onError(new ErrorMessage(10000, message));
                            }
                        }
                    }
                }

                @Override
                public void onAdShow(String slotId) {
                    Logger.log("WW Interstitial onAdShow");
                    if (interListener != null) {
                        // The listener receives a LifeInterstitial wrapping whatever ad the field
                        // holds at this moment.
                        interListener.onShow(new LifeInterstitial(interstitialAd));
                    }
                }

                @Override
                public void onAdClick(String slotId) {
                    Logger.log("WW Interstitial onAdClick");
                    if (interListener != null) {
                        interListener.onClick();
                    }
                }

                @Override
                public void onAdClose(String slotId, OnewayAdCloseType closeType) {
                    Logger.log("WW Interstitial onAdClose");
                    if (interListener != null) {
                        interListener.onClose();
                    }
                }

                @Override
                public void onAdFinish(String slotId, OnewayAdCloseType closeType, String rewardItems) {

                }

            });
            // Loading starts only after the listener is attached, and onAdReady then shows the ad,
            // so this one call both loads and displays.
            interstitialAd.loadAd();
        }
    }

    public void showRewardVideoAd(final Activity activity, final String rewardName, int rewardAmount, final String userId, final IRewardVideoListener rewardListener, final IReStartListener reStartListener) {
        if (adConfig.videoPositions == null || adConfig.videoPositions.size() == 0) {
            //未配置广告位
            if (rewardListener != null) {
                rewardListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
        } else {

            // The listener is bound when the ad is built, so every callback below reports to this
            // call's rewardListener and reStartListener.
            rewardedAd = new OWRewardedAd(activity, AdUtils.getCodeId(adConfig.videoPositions), new OWRewardedAdListener() {
                @Override
                public void onAdReady() {
                    Logger.log("WW Video onAdReady");
                    if (rewardedAd != null) {
                        // show runs directly inside the SDK callback, while the onShow
                        // notification is posted to the UI thread.
                        rewardedAd.show(activity);
                    }
                    activity.runOnUiThread(() -> {
                        if (rewardListener != null) {
                            rewardListener.onShow();
                        }
                    });
                }

                @Override
                public void onSdkError(OnewaySdkError error, String message) {
                    Logger.log("WW Video onSdkError:" + error + ":" + message);
                    // Same restart-or-report routing as the splash and interstitial paths. With
                    // restart enabled and no restart listener, the reward listener gets a bare
                    // code 10000.
                    if (AdUtils.shouldRestart()) {
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (rewardListener != null) {
                            rewardListener.onError(new ErrorMessage(10000));
                        }
                    } else {
                        //回调错误
                        int errorCode = SimpleErrorMapper.fromCode(10000).errorCode;
                        if (errorCode == 1) {
                            //直接回调错误
                            if (rewardListener != null) {
                                rewardListener.onError(new ErrorMessage(10000, message));
                            }
                        } else if (errorCode == 0) {
                            if (reStartListener != null) {
                                reStartListener.onReStart();
                            } else if (rewardListener != null) {
                                rewardListener.onError(new ErrorMessage(10000, message));
                            }
                        }
                    }
                }

                @Override
                public void onAdShow(String slotId) {
                    Logger.log("WW Video onAdShow");
                    if (rewardListener != null) {
                        rewardListener.onShow();
                    }
                }

                @Override
                public void onAdFinish(String slotId, OnewayAdCloseType closeType, String rewardItems) {
                    // Finish reports the reward as verified only when the video was watched to the
                    // end; rewardItems is not examined.
                    Logger.log("WW Video onAdFinish");
                    if (rewardListener != null) {
                        rewardListener.onRewardVerify(closeType == OnewayAdCloseType.COMPLETED);
                    }
                }

                @Override
                public void onAdClick(String slotId) {
                    Logger.log("WW Video onAdClick");
                    if (rewardListener != null) {
                        rewardListener.onClick();
                    }
                }

                @Override
                public void onAdClose(String slotId, OnewayAdCloseType closeType) {
                    Logger.log("WW Video onAdClose");
                    if (rewardListener != null) {
                        rewardListener.onClose();
                    }
                }
            });
            // Loading starts the chain: onAdReady shows the video, onAdFinish reports whether the
            // reward was verified, and onAdClose reports onClose.
            rewardedAd.loadAd();
        }
    }
}
