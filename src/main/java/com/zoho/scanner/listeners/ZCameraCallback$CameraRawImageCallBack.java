package com.zoho.scanner.listeners;

/**
 * Marker interface declaring no methods.
 */
public interface ZCameraCallback$CameraRawImageCallBack {
    }
