// Stand-in for the app builder host that loads these plug-ins: its plug-in API.
package com.lt.plugin;

/** The host's own part of scanning: picking an image from the album and decoding it. */
public interface ScanHandler<A, C> {
    void pickFromAlbum(A activity, C callback);
}
