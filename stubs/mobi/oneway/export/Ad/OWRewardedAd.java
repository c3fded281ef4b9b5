// Stand-in for the Oneway ad SDK: plain placeholder ads, no network.
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/** Showing plays the placeholder video and ends it as {@link #closeType} says. */
public class OWRewardedAd {

    /** How the next shown video ends. Set by tests. */
    public static OnewayAdCloseType closeType = OnewayAdCloseType.COMPLETED;

    private final String placementId;
    private final OWRewardedAdListener listener;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        String error = OnewaySdk.takeError();
        if (error != null) {
            listener.onSdkError(OnewaySdkError.LOAD_ERROR, error);
        } else {
            listener.onAdReady();
        }
    }

    public void show(Activity activity) {
        listener.onAdShow(placementId);
        OnewayAdCloseType type = closeType;
        closeType = OnewayAdCloseType.COMPLETED;
        listener.onAdFinish(placementId, type, "");
        listener.onAdClose(placementId, type);
    }
}
