/*
 * Performs HTTP GET requests off the calling thread and delivers the body or an error back through
 * a Handler. requestAsync starts a new thread per call to run sendGet. sendGet builds the full URL
 * from a fixed host, the given path and the parameters, reads the whole response into memory and
 * posts the outcome to the listener.
 */
package app.net;

import android.os.Handler;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.OnHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    /**
     * Handler() binds to the Looper of the thread that constructs the client, so listener
     * callbacks run on that thread; constructing it on a thread without a Looper throws.
     */
    public final Handler handler = new Handler();

    /**
     * 请求
     * @param url 请求地址
     * @param params 请求参数
     */
    public void requestAsync(final String url, final Map<String, String> params, final OnHttpListener listener) {
        // A plain new thread is started per request, with no pooling or cap on concurrent
        // requests.
        new Thread(() -> sendGet(url, params, listener)).start();
    }

    /**
     * 发送Get请求
     * @param url 请求URL
     * @param params 请求参数
     * @param listener 结果回调
     */
    private void sendGet(String url, Map<String, String> params, OnHttpListener listener) {
        // 请求url
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://ad.server.example:8089");
        urlBuilder.append(url);
        // Keys and values are appended without URL encoding, so callers must pass query-safe text.
        // Example: {appId=a, encryptType=1} yields path?appId=a&encryptType=1&, in map iteration
        // order, and the trailing & is then removed. With no parameters, the URL keeps a bare ? at
        // the end.
        urlBuilder.append("?");
        // 请求参数
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.append(entry.getKey());
            urlBuilder.append("=");
            urlBuilder.append(entry.getValue());
            urlBuilder.append("&");
        }
        url = urlBuilder.toString();
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        // 请求
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream ostream = null;
        try {
            URL mUrl = new URL(url);
            connection = (HttpURLConnection) mUrl.openConnection();
            // 设置请求属性 方法
            connection.setRequestMethod("GET");
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            // Only the connect phase has a 5000 ms limit. Any status other than 200 becomes an
            // IOException, so it takes the same 19001 failure path as network errors.
            connection.setConnectTimeout(5000);
            // 响应内容
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            inputStream = connection.getInputStream();
            ostream = new ByteArrayOutputStream();
            // The body is gathered in 128-byte reads until end of stream, so the whole response is
            // held in memory.
            byte[] buffer = new byte[128];
            int len;
            // 逐步读取
            while ((len = inputStream.read(buffer)) != -1)
                ostream.write(buffer, 0, len);
            ostream.flush();
            // 回调
            if (listener != null) {
                // The posted lambda runs after finally has closed ostream. This works because
                // closing a ByteArrayOutputStream has no effect, and toString still decodes the
                // bytes using the platform default charset.
                final ByteArrayOutputStream result = ostream;
                handler.post(() -> listener.onSuccess(result.toString()));
            }
        } catch (final IOException e) {
            if (listener != null) {
                // The error text is the exception's toString, which holds its class name and
                // message.
                handler.post(() -> listener.onFail(new ErrorMessage(19001, e.toString())));
            }
        } finally {
            // 关闭连接
            try {
                // Each close is guarded separately, so a failure closing one stream does not skip
                // the other or the disconnect.
                if (inputStream != null)
                    inputStream.close ();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ostream != null)
                    ostream.close ();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 主动关闭连接
            if (connection != null)
                connection.disconnect();
        }
    }

}
