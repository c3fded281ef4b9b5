/*
 * Holds banner options parsed from call arguments in TopFlow.banner.
 */
package com.lt.plugin.topflow.model;

import com.lt.plugin.IPluginModel;

public class BannerConfig implements IPluginModel {
    public int width;//Banner广告容器的宽度
    public int top;//Banner容器距离顶部的高度(单位DP)
    public boolean remove;//移除Banner
}
