/*
 * Maps reward-video error codes to an ErrorMessage: each listed failure gives 1 with a specific
 * reason, and any other code gives 0 with the retry text.
 */
package app.ad;

import com.garbefen.topflowengine.entity.ErrorMessage;

/**
 * 转译错误信息
 */
public class RewardErrorMapper {

    public static ErrorMessage fromCode(int code) {
        switch (code) {
            case 60001:
                return new ErrorMessage(1, "不支持重试");
            // 60007 maps here to a load error, while ErrorMapper maps the same code to its
            // no-retry text; both use a first argument of 1.
            case 60007:
                return new ErrorMessage(1, "加载错误");
            case 60009:
                return new ErrorMessage(1, "视频播放错误");
            case 60010:
                return new ErrorMessage(1, "文件下载错误");
            case 60014:
                return new ErrorMessage(1, "广告位不存在");
            case 60015:
                return new ErrorMessage(1, "广告位ID与APP_ID不一致");
            case 60016:
                return new ErrorMessage(1, "广告位ID与包名不一致");
            case 60017:
                return new ErrorMessage(1, "广告接入方式和后台注册不匹配");
            case 60018:
                return new ErrorMessage(1, "广告位停止状态");
            // 60008 is listed explicitly but yields the same (0, retry supported) as the default
            // path.
            case 60008:
                return new ErrorMessage(0, "支持重试");
            default:
                break;
        }
        return new ErrorMessage(0, "支持重试");
    }

}
