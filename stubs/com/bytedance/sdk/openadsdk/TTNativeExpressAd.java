// Stand-in for the Pangle (CSJ) ad SDK: plain placeholder ads, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.PlaceholderAd;

/** Renders a placeholder; it reports show once it is on screen and click when tapped. */
public class TTNativeExpressAd {

    private final TextView view;
    private ExpressAdInteractionListener listener;
    private Dialog dialog;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot) {
        view = PlaceholderAd.view(context, Color.rgb(0, 102, 204), "CSJ " + slot.codeId);
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        view.setOnLongClickListener(v -> {
            callback.onSelected(0, "不感兴趣");
            return true;
        });
    }

    /**
     * Calls onRenderSuccess at once with the view's present size, which is zero before layout, and
     * reports show only if the view already has a parent; Pangle renders asynchronously.
     */
    public void render() {
        listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        if (view.getParent() != null) {
            reportShow();
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = PlaceholderAd.dialog(activity, view, () -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        reportShow();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void reportShow() {
        if (!shown) {
            shown = true;
            listener.onAdShow(view, 0);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
