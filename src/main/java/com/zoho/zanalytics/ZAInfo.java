/*
 * Static accessors that read values from Utils and Singleton.engine fresh on each call; all except
 * getVersion dereference Singleton.engine and throw NullPointerException if it is null.
 */
package com.zoho.zanalytics;

import android.content.Context;

public class ZAInfo {

    public static String getVersion(){
        return Utils.getVersion();
    }

    public static Context getContext(){
        return Singleton.engine.getContext();
    }

    public static String getAppIdentifier(){
        return Singleton.engine.appIdentifier;
    }

    public static String getAppToken(){
        return Singleton.engine.appToken;
    }

    public static String getUserId(){
        return Singleton.engine.getUserId();
    }

}
