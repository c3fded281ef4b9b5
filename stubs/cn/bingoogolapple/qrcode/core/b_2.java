// Stand-in for the BGAQRCode scanner library, under the names its obfuscated build gives: the camera is a device this stand-in does not drive.
package cn.bingoogolapple.qrcode.core;

/** The kinds of code to decode. */
public enum b_2 {
    ALL
}
