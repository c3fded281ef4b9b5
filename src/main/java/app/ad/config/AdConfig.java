/*
 * Holds ad settings as plain public fields: a global switch, identifiers, a timeout, an id list
 * with an index, and per-network AdPlatform entries.
 */
package app.ad.config;

import java.util.List;

public class AdConfig {

    public boolean enabled;

    public String name;
    public String key;
    public String type;

    public int timeout;
    public List<Integer> ids;

    public List<AdPlatform> platforms;

    public int index = 0;

    /**
     * The network adapters' load methods take one AdPlatform and read its appId.
     */
    public static class AdPlatform {
        public int platformId;

        public String appId;
        public String appKey;

        public int priority;

        public List<String> splashPositions;
        public List<String> feedPositions;
        public List<String> interstitialPositions;
        public List<String> bannerPositions;
        public List<String> videoPositions;
        public List<String> drawPositions;
    }
}
