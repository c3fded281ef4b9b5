/*
 * Requests the application configuration for an app id through HttpClient's asynchronous GET. The
 * result reaches the listener through the client's handler.
 */
package app.net;

import com.garbefen.topflowengine.impl.OnHttpListener;

import java.util.HashMap;
import java.util.Map;

public class AppConfigClient extends HttpClient {

    public static volatile AppConfigClient instance = null;

    public static AppConfigClient getInstance() {
        if (instance == null) {
            synchronized (AppConfigClient.class) {
                if (instance == null) {
                    instance = new AppConfigClient();
                }
            }
        }
        return instance;
    }

    /**
     * 拉取应用配置
     * @param listener 结果回调
     */
    public void fetchAppConfig(String appId, OnHttpListener listener) {
        // 请求参数
        Map<String, String> param = new HashMap<>();
        // encryptType is always sent as "1". Because a HashMap holds the parameters, their order
        // in the final query string is not fixed.
        param.put("encryptType", "1");
        param.put("appId", appId);
        // 请求
        requestAsync("/appInfo/getAppConfig", param, listener);
    }

}
