// Stand-in for the Oneway ad SDK: plain placeholder ads, no network.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.PlaceholderAd;

/** Shows a placeholder in the container and finishes when the countdown is over. */
public class OWSplashAd {

    private final String placementId;

    public OWSplashAd(String placementId) {
        this.placementId = placementId;
    }

    public void show(Activity activity, ViewGroup container, OWSplashAdListener listener) {
        String error = OnewaySdk.takeError();
        if (error != null) {
            listener.onAdError(OnewaySdkError.LOAD_ERROR, error);
            return;
        }
        View view = PlaceholderAd.view(activity, Color.rgb(204, 85, 0), "WW " + placementId);
        view.setOnClickListener(v -> listener.onAdClick());
        container.removeAllViews();
        container.addView(view);
        listener.onAdShow();
        PlaceholderAd.MAIN.postDelayed(listener::onAdFinish, PlaceholderAd.SPLASH_MILLIS);
    }
}
