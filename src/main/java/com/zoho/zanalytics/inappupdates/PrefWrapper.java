/*
 * Thin helpers over SharedPreferences. The int writes and reads, and the boolean writes, use the
 * "JProxyHandsetId" file through ZAInfo's context. The string helpers and the boolean read take an
 * explicit context and file name, and they leave the last opened file in the static prefs field.
 * Missing keys read as 0, false or "".
 */
package com.zoho.zanalytics.inappupdates;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.zanalytics.ZAInfo;

public class PrefWrapper {
    static SharedPreferences prefs;

    private static SharedPreferences getDefaultPrefs() {

        return ZAInfo.getContext().getSharedPreferences("JProxyHandsetId", Context.MODE_PRIVATE);
    }


    private static SharedPreferences.Editor getEditor() {
        return getDefaultPrefs().edit();
    }

    static void putIntPref(int value, String key) {
        SharedPreferences.Editor edit = getEditor();
        edit.putInt(key, value);
        // apply queues the write asynchronously, unlike putStringPref, which uses commit.
        edit.apply();
    }

    static int getIntPref(String key) {
        SharedPreferences prefs = getDefaultPrefs();
        return prefs.getInt(key, 0);
    }

    static void putBooleanPref(boolean value, String key) {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean(key, value);
        edit.apply();
    }

    static boolean getBooleanPref(Context context, String value, String pref) {
        prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        if (prefs.contains(value)) {
            return prefs.getBoolean(value, false);
        }
        return false;
    }

    static String getStringPref(Context context, String value, String pref) {
        prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        if (prefs.contains(value)) {
            // The contains check makes an absent key return "" rather than null.
            return prefs.getString(value, null);
        }
        return "";
    }

    static void putStringPref(Context context, String value, String string, String pref) {

        prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(value, string);
        // commit writes synchronously and blocks the caller until the write finishes; Executors
        // calls this from its background thread.
        edit.commit();
    }

}
