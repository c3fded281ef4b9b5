// Stand-in for the GDT (Tencent) ad SDK: plain placeholder ads, no network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.PlaceholderAd;

/** A feed ad view holding one placeholder; a long press closes it as the ad's close button would. */
public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        View view = PlaceholderAd.view(context, Color.rgb(0, 153, 102), "YLH " + posId);
        view.setOnClickListener(v -> listener.onADClicked(this));
        view.setOnLongClickListener(v -> {
            listener.onADClosed(this);
            return true;
        });
        addView(view);
    }

    public void render() {
        listener.onRenderSuccess(this);
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
