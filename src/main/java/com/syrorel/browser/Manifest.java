/*
 * Holds string constants naming the browser's custom permissions, so code can refer to them by
 * field instead of repeating the full names.
 */
package com.syrorel.browser;

public final class Manifest {
    public static final class permission {
        public static final String CHILD_SERVICE = "com.syrorel.browser.permission.CHILD_SERVICE";
        public static final String C2D_MESSAGE = "com.syrorel.browser.permission.C2D_MESSAGE";
        public static final String DEBUG = "com.syrorel.browser.permission.DEBUG";
        public static final String READ_WRITE_BOOKMARK_FOLDERS = "com.syrorel.browser.permission.READ_WRITE_BOOKMARK_FOLDERS";
        /**
         * Unlike the other constants here, this value has no permission segment before its last
         * part.
         */
        public static final String TOS_ACKED = "com.syrorel.browser.TOS_ACKED";
        public static final String JPUSH_MESSAGE = "com.syrorel.browser.permission.JPUSH_MESSAGE";
    }
}
