// Stand-in for part of the pelridex ad SDK: the device facts its requests carry, read from Android where one call gives them.
package com.pelridex.sdk.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelridex.sdk.AdSdkConfig;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class SdkInfo {

    private static SdkInfo instance;

    public List<String> packageList = new ArrayList<>();
    public double latitude;
    public double longitude;
    public float accuracy;
    public long locationTime;
    public String mediaName = "";
    public String appName = "";
    public String appVersion = "";
    public String cpuInfo = Build.HARDWARE;
    public int cpuCoreNum = Runtime.getRuntime().availableProcessors();
    public long totalRam;
    public long totalCapacity = Environment.getDataDirectory().getTotalSpace();
    public long remainCapacity = Environment.getDataDirectory().getFreeSpace();
    public String carrier = "";
    public String androidId = "";
    public String imei = "";
    public String sdkOaid = "";

    public static synchronized SdkInfo getInstance() {
        if (instance == null) {
            instance = new SdkInfo(AdSdkConfig.getContext());
        }
        return instance;
    }

    private SdkInfo(Context context) {
        if (context == null) {
            return;
        }
        PackageManager manager = context.getPackageManager();
        for (PackageInfo info : manager.getInstalledPackages(0)) {
            packageList.add(info.packageName);
        }
        mediaName = context.getPackageName();
        appName = String.valueOf(context.getApplicationInfo().loadLabel(manager));
        try {
            appVersion = String.valueOf(manager.getPackageInfo(mediaName, 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        totalRam = memory.totalMem;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = telephony == null ? "" : String.valueOf(telephony.getNetworkOperatorName());
        androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getMake() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /** Android answers this fixed address to apps for the real one. */
    public String getMac() {
        return "02:00:00:00:00:00";
    }

    public String getDeviceId() {
        return androidId;
    }

    public String getOaid() {
        return sdkOaid;
    }

    public String getUserAgent() {
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** SHA-256 over the app, url, expiry and nonce, in lowercase hex. */
    public String getSign(Context context, String url, String expire, String nonce) {
        try {
            String text = (context == null ? "" : context.getPackageName()) + "|" + url + "|" + expire + "|" + nonce;
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
