package app.strategy;

import app.ad.AdConfig;
import app.strategy.picker.FallbackPicker;
import app.strategy.picker.NullPicker;
import app.strategy.picker.RoundRobinPicker;
import app.strategy.picker.WeightedPicker;

/**
 * 策略选择器 Context
 * <p>
 * 用来获取计算出的广告平台 Id
 * <p>
 * AdConfig.mode：0 加权轮询，1 队列平衡，2 串行回落，3 空策略
 */
public class StrategySelector {

    /**
     * Volatile makes the second null check see a fully built instance.
     */
    public volatile static StrategySelector instance;

    public static StrategySelector getInstance() {
        if (instance == null) {
            synchronized (StrategySelector.class) {
                if (instance == null) {
                    instance = new StrategySelector();
                }
            }
        }
        return instance;
    }

    /**
     * 获取一次广告平台 Id
     *
     * @return AdPlatform Id
     */
    public int getFullId() {
        // mode is read on every call, so a change to AdConfig.mode applies to the next pick. Modes
        // 2 and 3 and any unknown mode give -1.
        switch (AdConfig.mode) {
            case 0:
                return WeightedPicker.getInstance().pick();
            case 1:
                return RoundRobinPicker.getInstance().pickNext();
            case 2:
                return FallbackPicker.getInstance().pick();
            case 3:
                return NullPicker.getInstance().pick();
            default:
                break;
        }
        return -1;
    }

    /**
     * Same dispatch as getFullId. Each call picks separately, so slots can get the same Id. In
     * mode 1 every call moves the shared round-robin index.
     */
    public int getBannerId() {
        switch (AdConfig.mode) {
            case 0:
                return WeightedPicker.getInstance().pick();
            case 1:
                return RoundRobinPicker.getInstance().pickNext();
            case 2:
                return FallbackPicker.getInstance().pick();
            case 3:
                return NullPicker.getInstance().pick();
            default:
                break;
        }
        return -1;
    }

    /**
     * Same as getFullId; -1 means no platform was chosen.
     */
    public int getInterstitialId() {
        switch (AdConfig.mode) {
            case 0:
                return WeightedPicker.getInstance().pick();
            case 1:
                return RoundRobinPicker.getInstance().pickNext();
            case 2:
                return FallbackPicker.getInstance().pick();
            case 3:
                return NullPicker.getInstance().pick();
            default:
                break;
        }
        return -1;
    }

    /**
     * Same as getFullId; -1 means no platform was chosen.
     */
    public int getFeedId() {
        switch (AdConfig.mode) {
            case 0:
                return WeightedPicker.getInstance().pick();
            case 1:
                return RoundRobinPicker.getInstance().pickNext();
            case 2:
                return FallbackPicker.getInstance().pick();
            case 3:
                return NullPicker.getInstance().pick();
            default:
                break;
        }
        return -1;
    }

    /**
     * Same as getFullId; -1 means no platform was chosen.
     */
    public int getRewardVideoId() {
        switch (AdConfig.mode) {
            case 0:
                return WeightedPicker.getInstance().pick();
            case 1:
                return RoundRobinPicker.getInstance().pickNext();
            case 2:
                return FallbackPicker.getInstance().pick();
            case 3:
                return NullPicker.getInstance().pick();
            default:
                break;
        }
        return -1;
    }

}
