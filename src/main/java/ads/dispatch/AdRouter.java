/*
 * Routes each ad request (reward video, interstitial, full-screen, feed, banner, draw video) to
 * the platform adapter chosen by platformId, and enforces a per-instance call quota. Each ad
 * method first spends one unit of remainingCount or fails with error 18006. It then switches on
 * platformId and gives the adapter the caller's listener plus a retry callback. Every retry
 * callback re-enters the same ad method, so retries spend the same quota and stop once it reaches
 * zero. Ids outside 0 to 3 report error 18005 to the listener.
 */
package ads.dispatch;

import android.app.Activity;
import android.widget.FrameLayout;

import app.ad.AdProvider;
import ad.csj.CsjAdProvider;
import app.ad.oneway.OnewayAdapter;
import app.ad.ylb.YlbAdapter;
import ad.ylh.YlhAdAdapter;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IDrawVideoListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;

/**
 * One router serves a single platform for its whole lifetime, since platformId is final; only the
 * remaining quota changes between calls.
 */
public class AdRouter extends AdProvider {

    public final int platformId;

    /**
     * Number of ad requests this router may still start, with retries included. A count of zero or
     * less makes every ad method fail immediately with 18006. It is public, so callers can read or
     * reset it directly.
     */
    public int remainingCount;

    public AdRouter(int platformId, int count) {
        this.platformId = platformId;
        this.remainingCount = count;
    }

