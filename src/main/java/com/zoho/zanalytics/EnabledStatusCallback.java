package com.zoho.zanalytics;

/**
 * Reports whether collection is enabled, using the same rule as ZAnalytics.isEnabled: the current
 * record's source equals "false", otherwise the handset flag "is_enabled".
 */
final class EnabledStatusCallback implements ZAnalytics.UserTaskResult<Boolean> {

    ZAnalytics.UserTaskResult callback;

    @Override
    public void onResult(Boolean object) {
        if (UInfoProcessor.getCurrentUInfo() != null)
        {
            callback.onResult(UInfoProcessor.getCurrentUInfo().getSource().equals("false"));
        } else
        {
            callback.onResult(PrefWrapper.getHandsetBoolean("is_enabled"));
        }
    }
}
