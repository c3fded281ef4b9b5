/*
 * Cycles through AdConfig.weightList in order, using a static counter shared by every caller, and
 * returns -1 when the list cannot be read.
 */
package app.strategy.picker;

import app.ad.AdConfig;
import app.util.Logger;

/**
 * 列队平衡
 *
 * 按顺序轮流返回 AdConfig.weightList 中的广告平台 Id
 */
public class RoundRobinPicker {

    public volatile static RoundRobinPicker instance;

    public static int index = 0;

    public static RoundRobinPicker getInstance() {
        if (instance == null) {
            synchronized (RoundRobinPicker.class) {
                if (instance == null) {
                    instance = new RoundRobinPicker();
                }
            }
        }
        return instance;
    }

    public int pickNext() {
        try {
            // 这样可以保证下标始终小于队列长度
            int pos = (index++) % AdConfig.weightList.size();
            Logger.info("队列平衡算法：" + pos);
            return AdConfig.weightList.get(pos);
        } catch (Exception e) {
            Logger.info("队列平衡算法失败：" + e.toString());
            e.printStackTrace();
        }
        return -1;
    }
}
