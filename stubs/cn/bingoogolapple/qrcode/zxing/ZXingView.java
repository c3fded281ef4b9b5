// Stand-in for the BGAQRCode scanner library, under the names its obfuscated build gives: the camera is a device this stand-in does not drive.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.f;

public class ZXingView extends f {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
