package app.util;

import android.text.TextUtils;
import android.util.Base64;

import app.ad.config.AdConfig;

import com.google.gson.Gson;

/**
 * 配置解析：把配置 JSON 解析为 AdConfig，并保存最近一次的配置作为默认配置
 */
public class ConfigParser {

    public static final String KEY_CONFIG = "keyConfig";

    /**
     * Throws on text that is not a config; what parses is kept for getDefaultConfig.
     */
    public static AdConfig parse(String json) {
        AdConfig config = new Gson().fromJson(json, AdConfig.class);
        if (config != null) {
            PrefStore.getInstance().put(KEY_CONFIG, json);
        }
        return config;
    }

    /**
     * The last kept config, Base64 encoded as the server sends it, or "" when none was kept.
     */
    public static String getDefaultConfig() {
        String json = PrefStore.getInstance().getString(KEY_CONFIG);
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }
}
