// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

/** Marks a class that the host fills from a page's JSON arguments. */
public interface IPluginModel {
}
