package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储
 */
public class PrefStore {

    public static volatile PrefStore instance;

    /**
     * The application context given to init; AdUtils reads the network state through it.
     */
    public Context context;

    private SharedPreferences preferences;

    public static PrefStore getInstance() {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return preferences != null;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("topflow_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Answers "" for a key never stored, or before init.
     */
    public String getString(String key) {
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public void put(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
