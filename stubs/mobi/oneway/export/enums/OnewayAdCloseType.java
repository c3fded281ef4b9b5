// Stand-in for the Oneway ad SDK: plain placeholder ads, no network.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED,
    SKIPPED
}
