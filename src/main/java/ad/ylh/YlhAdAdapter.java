/*
 * Adapts the com.qq.e ad SDK to the app's own listener interfaces for five ad formats: splash,
 * banner, interstitial, rewarded video and feed. One shared instance comes from getInstance. load
 * initialises the SDK with the platform appId. Each show method reads its position list from the
 * inherited adConfig, builds the SDK object with a code id from AdUtils.getCodeId, and starts a
 * load. SDK callbacks are forwarded to the caller as onShow, onClick, onClose or onError, and the
 * banner, interstitial and reward objects stay in fields so later calls and callbacks can reach
 * them. Each no-ad or error callback uses AdUtils.shouldRestart and BiddingErrorMapper to choose
 * between asking the caller's restart listener to retry and reporting an error.
 */
package ad.ylh;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import app.ad.AdLoader;
import app.ad.BiddingErrorMapper;
import app.util.AdUtils;
import app.util.Logger;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IReStartListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;
import com.garbefen.topflowengine.openapi.life.LifeBanner;
import com.garbefen.topflowengine.openapi.life.LifeFeed;
import com.garbefen.topflowengine.openapi.life.LifeInterstitial;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import app.ad.config.AdConfig;

import java.util.List;
import java.util.Map;

/**
 * Singleton adapter. The public SDK fields below are replaced on each matching show call, so they
 * hold only the latest banner, interstitial and reward video.
 */
public class YlhAdAdapter extends AdLoader {

    // Ylh RewardVideo
    public RewardVideoAD rewardVideoAd;

    // Ylh Interstitial
    public UnifiedInterstitialAD interstitialAd;

    // Ylh Banner
    public UnifiedBannerView bannerView;

    /**
     * Declared volatile so that a thread that reads a non-null value also sees the fully built
     * adapter; the double-checked locking in getInstance depends on this.
     */
    public static volatile YlhAdAdapter instance;

