/*
 * Parsed user id and integer advert type for DyAdApi.jumpAdList.
 */
package com.lt.plugin.dyad.model;

import com.lt.plugin.IPluginModel;

public class JumpAdListRequest implements IPluginModel {
    public String userId;
    public int advertType;
}
