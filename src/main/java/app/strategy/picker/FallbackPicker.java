/*
 * Singleton for StrategySelector's mode 2, created lazily under double-checked locking; pick
 * always returns -1, which callers receive as no platform chosen.
 */
package app.strategy.picker;

/**
 * 串行回落策略，目前始终返回 -1
 */
public class FallbackPicker {

    public volatile static FallbackPicker instance;

    public static FallbackPicker getInstance() {
        if (instance == null) {
            synchronized (FallbackPicker.class) {
                if (instance == null) {
                    instance = new FallbackPicker();
                }
            }
        }
        return instance;
    }

    public int pick() {
        return -1;
    }

}