    /**
     * Creates the shared adapter lazily. The outer null check skips locking once the adapter
     * exists. The inner check, made under the class lock, stops two threads that both saw null
     * from each creating an instance.
     */
    public static YlhAdAdapter getInstance() {
        if (instance == null) {
            synchronized (YlhAdAdapter.class) {
                if (instance == null) {
                    instance = new YlhAdAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void load(Context context, AdConfig.AdPlatform adPlatform, boolean strict) {
        super.load(context, adPlatform, strict);
        // The SDK is initialised with the platform appId after the base load. app.ad.AdConfig.isYlhReady
        // is set only once initWith has returned without throwing.
        GDTADManager.getInstance().initWith(context, adPlatform.appId);
        app.ad.AdConfig.isYlhReady = true;
    }


    public void showSplash(Activity activity, FrameLayout container, IFullListener adListener, IReStartListener reStartListener) {
        Logger.log("YLH Full Start");
        // A null or empty position list sends error 18006 with a fixed message to the listener and
        // returns before any SDK object is built. For example, an empty splashPositions list has
        // size 0, so no ad is requested and the restart listener is never used.
        if (adConfig.splashPositions == null || adConfig.splashPositions.size() == 0) {
            if (adListener != null) {
                adListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // AdUtils.getCodeId picks the code id from the configured list. The listener maps SDK
        // events onto IFullListener: present becomes onShow, click becomes onClick and dismissed
        // becomes onClose. No field keeps this SplashAD; only this method and its listener hold
        // it.
        SplashAD splashAD = new SplashAD(activity, AdUtils.getCodeId(adConfig.splashPositions),
                new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        Logger.log("YLH Full onADDismissed");
                        if (adListener != null) {
                            adListener.onClose();
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.log("YLH Full onNoAD:" + adError.getErrorCode() + " message:"
                                + adError.getErrorMsg());
                        if (AdUtils.shouldRestart()){
                            if (reStartListener != null){
                                reStartListener.onReStart();
                            } else if (adListener != null) {
                                adListener.onError(new ErrorMessage(adError.getErrorCode()));
                            }
                        } else {
                            // The error sent to the listener keeps the original SDK code but takes
                            // its message from the mapper. Mapped errorCode values other than 1
                            // and 0 match neither branch, so neither listener is called.
                            ErrorMessage errorMessage = BiddingErrorMapper.fromCode(adError.getErrorCode());
                            if (errorMessage.errorCode == 1){
                                if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            } else if (errorMessage.errorCode == 0){
                                if (reStartListener != null){
                                    reStartListener.onReStart();
                                } else if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            }
                        }
                    }

                    @Override
                    public void onADPresent() {
                        Logger.log("YLH Full onADPresent");
                        if (adListener != null) {
                            adListener.onShow();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        Logger.log("YLH Full onADClicked");
                        if (adListener != null) {
                            adListener.onClick();
                        }
                    }

                    /**
                     * 倒计时回调，返回广告还将被关闭的剩余时间。
                     * @param millisUntilFinished 剩余毫秒数
                     */
                    @Override
                    public void onADTick(long millisUntilFinished) {
                        Logger.log("YLH Full onADTick:" + millisUntilFinished);
                    }

                    @Override
                    public void onADExposure() {
                        Logger.log("YLH Full onADExposure");
                    }


                    // Loading is only logged here, because fetchAndShowIn both loads and shows and
                    // needs no further trigger.
                    @Override
                    public void onADLoaded(long expireTimestamp) {
                        Logger.log("YLH Full onADLoaded");
                    }
                });
        // Starts the request and returns at once. The outcome arrives later through onADPresent or
        // onNoAD on the listener above.
        splashAD.fetchAndShowIn(container);
    }


    /**
     * Loads a banner for the drawPositions list and puts it into the container once it is
     * received, replacing whatever the container held.
     */
    public void showBanner(Activity activity, FrameLayout container, int width, IBannerListener bannerListener, IReStartListener reStartListener) {
        Logger.log("YLH Banner Start");
        // When no positions are configured, the listener gets error 18006 as in the splash path,
        // and any banner from an earlier call is left untouched.
        if (adConfig.drawPositions == null || adConfig.drawPositions.size() == 0) {
            if (bannerListener != null) {
                bannerListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // A banner from an earlier call is destroyed before the field is reassigned, so this
        // adapter keeps at most one UnifiedBannerView alive.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        // The new banner is not attached until onADReceive, so the container keeps its old
        // children until then. The listener reaches the banner through the field, not through a
        // local variable.
        bannerView = new UnifiedBannerView(activity, AdUtils.getCodeId(adConfig.drawPositions), new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                Logger.log("YLH Banner onADReceive");
                // removeAllViews runs before addView, so repeated loads leave one banner in the
                // container. An exception from the view calls or from the listener's onShow is
                // printed and swallowed, and in that case the caller gets neither onShow nor
                // onError.
                try {
                    container.removeAllViews();
                    container.addView(bannerView);
                    if (bannerListener != null) {
                        bannerListener.onShow(new LifeBanner(bannerView));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onADExposure() {
                Logger.log("YLH Banner onADExposure");
            }

            @Override
            public void onADOpenOverlay() {
                Logger.log("YLH Banner onADOpenOverlay");
            }

            @Override
            public void onADClosed() {
                Logger.log("YLH Banner onADClosed");
                if (bannerListener != null) {
                    bannerListener.onClose();
                }
            }

            @Override
            public void onADLeftApplication() {
                Logger.log("YLH Banner onADLeftApplication");
            }


            @Override
            public void onADClicked() {
                Logger.log("YLH Banner onADClicked");
                if (bannerListener != null) {
                    bannerListener.onClick();
                }
            }

            @Override
            public void onADCloseOverlay() {
                Logger.log("YLH Banner onADCloseOverlay");
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.log("YLH Banner onNoAD:" + adError.getErrorCode() + " message:"
                        + adError.getErrorMsg());
                // The failed banner is destroyed and the field cleared before the error is
                // reported. A restart started below then finds a null field and skips the destroy
                // step in showBanner.
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
                // Uses the same restart-or-error decision as the splash no-ad callback.
                if (AdUtils.shouldRestart()){
                    if (reStartListener != null){
                        reStartListener.onReStart();
                    } else if (bannerListener != null) {
                        bannerListener.onError(new ErrorMessage(adError.getErrorCode()));
                    }
                } else {
                    ErrorMessage errorMessage = BiddingErrorMapper.fromCode(adError.getErrorCode());
                    if (errorMessage.errorCode == 1){
                        if (bannerListener != null) {
                            bannerListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0){
                        if (reStartListener != null){
                            reStartListener.onReStart();
                        } else if (bannerListener != null) {
                            bannerListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                        }
                    }
                }
            }
        });
        bannerView.loadAD();
    }

    /**
     * Loads an interstitial and shows it as soon as it is received. The caller's listener first
     * hears of it at exposure.
     */
    public void showInterstitial(Activity activity, IInterstitialListener adListener, IReStartListener reStartListener) {
        Logger.log("YLH Interstitial Start");
        if (adConfig.interstitialPositions == null || adConfig.interstitialPositions.size() == 0){
            if (adListener != null) {
                adListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // An interstitial from an earlier call is destroyed before the new one is built, as in the
        // banner path.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new UnifiedInterstitialAD(activity, AdUtils.getCodeId(adConfig.interstitialPositions),
                new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        Logger.log("YLH Interstitial onADReceive");
                        // The field is checked because onNoAD or a newer showInterstitial call may
                        // already have set it to null.
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        Logger.log("YLH Interstitial onVideoCached");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.log("YLH Interstitial onNoAD:" + adError.getErrorCode() + " message:"
                                + adError.getErrorMsg());
                        // The failed ad is destroyed and the field cleared before the decision
                        // below, so the receive callback can no longer show it.
                        if (interstitialAd != null) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                        }
                        // Uses the same restart-or-error decision as the other formats.
                        if (AdUtils.shouldRestart()){
                            if (reStartListener != null){
                                reStartListener.onReStart();
                            } else if (adListener != null) {
                                adListener.onError(new ErrorMessage(adError.getErrorCode()));
                            }
                        } else {
                            ErrorMessage errorMessage = BiddingErrorMapper.fromCode(adError.getErrorCode());
                            if (errorMessage.errorCode == 1){
                                if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            } else if (errorMessage.errorCode == 0){
                                if (reStartListener != null){
                                    reStartListener.onReStart();
                                } else if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            }
                        }
                    }

                    @Override
                    public void onADOpened() {
                        Logger.log("YLH Interstitial onADOpened");
                    }

                    // onShow is sent on exposure, not on opened. The current interstitial is
                    // wrapped in a LifeInterstitial so the caller can reach it.
                    @Override
                    public void onADExposure() {
                        Logger.log("YLH Interstitial onADExposure");
                        if (adListener != null){
                            adListener.onShow(new LifeInterstitial(interstitialAd));
                        }
                    }

                    @Override
                    public void onADClicked() {
                        Logger.log("YLH Interstitial onADClicked");
                        if (adListener != null) {
                            adListener.onClick();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                        Logger.log("YLH Interstitial onADLeftApplication");
                    }

                    @Override
                    public void onADClosed() {
                        Logger.log("YLH Interstitial onADClosed");
                        if (adListener != null) {
                            adListener.onClose();
                        }
                    }
                });
        // Video plays muted both in the ad and on its detail page, and the autoplay policy value
        // is passed as given. These options are set on the ad before loadAD is called.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(videoOption);
        interstitialAd.loadAD();
    }


    /**
     * 展示广告
     *
     * @param activity 展示广告的activity
     * @param adListener 激励视频相关监听
     */
    public void showRewardVideo(final Activity activity, String rewardName, int rewardAmount, String userId,
                            IRewardVideoListener adListener, IReStartListener reStartListener) {
        Logger.log("YLH Video Start");
        if (adConfig.videoPositions == null || adConfig.videoPositions.size() == 0){
            if (adListener != null){
                adListener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // The field is reassigned without destroying an earlier RewardVideoAD, and the listener
        // reads the ad back through the field to show it.
        rewardVideoAd = new RewardVideoAD(activity, AdUtils.getCodeId(adConfig.videoPositions),
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                        Logger.log("YLH Video onADLoad");
                        // Shows the ad as soon as loading finishes, using the activity passed to
                        // this call, so the caller needs no separate show step.
                        rewardVideoAd.showAD(activity);
                    }

                    @Override
                    public void onVideoCached() {
                        Logger.log("YLH Video onVideoCached");
                    }

                    @Override
                    public void onADShow() {
                        Logger.log("YLH Video onADShow");
                        if (adListener != null) {
                            adListener.onShow();
                        }
                    }

                    @Override
                    public void onADExpose() {
                        Logger.log("YLH Video onADExpose");
                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        Logger.log("YLH Video onReward");
                        if (adListener != null) {
                            adListener.onRewardVerify(true);
                        }
                    }

                    @Override
                    public void onADClick() {
                        Logger.log("YLH Video onADClick");
                        if (adListener != null) {
                            adListener.onClick();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.log("YLH Video onVideoComplete");
                    }

                    @Override
                    public void onADClose() {
                        Logger.log("YLH Video onADClose");
                        if (adListener != null) {
                            adListener.onClose();
                        }
                    }

                    // Reward video failures arrive through onError instead of onNoAD, but they
                    // follow the same restart-or-error decision.
                    @Override
                    public void onError(AdError adError) {
                        Logger.log("YLH Video onError:" + adError.getErrorCode() + ": " + adError.getErrorMsg());
                        if (AdUtils.shouldRestart()){
                            if (reStartListener != null){
                                reStartListener.onReStart();
                            } else if (adListener != null) {
                                adListener.onError(new ErrorMessage(adError.getErrorCode()));
                            }
                        } else {
                            ErrorMessage errorMessage = BiddingErrorMapper.fromCode(adError.getErrorCode());
                            if (errorMessage.errorCode == 1){
                                if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            } else if (errorMessage.errorCode == 0){
                                if (reStartListener != null){
                                    reStartListener.onReStart();
                                } else if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            }
                        }
                    }
                });
        rewardVideoAd.loadAD();
    }


    /**
     * 展示信息流广告
     */
    public void showFeed(Activity activity, FrameLayout container, int containerWidth, int containerHeight, IFeedListener adListener, IReStartListener reStartListener) {
        Logger.log("YLH Feed Start");
        if (adConfig.feedPositions == null || adConfig.feedPositions.size() == 0){
            if (adListener != null) {
                adListener.onError(new ErrorMessage(18006,"请联系管理员开通此广告位"));
            }
            return;
        }
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(containerWidth, containerHeight),
                AdUtils.getCodeId(adConfig.feedPositions),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Logger.log("YLH Feed onADLoaded");
                        // A null or empty list returns with no callback, so the caller gets
                        // neither onShow nor onError for this load.
                        if (list == null || list.size() == 0){
                            return;
                        }
                        // Only the first view is rendered and attached. The render call comes
                        // before the view is added, and onShow is sent right away rather than
                        // after onRenderSuccess, which only logs.
                        final NativeExpressADView ad = list.get(0);
                        ad.render();
                        container.removeAllViews();
                        container.addView(ad);
                        if (adListener != null){
                            adListener.onShow(new LifeFeed(ad));
                        }
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        Logger.log("YLH Feed onRenderSuccess");
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Logger.log("YLH Feed onRenderFail");
                    }

                    // Exposure, leave-app and overlay events are not forwarded for feed ads.
                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Logger.log("YLH Feed onADClicked");
                        if (adListener != null){
                            adListener.onClick();
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Logger.log("YLH Feed onADClosed");
                        if (adListener != null){
                            adListener.onClose();
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    // Uses the same restart-or-error decision as the other formats. No feed SDK
                    // object is kept in a field, so there is nothing to destroy first.
                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.log("YLH Feed onNoAD:" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                        if (AdUtils.shouldRestart()){
                            if (reStartListener != null){
                                reStartListener.onReStart();
                            } else if (adListener != null) {
                                adListener.onError(new ErrorMessage(adError.getErrorCode()));
                            }
                        } else {
                            ErrorMessage errorMessage = BiddingErrorMapper.fromCode(adError.getErrorCode());
                            if (errorMessage.errorCode == 1){
                                if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            } else if (errorMessage.errorCode == 0){
                                if (reStartListener != null){
                                    reStartListener.onReStart();
                                } else if (adListener != null) {
                                    adListener.onError(new ErrorMessage(adError.getErrorCode(),errorMessage.errorMessage));
                                }
                            }
                        }
                    }
                });
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI.getPolicy());
        builder.setAutoPlayPolicy(1);
        // Autoplay in the feed is muted, but the detail page is not, which differs from the
        // interstitial options.
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        // The built options are set on the ad before loadAD is called.
        nativeExpressAD.setVideoOption(builder.build());
        // Requests up to app.ad.AdConfig.maxCount ads in one load. Only list.get(0) is ever used.
        nativeExpressAD.loadAD(app.ad.AdConfig.maxCount);
    }
}
