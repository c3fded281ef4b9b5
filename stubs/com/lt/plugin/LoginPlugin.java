// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

/** Marks a sign-in plug-in. */
public interface LoginPlugin {
}
