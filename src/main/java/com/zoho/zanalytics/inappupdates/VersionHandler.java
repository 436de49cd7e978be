/*
 * Routes a message's obj by its type: update data to onUpdateAvailable, any Exception to onError,
 * fallback data to onUnsupported; other objects are ignored.
 */
package com.zoho.zanalytics.inappupdates;

import android.os.Handler;
import android.os.Message;

class VersionHandler extends Handler {
    /**
     * Must be set before a message arrives; handleMessage does not check it for null.
     */
    AppUpdateAlert.VersionInfoCallBack versionCallBack;

    VersionHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof AppUpdateAlertData) {
            this.versionCallBack.onUpdateAvailable((AppUpdateAlertData) msg.obj);
        } else if (msg.obj instanceof Exception) {
            this.versionCallBack.onError();
        } else if (msg.obj instanceof AppUpdateNotSupportedFallbackData) {
            this.versionCallBack.onUnsupported((AppUpdateNotSupportedFallbackData) msg.obj);
        }
    }
}
