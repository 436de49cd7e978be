package com.zoho.zanalytics;

/**
 * Registers a new user under the ID it receives, ignoring null or empty IDs.
 */
final class UserIdSetter implements ZAnalytics.UserTaskResult<String> {

    @Override
    public void onResult(String object) {
        if (object != null && !object.isEmpty())
        {
            try
            {
                // setUserId throws for an ID that fails validation; that exception is swallowed
                // here, so an invalid ID just registers nothing.
                ZAnalytics.createUser().setUserId(object).registerUser();
            } catch (Exception ignored)
            {
            }
        }
    }
}
