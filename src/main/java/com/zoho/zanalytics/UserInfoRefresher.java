package com.zoho.zanalytics;

/**
 * Saves the stored record for the user's ID again once the user infos are loaded, without showing
 * any dialog.
 */
class UserInfoRefresher implements ZAnalytics.UserTaskResult<Boolean> {

    ZAnalytics.User user;

    @Override
    public void onResult(Boolean object) {
        // Unlike ConsentDialogShower, the loop does not stop at the first match, so every entry
        // with that key is saved.
        for(UInfo info: UInfoProcessor.userInfos) {
            if(info.getKey().equals(user.userId)) {
                UInfoProcessor.saveUserInfo(info.getKey(), info.isEnabled(), info.getNote(), info.getSource(), info.getDescription());
            }
        }
    }
}
