/*
 * Parsed request fields passed as they are to DyAdApi.jumpAdDetail.
 */
package com.lt.plugin.dyad.model;

import com.lt.plugin.IPluginModel;

public class JumpAdDetailRequest implements IPluginModel {
    public String userId;
    public String advertId;
}
