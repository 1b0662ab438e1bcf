/*
 * Stand-in for the Chromium host's org.chromium.base.Log: the same static methods, each formatting
 * its message with String.format when arguments are given and writing it through android.util.Log.
 * A Throwable given as the last argument is passed on as the exception of the log line.
 */
package org.chromium.base;

public class Log {

    private Log() {
    }

    private static String format(String messageTemplate, Object... args) {
        if (args == null || args.length == 0 || messageTemplate == null) {
            return String.valueOf(messageTemplate);
        }
        try {
            return String.format(messageTemplate, args);
        } catch (RuntimeException e) {
            // A template that does not match its arguments is logged as it is.
            return messageTemplate;
        }
    }

    private static Throwable throwableOf(Object... args) {
        if (args == null || args.length == 0) return null;
        Object last = args[args.length - 1];
        return last instanceof Throwable ? (Throwable) last : null;
    }

    public static void d(String tag, String messageTemplate, Object... args) {
        android.util.Log.d(tag, format(messageTemplate, args), throwableOf(args));
    }

    public static void i(String tag, String messageTemplate, Object... args) {
        android.util.Log.i(tag, format(messageTemplate, args), throwableOf(args));
    }

    public static void w(String tag, String messageTemplate, Object... args) {
        android.util.Log.w(tag, format(messageTemplate, args), throwableOf(args));
    }

    public static void e(String tag, String messageTemplate, Object... args) {
        android.util.Log.e(tag, format(messageTemplate, args), throwableOf(args));
    }
}
