// Stand-in for the Pangle (CSJ) ad SDK: plain placeholder ads, no network.
package com.bytedance.sdk.openadsdk;

/** The app's privacy controller; the defaults allow what the SDK asks. */
public abstract class TTCustomController {
}
