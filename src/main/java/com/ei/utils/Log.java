/*
 * Each public method passes its text through withCaller, which reads a fresh stack trace and puts
 * the simple class name and method name of the code that called Log in front of it. The throwable
 * variants use String.valueOf(throwable) as the text, so a null throwable is logged as "null".
 */
package com.ei.utils;

/**
 * The library's log: android.util.Log under one tag, with the calling class and method in front of
 * the message. Throwables are logged with their stack trace.
 */
public final class Log {
    public static final String TAG = "EI";

    private Log() {
    }

    public static void v(String message) {
        android.util.Log.v(TAG, withCaller(message));
    }

    public static void d(String message) {
        android.util.Log.d(TAG, withCaller(message));
    }

    public static void i(String message) {
        android.util.Log.i(TAG, withCaller(message));
    }

    public static void w(String message) {
        android.util.Log.w(TAG, withCaller(message));
    }

    public static void w(Throwable throwable) {
        android.util.Log.w(TAG, withCaller(String.valueOf(throwable)), throwable);
    }

    public static void wWithTag(Throwable throwable, String tag) {
        android.util.Log.w(tag, withCaller(String.valueOf(throwable)), throwable);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, withCaller(message));
    }

    public static void e(Throwable throwable) {
        android.util.Log.e(TAG, withCaller(String.valueOf(throwable)), throwable);
    }

    private static String withCaller(String message) {
        // [0] withCaller, [1] the Log method, [2] its caller
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Index 2 is the caller only because each public method calls withCaller directly. A
        // shorter stack gives the bare message, with null turned into "null".
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            String className = caller.getClassName();
            // For a caller com.ei.webservice.WebService.run, this yields "WebService.run: " before
            // the message.
            return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName() + ": " + message;
        }
        return String.valueOf(message);
    }
}
