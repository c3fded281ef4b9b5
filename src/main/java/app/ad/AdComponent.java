/*
 * Base type whose subclasses must each implement onDestroy.
 */
package app.ad;

/**
 * 广告组件抽象
 */
public abstract class AdComponent {

    public abstract void onDestroy();

}
