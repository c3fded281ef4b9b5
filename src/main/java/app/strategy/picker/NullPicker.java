/*
 * Lazily created singleton for StrategySelector's mode 3; pick always returns -1, so every
 * selector call in that mode reports no platform.
 */
package app.strategy.picker;

/**
 * 空策略，啥都不处理，始终返回 -1
 */
public class NullPicker {

    public volatile static NullPicker instance;

    public static NullPicker getInstance() {
        if (instance == null) {
            synchronized (NullPicker.class) {
                if (instance == null) {
                    instance = new NullPicker();
                }
            }
        }
        return instance;
    }

    public int pick() {
        return -1;
    }
}
