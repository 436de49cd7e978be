package com.zoho.scanner.listeners;

/**
 * Callback fired when the camera triggers a frame automatically.
 */
public interface CameraListener$CameraAutoFrameTrigger {
        void OnFrameTrigger();
    }
