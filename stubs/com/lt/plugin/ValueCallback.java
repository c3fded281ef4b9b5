// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

public interface ValueCallback<T> {
    void onResult(T value);
}
