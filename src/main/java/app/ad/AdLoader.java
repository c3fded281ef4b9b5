package app.ad;

import android.content.Context;

import app.config.AdPlatformConfig;

/**
 * 广告加载器抽象
 */
public abstract class AdLoader {

    public AdPlatformConfig.AdPlatform adConfig = null;

    /**
     * Base version only stores adConfig; ignore is not read here.
     */
    public void load(Context context, AdPlatformConfig.AdPlatform adConfig, boolean ignore) {
        this.adConfig = adConfig;
    }

}
