/*
 * Bridges the TopFlow ad SDK to the plugin host and exposes banner and reward-video calls. It
 * initialises the SDK either at application start or, when splash mode is on, from the activity so
 * the splash dialog can follow. Each call answers its callback at once with code 0, while ad
 * outcomes arrive later as events sent by sendEvent to the single listener registered by
 * setListener. Banner state lives in the banner field and in a wrapper view with id 111 added to
 * the activity's content view. showBanner creates or reuses that wrapper, and both the remove path
 * and the SDK's onClose tear it down.
 */
package com.lt.plugin.topflow;

import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.OnInitListener;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;
import com.garbefen.topflowengine.openapi.TopFlowSDK;
import com.garbefen.topflowengine.openapi.life.LifeBanner;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResponder;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.topflow.model.BannerConfig;
import com.lt.plugin.topflow.model.RewardVideoConfig;

import org.json.JSONObject;

public class TopFlow implements IPluginApplicationInit, PluginBridge {

    @Override
    public void init2(Application application) {
        if (application == null) {
            return;
        }
        // In splash mode, initSplash does the SDK initialisation instead of this method.
        boolean splash = application.getResources().getBoolean(R.bool.p_topflow_splash);
        if (splash) {//如果选择了闪屏页面，不处理
            return;
        }
        final String appId = application.getString(R.string.p_topflow_appid);
        Log.d("YM TopFlow", "init start..., app id: " + appId);
        TopFlowSDK.getInstance().init(application, appId, new OnInitListener() {
            @Override
            public void onSuccess() {
                Log.d("YM TopFlow", "init success, app id: " + appId);
            }

            @Override
            public void onFail(ErrorMessage errorMessage) {
                Log.d("YM TopFlow", "init failed: " + PluginUtils.toJson(errorMessage));
            }
        });
    }

    @Override
    public boolean initSplash(final PluginActivity activity) {
        // Returns false when splash mode is off. Otherwise it returns true at once, before
        // initialisation finishes, and the dialog appears only if init succeeds.
        if (!activity.getResources().getBoolean(R.bool.p_topflow_splash)) {
            return false;
        }
        final String appId = activity.getString(R.string.p_topflow_appid);
        Log.d("YM TopFlow", "init start...(splash), app id: " + appId);
        TopFlowSDK.getInstance().init(activity.getApplicationContext(), appId, new OnInitListener() {
            @Override
            public void onSuccess() {
                Log.d("YM TopFlow", "init success");
                // The fragment transaction is run on the UI thread, hence runOnUiThread around the
                // show.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SplashFragment splash = SplashFragment.newInstance();
                        // Non-cancelable, so a back press cannot close the splash before
                        // SplashFragment ends it itself.
                        splash.setCancelable(false);
                        splash.show(activity.getSupportFragmentManager(), "splash");
                    }
                });
            }

