package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.accounts.zohoaccounts.constants.ResourceType;

import java.util.Objects;

/**
 * Static helpers over one SharedPreferences file, "iamlib.properties", opened in private mode (0),
 * plus an encrypted store that sits next to it.
 */
class PreferenceHelper {

    private static SharedPreferences sharedPreferences;

    /**
     * The static field is never assigned in this class, so in practice each call reopens the file
     * through the Context; Android caches that instance, so the cost stays low.
     */
    static SharedPreferences getStoredPref(Context context) {
        if (sharedPreferences != null){
            return sharedPreferences;
        }
        return context.getSharedPreferences("iamlib.properties", Context.MODE_PRIVATE);
    }

    static void setIntoStoredPref(Context context, String key, String val) {
        getStoredPref(context).edit().putString(key, val).apply();
    }

    static void setBooleanIntoStoredPref(Context context, String key, boolean val) {
        getStoredPref(context).edit().putBoolean(key, val).apply();
    }

    static void setIntoEncryptedSharedPref(Context context,String key,String val){
        EncryptedSharedPreferenceBuilder encryptedSharedPreferenceBuilder = new EncryptedSharedPreferenceBuilder(context);
        encryptedSharedPreferenceBuilder.setIntoEncryptedStoredPref(key, val);
    }

    static String getFromEncryptedSharedPref(Context context,String key){
        EncryptedSharedPreferenceBuilder encryptedSharedPreferenceBuilder = new EncryptedSharedPreferenceBuilder(context);
        return encryptedSharedPreferenceBuilder.getFromEncryptedStoredPref(key,null);
    }

    /**
     * Reads the encrypted store first and falls back to the plain store when the encrypted value
     * is null or the encrypted store throws, so keys not yet migrated still resolve.
     */
    static String getFromEncryptedPrefAndSharedPref(Context context,String key){
        try {
            // The encrypted store is read twice here, once to test the value and once to return
            // it.
            if (!Objects.equals(getFromEncryptedSharedPref(context,key), null)){
                return getFromEncryptedSharedPref(context,key);
            } else{
                return getFromStoredPref(context, key);
            }
        } catch (Exception e) {
            LogUtil.sendLogs(e);
            return getFromStoredPref(context, key);
        }
    }

    /**
     * Writes to the plain store only when the encrypted write throws, so the value still persists
     * on devices where encryption fails.
     */
    static void setIntoEncryptedPrefOrSharedPref(Context context,String key,String val){
        try {
            setIntoEncryptedSharedPref(context,key,val);
        } catch (Exception e) {
            LogUtil.sendLogs(e);
            setIntoStoredPref(context, key, val);
        }
    }

    /**
     * Copies a plain-store value into the encrypted store, then deletes the plain copy. The delete
     * runs only if the encrypted write did not throw, so a failure leaves the plain value in
     * place.
     */
    static void migrateToEncryptedSharedPref(Context context, String key) {
        if (getFromStoredPref(context,key) != null) {
            try {
                setIntoEncryptedSharedPref(context, key, getFromStoredPref(context, key));
                removeFromStoredPref(context, key);
            } catch (Exception e) {
                LogUtil.sendLogs(e);
            }
        }
    }

    static String getFromStoredPref(Context context, String key) {
        return getStoredPref(context).getString(key, null);
    }

    static Boolean getBooleanFromStoredPref(Context context, String key) {
        // A missing key reads as false, so "unset" and "false" cannot be told apart.
        return getStoredPref(context).getBoolean(key, false);
    }

    static int getResourseIdFromParentApp(ResourceType type, String resourceName, Context context) {
        // Looks the name up in the host app's package, not this library's. The result is 0 when no
        // such resource exists.
        return context.getResources().getIdentifier(resourceName, type.name(), context.getPackageName());
    }

    static void removeFromStoredPref(Context context, String key) {
        getStoredPref(context).edit().remove(key).apply();
    }

    /**
     * Reads the "c_id" string resource from the host app and returns null when the app does not
     * define it.
     */
    static String getClientID(Context context) {
        int id = PreferenceHelper.getResourseIdFromParentApp(ResourceType.string, "c_id", context);
        if (id != 0) {
            return context.getResources().getString(id);
        } else {
            return null;
        }
    }

    static void setIntIntoStoredPref(Context context, String key, int val) {
        getStoredPref(context).edit().putInt(key, val).apply();
    }

    static int getIntFromStoredPref(Context context, String key) {
        // A missing key reads as 0.
        return getStoredPref(context).getInt(key, 0);
    }

    static void setLongIntoStoredPref(Context context, String key, Long val) {
        // Unboxes val, so a null Long throws NullPointerException.
        getStoredPref(context).edit().putLong(key, val).apply();
    }

    static Long getLongFromStoredPref(Context context, String key) {
        // A missing key reads as -1.
        return getStoredPref(context).getLong(key, -1);
    }
}
