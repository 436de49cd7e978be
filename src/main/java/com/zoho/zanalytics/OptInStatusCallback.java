/*
 * Reports the crash auto-send setting, as ZAnalytics.isDataCollectionAllowed does: the description
 * equals "true", or else the device default.
 */
package com.zoho.zanalytics;

final class OptInStatusCallback implements ZAnalytics.UserTaskResult<Boolean> {

    ZAnalytics.UserTaskResult callback;

    @Override
    public void onResult(Boolean object) {
        if (BasicInfo.getUInfo() != null)
        {
            callback.onResult(BasicInfo.getUInfo().getDescription().equals("true"));
        } else
        {
            callback.onResult(PrefWrapper.isSendCrashAlone());
        }
    }
}