    @Override
    public void rewardVideo(Activity activity, String rewardName, int rewardAmount, String userId, IRewardVideoListener listener) {
        // Spend one unit of quota before a platform is chosen. Example: with count 2, the first
        // call leaves 1 and one retry leaves 0. A second retry then finds 0, fails the check and
        // reports 18006 instead of loading.
        if (remainingCount > 0) {
            remainingCount--;
        } else {
            // The exhaustion path tolerates a null listener and just returns without loading
            // anything.
            if (listener != null) {
                listener.onError(new ErrorMessage(18006));
            }
            return;
        }
        // Only the branch that matches platformId runs. The adapter receives the caller's listener
        // unchanged and a no-argument callback it can invoke to try again through this router.
        switch (platformId) {
            case 0: { // 穿山甲
                // The retry lambda captures the original arguments, so a retry repeats the
                // identical request and passes through the quota check again.
                CsjAdProvider.getInstance().loadRewardVideo(activity, rewardName, rewardAmount, userId, listener,
                        () -> retryReward(activity, rewardName, rewardAmount, userId, listener));
            }
            break;
            case 1: { // 优量汇
                YlhAdAdapter.getInstance().showRewardVideo(activity, rewardName, rewardAmount, userId, listener,
                        () -> retryReward(activity, rewardName, rewardAmount, userId, listener));
            }
            break;
            case 2: { // 万维
                OnewayAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener,
                        () -> retryReward(activity, rewardName, rewardAmount, userId, listener));
            }
            break;
            case 3: { // 优量宝
                YlbAdapter.getInstance().showRewardVideoAd(activity, rewardName, rewardAmount, userId, listener,
                        () -> retryReward(activity, rewardName, rewardAmount, userId, listener));
            }
            break;
            // An unknown platform id ends here without reaching any adapter; the quota unit spent
            // above is not given back.
            default:
                listener.onError(new ErrorMessage(18005));
                break;
        }
    }

    @Override
    public void interstitial(Activity activity, IInterstitialListener listener) {
        if (remainingCount > 0) {
            remainingCount--;
        } else {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006));
            }
            return;
        }
        // Same quota rule and retry pattern as rewardVideo; only the adapter methods and their
        // arguments differ.
        switch (platformId) {
            case 0: { // 穿山甲
                CsjAdProvider.getInstance().loadInterstitial(activity, listener,
                        () -> retryInterstitial(activity, listener));
            }
            break;
            case 1: { // 优量汇
                YlhAdAdapter.getInstance().showInterstitial(activity, listener,
                        () -> retryInterstitial(activity, listener));
            }
            break;
            case 2: { // 万维
                OnewayAdapter.getInstance().showInterstitialAd(activity, listener,
                        () -> retryInterstitial(activity, listener));
            }
            break;
            case 3: { // 优量宝

            }
            break;
            default:
                listener.onError(new ErrorMessage(18005));
                break;
        }
    }

    @Override
    public void full(Activity activity, FrameLayout container, IFullListener listener) {
        if (remainingCount > 0) {
            remainingCount--;
        } else {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006));
            }
            return;
        }
        // The container is passed through unchanged to whichever adapter handles the request, so
        // that adapter decides what is drawn into it.
        switch (platformId) {
            case 0: { // 穿山甲
                CsjAdProvider.getInstance().loadSplashAd(activity, container, listener,
                        () -> retryFull(activity, container, listener));
            }
            break;
            case 1: { // 优量汇
                YlhAdAdapter.getInstance().showSplash(activity, container, listener,
                        () -> retryFull(activity, container, listener));
            }
            break;
            case 2: { // 万维
                OnewayAdapter.getInstance().showFullScreenAd(activity, container, listener,
                        () -> retryFull(activity, container, listener));
            }
            break;
            case 3: { // 优量宝

            }
            break;
            default:
                listener.onError(new ErrorMessage(18005));
                break;
        }
    }

    @Override
    public void feed(Activity activity, FrameLayout container, int width, int height, IFeedListener listener) {
        if (remainingCount > 0) {
            remainingCount--;
        } else {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006));
            }
            return;
        }
        // Width and height are forwarded as given with no range check here, so adapters see
        // whatever the caller passes, zero included.
        switch (platformId) {
            case 0: { // 穿山甲
                CsjAdProvider.getInstance().loadFeed(activity, container, width, height, listener,
                        () -> retryFeed(activity, container, width, height, listener));
            }
            break;
            case 1: { // 优量汇
                YlhAdAdapter.getInstance().showFeed(activity, container, width, height, listener,
                        () -> retryFeed(activity, container, width, height, listener));
            }
            break;
            case 2: { // 万维

            }
            break;
            case 3: { // 优量宝

            }
            break;
            default:
                listener.onError(new ErrorMessage(18005));
                break;
        }
    }

    @Override
    public void banner(Activity activity, FrameLayout container, int width, IBannerListener listener) {
        if (remainingCount > 0) {
            remainingCount--;
        } else {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006));
            }
            return;
        }
        // Only a width is forwarded for banners; no height is supplied to the adapter.
        switch (platformId) {
            case 0: { // 穿山甲
                CsjAdProvider.getInstance().loadBanner(activity, container, width, listener,
                        () -> retryBanner(activity, container, width, listener));
            }
            break;
            case 1: { // 优量汇
                YlhAdAdapter.getInstance().showBanner(activity, container, width, listener,
                        () -> retryBanner(activity, container, width, listener));
            }
            break;
            case 2: { // 万维

            }
            break;
            case 3: { // 优量宝

            }
            break;
            default:
                listener.onError(new ErrorMessage(18005));
                break;
        }
    }

    @Override
    public void drawVideo(Activity activity, FrameLayout container, IDrawVideoListener listener) {
        if (remainingCount > 0) {
            remainingCount--;
        } else {
            if (listener != null) {
                listener.onError(new ErrorMessage(18006));
            }
            return;
        }
        switch (platformId) {
            case 0: { // 穿山甲
                CsjAdProvider.getInstance().loadDrawVideo(activity, container, listener,
                        () -> retryDrawVideo(activity, container, listener));
            }
            break;
            case 1: { // 优量汇

            }
            break;
            case 2: { // 万维

            }
            break;
            case 3: { // 优量宝

            }
            break;
            default:
                listener.onError(new ErrorMessage(18005));
                break;
        }
    }

    // 重试横幅广告
    private void retryBanner(Activity activity, FrameLayout container, int width, IBannerListener listener) {
        // Retries go through the public method rather than straight to the adapter so the quota
        // check runs on every attempt. That check is this router's only limit on repeated retries.
        banner(activity, container, width, listener);
    }

    // 重试插屏广告
    private void retryInterstitial(Activity activity, IInterstitialListener listener) {
        interstitial(activity, listener);
    }

    // 重试激励视频广告
    private void retryReward(Activity activity, String rewardName, int rewardAmount, String userId, IRewardVideoListener listener) {
        // Re-enters rewardVideo with the captured reward name, amount and user id unchanged.
        rewardVideo(activity, rewardName, rewardAmount, userId, listener);
    }

    private void retryFull(Activity activity, FrameLayout container, IFullListener listener) {
        // Same re-entry pattern for full-screen requests; the same container is reused, so a retry
        // targets the same view.
        full(activity, container, listener);
    }

    private void retryFeed(Activity activity, FrameLayout container, int width, int height, IFeedListener listener) {
        feed(activity, container, width, height, listener);
    }

    private void retryDrawVideo(Activity activity, FrameLayout container, IDrawVideoListener listener) {
        drawVideo(activity, container, listener);
    }

}
