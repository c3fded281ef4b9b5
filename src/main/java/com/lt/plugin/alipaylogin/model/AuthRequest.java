/*
 * Holds the authInfo string parsed from the login request JSON.
 */
package com.lt.plugin.alipaylogin.model;

import com.lt.plugin.IPluginModel;

public class AuthRequest implements IPluginModel {

    public String authInfo;
}
