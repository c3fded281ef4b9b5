/*
 * Maps a bidding error code to an ErrorMessage that advises on retry. Each listed code falls into
 * a fixed group that returns a first argument of 1 and a reason text. Every other code falls to
 * the default, which returns 0 with the retry-supported text.
 */
package app.ad;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * 转译错误码
 */
public class BiddingErrorMapper {

    /**
     * Example: fromCode(107007) lands in the illegal-device group and returns (1, illegal device);
     * fromCode(5) matches no case and returns (0, retry supported).
     */
    public static ErrorMessage fromCode(int code) {
        switch (code) {
            case 100001:
            case 100007:
            case 100012:
            case 100014:
            case 100016:
            case 100017:
            case 100019:
            case 100023:
            case 100028:
            case 100031:
            case 100032:
            case 100034:
            case 100125:
            case 100133:
            case 100135:
            case 100159:
            case 100303:
            case 100351:
            case 106001:
            case 107000:
            case 107002:
            case 107005:
            case 107006:
            case 107008:
            case 107009:
            case 107011:
            case 107012:
            case 107014:
            case 107015:
            case 107016:
            case 107017:
            case 107018:
            case 107019:
            case 107020:
            case 107021:
            case 107022:
            case 107023:
            case 107024:
            case 107025:
            case 107026:
            case 107027:
            case 107028:
            case 107029:
            case 107030:
            case 107031:
            case 107032:
            case 107033:
            case 107034:
            case 107035:
            case 107036:
            case 107040:
            case 107041:
            case 107042:
            case 107044:
            case 107045:
            case 107046:
            case 107047:
            case 107048:
            case 107049:
            case 107050:
            case 112003:
            case 112004:
                // The largest group shares one no-retry result, so adding a code to it needs only
                // another case label above.
                return new ErrorMessage(1, "不支持重试");
            case 104014:
            case 104015:
            case 104017:
            case 104018:
            case 107007:
                return new ErrorMessage(1, "非法设备");
            case 6000:
            case 102006:
            case 112001:
                return new ErrorMessage(1, "禁止重试");
            // Both codes return the same wait-until-next-day message, while 109507 below asks for
            // a one-hour wait instead.
            case 109506:
            case 109511:
                return new ErrorMessage(1, "测试广告已上线，请明日00:30后再发送请求");
            case 109507:
                return new ErrorMessage(1, "测试广告已上线，请一小时后再发送请求");
            // Unlisted codes, including zero and negatives, are treated as retryable.
            default:
                return new ErrorMessage(0, "支持重试");
        }
    }
}
