package app.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garbefen.topflowengine.impl.ad.IBannerListener;
import com.garbefen.topflowengine.impl.ad.IDrawVideoListener;
import com.garbefen.topflowengine.impl.ad.IFeedListener;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.impl.ad.IInterstitialListener;
import com.garbefen.topflowengine.impl.ad.IRewardVideoListener;

/**
 * 广告提供者抽象
 */
public abstract class AdProvider {

    //插屏广告
    public abstract void interstitial(
            Activity activity,
            IInterstitialListener listener
    );

    //信息流广告
    public abstract void feed(
            Activity activity,
            FrameLayout frameLayout,
            int width,
            int height,
            IFeedListener feedListener
    );

    //激励视频
    public abstract void rewardVideo(
            Activity activity,
            String rewardName,
            int rewardAmount,
            String userId,
            IRewardVideoListener rewardVideoListener
    );

    //全屏广告
    public abstract void full(
            Activity activity,
            FrameLayout frameLayout,
            IFullListener fullListener
    );

    //Draw 视频广告
    public abstract void drawVideo(
            Activity activity,
            FrameLayout frameLayout,
            IDrawVideoListener drawVideoListener
    );

    //条幅广告
    public abstract void banner(
            Activity activity,
            FrameLayout frameLayout,
            int width,
            IBannerListener bannerListener
    );

}
