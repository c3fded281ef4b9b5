/*
 * Reports and clears a video cache kept in a VideoCache folder under internal files and, when
 * storage is mounted, under external files; it also opens URLs in the TBS video player. Cache work
 * is posted to a worker thread shared by all instances and replies on the UI thread, while
 * playVideo answers synchronously. release clears the cache without a callback.
 */
package com.lt.plugin.x5;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lt.plugin.IPluginVideo;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResponder;
import com.lt.plugin.PluginUtils;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;

import org.json.JSONObject;

public class PX5 implements IPluginVideo {

    // Sizing and clearing walk the cache folders on one worker thread, in the order asked, and
    // hand their results back to the UI thread.
    private static final HandlerThread WORKER = new HandlerThread("PX5");

    static {
        WORKER.start();
    }

    /**
     * Each instance has its own handler, but every one feeds the same static worker thread.
     */
    private Handler handler = new Handler(WORKER.getLooper());

    public void videoCacheSize(JSONObject args, final PluginActivity activity, final PluginCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File fileCache = new File(activity.getFilesDir(), "/VideoCache");
                long size = PluginUtils.getFileSize(fileCache);
                // External storage counts only when mounted, and the total is the sum of both
                // sizes; for example, 300 internal plus 200 external is sent as the string 500.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    long sdSize = PluginUtils.getFileSize(activity.getExternalFilesDir("VideoCache"));
                    size += sdSize;
                }
                final long totalSize = size;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PluginResponder.sendString(String.valueOf(totalSize), callback);
                    }
                });
            }
        });
    }

    public void clearVideoCache(JSONObject args, final PluginActivity activity, final PluginCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the same two folders that videoCacheSize measures.
                File fileCache = new File(activity.getFilesDir(), "/VideoCache");
                PluginUtils.deleteFile(fileCache, false);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File sdCache = activity.getExternalFilesDir("VideoCache");
                    PluginUtils.deleteFile(sdCache, false);
                }
                // release passes a null callback, and in that case the reply is skipped.
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PluginResponder.sendBoolean(true, callback);
                        }
                    });
                }
            }
        });
    }

    public void playVideo(JSONObject args, PluginActivity activity, PluginCallback callback) {
        String url = args.optString("url");//视频地址
        boolean success = false;
        // Answers false without opening anything when url is missing or empty or when the TBS
        // player cannot be used.
        if (!TextUtils.isEmpty(url) && TbsVideo.canUseTbsPlayer(activity)) {
            TbsVideo.openVideo(activity, url);
            success = true;
        }
        PluginResponder.sendBoolean(success, callback);
    }

    @Override
    public void release(PluginActivity activity) {
        clearVideoCache(null, activity, null);
    }
}
