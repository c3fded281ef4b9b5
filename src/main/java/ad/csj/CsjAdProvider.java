/*
 * Connects the app's ad loader to the TTAdSdk. A lazily created singleton first initialises the
 * SDK in load. Each loadX method then checks that adConfig lists a placement for its format,
 * builds an AdSlot from the code that AdUtils.getCodeId returns, and passes a listener to a
 * TTAdNative created for that request. SDK callbacks become the engine's listener calls (onShow,
 * onClick, onClose, onError), and rendered express views are put into the caller's FrameLayout.
 * Every load failure follows one policy: when a restart is due, reStartListener is called instead
 * of reporting an error. Splash, interstitial and draw-video requests use the separate listener
 * classes; banner, feed and reward video use anonymous listeners here.
 */
package ad.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.ad.AdConfig;
import app.ad.AdLoader;
import app.ad.ErrorMapper;
import app.ad.config.AdConfig.AdPlatform;
import app.util.AdUtils;
import app.util.Logger;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IDrawVideoListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IReStartListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;
import com.garbefen.topflowengine.openapi.life.LifeBanner;
import com.garbefen.topflowengine.openapi.life.LifeFeed;

import java.util.List;

/**
 * 穿山甲广告加载器
 */
public class CsjAdProvider extends AdLoader {

    /**
     * Volatile, so a thread that reads a non-null instance outside the lock in getInstance also
     * sees the fully constructed object; the double-checked locking depends on this.
     */
    public static volatile CsjAdProvider instance = null;
    /**
     * Holds the reward ad from the latest onRewardVideoAdLoad of any request, so a newer load
     * overwrites it. The show path uses each request's own loadedAd instead.
     */
    public TTRewardVideoAd rewardVideoAd = null;

    /**
     * The outer null check skips locking once the instance exists. The inner check under the class
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static CsjAdProvider getInstance() {
        if (instance == null) {
            synchronized (CsjAdProvider.class) {
                if (instance == null) {
                    instance = new CsjAdProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Initialises the ad SDK for this platform after super.load has run. AdConfig.isCsjReady is
     * set as soon as TTAdSdk.init returns; it says nothing about whether any later ad request
     * succeeds.
     */
    @Override
    public void load(Context context, AdPlatform platform, boolean isOnlyWifi) {
        // Runs the base loader before the SDK is configured. The loadX methods read adConfig,
        // which this class never assigns itself.
        super.load(context, platform, isOnlyWifi);
        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        builder.appId(platform.appId);
        builder.useTextureView(true);
        builder.appName(platform.appKey);
        builder.titleBarTheme(1);
        builder.allowShowNotify(true);
        builder.supportMultiProcess(true);
        // With asynchronous init, TTAdSdk.init may return before the SDK has finished starting.
        builder.asyncInit(true);
        builder.customController(new CsjCustomController());
        // When downloads are restricted to Wi-Fi, direct downloads run on Wi-Fi (4) only. Otherwise
        // the SDK default is kept.
        if (isOnlyWifi) {
            builder.directDownloadNetworkType(4);
        }
        TTAdSdk.init(context, builder.build());
        AdConfig.isCsjReady = true;
    }

    /**
     * 加载开屏广告
     *
     * @param activity  载体
     * @param container ViewGroup
     * @param listener  接口
     */
    public void loadSplashAd(Activity activity, FrameLayout container, IFullListener listener, IReStartListener reStartListener) {
        Logger.log("CSJ Full Start");
        // The same guard, using the format's own position list, opens every loadX method. A null
        // or empty list reports 18006 and makes no SDK request; with a null listener the call
        // simply returns.
        if (adConfig.splashPositions == null || adConfig.splashPositions.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // Splash takes its code id from splashPositions and asks for 1080x1920 portrait images.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdUtils.getCodeId(adConfig.splashPositions))
                // 穿山甲增加的参数
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The last argument is the load timeout in milliseconds. If no ad arrives within 4000 ms,
        // SplashLoadListener.onTimeout is called instead of onSplashAdLoad.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot,
                new SplashLoadListener(this, reStartListener, listener, container), 4000);

    }


