/*
 * Static helpers over SharedPreferences in two styles. The handset helpers use the file
 * "JProxyHandsetId", opened through Singleton.engine's context, and write with apply. The
 * file-based helpers take a caller's context and file name and write with commit. Bitmaps are
 * stored as Base64 text of PNG bytes under a string key.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

class PrefWrapper {



    /**
     * Shared by saveString, getString, saveBoolean and getBoolean2. Each of them reassigns it
     * before use, so none depends on the value left by an earlier call.
     */
    private static SharedPreferences prefs;

    static boolean getHandsetBoolean(String key){
        // A missing key reads as true, not false.
        return getHandsetPrefs().getBoolean(key, true);
    }
    private static SharedPreferences.Editor getEditor(){
        return  getHandsetPrefs().edit();
    }
    private static SharedPreferences getHandsetPrefs(){
        // Needs Singleton.engine to be set. Every handset read and write goes through this lookup.
        return Singleton.engine.getContext().getSharedPreferences("JProxyHandsetId", Context.MODE_PRIVATE );
    }


    static boolean isSendCrashAlone(){
        return getHandsetPrefs().getBoolean("default_send_crash_alone",true);
    }

    static int getHandsetInt(String key){
        return getHandsetPrefs().getInt(key,0);
    }



    static long getInAppSyncInterval(){
        // Falls back to 30*1000 = 30000 when the key was never stored.
        return getHandsetPrefs().getLong("inappsyncinterval",30*1000);

    }



    static void putInt2(int data,String key) {
        // apply writes to disk in the background and returns at once, unlike the commit used by
        // the file-based helpers.
        getEditor().putInt(key, data).apply();
    }

    static void putHandsetBoolean(boolean data,String key) {
        getEditor().putBoolean(key, data).apply();
    }



    /**
     * Returns false on any Throwable, including a null bitmap. PNG is lossless, so the quality
     * value 100 has no effect.
     */
    static boolean saveBitmap(Bitmap bitmap, Context context, String key, String file){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            String encoded = Base64.encodeToString(b, Base64.DEFAULT);
            saveString(context, key, encoded,file);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * Clears only the "bitmap" key in the "sff" file, and commits only when that key exists.
     */
    static void removeBitmap(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("sff", Context.MODE_PRIVATE);
        if(prefs.contains("bitmap"))
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("bitmap");
            editor.commit();
        }
    }
    static Bitmap getBitmap(Context context, String key, String file){
        try {
            // getString returns an empty string for a missing key. Any exception while decoding is
            // turned into a null result.
            byte[] encodeByte = Base64.decode(getString(context, key,file), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
        catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    static void saveString(Context context, String key, String value,String file) {
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Returns an empty string, not null, when the key is absent.
     */
    static String getString(Context context, String key, String file){
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if(prefs.contains(key))
        {
            return prefs.getString(key, null);
        }
        return "";
    }
    static void saveBoolean(Context context, String key, boolean value,String file){

        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();


    }

    /**
     * Returns false both when the key is absent and when false was stored, so callers can't tell
     * these apart.
     */
    static boolean getBoolean2(Context context, String key, String file)
    {

        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if(prefs.contains(key))
        {
            return prefs.getBoolean(key,false);
        }
        return false;

    }
}
