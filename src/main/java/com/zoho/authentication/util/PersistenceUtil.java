/*
 * Stores string pairs in one SharedPreferences file named at construction and private to the app.
 * Every write uses commit(), so it is synchronous and returns whether it was written.
 * EncryptionUtil reads the PIN salt through getString.
 */
package com.zoho.authentication.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PersistenceUtil {
    private final Application mApplication;
    private final String mStorageFileName;

    public PersistenceUtil(Application application, String fileName) {
        this.mApplication = application;
        this.mStorageFileName = fileName;
    }

    public boolean putString(String key, String value) {
        return getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * Returns false without writing for a null or empty map. All pairs are written in one commit,
     * and the "" + concatenation turns a null key or value into the text "null".
     */
    public boolean putStringInBulk(HashMap<String, String> hashMap) {
        if (hashMap == null || hashMap.isEmpty()) {
            return false;
        }
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        for (String key : hashMap.keySet()) {
            edit.putString("" + key, "" + hashMap.get(key));
        }
        return edit.commit();
    }

    public String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Removes every entry in this file, not only secrets.
     */
    public boolean dropAllSecrets() {
        return getSharedPreferences().edit().clear().commit();
    }

    private SharedPreferences getSharedPreferences() {
        // Context.MODE_PRIVATE keeps the file readable only by this app.
        return this.mApplication.getSharedPreferences(this.mStorageFileName, Context.MODE_PRIVATE);
    }
}
