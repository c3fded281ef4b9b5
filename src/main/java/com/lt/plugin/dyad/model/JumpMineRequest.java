/*
 * Parsed request carrying only the user id for DyAdApi.jumpMine.
 */
package com.lt.plugin.dyad.model;

import com.lt.plugin.IPluginModel;

public class JumpMineRequest implements IPluginModel {
    public String userId;
}
