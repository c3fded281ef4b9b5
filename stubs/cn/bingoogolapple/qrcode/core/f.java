// Stand-in for the BGAQRCode scanner library, under the names its obfuscated build gives: the camera is a device this stand-in does not drive.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * The scanner view: camera preview, spotting and torch. Without a camera the preview stays empty;
 * a decoded text reaches the delegate through ʻ(String).
 */
public class f extends FrameLayout {

    protected a_2 delegate;
    public boolean spotting;
    public boolean torchOn;

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(a_2 delegate) {
        this.delegate = delegate;
    }

    /** Sets the kinds of code to decode, with decoder hints. */
    public void ʻ(b_2 type, Map<?, ?> hints) {
    }

    /** Starts the camera: there is none to start. */
    public void ʾ() {
    }

    /** Starts spotting codes. */
    public void ˊ() {
        spotting = true;
    }

    /** Stops the camera: there is none to stop. */
    public void ʿ() {
    }

    /** Stops spotting codes. */
    public void ˉ() {
        spotting = false;
    }

    /** Turns the torch on. */
    public void ˋ() {
        torchOn = true;
    }

    /** Turns the torch off. */
    public void ˎ() {
        torchOn = false;
    }

    /** Releases the camera. */
    public void ˏ() {
        delegate = null;
    }

    /** Hands a decoded text to the delegate. */
    public void ʻ(String result) {
        if (delegate != null && spotting) {
            delegate.ʻ(result);
        }
    }

    /** The scanner's delegate: result, camera error, ambient brightness, zoom. */
    public interface a_2 {
        void ʻ(String result);

        void ʻ();

        void ʻ(boolean isDark);

        boolean ʻ(int zoom, boolean zoomIn);
    }
}
