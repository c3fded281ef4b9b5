/*
 * Returns (0, retry supported) for every code; the 10000 case and the default give identical
 * results.
 */
package app.ad;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * 分析回调，并给建议是否重试
 */
public class SimpleErrorMapper {

    public static ErrorMessage fromCode(int code) {
        switch (code) {
            case 10000:
                return new ErrorMessage(0, "支持重试");
            default:
                return new ErrorMessage(0, "支持重试");
        }
    }

}
