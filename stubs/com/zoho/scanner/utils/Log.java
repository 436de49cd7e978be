// Stand-in for com.zoho.scanner.utils.Log of the maker's scanner SDK (served nowhere): the SDK's log facade.
package com.zoho.scanner.utils;

public final class Log {
    private Log() {}
    public static void d(String tag, String message) { android.util.Log.d(tag, String.valueOf(message)); }
    public static void e(String tag, String message) { android.util.Log.e(tag, String.valueOf(message)); }
    public static void v(String tag, String message) { android.util.Log.v(tag, String.valueOf(message)); }
    public static void w(String tag, String message) { android.util.Log.w(tag, String.valueOf(message)); }
}
