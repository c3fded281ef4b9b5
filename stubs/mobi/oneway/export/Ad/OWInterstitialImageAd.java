// Stand-in for the Oneway ad SDK: plain placeholder ads, no network.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.PlaceholderAd;

/** Shows the placeholder in a dialog; dismissing the dialog closes the ad. */
public class OWInterstitialImageAd {

    private final String placementId;
    private final OWInterstitialImageAdListener listener;
    private Dialog dialog;

    public OWInterstitialImageAd(Activity activity, String placementId, OWInterstitialImageAdListener listener) {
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
        TextView view = PlaceholderAd.view(activity, Color.rgb(204, 85, 0), "WW " + placementId);
        view.setOnClickListener(v -> listener.onAdClick(placementId));
        dialog = PlaceholderAd.dialog(activity, view,
                () -> listener.onAdClose(placementId, OnewayAdCloseType.COMPLETED));
        listener.onAdShow(placementId);
    }

    public void destory() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
