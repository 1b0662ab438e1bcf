/*
 * Stand-in for the VPN library's com.github.wombat.ss.util.StringUtils. Callers pass any object
 * (strings, responses, models); an object counts by its toString() text.
 */
package com.github.wombat.ss.util;

public class StringUtils {

    /** True for null or an object whose text is "". */
    public static boolean isEmpty(Object obj) {
        return obj == null || obj.toString().length() == 0;
    }

    /** True for null or an object whose text is only whitespace. */
    public static boolean isBlank(Object obj) {
        return obj == null || obj.toString().trim().length() == 0;
    }
}
