// Stand-in helper for the ad network stand-ins: the one plain placeholder view that each of them shows as its ad.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAd {

    /** How long a stand-in splash ad counts down before it ends by itself. */
    public static final long SPLASH_MILLIS = 6000;

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    /** A solid block in the network's colour with readable white text naming the ad. */
    public static TextView view(Context context, int color, String label) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        view.setText("AD · " + label);
        return view;
    }

    /** Shows the placeholder full screen over the activity, as an interstitial or reward video would. */
    public static Dialog dialog(Activity activity, TextView view, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onDismiss.run());
        dialog.show();
        return dialog;
    }
}
