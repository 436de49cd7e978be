/*
 * Writes the initial user record for a chosen default tracking type once the user infos are
 * loaded, and starts the opt runner for the two tracking types.
 */
package com.zoho.zanalytics;

class DefaultTypeApplier implements ZAnalytics.UserTaskResult<Boolean> {

    ZAnalytics.User.DefaultType defaultType;
    ZAnalytics.User user;

    @Override
    public void onResult(Boolean object) {
        String optStatus = "true";
        String hideAutoOut = "true";
        String showAutoout = "false";

        // The arguments go to saveUserInfo as (hideAutoOut, optStatus, showAutoout). WITH_ID gives
        // "false","false","true" and ANONYMOUS gives "true","false","true". DONT_TRACK, or a null
        // type, keeps "true","true","false" and starts no runner.
        if (defaultType == ZAnalytics.User.DefaultType.WITH_ID)
        {
            optStatus = "false";
            hideAutoOut = "false";
            showAutoout = "true";
        } else if (defaultType == ZAnalytics.User.DefaultType.ANONYMOUS)
        {
            optStatus = "false";
            hideAutoOut = "true";
            showAutoout = "true";
        }

        UInfoProcessor.saveUserInfo(user.userId, user.allowCollection, hideAutoOut, optStatus, showAutoout);

        if (defaultType == ZAnalytics.User.DefaultType.WITH_ID || defaultType == ZAnalytics.User.DefaultType.ANONYMOUS)
        {
            Singleton.engine.startRunner(LPRunner.USER_OPT_IN_OR_OUT);
        }
    }
}