            @Override
            public void onFail(ErrorMessage errorMessage) {
                Log.d("YM TopFlow", "init failed: " + PluginUtils.toJson(errorMessage));
            }
        });
        return true;
    }

    /**
     * Only one listener is held; a later setListener replaces it, and removeListener clears it.
     */
    private PluginCallback listener;

    /**
     * Events are dropped when no listener is set. Each event carries an action and a message, for
     * example adType Banner with action onError and the error as JSON.
     */
    private void sendEvent(String adType, String type, String data) {
        if (listener != null) {
            PluginResponder.sendEvent(adType, PluginUtils.newMap(2)
                    .put("action", type)
                    .put("message", data)
                    .build(), listener);
        }
    }

    //回调监听器
    public void setListener(JSONObject args, PluginActivity activity, PluginCallback callback) {
        listener = callback;
        // Answers code 0 through sendResultKeep with its flag set to true, unlike the sendResult
        // used elsewhere, because this callback is kept for later events.
        PluginResponder.sendResultKeep(0, "", callback, true);
    }

    //回调监听器
    public void removeListener(JSONObject args, PluginActivity activity, PluginCallback callback) {
        listener = null;
        PluginResponder.sendResult(0, "", callback);
    }

    private LifeBanner banner;

    public void banner(JSONObject args, final PluginActivity activity, final PluginCallback callback) {
        BannerConfig config = PluginUtils.fromJson(args.toString(), BannerConfig.class);
        // Unparsable arguments end the call without any reply to the callback.
        if (config == null) {
            return;
        }
        // The banner is destroyed and onClose is sent only when a wrapper with id 111 exists; code
        // 0 is answered either way.
        if (config.remove) {
            ViewGroup root = activity.getContentView();
            if (root != null) {
                View view = root.findViewById(111);
                if (view != null) {
                    if (banner != null) {
                        banner.onDestroy();
                        banner = null;
                    }
                    root.removeView(view);
                    sendEvent("Banner", "onClose", "");
                }
            }
            PluginResponder.sendResult(0, "", callback);
            return;
        }
        showBanner(activity, config, callback);
    }

    /**
     * Loads a banner into the wrapper's native_container and answers code 0 right after starting
     * the load, before the ad shows or fails.
     */
    private void showBanner(final PluginActivity activity, BannerConfig config, final PluginCallback callback) {
        final ViewGroup root = activity.getContentView();
        if (root == null) {
            return;
        }
        FrameLayout ad = root.findViewById(111);
        final View adView;
        FrameLayout.LayoutParams adParams;
        // For the first banner, a new wrapper is inflated, given id 111 so later calls find it,
        // and centred horizontally at wrap-content size.
        if (ad == null) {
            adView = View.inflate(activity, R.layout.topflow_native_ad, null);
            adView.setId(111);
            ad = adView.findViewById(R.id.native_container);
            adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            root.removeView(ad);
            adView = ad;
            ad = adView.findViewById(R.id.native_container);
            adParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
        }
        // The wrapper stays hidden until onShow, and the previous ad is destroyed and its content
        // cleared before the new load.
        adView.setVisibility(View.GONE);
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
        ad.removeAllViews();
        // Negative top values are clamped to 0 before conversion; for example, top -20 gives
        // margin 0, and top 50 gives dp2px of 50.
        adParams.topMargin = PluginUtils.dp2px(activity, Math.max(config.top, 0));
        root.addView(adView, adParams);

        // config.width is passed as the banner container width, and the listener below keeps the
        // banner field and the wrapper in step with the SDK.
        TopFlowSDK.getInstance().banner(activity, ad, config.width, new IBannerListener() {
            @Override
            public void onShow(LifeBanner life) {
                adView.setVisibility(View.VISIBLE);
                // The LifeBanner handed over here is what the remove path and onClose later
                // destroy.
                banner = life;
                sendEvent("Banner", "onShow", "");
            }

            @Override
            public void onClose() {
                if (banner != null) {
                    banner.onDestroy();
                    banner = null;
                }
                root.removeView(adView);
                sendEvent("Banner", "onClose", "");
            }

            @Override
            public void onClick() {
                sendEvent("Banner", "onClick", "");
            }

            @Override
            public void onError(ErrorMessage message) {
                // On error, the wrapper is removed and the error is forwarded as JSON in the
                // message.
                root.removeView(adView);
                sendEvent("Banner", "onError", PluginUtils.toJson(message));
            }
        });
        PluginResponder.sendResult(0, "", callback);
    }

    public void rewardVideo(JSONObject args, PluginActivity activity, PluginCallback callback) {
        final RewardVideoConfig config = PluginUtils.fromJson(args.toString(), RewardVideoConfig.class);
        if (config == null) {
            return;
        }
        // The third argument is passed as 0. The result is answered straight after the request,
        // and the outcome comes only as RewardVideo events.
        TopFlowSDK.getInstance().rewardVideo(activity, config.unit, 0, config.user, new IRewardVideoListener() {
            @Override
            public void onRewardVerify(boolean isReward) {
                // isReward is sent as the string true or false.
                sendEvent("RewardVideo", "onRewardVerify", isReward + "");
            }

            @Override
            public void onShow() {
                sendEvent("RewardVideo", "onShow", "");
            }

            @Override
            public void onClose() {
                sendEvent("RewardVideo", "onClose", "");
            }

            @Override
            public void onClick() {
                sendEvent("RewardVideo", "onClick", "");
            }

            @Override
            public void onError(ErrorMessage message) {
                sendEvent("RewardVideo", "onError", PluginUtils.toJson(message));
            }
        });
        PluginResponder.sendResult(0, "", callback);
    }
}
