/*
 * Holds process-wide settings as mutable static fields, which the strategy pickers and selector
 * read directly without locking.
 */
package app.ad;

import java.util.List;

import app.ad.config.AdConfig.AdPlatform;

/**
 * 广告配置
 */
public class AdConfig {

    public static boolean isEnabled = true;
    public static boolean isYlhReady = false;
    public static boolean isCsjReady = false;
    public static boolean isOnewayReady = false;
    public static boolean isYlbReady = false;
    /**
     * StrategySelector maps 0 to weighted, 1 to round robin, 2 to fallback and 3 to null; any
     * other value yields -1.
     */
    public static int mode; //广告平台选择策略

    public static String appId = "";
    public static String appKey = "";
    public static String placementId = "";
    public static boolean isDebug = false;
    public static boolean isReady = false;

    public static int minCount = 1;
    public static int maxCount = 1;

    public static List<Integer> weightList; //队列平衡使用的广告平台 Id 列表
    public static List<AdPlatform> adConfigs; //广告平台
}
