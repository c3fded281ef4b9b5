/*
 * Downloads ad creatives into an app cache folder, answers cached-file lookups, and sends signed
 * ad requests, tracking pings and gzipped event batches over HTTP. Network and disk tasks run on
 * one shared five-thread pool. Results that touch views or callbacks are posted back to the main
 * thread through one shared handler. Cached files are named by the URL's hashCode plus the text
 * from its last dot, so loadImage, cacheVideo, loadCachedBitmap and resolveVideoPath find each
 * other's files only because they build that name the same way. Downloads go to a per-thread
 * temporary file that is renamed to the cached name once fully written.
 */
package com.pelridex.sdk.ad.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.pelridex.sdk.AdSdkConfig;
import com.pelridex.sdk.ad.SdkInfo;
import com.pelridex.sdk.ad.widget.GifView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdHttpUtil {

    /**
     * Bound to the main looper so the posted runnables can update ImageViews and invoke
     * RequestCallback on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the download, request and report methods here. At most five of their tasks run at
     * once and further tasks wait in the pool's queue, so a slow download can delay an ad request
     * or report.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * 计算图片的压缩率
     *
     * @param option   图片的配置
     */
    private static int calculateSampleSize(BitmapFactory.Options option) {

        int height = option.outHeight;
        int width = option.outWidth;
        int inSampleSize = 1;

        int minheight = 600;
        int minwidth = 300;
        if (height > minheight || width > minwidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubles inSampleSize while the half-size dimensions, divided by it, still exceed 600
            // high and 300 wide. Example: an image 1200 wide and 2400 high gives halves 600 and
            // 1200. At inSampleSize 1, both 1200 > 600 and 600 > 300 hold, so it becomes 2. Then
            // 600 > 600 fails, and 2 is returned. An image within the bounds keeps 1.
            while ((halfHeight / inSampleSize) > minheight
                    && (halfWidth / inSampleSize) > minwidth) {

                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes a previously cached image at full size with no sampling, on the calling thread.
     * Returns null when no file exists under the cache name, and BitmapFactory also yields null if
     * the file cannot be decoded.
     */
    public static Bitmap loadCachedBitmap(String url, File cacheDir) {
        // Example: a URL ending in "/a.png" maps to its hashCode followed by ".png". The suffix
        // starts at the last dot anywhere in the URL, including a query string, and a URL with no
        // dot makes substring(-1) throw StringIndexOutOfBoundsException.
        String fileName = url.hashCode() + url
                .substring(url.lastIndexOf("."));
        File cachedFile = new File(cacheDir, fileName);
        if (cachedFile.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(
                    cachedFile.getAbsolutePath(), options);
        }
        return null;
    }

    /**
     * 若缓存文件夹中有缓存则返回缓存路径，否则返回传入的参数url
     */
    public static String resolveVideoPath(File cacheDirectory, String strUrl) {

        // A null or empty URL returns an empty string rather than a path.
        if (TextUtils.isEmpty(strUrl)) {
            return "";
        }

        // Uses the same name as cacheVideo, so a video that finished downloading is played from
        // disk. While it is still a temp file, or after a failed download, the remote URL is
        // returned instead.
        String fileName = strUrl.hashCode() + strUrl.substring(strUrl.lastIndexOf("."));
        File cachedFile = new File(cacheDirectory, fileName);
        if (cachedFile.exists()) {
            new StringBuilder("use video ").append(strUrl).append(" as ")
                    .append(cachedFile.getAbsolutePath());
            return cachedFile.getAbsolutePath();

        } else {
            return strUrl;
        }
    }

    /**
     * 删除缓存文件夹
     */
    public static void clearCache(File cacheDirectory) {

        new StringBuilder("clear cache folder ").append(cacheDirectory.getAbsolutePath());
        // Does nothing when the folder is absent.
        if (cacheDirectory.exists()) {
            String[] deletCachCmd = {"rm", "-r", String.valueOf(cacheDirectory)};
            Runtime deletCachrun = Runtime.getRuntime();
            try {
                // exec only starts an external rm -r process. This method does not wait for it, so
                // the folder may still exist when it returns, and a failure inside rm is not
                // reported here.
                deletCachrun.exec(deletCachCmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示图片
     */
    public static void loadImage(final String strUrl, final int defaultImageId, final ImageView imageView) {

        /**
         * 1. 根据url查找本地缓存
         * 2. 本地未命中，从URL下载
         */
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Without a configured context there is no cache folder to use, so the request is
                // dropped and neither the image nor the default is set.
                if (AdSdkConfig.getContext() == null) {
                    return;
                }

                // 缓存文件夹
                File cacheDirectory = new File(AdSdkConfig.getContext().getCacheDir(), "ad_cache");
                // Same naming scheme as loadCachedBitmap and resolveVideoPath, so those find
                // images stored here. A URL without a dot throws here, outside any try block, so
                // the default image is not shown either.
                String fileName = strUrl.hashCode() + strUrl.substring(strUrl.lastIndexOf("."));

                // 若在本地发现了缓存图片，直接显示
                File cachedFile = new File(cacheDirectory, fileName);
                if (cachedFile.exists()) {

                    new StringBuilder("use image ").append(strUrl).append(" as ")
                            .append(cachedFile.getAbsolutePath());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this pass only fills outWidth and outHeight, so
                    // calculateSampleSize can pick the reduction before the real, smaller decode
                    // below.
                    BitmapFactory.decodeFile(cachedFile.getAbsolutePath(), options);
                    options.inSampleSize = calculateSampleSize(options);
                    options.inJustDecodeBounds = false;
                    final Bitmap compressedBmp = BitmapFactory.decodeFile(
                            cachedFile.getAbsolutePath(), options);

                    // The decode happens on the pool thread and only the view update is posted to
                    // the main thread, since views may only be changed there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // GIFs skip the decoded bitmap and hand the file to the view, which
                            // must then be a GifView or the cast throws ClassCastException on the
                            // main thread.
                            if (fileName.toLowerCase().endsWith(".gif")) {
                                ((GifView) imageView).setResource(cachedFile);
                            } else {
                                imageView.setImageBitmap(compressedBmp);
                            }
                        }
                    });
                    return;
                }

                // 若本地没有缓存，先存到本地
                new StringBuilder("cache image ").append(strUrl).append(" to ")
                        .append(cachedFile.getAbsolutePath());
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdirs();
                }

                // 创建一个临时文件
                int tempHashCode = strUrl.hashCode();
                // The thread id in the name keeps two pool threads that fetch the same URL from
                // writing one temp file. The cached name only appears through renameTo after the
                // full copy, so the exists() check above does not see a partly written download.
                File tempFile = new File(cacheDirectory, tempHashCode + "." + Thread.currentThread().getId() + ".tmp");

                InputStream inputStream = null;
                OutputStream outStream = null;
                try {

                    URL url = new URL(strUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // The bytes come from the separate url.openStream() call and are copied in
                    // 1024-byte chunks until read returns -1.
                    inputStream = new BufferedInputStream(url.openStream(), 8192);
                    outStream = new FileOutputStream(tempFile);

                    byte data[] = new byte[1024];
                    while (true) {
                        int len = inputStream.read(data);
                        if (len == -1) {
                            break;
                        }
                        outStream.write(data, 0, len);
                    }

                    outStream.flush();

                    // 利用临时文件重命名
                    tempFile.renameTo(cachedFile);

                    // 已经下载图片到cachedFile，显示下载好的图片
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes from the renamed cached file with the same two-pass sampling as the
                    // cache-hit path.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(cachedFile.getAbsolutePath(), options);
                    options.inSampleSize = calculateSampleSize(options);
                    options.inJustDecodeBounds = false;
                    final Bitmap compressedBmp = BitmapFactory.decodeFile(
                            cachedFile.getAbsolutePath(), options);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fileName.toLowerCase().endsWith(".gif")) {
                                ((GifView) imageView).setResource(cachedFile);
                            } else {
                                imageView.setImageBitmap(compressedBmp);
                            }
                        }
                    });

                } catch (Exception e) {

                    // Failures in connecting, reading, writing or decoding land here. The partial
                    // temp file is removed so it is not left in the cache folder.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }

                    // A resource id of 0 means no placeholder, so the view is left untouched.
                    if (defaultImageId != 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageResource(defaultImageId);
                            }
                        });
                    }

                    new StringBuilder("cache image url failed ").append(strUrl);
                    e.printStackTrace();

                } finally {

                    try {

                        // Closes both streams whether or not the copy succeeded. The output is
                        // closed first, and an error closing it skips closing the input.
                        if (outStream != null) {
                            outStream.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches an ad for the given slot with a fixed slot type of 3 and the configured SDK version.
     * The response text or error arrives later through callback on the main thread.
     */
    public static void requestAd(String slotID, RequestCallback callback) {
        String requestUrl = "https://xad.adsdk.example/v2/request";
        int slotType = 3;
        String sdkVer = AdSdkConfig.getSdkVersion();
        postRequest(requestUrl, slotID, slotType, sdkVer, callback);
    }

    private static void postRequest(final String url, final String slotID, final int slotType,
                                    final String sdkVer, final RequestCallback callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The expiry is the current Unix time in seconds plus 300, five minutes ahead. The
                // same expire and nonce are signed here and sent in the body.
                long et = System.currentTimeMillis() / 1000 + 5 * 60;
                String expire = String.valueOf(et);
                String nonce = UUID.randomUUID().toString();

                // The signature covers the endpoint URL, the expiry and a fresh random UUID nonce.
                // How it is computed is up to SdkInfo.
                String sign = SdkInfo.getInstance().getSign(
                        AdSdkConfig.getContext(), url, expire, nonce);

                StringBuilder builder = new StringBuilder();
                try {

                    URL u = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty(
                            "Accept", "*/*");
                    conn.setRequestProperty(
                            "Accept-Charset", "UTF-8");
                    conn.setRequestProperty(
                            "Content-Type", "application/json;charset=utf-8");
                    conn.setRequestProperty("Connection", "keep-alive");
                    conn.setRequestProperty("User-Agent",
                            SdkInfo.getInstance().getUserAgent());
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    // Builds the JSON body of app, device, slot and location fields plus sign,
                    // nonce and et, then writes it as UTF-8.
                    String reqString = buildAdRequestJson(
                            slotID, slotType, sign, nonce, expire, sdkVer);
                    if (reqString != null) {
                        OutputStream out = conn.getOutputStream();
                        byte[] b = reqString.getBytes("UTF-8");
                        out.write(b);
                        out.flush();
                        out.close();
                    }

                    // getOutputStream has already opened the connection, so this connect call has
                    // no further effect. The exchange completes in getInputStream below, which
                    // throws on HTTP error statuses.
                    conn.connect();

                    BufferedReader bReader =
                            new BufferedReader(new InputStreamReader(
                                    conn.getInputStream(), "utf-8"));
                    String line = null;
                    // readLine drops line breaks, so a multi-line response reaches the callback
                    // joined into one line.
                    while ((line = bReader.readLine()) != null) {
                        builder.append(line);
                    }
                    bReader.close();
                    conn.disconnect();

                    final String response = builder.toString();
                    // With no callback the request is still sent and the result is discarded.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });

                } catch (Exception e) {

                    e.printStackTrace();
                    // Every failure, including 5-second timeouts and HTTP error statuses, is
                    // reported as code -1 with the exception message, which may be null.
                    final String err = e.getMessage();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(-1, err);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 广告事件上报
     */
    public static void reportTracking(final String strUrl, final String userAgent, RequestCallback callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                URL url;
                HttpURLConnection con = null;
                try {

                    // The signature is computed over the URL as given, before the sign, nonce and
                    // et query parameters are added, so it covers the URL without those three.
                    long expire = System.currentTimeMillis() / 1000 + 5 * 60;
                    String strExpire = String.valueOf(expire);
                    String nonce = UUID.randomUUID().toString();
                    String sign = SdkInfo.getInstance().getSign(
                            AdSdkConfig.getContext(),
                            String.valueOf(strUrl), strExpire, nonce);

                    // buildUpon keeps any existing query and appends the three parameters,
                    // encoded, after it.
                    Uri processedUri = Uri.parse(strUrl);
                    Uri.Builder builder = processedUri.buildUpon();
                    builder.appendQueryParameter("sign", sign);
                    builder.appendQueryParameter("nonce", nonce);
                    builder.appendQueryParameter("et", strExpire);

                    Uri uri = builder.build();
                    url = new URL(uri.toString());
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("Accept",
                            "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
                    con.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
                    con.setRequestProperty("Cache-Control", "max-age=0");
                    // The caller supplies the User-Agent here, unlike the ad request and event
                    // report, which take it from SdkInfo.
                    con.setRequestProperty("User-Agent", userAgent);
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.connect();

                    BufferedReader br =
                            new BufferedReader(
                                    new InputStreamReader(con.getInputStream(), "utf-8"));
                    String line = null;
                    StringBuilder builder1 = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        builder1.append(line);
                    }
                    br.close();
                    con.disconnect();

                    final String response = builder1.toString();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }
                    });
                    new StringBuilder("广告平台上报成功 ").append(strUrl);

                } catch (Exception e) {

                    // The failure callback gets -1 and the exception message, posted to the main
                    // thread like the success path.
                    final String err = e.getMessage();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(-1, err);
                            }
                        }
                    });

                    Log.e("HttpUtil", "Method getUrl() failed");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报事件，日志格式由event组成。
     */
    public static void reportEvents(final List<String> events) {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // A null or empty batch returns without opening a connection.
                if (events == null) {
                    return;
                }

                if (events.size() == 0) {
                    return;
                }

                try {

                    URL u = new URL("https://sdk.adsdk.example/sdk_report");
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty(
                            "Accept", "*/*");
                    conn.setRequestProperty(
                            "Accept-Charset", "UTF-8");
                    conn.setRequestProperty(
                            "Content-Type", "application/x-gzip");
                    conn.setRequestProperty(
                            "Content-Encoding", "gzip,deflate");
                    conn.setRequestProperty(
                            "User-Agent", SdkInfo.getInstance().getUserAgent());
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    JSONArray array = new JSONArray();
                    // Each string must be a JSON object. One malformed entry throws JSONException
                    // and drops the whole batch, since the catch below only logs.
                    for (int i = 0; i < events.size(); i++) {
                        String event = events.get(i);
                        JSONObject eventJson = new JSONObject(event);
                        array.put(eventJson);
                    }

                    String jsonmsg = array.toString();
                    if (jsonmsg != null) {
                        OutputStream out = conn.getOutputStream();
                        // The JSON array text is gzip-compressed to match the gzip Content-Type
                        // and Content-Encoding headers set above.
                        byte[] b = gzipCompress(jsonmsg.getBytes("UTF-8"));
                        out.write(b);
                        out.flush();
                        out.close();
                    }

                    // getResponseCode waits for the server's reply. The status does not change
                    // what happens next, and nothing is retried.
                    conn.connect();
                    new StringBuilder("post event returns ")
                            .append(conn.getResponseCode());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns gzip-compressed bytes, or the input itself when compression throws, so the caller
     * always gets bytes to send.
     */
    private static byte[] gzipCompress(byte[] uncompress) {

        GZIPOutputStream out = null;
        byte[] result = null;
        try {

            ByteArrayOutputStream oos = new ByteArrayOutputStream();
            out = new GZIPOutputStream(oos);
            out.write(uncompress);
            out.flush();
            // close must come before toByteArray, because it finishes the gzip stream and writes
            // its trailer into the byte buffer.
            out.close();
            // Clearing the reference keeps the finally block from closing the stream a second
            // time.
            out = null;
            result = oos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (Exception ee) {
            }
        }

        if (result == null) {
            result = uncompress;
        }
        return result;
    }

    /**
     * Extends the app and device object from buildAppInfoJson with slot, installed-package list,
     * location and signing fields, and returns its text.
     */
    private static String buildAdRequestJson(
            String slot_id, int  slot_type, String sign,
            String nonce, String et, String sdkVer) {

        JSONObject json = null;
        json = buildAppInfoJson(sdkVer);

        // An exception partway through stops adding fields, but the partly filled object is still
        // returned and sent.
        try {
            json.put("api_ver", "1.0.0");
            json.put("app_sign", AppSigner.getAppSign(AdSdkConfig.getContext()));
            json.put("slot_id", slot_id);
            json.put("slot_type", slot_type);
            json.put("gender", "unknown");

            // Sends the package list held by SdkInfo as a JSON array.
            JSONArray array = new JSONArray(SdkInfo.getInstance().packageList);
            json.put("pkg_list", array);

            JSONObject loc = new JSONObject();
            loc.put("lat", SdkInfo.getInstance().latitude);
            loc.put("lon", SdkInfo.getInstance().longitude);
            loc.put("accuracy",SdkInfo.getInstance().accuracy);
            loc.put("time", SdkInfo.getInstance().locationTime);
            json.put("location", loc);

            json.put("sign", sign);
            json.put("nonce", nonce);
            json.put("et", et);

        } catch (Exception e){
            e.printStackTrace();
        }
        new StringBuilder("adRequest = ").append(json.toString());
        return json.toString();
    }

    /**
     * Collects app, SDK, device, screen, network and identifier fields from SdkInfo and
     * AdSdkConfig. An exception stops at that field, and the fields put so far are returned.
     */
    private static JSONObject buildAppInfoJson(String sdkVersion) {

        JSONObject json = new JSONObject();
        try {

            json.put("media_name", SdkInfo.getInstance().mediaName);
            json.put("app_name", SdkInfo.getInstance().appName);
            json.put("app_ver", SdkInfo.getInstance().appVersion);
            json.put("app_channel", AdSdkConfig.getAppChannel());
            json.put("app_id", AdSdkConfig.getAppId());
            json.put("sdk_ver", sdkVersion);
            json.put("dist_channel","");
            json.put("is_test", AdSdkConfig.isTest());

            json.put("devicetype", 4);
            json.put("os", "ANDROID");
            json.put("osv", SdkInfo.getInstance().getOsVersion());
            json.put("osv_int", Build.VERSION.SDK_INT);
            json.put("brand", SdkInfo.getInstance().getBrand());
            json.put("make", SdkInfo.getInstance().getMake());
            json.put("model", SdkInfo.getInstance().getModel());

            json.put("cpu_info", SdkInfo.getInstance().cpuInfo);
            json.put("cpu_core_num", SdkInfo.getInstance().cpuCoreNum);
            json.put("total_ram", SdkInfo.getInstance().totalRam);
            json.put("total_capacity", SdkInfo.getInstance().totalCapacity);
            json.put("remain_capacity", SdkInfo.getInstance().remainCapacity);

            // Screen size, orientation and density are read from the context's current resources,
            // so width and height follow the orientation at request time.
            json.put("w",
                    AdSdkConfig.getContext().getResources().getDisplayMetrics().widthPixels);
            json.put("h",
                    AdSdkConfig.getContext().getResources().getDisplayMetrics().heightPixels);
            json.put("orientation",
                    AdSdkConfig.getContext().getResources().getConfiguration().orientation);
            json.put("density",
                    AdSdkConfig.getContext().getResources().getDisplayMetrics().density);
            json.put("dpi",
                    AdSdkConfig.getContext().getResources().getDisplayMetrics().densityDpi);

            json.put("mac", SdkInfo.getInstance().getMac());
            json.put("carrier", SdkInfo.getInstance().carrier);
            json.put("connectiontype",
                    NetworkUtil.getConnectionType(AdSdkConfig.getContext()));

            json.put("androidid", SdkInfo.getInstance().androidId);
            json.put("device_id", SdkInfo.getInstance().getDeviceId());
            json.put("imei", SdkInfo.getInstance().imei);
            json.put("oaid",SdkInfo.getInstance().getOaid());
            json.put("sdk_oaid", SdkInfo.getInstance().sdkOaid);

        } catch(Exception e){
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 缓存视频到文件
     *
     * @param videoUrl   要缓存的url
     * @param cacheDirectory 缓存文件夹
     */
    public static void cacheVideo(final String videoUrl, final File cacheDirectory) {
        // Caches a video in the background under the same name resolveVideoPath looks up. An empty
        // URL returns before any task is queued.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // cacheDirectory is only checked on the pool thread, where a null folder ends the
                // task quietly.
                if (cacheDirectory == null || TextUtils.isEmpty(videoUrl)) {
                    return;
                }

                // 如果缓存文件夹不存在，创建它
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdirs();
                }

                // 生成文件存储路径
                String fileName = videoUrl.hashCode() + videoUrl.substring(videoUrl.lastIndexOf("."));
                // 若本地已有缓存，直接返回
                File cachedFile = new File(cacheDirectory, fileName);
                // An existing cached file is kept as is and not downloaded again.
                if (cachedFile.exists()) {
                    return;
                }

                // 若本地没有缓存，先存到本地
                new StringBuilder("cache video ").append(videoUrl).append(" to ")
                        .append(cachedFile.getAbsolutePath());

                // 创建一个临时文件
                File tempFile = new File(cacheDirectory, "" + videoUrl.hashCode() + "." + Thread.currentThread().getId() + ".tmp");

                java.io.InputStream is = null;
                OutputStream outStream = null;
                // Copies the response in 1024-byte chunks into the temp file, then renames it to
                // the cached name, so resolveVideoPath only finds a complete file.
                try {
                    URL url = new URL(videoUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    connection.getContentLength();

                    is = new BufferedInputStream(url.openStream(), 8192);
                    outStream = new FileOutputStream(tempFile);

                    byte data[] = new byte[1024];
                    while (true) {
                        int len = is.read(data);
                        if (len == -1) {
                            break;
                        }
                        outStream.write(data, 0, len);
                    }

                    outStream.flush();

                    // 利用临时文件重命名
                    tempFile.renameTo(cachedFile);

                } catch (Exception e) {

                    // Removes a partial download so a later call starts again. The cached name is
                    // only created by the rename after a full copy.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    new StringBuilder("cache video url failed ").append(videoUrl);
                    e.printStackTrace();
                } finally {
                    try {
                        if (outStream != null) {
                            outStream.close();
                        }

                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * postRequest and reportTracking deliver both methods on the main thread. Their failures
     * always use code -1.
     */
    public interface RequestCallback {
        void onSuccess(String response);
        void onFailure(int failCode, String errorMessage);
    }
}
