/*
 * Sends each ad request from the app to one of several network adapters and runs the start-up that
 * fetches, decodes and checks a remote config. Start-up runs init or initWithAppId, then initSdk,
 * requestConfig and handleConfig, and ends in InitManager.init; any failure on that path goes to
 * the initListener field through notifyInitFail. Every ad method first needs the static
 * AdConfig.isReady flag and a live Activity. All except drawVideo then read a strategy id from
 * StrategySelector to pick the first network, and hand it a callback. If that callback runs, it
 * tries the next flagged network in a fixed order, or passes the request to a new AdRouter when
 * the device is offline. Errors go back to the caller's listener as codes 18001 (not ready), 18002
 * (bad activity), 18003 (unknown strategy id) and 18006 (no network flagged).
 */
package ads.dispatch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.FrameLayout;

import app.ad.AdProvider;
import app.ad.AdConfig;
import app.net.AppConfigClient;
import app.strategy.StrategySelector;
import app.util.AdUtils;
import app.util.ConfigParser;
import app.util.Logger;
import app.util.PrefStore;
import ad.csj.CsjAdProvider;
import app.ad.oneway.OnewayAdapter;
import app.ad.ylb.YlbAdapter;
import ad.ylh.YlhAdAdapter;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.OnHttpListener;
import com.garbefen.topflowengine.impl.OnInitListener;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IDrawVideoListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告调度器
 */
public class AdManager extends AdProvider {

    /**
     * 单例模式
     */
    public static volatile AdManager instance;

    //初始化回调监听器
    public OnInitListener initListener;

    /**
     * 所有请求接口都要先判断是否初始化成功
     */
    public boolean isReady() {
        // Every ad method checks this first and reports 18001 when it is false, so no network is
        // asked for an ad until AdConfig.isReady is set.
        return AdConfig.isReady;
    }

    /**
     * Returns a fixed colon-separated string of five fields and reads no state. The last field is
     * the literal text null, not a null reference.
     */
    public String getVersion() {
        //各SDK版本号
        return "1.1.5:3.4.5.0:4.332.1202:2.4.8:null";
    }

    /**
     * Does nothing once ready, so repeated calls after a successful start-up are cheap. Otherwise
     * PrefStore must be set up before getString is called on it, which is why the initialization
     * check comes first.
     */
    public void init(Context context) {
        if (!isReady()) {
            //对存储进行初始化
            if (!PrefStore.getInstance().isInitialized()) {
                PrefStore.getInstance().init(context);
            }
            // TextUtils.isEmpty is true for both null and empty, so a missing stored id ends the
            // call quietly. Because the listener passed on is null, any failure during this
            // start-up reaches no one.
            String keyAppId = PrefStore.getInstance().getString("keyAppId");
            //存储中有AppId才进行初始化操作
            if (!TextUtils.isEmpty(keyAppId)) {
                initWithAppId(context, keyAppId, null);
            }
        }
    }

    /**
     * Always passes false for isTime. It leaves test-mode detection to initSdk, so an app id of
     * exactly "DEBUG" turns on test mode here too.
     */
    public void initWithAppId(Context context, String appId, OnInitListener listener) {
        initSdk(context, appId, false, listener);
    }

