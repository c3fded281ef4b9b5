/*
 * Picks a platform Id at random, with a chance proportional to its priority. It expands
 * AdConfig.adConfigs into a list that holds each Id priority times, then indexes that list with a
 * fresh Random. Any exception, or an empty expanded list, returns -1.
 */
package app.strategy.picker;

import app.ad.AdConfig;
import app.ad.config.AdConfig.AdPlatform;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 权重轮询
 *
 * 按每个广告平台的权重展开平台 Id，再随机选取一个
 * 例：权重 1 2 3，选中的可能性分别为 1/6、2/6、3/6
 */
public class WeightedPicker {

    public static volatile WeightedPicker instance;

    public static WeightedPicker getInstance() {
        if (instance == null) {
            synchronized (WeightedPicker.class) {
                if (instance == null) {
                    instance = new WeightedPicker();
                }
            }
        }
        return instance;
    }

    public int pick() {
        try {
            // A missing or empty platform list is rejected before the expanded list is built.
            if (AdConfig.adConfigs == null || AdConfig.adConfigs.size() == 0) {
                Logger.error("加权轮询算法失败:配置文件错误");
                return -1;
            }

            List<Integer> mWeightList = new ArrayList<>();

            for (int i = 0; i < AdConfig.adConfigs.size(); i++) {
                AdPlatform adPlatform = AdConfig.adConfigs.get(i);
                if (adPlatform != null) {
                    int priority = adPlatform.priority;
                    // Priority 0 skips the platform; a negative priority also adds nothing, since
                    // the inner loop never runs.
                    if (priority == 0) {
                        continue;
                    } else {
                        for (int j = 0; j < priority; j++) {
                            mWeightList.add(adPlatform.platformId);
                        }
                    }
                }
            }

            // The list is empty when every platform is null or has priority at most 0, and the
            // method then falls through to -1.
            if (mWeightList.size() > 0) {
                // 打乱
                Collections.shuffle(mWeightList);
                Logger.info("mWeightList:" + mWeightList.toString());

                int total = mWeightList.size();
                Random random = new Random();
                // Example: priorities A=1 and B=3 give four entries, so B is returned with chance
                // 3/4; hit is always below total.
                int hit = random.nextInt(total);// 0~total-1
                Logger.info("Hit:" + hit);
                if (hit < total) {
                    return mWeightList.get(hit);
                }
            }
        } catch (Exception e) {
            Logger.error("加权轮询算法失败:" + e.toString());
            e.printStackTrace();
        }
        return -1;
    }
}
