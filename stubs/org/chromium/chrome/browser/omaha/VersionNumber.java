/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.omaha.VersionNumber: a four-part version
 * "major.minor.build.patch" used to compare the installed and the offered version.
 */
package org.chromium.chrome.browser.omaha;

public class VersionNumber {
    private final long[] mParts;

    private VersionNumber(long[] parts) {
        mParts = parts;
    }

    /** Parses "a.b.c.d" (four non-negative numbers); null for null or any other text. */
    public static VersionNumber fromString(String str) {
        if (str == null) return null;
        String[] pieces = str.trim().split("\\.", -1);
        if (pieces.length != 4) return null;
        long[] parts = new long[4];
        for (int i = 0; i < 4; i++) {
            if (!pieces[i].matches("\\d{1,18}")) return null;
            parts[i] = Long.parseLong(pieces[i]);
        }
        return new VersionNumber(parts);
    }

    /** True when this version comes before the other one. */
    public boolean isSmallerThan(VersionNumber other) {
        for (int i = 0; i < 4; i++) {
            if (mParts[i] != other.mParts[i]) return mParts[i] < other.mParts[i];
        }
        return false;
    }

    @Override
    public String toString() {
        return mParts[0] + "." + mParts[1] + "." + mParts[2] + "." + mParts[3];
    }
}
