/*
 * Validates an ad configuration, starts each ad platform it lists and publishes the settings into
 * static fields of app.ad.AdConfig. init first checks that the id list and the platform list are
 * present and the same size. For each of the ids 0 to 3 that appears in the id list, it looks up
 * the matching platform entry with findChannel and loads that platform's adapter. Any failure
 * reports a code from 19006 to 19010 through notifyFail, which uses the listener stored at the
 * start of init, and stops immediately. Only a full pass sets isReady, saves the app id, parses
 * the raw response and calls onSuccess.
 */
package ads.dispatch;

import android.content.Context;
import android.text.TextUtils;

import app.ad.config.AdConfig;
import ad.csj.CsjAdProvider;
import app.ad.oneway.OnewayAdapter;
import app.ad.ylb.YlbAdapter;
import ad.ylh.YlhAdAdapter;
import app.util.ConfigParser;
import app.util.Logger;
import app.util.PrefStore;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.OnInitListener;

public class InitManager {

    /**
     * Lazily created singleton. It is volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    public static volatile InitManager instance = null;

    /**
     * Stored before any check so notifyFail can reach it; each init call replaces it.
     */
    public OnInitListener listener;

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param config 初始化配置
     * @param isTest 是否测试
     * @param listener 初始化回调
     */
    public void init(Context context, String appId, String result, AdConfig config, boolean isTest, OnInitListener listener) {
        this.listener = listener;
        // 解析广告配置
        app.ad.AdConfig.isEnabled = config.enabled;
        app.ad.AdConfig.weightList = config.ids;
        app.ad.AdConfig.adConfigs = config.platforms;
        if (app.ad.AdConfig.weightList == null || app.ad.AdConfig.weightList.size() == 0) {
            notifyFail(19006);
            return;
        }
        if (app.ad.AdConfig.adConfigs == null || app.ad.AdConfig.adConfigs.size() == 0) {
            notifyFail(19007);
            return;
        }
        // 校验配置一致性
        if (app.ad.AdConfig.weightList.size() != app.ad.AdConfig.adConfigs.size()) {
            notifyFail(19008);
            return;
        }
        // 初始化广告
        if (config.ids.contains(0)) { // 穿山甲
            AdConfig.AdPlatform pConfig = findChannel(config, 0);
            if (pConfig == null) {
                notifyFail(19009);
                return;
            }
            if (TextUtils.isEmpty(pConfig.appId)) {
               notifyFail(19010);
               return;
            }
            CsjAdProvider.getInstance().load(context, pConfig, isTest);
            Logger.log("穿山甲初始化成功");
        }
        if (config.ids.contains(1)) { // 优量汇
            AdConfig.AdPlatform pConfig = findChannel(config, 1);
            if (pConfig == null) {
                notifyFail(19009);
                return;
            }
            if (TextUtils.isEmpty(pConfig.appId)) {
                notifyFail(19010);
                return;
            }
            YlhAdAdapter.getInstance().load(context, pConfig, isTest);
            Logger.log("优量汇初始化成功");
        }
        if (config.ids.contains(2)) { // 万维
            AdConfig.AdPlatform pConfig = findChannel(config, 2);
            if (pConfig == null) {
                notifyFail(19009);
                return;
            }
            if (TextUtils.isEmpty(pConfig.appId)) {
                notifyFail(19010);
                return;
            }
            OnewayAdapter.getInstance().load(context, pConfig, isTest);
            Logger.log("万维初始化成功");
        }
        if (config.ids.contains(3)) { // 优量宝
            AdConfig.AdPlatform pConfig = findChannel(config, 3);
            if (pConfig == null) {
                notifyFail(19009);
                return;
            }
            if (TextUtils.isEmpty(pConfig.appId)) {
                notifyFail(19010);
                return;
            }
            YlbAdapter.getInstance().load(context, pConfig, isTest);
            Logger.log("优量宝初始化成功");
        }
        // 初始化配置
        app.ad.AdConfig.appId = config.name;
        app.ad.AdConfig.appKey = config.key;
        app.ad.AdConfig.placementId = config.type;
        app.ad.AdConfig.mode = config.index;
        app.ad.AdConfig.minCount = config.timeout;
        app.ad.AdConfig.isReady = true;
        // 保存appId
        PrefStore.getInstance().put("keyAppId", appId);
        // 保存配置
        ConfigParser.parse(result);
        Logger.log("SDK初始化成功");
        // 初始化完成
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Shared failure path: it wraps the code in an ErrorMessage and drops it when no listener was
     * given.
     */
    public final void notifyFail(int code) {
        if (listener != null) {
            listener.onFail(new ErrorMessage(code));
        }
    }

    /**
     * Linear scan over config.platforms that returns the first entry whose platformId equals id,
     * or null if none matches. With duplicate ids, the earlier entry wins. It needs a non-null
     * platforms list, which init has already checked.
     */
    public AdConfig.AdPlatform findChannel(AdConfig config, int id) {
        for (int i = 0; i < config.platforms.size(); i++) {
            AdConfig.AdPlatform platform = config.platforms.get(i);
            if (platform.platformId == id) {
                return platform;
            }
        }
        return null;
    }

}
