/*
 * Full-screen camera scanning screen that returns decoded text to the activity that started it.
 * onCreate wires the ZXingView and three buttons; onResume and onPause make paired calls on the
 * view and replay the torch state kept in torchOn. A scan result or an album pick ends the screen
 * through finishWithResult, which puts the text under "k_result" with RESULT_OK. The album button
 * relies on Scan.pendingCallback, which Scan sets before launching this activity.
 */
package com.lt.plugin.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.f;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ValueCallback;

public class QrActivity extends PluginActivity implements View.OnClickListener, f.a_2 {
    private ZXingView zxingView;
    private ImageButton lightButton;

    /**
     * True while the light button shows its on icon; onResume replays ˋ and onPause replays ˎ, the
     * same calls the button makes, so the choice survives a pause.
     */
    private boolean torchOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme comes before setContentView so the layout inflates with the full-screen theme.
        setTheme(R.style.AppTheme_FullScreen);
        setContentView(R.layout.scan_activity_qr);

        zxingView = findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        zxingView.ʻ(cn.bingoogolapple.qrcode.core.b_2.ALL, null);

        findViewById(R.id.nav_back).setOnClickListener(this);
        findViewById(R.id.qr_album).setOnClickListener(this);
        lightButton = findViewById(R.id.btn_light);
        lightButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        zxingView.ʾ();
        zxingView.ˊ();
        if (torchOn) {
            zxingView.ˋ();
        }
    }

    @Override
    protected void onPause() {
        zxingView.ʿ();
        zxingView.ˉ();

        if (torchOn) {
            zxingView.ˎ();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        zxingView.ˏ();

        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }


    @Override
    public void ʻ(String result) {
        finishWithResult(result);
    }

    @Override
    public void ʻ() {
        Toast.makeText(this, R.string.scan_qr_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void ʻ(boolean value) {

    }

    @Override
    public boolean ʻ(int value, boolean flag) {
        return false;
    }

    /**
     * Only non-empty text vibrates; a null result is stored as "", still with RESULT_OK.
     */
    private void finishWithResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            vibrate();
        }
        Intent data = new Intent();
        data.putExtra("k_result", result == null ? "" : result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nav_back) {
            // Back finishes without setResult, so the result code is RESULT_CANCELED and Scan
            // reports "".
            finish();
        } else if (view.getId() == R.id.qr_album) {
            // With no handler registered the album button does nothing.
            if (Scan.pendingCallback == null) {
                return;
            }
            Scan.pendingCallback.pickFromAlbum(this, new ValueCallback<String>() {
                @Override
                public void onResult(String value) {
                    // An empty decode keeps the screen open and shows a failure message.
                    if (TextUtils.isEmpty(value)) {
                        PluginUtils.showMessage(QrActivity.this, R.string.scan_qr_failed);
                    } else {
                        finishWithResult(value);
                    }
                }
            });
        } else if (view.getId() == R.id.btn_light) {
            if (torchOn) {
                lightButton.setImageResource(R.drawable.scan_ic_light_off);
                zxingView.ˎ();
            } else {
                lightButton.setImageResource(R.drawable.scan_ic_light_on);
                zxingView.ˋ();
            }
            torchOn = !torchOn;
        }
    }
}
