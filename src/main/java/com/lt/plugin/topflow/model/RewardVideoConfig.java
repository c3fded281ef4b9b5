/*
 * Holds unit and user strings for TopFlow's reward-video request.
 */
package com.lt.plugin.topflow.model;

import com.lt.plugin.IPluginModel;

public class RewardVideoConfig implements IPluginModel {
    public String unit;
    public String user;
}
