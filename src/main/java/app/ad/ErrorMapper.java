/*
 * Translates general ad error codes into an ErrorMessage carrying a retry hint. A first argument
 * of 0 comes with the retry-supported text, and 1 comes with each no-retry reason.
 */
package app.ad;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * 将错误码转译为 ErrorMessage，并给建议是否重试
 */
public class ErrorMapper {

    public static ErrorMessage fromCode(int code) {
        switch (code) {
            case -12:
            case -11:
            case -10:
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            // This explicit retryable group returns the same result as the default path at the
            // end, so listing a code here does not change the outcome.
            case 20001:
                return new ErrorMessage(0, "支持重试");
            case -8:
                return new ErrorMessage(1, "请求频率太高");
            case -2:
                return new ErrorMessage(1, "检查网络连接或者查看是否设置了代理");
            case -1:
            case 101:
            case 102:
            case 103:
            case 107:
            case 108:
            case 109:
            case 40001:
            case 40013:
            case 40016:
            case 40029:
            case 50001:
            case 60007:
            case 40004:
            case 40005:
            case 40006:
            case 40007:
            case 40008:
            case 40009:
            case 40018:
            case 40019:
            case 40020:
            case 40021:
            case 40022:
            case 40024:
            case 40025:
                return new ErrorMessage(1, "不支持重试");
            case 40026:
                return new ErrorMessage(1, "海外ip请求中国服务器导致");
            // Unmatched codes break out to the final return; for example, fromCode(-9) gives (0,
            // retry supported).
            default:
                break;
        }
        return new ErrorMessage(0, "支持重试");
    }

}
