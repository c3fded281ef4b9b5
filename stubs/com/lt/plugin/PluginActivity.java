// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

/** The host's page: plug-ins add views to its content, ask it for permissions and for activity results. */
public class PluginActivity extends FragmentActivity {

    public static final int PERMISSION_REQUEST = 0x101;

    private ResultListener resultListener;
    private PermissionCallback permissionCallback;
    private int rationaleId;

    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /** Answers at once when all are granted; otherwise asks, and shows the rationale when refused. */
    public void requestPermission(PermissionCallback callback, int rationale, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onResult(true);
            return;
        }
        permissionCallback = callback;
        rationaleId = rationale;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            PluginUtils.showMessage(this, rationaleId);
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        callback.onResult(granted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