    /**
     * Requests banner express ads whose accepted width is width passed through AdUtils.toPx. The
     * first ad is rendered into layout, replacing its contents, and clicks, dismiss, show, render
     * failure and the dislike menu are wired to listener.
     */
    public void loadBanner(Activity activity,
                           FrameLayout layout,
                           int width,
                           IBannerListener listener,
                           IReStartListener reStartListener) {
        Logger.log("CSJ Banner Start");
        // Banner requests read their code id from drawPositions.
        if (adConfig.drawPositions == null || adConfig.drawPositions.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // 创建广告位
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdUtils.getCodeId(adConfig.drawPositions))
                // 穿山甲增加的参数
                .setSupportDeepLink(true)
                // 广告请求的广告数量
                .setAdCount(AdConfig.maxCount)
                // 根据布局的宽高，设定参数
                .setExpressViewAcceptedSize(AdUtils.toPx(activity, width), 0.0F)
                .build();
        // 创建广告实例，传递参数
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    /**
                     * 加载 onError
                     *
                     * @param error   错误码
                     * @param message 错误信息
                     */
                    @Override
                    public void onError(int error, String message) {
                        // This failure policy is repeated in loadRewardVideo, loadFeed and each
                        // LoadListener class.
                        Logger.log("CSJ Banner onError："
                                + error +
                                " message:" + message);
                        // When AdUtils.shouldRestart() is true, the code is not mapped. Without a
                        // restart listener, the error reaches listener with only the raw SDK code.
                        if (AdUtils.shouldRestart()) {
                            if (reStartListener != null) {
                                reStartListener.onReStart();
                            } else if (listener != null) {
                                listener.onError(new ErrorMessage(error));
                            }
                        } else {
                            // ErrorMapper decides the outcome when no global restart is due:
                            // errorCode 1 means report, and 0 means restart if possible. For
                            // example, if fromCode returns errorCode 0 and reStartListener is
                            // null, listener.onError gets the SDK code with the mapped message.
                            // Any other errorCode drops the failure without a callback.
                            ErrorMessage errorMessage = ErrorMapper.fromCode(error);
                            if (errorMessage.errorCode == 1) {
                                if(listener != null){
                                    listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                                }
                            } else if (errorMessage.errorCode == 0) {
                                // 重启
                                if (reStartListener != null) {
                                    reStartListener.onReStart();
                                } else if (listener != null) {
                                    listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                                }
                            }
                        }
                    }

                    /*
                     * 加载广告 onNativeExpressAdLoad
                     *
                     * @param ads 广告列表
                     */
                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        Logger.log("CSJ Banner onNativeExpressAdLoad");
                        if (ads == null || ads.size() <= 0) {
                        } else {
                            // Only the first ad in the list is rendered, although up to
                            // AdConfig.maxCount may be requested. The interaction listener and
                            // dislike callback are attached before render() so the render result
                            // reaches them.
                            TTNativeExpressAd ad = ads.get(0);
                            // 广告交互监听
                            ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    Logger.log("CSJ Banner onAdClicked");
                                    if (listener != null) {
                                        listener.onClick();
                                    }
                                }

                                @Override
                                public void onAdDismiss() {
                                    Logger.log("CSJ Banner onAdDismiss");
                                    if (listener != null) {
                                        listener.onClose();
                                    }
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    Logger.log("CSJ Banner onAdShow");
                                    if (listener != null) {
                                        listener.onShow(new LifeBanner(ad));
                                    }
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    Logger.log("CSJ Banner onRenderFail");
                                    // 渲染失败
                                    if (listener != null) {
                                        // Render failures report the SDK's render code with a
                                        // fixed message, and no restart is tried.
                                        listener.onError(new ErrorMessage(code, "渲染失败"));
                                    }
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    Logger.log("CSJ Banner onRenderSuccess");
                                    // If removing or adding views throws, the stack trace is
                                    // printed and onShow is not reported from here.
                                    try {
                                        // Clears the container first, so it holds only this ad's
                                        // view and any earlier ad is replaced.
                                        layout.removeAllViews();
                                        layout.addView(view);
                                        if (listener != null) {
                                            listener.onShow(new LifeBanner(ad));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Lets the dislike menu take the ad out of layout; see
                            // setDislikeCallback.
                            setDislikeCallback(activity, layout, ad);
                            // 开始渲染
                            ad.render();
                        }

                    }
                });
    }


    /**
     * Requests interstitial express ads at 320x320 with 640x320 images. InterstitialLoadListener
     * receives activity so the ad can be shown over it after rendering; no container is involved.
     */
    public void loadInterstitial(Activity activity, IInterstitialListener listener, IReStartListener reStartListener) {
        Logger.log("CSJ Interstitial Start");
        if (adConfig.interstitialPositions == null
                || adConfig.interstitialPositions.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // 创建广告位
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdUtils.getCodeId(adConfig.interstitialPositions))
                // 穿山甲增加的参数
                .setSupportDeepLink(true)
                // 广告请求的广告数量
                .setAdCount(AdConfig.maxCount)
                // 根据布局的宽高，设定参数
                .setExpressViewAcceptedSize(320, 320)
                .setImageAcceptedSize(640, 320)
                .build();
        // 创建广告实例，传递参数
        TTAdSdk.getAdManager().createAdNative(activity).loadInteractionExpressAd(adSlot,
                new InterstitialLoadListener(this, reStartListener, listener, activity));
    }

    /**
     * Loads a reward video and shows it automatically once it is cached. rewardName and rewardAmount
     * describe the reward, and userId is sent as the SDK user ID.
     */
    public void loadRewardVideo(Activity activity, String rewardName, int rewardAmount, String userId, IRewardVideoListener listener, IReStartListener reStartListener) {
        Logger.log("CSJ Video Start");
        if (adConfig.videoPositions == null || adConfig.videoPositions.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        // A TTAdNative is created for each request and bound to activity.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The code id is computed once, so the value logged below matches the one put into the
        // slot.
        String code = AdUtils.getCodeId(adConfig.videoPositions);
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(code)
                .setRewardName(rewardName) // 奖励的名称
                .setRewardAmount(rewardAmount)  // 奖励的数量
                .setExpressViewAcceptedSize(640.0F, 360.0F)
                .setUserID(userId) // 用户 ID
                .build();
        Logger.log("CSJ Video Load:" + code);
        // The anonymous listener keeps per-request state in loadedAd, so overlapping reward
        // requests each show their own ad.
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // The ad this request loaded; the provider's field may already hold a later request's.
            private TTRewardVideoAd loadedAd;

            @Override
            public void onError(int error, String message) {
                Logger.log("CSJ Video onError:" + error + " message:" + message);
                // Same failure policy as loadBanner: a global restart first, then the ErrorMapper
                // code decides between reporting and restarting.
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (listener != null) {
                        listener.onError(new ErrorMessage(error));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.fromCode(error);
                    if (errorMessage.errorCode == 1) {
                        if(listener != null){
                            listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                        }
                    } else if (errorMessage.errorCode == 0) {
                        // 重启
                        if (reStartListener != null) {
                            reStartListener.onReStart();
                        } else if (listener != null) {
                            listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                        }
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.log("CSJ Video onRewardVideoAdLoad");
                // Kept before the interaction listener is set, because onRewardVideoCached gets no
                // ad argument and shows this request's ad from here.
                rewardVideoAd = loadedAd = ad;
                // Forwards show, bar click, close, playback error and reward verification.
                // Completion and skip are only logged.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // 视频显示
                    @Override
                    public void onAdShow() {
                        Logger.log("CSJ Video onAdShow");
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                    // 视频点击
                    @Override
                    public void onAdVideoBarClick() {
                        Logger.log("CSJ Video onAdVideoBarClick");
                        if (listener != null) {
                            listener.onClick();
                        }
                    }

                    // 视频关闭
                    @Override
                    public void onAdClose() {
                        Logger.log("CSJ Video onAdClose");
                        if (listener != null) {
                            listener.onClose();
                        }
                    }

                    // 视频播放完毕
                    @Override
                    public void onVideoComplete() {
                        // Completion is not forwarded; callers learn about the reward only through
                        // onRewardVerify.
                        Logger.log("CSJ Video onVideoComplete");
                    }

                    // 视频播放错误
                    @Override
                    public void onVideoError() {
                        Logger.log("CSJ Video onVideoError");
                        if (listener != null) {
                            // Playback errors are reported as 18004 directly, without ErrorMapper
                            // or a restart.
                            listener.onError(new ErrorMessage(18004, "视频播放错误"));
                        }
                    }

                    // 视频播放跳过
                    @Override
                    public void onSkippedVideo() {
                        Logger.log("CSJ Video onSkippedVideo");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String
                            msg) {
                        Logger.log("CSJ Video onRewardVerify");
                        if (listener != null) {
                            // Only the verification flag is forwarded. The amount, name, code and
                            // message the SDK supplies are dropped.
                            listener.onRewardVerify(rewardVerify);
                        }
                    }
                });
            }

            //    视频预加载完毕
            @Override
            public void onRewardVideoCached() {
                Logger.log("CSJ Video onRewardVideoCached");
                // If caching is reported before onRewardVideoAdLoad has set loadedAd, nothing is
                // shown and no callback fires.
                if (loadedAd != null) {
                    try {
                        // The show is posted to the UI thread, so the catch below only sees
                        // exceptions thrown while posting, not those thrown by showRewardVideoAd
                        // itself.
                        activity.runOnUiThread(() -> {
                            loadedAd.showRewardVideoAd(activity);

                        });
                        // Logged once the show is posted, which can be before it actually runs.
                        Logger.log("CSJ Video show");
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onError(new ErrorMessage(18007, e.toString()));
                        }
                    }
                }
            }
        });
    }


    // 信息流广告
    public void loadFeed(Activity activity,
                         FrameLayout layout,
                         int width,
                         int height,
                         IFeedListener listener,
                         IReStartListener reStartListener) {
        // Requests one feed express ad, with width passed through AdUtils.toPx and height as
        // given, and renders it into layout. Unlike the banner, a successful render does not
        // report onShow. The listener learns of display only from onAdShow, which sends a LifeFeed
        // built without the ad.
        Logger.log("CSJ Feed Start");
        if (adConfig.feedPositions == null || adConfig.feedPositions.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        /**
         * 创建广告位
         */
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id source id
                .setCodeId(AdUtils.getCodeId(adConfig.feedPositions))
                .setSupportDeepLink(true)
                .setAdCount(1)
                /**
                 * 根据布局的宽高，设定参数
                 */
                .setExpressViewAcceptedSize(AdUtils.toPx(activity, width), height)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            //  如果加载 广告失败代码会走此方法
            @Override
            public void onError(int error, String message) {
                Logger.log("CSJ Feed onError:" + error + " message:" + message);
                // Same failure policy as loadBanner.
                if (AdUtils.shouldRestart()) {
                    if (reStartListener != null) {
                        reStartListener.onReStart();
                    } else if (listener != null) {
                        listener.onError(new ErrorMessage(error));
                    }
                } else {
                    ErrorMessage errorMessage = ErrorMapper.fromCode(error);
                    if (errorMessage.errorCode == 1) {
                        if(listener != null){
                            listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                        }
                    } else {
                        if (errorMessage.errorCode == 0) {
                            // 重启
                            if (reStartListener != null) {
                                reStartListener.onReStart();
                            } else if (listener != null) {
                                listener.onError(new ErrorMessage(error, errorMessage.errorMessage));
                            }
                        }
                    }
                }
            }

            /**
             * 渲染
             */
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends the callback without any listener call.
                if (ads == null || ads.size() <= 0) {
                    return;
                } else {
                    TTNativeExpressAd ad = ads.get(0);
                    // 广告交互监听
                    ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        //  广告点击代码会走此事件
                        @Override
                        public void onAdClicked(View view, int type) {
                            Logger.log("CSJ Feed onAdClicked");
                            if (listener != null) {
                                listener.onClick();
                            }
                        }

                        @Override
                        public void onAdDismiss() {
                            Logger.log("CSJ Feed onAdDismiss");
                            if (listener != null) {
                                listener.onClose();
                            }
                        }

                        //  广告显示代码会走此事件
                        @Override
                        public void onAdShow(View view, int type) {
                            Logger.log("CSJ Feed onAdShow");
                            if (listener != null) {
                                listener.onShow(new LifeFeed());
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Logger.log("CSJ Feed onRenderFail");
                            // 渲染失败
                            if (listener != null) {
                                listener.onError(new ErrorMessage(code, "渲染失败"));
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Logger.log("CSJ Feed onRenderSuccess");
                            // Exceptions while swapping views are printed and otherwise ignored,
                            // and no error reaches listener.
                            try {
                                layout.removeAllViews();
                                layout.addView(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    setDislikeCallback(activity, layout, ad);
                    // 开始渲染
                    ad.render();
                }
            }
        });
    }

    /**
     * 为 banner 和 feed 广告设置广告的点击事件
     * 点击 X 号之后可以收回
     *
     * @param activity
     * @param layout     :广告父布局
     * @param expressAd
     */
    public final void setDislikeCallback(Activity activity, FrameLayout layout, TTNativeExpressAd expressAd) {
        // Choosing a dislike reason clears every view in layout, not only the ad. Cancel and
        // refuse leave the ad in place.
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // 选择不喜欢的原因后移除广告
                if (layout != null) {
                    // A null layout makes the dislike choice a no-op.
                    layout.removeAllViews();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    //滑动播放视频
    public void loadDrawVideo(Activity activity,
                              FrameLayout layout,
                              IDrawVideoListener listener,
                              IReStartListener reStartListener) {
        // Draw-video requests read their code id from bannerPositions and ask for 1920x1080
        // express views. DrawVideoLoadListener renders the first returned ad into layout.
        Logger.log("CSJ drawVideo start");
        if (adConfig.bannerPositions == null || adConfig.bannerPositions.size() == 0) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006, "请联系管理员开通此广告位"));
            }
            return;
        }
        //创建 TTAdNative 对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //创建广告请求参数 AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdUtils.getCodeId(adConfig.bannerPositions))
                .setSupportDeepLink(true)
                .setAdCount(AdConfig.maxCount)
                .setExpressViewAcceptedSize(1920, 1080)
                .build();
        //请求模板 Draw 信息流广告
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new DrawVideoLoadListener(this, reStartListener, listener, layout));
    }

}
