/*
 * Base loader whose load only records the given platform config in adConfig; context and ignore go
 * unused here.
 */
package app.ad;

import android.content.Context;

import app.ad.config.AdConfig.AdPlatform;

/**
 * 广告加载器抽象
 */
public abstract class AdLoader {

    public AdPlatform adConfig = null;

    public void load(Context context, AdPlatform adConfig, boolean ignore) {
        this.adConfig = adConfig;
    }

}
