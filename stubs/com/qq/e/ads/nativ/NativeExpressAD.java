// Stand-in for the GDT (Tencent) ad SDK: plain placeholder ads, no network.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/** Loads one placeholder feed view, whatever count is asked for. */
public class NativeExpressAD {

    private final Activity activity;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    /**
     * Ignores count and the ADSize and gives one view on success, unlike the GDT SDK, which asks
     * for up to count ads sized by ADSize.
     */
    public void loadAD(int count) {
        AdError error = GDTADManager.takeError();
        if (error != null) {
            listener.onNoAD(error);
        } else {
            listener.onADLoaded(Collections.singletonList(new NativeExpressADView(activity, posId, listener)));
        }
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }
}
