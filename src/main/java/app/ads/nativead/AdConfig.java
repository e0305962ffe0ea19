/*
 * Stores placement entries in the order they are added and finds them by ad type. Entries of the
 * same type are all kept.
 */
package app.ads.nativead;

import java.util.Vector;

/**
 * Placement settings read from a config string, one entry per ad type.
 */
public class AdConfig {
    private Vector<AdConfigEntry> entries = new Vector<AdConfigEntry>();

    public void clear() {
        entries.clear();
    }

    public void addEntry(AdConfigEntry entry) {
        entries.add(entry);
    }

    /**
     * The first entry of that type, or null when there is none.
     */
    public AdConfigEntry getEntry(int type) {
        // Scans from the front, so if two entries have type 256, the one added first wins.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).type == type) {
                return entries.get(i);
            }
        }
        return null;
    }

    /**
     * One placement: its ad type, network, top margin and size, priority, show limit and an
     * optional ad unit id.
     */
    public static class AdConfigEntry {
        public int type;
        public int network;
        public int topMargin;
        public int width;
        public int height;
        public int priority;
        public int limit;
        public String adUnitId;
    }
}