    /**
     * The two guards run in a fixed order: readiness is checked first, so a destroyed activity
     * before start-up reports 18001, not 18002. The listener may be null, and every error path
     * checks it before calling onError.
     */
    @Override
    public void banner(Activity activity, FrameLayout container, int width, IBannerListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }
        //调度器开始工作
        int bannerId = StrategySelector.getInstance().getBannerId();
        // Banners use the banner id. 0 starts with CsjAdProvider and 1 starts with
        // YlhAdAdapter. 2 and 3 pick the first flagged network directly. Any other value gives
        // 18003.
        switch (bannerId) {
            case 0:
                // Across this class each network has its own flag: CsjAdProvider needs
                // isCsjReady, YlhAdAdapter needs isYlhReady, OnewayAdapter needs isOnewayReady and
                // YlbAdapter needs isYlbReady.
                CsjAdProvider.getInstance().loadBanner(activity, container, width, listener, () -> {
                    // This lambda runs only if CsjAdProvider invokes it. When it does and the
                    // device is online, YlhAdAdapter is tried next, then OnewayAdapter, each only
                    // if its flag is set. Every fallback call passes null as its own callback, so
                    // a second failure is not retried from here.
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showBanner(activity, container, width, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showBannerAd(activity, container, width, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }

                    } else {
                        // When offline, no second network is tried. The request goes to a new
                        // AdRouter built with this case's starting index 0 and AdConfig.minCount,
                        // and a fresh router is made for each such failure.
                        new AdRouter(0, AdConfig.minCount).banner(activity, container, width, listener);
                    }
                });
                break;
            // Mirrors case 0 with the first two roles swapped: YlhAdAdapter first, then
            // CsjAdProvider, then OnewayAdapter. The offline router gets index 1.
            case 1:
                //优先加载优量汇Banner
                YlhAdAdapter.getInstance().showBanner(activity, container, width, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadBanner(activity, container, width, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showBannerAd(activity, container, width, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(1, AdConfig.minCount).banner(activity, container, width, listener);
                    }
                });
                break;
            // Ids 2 and 3 make a single direct pick with a null callback, so there is no further
            // fallback and no router path. OnewayAdapter is never tried for banners here. For
            // example, id 3 with isCsjReady and isYlhReady both false gives 18006 even when
            // isOnewayReady is true.
            case 2:
            case 3:
                if (AdConfig.isCsjReady) {
                    CsjAdProvider.getInstance().loadBanner(activity, container, width, listener, null);
                } else if(AdConfig.isYlhReady) {
                    YlhAdAdapter.getInstance().showBanner(activity, container, width, listener, null);
                }else{
                    if (listener != null) {
                        listener.onError(new ErrorMessage(18006));
                    }
                }
                break;
            // Any id outside 0 to 3, such as -1 or 4, ends the request with 18003 and contacts no
            // network.
            default:
                if (listener != null) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * Same guards and same shape as banner, but with three candidate networks:
     * CsjAdProvider.loadSplashAd, YlhAdAdapter.showSplash and OnewayAdapter.showFullScreenAd. Ids
     * 0, 1 and 2 each start with a different one of them.
     */
    @Override
    public void full(Activity activity, FrameLayout container, IFullListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }
        //调度器开始工作
        int fullId = StrategySelector.getInstance().getFullId();
        switch (fullId) {
            case 0:
                // The full-screen request uses the splash loaders of CsjAdProvider and
                // YlhAdAdapter. The container is passed unchanged to whichever network ends up
                // serving it.
                CsjAdProvider.getInstance().loadSplashAd(activity, container, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showFullScreenAd(activity, container, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        // Offline fallback with index 0, matching the network this case tried
                        // first.
                        new AdRouter(0, AdConfig.minCount).full(activity, container, listener);
                    }
                });
                break;
            case 1:
                // YlhAdAdapter goes first. If its callback runs online, CsjAdProvider is tried
                // next, then OnewayAdapter.
                YlhAdAdapter.getInstance().showSplash(activity, container, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadSplashAd(activity, container, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showFullScreenAd(activity, container, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(1, AdConfig.minCount).full(activity, container, listener);
                    }
                });
                break;
            // Unlike banner and feed, id 2 has its own starting network here: OnewayAdapter first,
            // then CsjAdProvider, then YlhAdAdapter. The offline router gets index 2.
            case 2:
                OnewayAdapter.getInstance().showFullScreenAd(activity, container, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadSplashAd(activity, container, listener, null);
                        } else if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showSplash(activity, container, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(2, AdConfig.minCount).full(activity, container, listener);
                    }
                });
                break;
            // Id 3 checks the three flags once, in the order Csj, Ylh, Oneway, and uses the first
            // one set with no callback. 18006 means none was set.
            case 3:
                if (AdConfig.isCsjReady) {
                    CsjAdProvider.getInstance().loadSplashAd(activity, container, listener, null);
                } else if(AdConfig.isYlhReady) {
                    YlhAdAdapter.getInstance().showSplash(activity, container, listener, null);
                } else if(AdConfig.isOnewayReady) {
                    OnewayAdapter.getInstance().showFullScreenAd(activity, container, listener, null);
                }else{
                    if (listener != null) {
                        listener.onError(new ErrorMessage(18006));
                    }
                }
                break;
            // Ids outside 0 to 3 give 18003.
            default:
                if (listener != null) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * Follows banner's layout: ids 0 and 1 start with CsjAdProvider or YlhAdAdapter and carry a
     * fallback callback, while ids 2 and 3 share one direct pick. Width and height pass unchanged
     * to whichever network is called.
     */
    @Override
    public void feed(Activity activity, FrameLayout container, int width, int height, IFeedListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }
        //调度器开始工作
        int feedId = StrategySelector.getInstance().getFeedId();
        switch (feedId) {
            case 0:
                CsjAdProvider.getInstance().loadFeed(activity, container, width, height, listener, () -> {
                    // Reached only if CsjAdProvider runs the callback. Online, it tries
                    // YlhAdAdapter then OnewayAdapter; offline, it goes to the router.
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showFeed(activity, container, width, height, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showFeedAd(activity, container, width, height, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        // The offline router receives the same width and height, with index 0.
                        new AdRouter(0, AdConfig.minCount).feed(activity, container, width, height, listener);
                    }
                });
                break;
            case 1:
                YlhAdAdapter.getInstance().showFeed(activity, container, width, height, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadFeed(activity, container, width, height, listener, null);
                        } else if (AdConfig.isOnewayReady) {
                            OnewayAdapter.getInstance().showFeedAd(activity, container, width, height, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(1, AdConfig.minCount).feed(activity, container, width, height, listener);
                    }
                });
                break;
            // As with banners, ids 2 and 3 choose between CsjAdProvider and YlhAdAdapter only.
            // OnewayAdapter's feed is reachable only as a fallback from ids 0 and 1.
            case 2:
            case 3:
                if (AdConfig.isCsjReady) {
                    CsjAdProvider.getInstance().loadFeed(activity, container, width, height, listener, null);
                } else if(AdConfig.isYlhReady) {
                    YlhAdAdapter.getInstance().showFeed(activity, container, width, height, listener, null);
                }else{
                    if (listener != null) {
                        listener.onError(new ErrorMessage(18006));
                    }
                }
                break;
            default:
                if (listener != null) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * Ignores StrategySelector, and CsjAdProvider is the only network called directly. Its
     * callback goes straight to AdRouter with index 0 without checking connectivity, unlike every
     * other method in this class.
     */
    @Override
    public void drawVideo(Activity activity, FrameLayout container, IDrawVideoListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }
        //没有策略一步到位
        if (AdConfig.isCsjReady) {
            // The router is built inside the lambda, so no AdRouter is created unless
            // CsjAdProvider invokes the callback.
            CsjAdProvider.getInstance().loadDrawVideo(activity, container, listener,
                    () -> new AdRouter(0, AdConfig.minCount).drawVideo(activity, container, listener));
        } else if (listener != null) {
            listener.onError(new ErrorMessage(18006));
        }
    }

    /**
     * The only method that uses YlbAdapter, which gives four candidates. Each id from 0 to 3
     * starts with a different one, and its callback tries the other three in the order Csj, Ylh,
     * Oneway, Ylb, skipping the first. rewardName, rewardAmount and userId pass unchanged to every
     * network and to the router.
     */
    @Override
    public void rewardVideo(Activity activity, String rewardName, int rewardAmount, String userId, IRewardVideoListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }
        //调度器开始工作
        int rewardVideoId = StrategySelector.getInstance().getRewardVideoId();
        switch (rewardVideoId) {
            case 0:
                // For id 0 and online: CsjAdProvider first, then YlhAdAdapter, OnewayAdapter and
                // YlbAdapter, taking the first whose flag is set. 18006 is reported only when all
                // three fallback flags are false.
                CsjAdProvider.getInstance().loadRewardVideo(activity, rewardName, rewardAmount, userId, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showRewardVideo(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isYlbReady) {
                            YlbAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        // Offline reward requests go to a new AdRouter with index 0 and
                        // AdConfig.minCount.
                        new AdRouter(0, AdConfig.minCount).rewardVideo(activity, rewardName, rewardAmount, userId, listener);
                    }
                });
                break;
            case 1:
                // YlhAdAdapter first. If its callback runs online, the order is Csj, Oneway, Ylb.
                YlhAdAdapter.getInstance().showRewardVideo(activity, rewardName, rewardAmount, userId, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadRewardVideo(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isYlbReady) {
                            YlbAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(1, AdConfig.minCount).rewardVideo(activity, rewardName, rewardAmount, userId, listener);
                    }
                });
                break;
            case 2:
                // OnewayAdapter first. If its callback runs online, the order is Csj, Ylh, Ylb.
                // For example, with only isYlbReady set, the request ends at YlbAdapter.
                OnewayAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadRewardVideo(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showRewardVideo(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isYlbReady) {
                            YlbAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(2, AdConfig.minCount).rewardVideo(activity, rewardName, rewardAmount, userId, listener);
                    }
                });
                break;
            // Unlike id 3 in the other methods, this case still makes a first attempt with a
            // callback. It uses YlbAdapter, so offline failures reach a router with index 3.
            case 3:
                YlbAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadRewardVideo(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showRewardVideo(activity, rewardName, rewardAmount, userId, listener, null);
                        } else if (AdConfig.isOnewayReady) {
                            OnewayAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener, null);
                        }else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(3, AdConfig.minCount).rewardVideo(activity, rewardName, rewardAmount, userId, listener);
                    }
                });
                break;
            default:
                if (listener != null) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * Takes no container or size, only the activity. Ids 0, 1 and 2 each start with a different
     * network and carry a callback; id 3 makes one direct pick over three flags.
     */
    @Override
    public void interstitial(Activity activity, IInterstitialListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18001));
            }
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            if (listener != null) {
                listener.onError(new ErrorMessage(18002));
            }
            return;
        }
        //调度器开始工作
        int interstitialId = StrategySelector.getInstance().getInterstitialId();
        switch (interstitialId) {
            case 0:
                // CsjAdProvider first. If its callback runs online, YlhAdAdapter is tried next,
                // then OnewayAdapter.
                CsjAdProvider.getInstance().loadInterstitial(activity, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showInterstitial(activity, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showInterstitialAd(activity, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        // Offline fallback with index 0.
                        new AdRouter(0, AdConfig.minCount).interstitial(activity, listener);
                    }
                });
                break;
            case 1:
                // YlhAdAdapter first, then CsjAdProvider, then OnewayAdapter. Offline goes to a
                // router with index 1.
                YlhAdAdapter.getInstance().showInterstitial(activity, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.isOnewayReady) { //第三轮广告请求
                            OnewayAdapter.getInstance().showInterstitialAd(activity, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(1, AdConfig.minCount).interstitial(activity, listener);
                    }
                });
                break;
            case 2:
                // OnewayAdapter first. If its callback runs online, it tries CsjAdProvider then
                // YlhAdAdapter, and offline uses a router with index 2.
                OnewayAdapter.getInstance().showInterstitialAd(activity, listener, () -> {
                    if (AdUtils.isNetworkConnected()) {
                        if (AdConfig.isCsjReady) {
                            CsjAdProvider.getInstance().loadInterstitial(activity, listener, null);
                        } else if (AdConfig.isYlhReady) {
                            YlhAdAdapter.getInstance().showInterstitial(activity, listener, null);
                        } else {
                            if (listener != null) {
                                listener.onError(new ErrorMessage(18006));
                            }
                        }
                    } else {
                        new AdRouter(2, AdConfig.minCount).interstitial(activity, listener);
                    }
                });
                break;
            // Checks the Csj, Ylh and Oneway flags once, in that order, with no callback and no
            // router.
            case 3:
                if (AdConfig.isCsjReady) {
                    CsjAdProvider.getInstance().loadInterstitial(activity, listener, null);
                } else if(AdConfig.isYlhReady) {
                    YlhAdAdapter.getInstance().showInterstitial(activity, listener, null);
                } else if(AdConfig.isOnewayReady) {
                    OnewayAdapter.getInstance().showInterstitialAd(activity, listener, null);
                } else {
                    if (listener != null) {
                        listener.onError(new ErrorMessage(18006));
                    }
                }
                break;
            // Ids outside 0 to 3 give 18003.
            default:
                if (listener != null) {
                    listener.onError(new ErrorMessage(18003));
                }
                break;
        }
    }

    /**
     * 对外提供init方法
     *
     * @param context  上下文
     * @param debugKey 这里就是我们的appId
     */
    public void initSdk(Context context, String debugKey, boolean isTime, OnInitListener initListener) {
        //引用外部传进来的初始化监听器
        this.initListener = initListener;
        //开始初始化操作
        if (context == null) {
            // The listener field was assigned just above, so this 19005 reaches the caller's
            // listener. The same field receives every later notifyInitFail from this start-up.
            notifyInitFail(19005);
            return;
        }
        //初始化存储
        PrefStore.getInstance().init(context);
        //AppId
        String appId = debugKey;
        //判断是否在测试模式
        if (debugKey.equals("DEBUG")) {
            // The match is exact and case-sensitive, so "debug" does not enter test mode, and
            // debugKey must not be null because equals is called on it. AdConfig.isDebug is static
            // and this class never sets it back to false, so test mode lasts for later start-ups
            // in the same process. It also makes handleConfig skip the package and signature
            // checks. The fixed test id replaces appId before the server request.
            Logger.error("进入测试模式");
            AdConfig.isDebug = true;
            appId = "TEST_APP_ID_PLACEHOLDER";
        }
        //开始请求服务器
        requestConfig(context, appId, isTime, initListener);
    }

    /**
     * 请求配置
     *
     * @param context      上下文
     * @param debugKey     appId
     * @param initListener 初始化监听器
     */
    public final void requestConfig(Context context, String debugKey, boolean isTime, OnInitListener initListener) {
        // Both the success and failure paths of this callback can reach handleConfig with isPlain
        // false. That means the server's result and the default config must both be Base64 text.
        AppConfigClient.getInstance().fetchAppConfig(debugKey, new OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // An empty or null body fails with 1003 before any JSON parsing.
                if (TextUtils.isEmpty(response)) {
                    notifyInitFail(1003);
                    return;
                }
                //原始数据
                Logger.info("原生数据:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when "code" is absent or not a number, and optString gives an
                    // empty string when "result" is missing. For example, {"code":2000} with no
                    // result falls back to the default config and still reaches handleConfig.
                    int code = json.optInt("code");
                    String result = json.optString("result");
                    // The default config is substituted before the code is checked, so a response
                    // with code 9000 and an empty result still fails with 9000 and the default is
                    // never used.
                    if (TextUtils.isEmpty(result)) {
                        Logger.info("服务器数据为空");
                        //使用默认配置
                        result = ConfigParser.getDefaultConfig();
                        if (TextUtils.isEmpty(result)) {
                            notifyInitFail(1002);
                            return;
                        }
                    }
                    // Only 2000 goes on to initialisation. Any other code, 9000 and 1002 among
                    // them, is passed to the listener unchanged (0 when there is none).
                    switch (code) {
                        case 2000:
                            handleConfig(context, debugKey, result, isTime, false, initListener);
                            break;
                        case 9000:
                            notifyInitFail(9000);
                            break;
                        case 1002:
                            notifyInitFail(1002);
                            break;
                        default:
                            notifyInitFail(code);
                            break;
                    }
                } catch (JSONException e) {
                    // Malformed JSON gives 19011. notifyInitFail reports to the initListener field
                    // rather than this method's parameter; on the initSdk path both are the same
                    // object.
                    notifyInitFail(19011);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorMessage message) {
                // When the request fails, the default config is used instead. Only when that is
                // empty does the original ErrorMessage go to the parameter listener unchanged.
                Logger.info("Fail:" + message.toString());
                //默认配置
                String config = ConfigParser.getDefaultConfig();
                if (TextUtils.isEmpty(config)) {
                    if (initListener != null) {
                        initListener.onFail(message);
                    }
                } else {
                    //处理配置
                    handleConfig(context, debugKey, config, isTime, false, initListener);
                }
            }
        });
    }

    /**
     * 处理配置项
     *
     * @param context      上下文
     * @param debugKey     appId
     * @param data         Base64编码字符串
     * @param isPlain      是否明文
     * @param initListener 初始化回调
     */
    public void handleConfig(Context context, String debugKey, String data, boolean isTime, boolean isPlain, OnInitListener initListener) {
        try {
            // handleConfig is public and can be called without initSdk, so PrefStore is set up
            // here if it is not ready yet.
            if (!PrefStore.getInstance().isInitialized()) {
                PrefStore.getInstance().init(context);
            }
            String plainString;
            // Every call in this class passes false, so the data is always Base64-decoded. new
            // String uses the platform default charset, and invalid Base64 throws, which the catch
            // below turns into 19002.
            if (isPlain) {
                //数据明文
                plainString = data;
            } else {
                //数据转码一下
                plainString = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
            }
            // This result is the fully qualified app.ad.config.AdConfig, a different class from
            // the imported app.ad.AdConfig whose static flags are read elsewhere. Its key is
            // compared to the package name and its type to the app signature.
            app.ad.config.AdConfig adConfig = ConfigParser.parse(plainString);
            // In test mode the config goes to InitManager without the package and signature
            // checks.
            if (AdConfig.isDebug) {
                //测试模式
                InitManager.getInstance().init(context, debugKey, plainString, adConfig, isTime, initListener);
            } else {
                Logger.info("自身包名：" + context.getPackageName());
                Logger.info("服务器包名：" + adConfig.key);
                //正式包判断包名和签名
                if (context.getPackageName().equals(adConfig.key)) {
                    Logger.info("包名验证成功");
                    //自身签名
                    String sign = AdUtils.getSignature(context);
                    Logger.info("自身签名：" + sign);
                    Logger.info("服务器签名：" + adConfig.type);
                    // Both values are compared as plain strings, so AdUtils.getSignature and the
                    // server must use the same format, including letter case and separators, or
                    // start-up ends with 19003.
                    if (sign.equals(adConfig.type)) {
                        Logger.info("数字签名验证成功");
                        //开始初始化
                        InitManager.getInstance().init(context, debugKey, plainString, adConfig, isTime, initListener);
                    } else {
                        Logger.error("数字签名验证失败");
                        notifyInitFail(19003, "与服务端的SHA1不匹配");
                    }
                } else {
                    Logger.error("包名验证失败");
                    notifyInitFail(19004, "与服务端的包名不匹配");
                }
            }
        } catch (Exception e) {
            // Catches every exception from decoding, parsing, the checks and anything
            // InitManager.init throws synchronously, and reports all of them as 19002.
            Logger.error("数据异常：" + e.toString());
            notifyInitFail(19002);
            e.printStackTrace();
        }
    }

    /**
     * 发送失败信息
     *
     * @param error 错误码
     */
    public final void notifyInitFail(int error) {
        // Reports to whichever listener the latest initSdk stored. Each call to initSdk replaces
        // it, and nothing is sent when it is null.
        if (initListener != null) {
            initListener.onFail(new ErrorMessage(error));
        }
    }

    /**
     * 发送失败信息
     *
     * @param error 错误码
     * @param msg   错误信息
     */
    public final void notifyInitFail(int error, String msg) {
        // Same as the one-argument form, but carries a readable message with the code, used here
        // for the package and signature mismatches.
        if (initListener != null) {
            initListener.onFail(new ErrorMessage(error, msg));
        }
    }

    /**
     * 单例获取
     *
     * @return AdManager
     */
    public static AdManager getInstance() {
        // Double-checked locking: the outer check avoids taking the lock after the first creation,
        // and the volatile field makes the new object visible to other threads fully constructed.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
}
