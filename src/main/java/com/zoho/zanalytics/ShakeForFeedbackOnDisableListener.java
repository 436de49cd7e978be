/*
 * Single-method listener type that the shake engine stores and returns from getOnDisableListener.
 */
package com.zoho.zanalytics;

public interface ShakeForFeedbackOnDisableListener {
    public void onDisable() ;
}
