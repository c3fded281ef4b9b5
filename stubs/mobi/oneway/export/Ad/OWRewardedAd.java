// Stand-in for the Oneway ad SDK: plain placeholder ads, no network.
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/** Showing plays the placeholder video through to its end. */
public class OWRewardedAd {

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
        listener.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "");
        listener.onAdClose(placementId, OnewayAdCloseType.COMPLETED);
    }
}
