/*
 * Declares one callback, onInitSuccess, which receives a message string.
 */
package com.zoho.scanner.listeners;

public interface RecognizerInitListener {
    void onInitSuccess(String message);
}
