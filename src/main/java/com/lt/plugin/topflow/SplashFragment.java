/*
 * Shows a full-screen, non-cancelable splash dialog that first asks for missing runtime
 * permissions and then requests a full-screen ad from the TopFlow SDK into its container. About
 * 100 ms after the view is created, the permission check runs. On API 23 and up, missing
 * permissions are requested and the ad follows once the result arrives; on older versions the ad
 * is requested right away. A 5-second timeout and every SDK callback all go through finishSplash,
 * which decides whether to dismiss based on whether the ad has shown.
 */
package com.lt.plugin.topflow;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.ad.IFullListener;
import com.garbefen.topflowengine.openapi.TopFlowSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashFragment extends DialogFragment implements IFullListener {

    private FrameLayout container;
    /**
     * Set by onShow; it keeps the timeout from dismissing an ad that is already on screen.
     */
    private boolean shown = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending 5-second fallback posted by showAd; it is null before it is posted and after it is
     * cancelled.
     */
    private Runnable timeoutTask;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TopFlow_SplashTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topflow_fragment_splash, container, false);
        this.container = view.findViewById(R.id.container);
        View bottom = view.findViewById(R.id.bottom);
        // The bottom area is shown or hidden by the p_topflow_bottom boolean resource.
        bottom.setVisibility(getResources().getBoolean(R.bool.p_topflow_bottom) ? View.VISIBLE : View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        }, 100);
        return view;
    }

    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            showAd();
        }
    }

    private void requestMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        List<String> permissions = getRequiredPermissions();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        // With nothing missing, no permission dialog is needed and the ad is requested straight
        // away.
        if (missingPermissions.size() == 0) {
            showAd();
        } else {
            String[] request = new String[missingPermissions.size()];
            missingPermissions.toArray(request);
            // 0x400 is the request code that onRequestPermissionsResult matches on.
            requestPermissions(request, 0x400);
        }
    }

    private void showAd() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TopFlowSDK.getInstance().full(activity, container, this);
        }
        // Posted after the SDK call so that, if no callback ever arrives, finishSplash(true) still
        // runs after 5000 ms.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                finishSplash(true);
            }
        };
        handler.postDelayed(timeoutTask, 5000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad is requested whatever the user granted; grantResults is not checked.
        if (requestCode == 0x400) {
            showAd();
        }
    }

    public List<String> getRequiredPermissions() {
        return Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Cancels any pending timeout, then dismisses unless this is the timeout firing after the ad
     * showed. A timeout with shown false dismisses. A timeout with shown true keeps the dialog
     * until an SDK callback such as onClose calls in with fromTimeout false.
     */
    private void finishSplash(boolean fromTimeout) {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        if (!fromTimeout || !shown) {
            // Dismisses even if the activity has already saved its state, so late SDK callbacks do
            // not throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onShow() {
        shown = true;
    }

    /**
     * Each end-of-ad callback below, including clicks and errors, closes the splash
     * unconditionally.
     */
    @Override
    public void onTimeout() {
        finishSplash(false);
    }

    @Override
    public void onSkip() {
        finishSplash(false);
    }

    @Override
    public void onTimeOver() {
        finishSplash(false);
    }

    @Override
    public void onClose() {
        finishSplash(false);
    }

    @Override
    public void onClick() {
        finishSplash(false);
    }

    @Override
    public void onError(ErrorMessage message) {
        finishSplash(false);
    }
}
