package com.zoho.zanalytics;

/**
 * Passes the current user's stored ID to the callback, or null when no user record exists.
 */
class UserIdCallback implements ZAnalytics.UserTaskResult<Boolean> {

    ZAnalytics.UserTaskResult callback;

    @Override
    public void onResult(Boolean object) {
        callback.onResult(BasicInfo.getUInfo() != null ? BasicInfo.getUInfo().getKey() : null);
    }
}
