// Stand-in for the maker's sign-in SDK (not available): the error codes its callbacks report.
package com.zoho.accounts.zohoaccounts;

public enum IAMErrorCodes {
    OK("Success"),
    general_error("Something went wrong"),
    user_cancelled("User cancelled the sign-in"),
    NETWORK_ERROR("No network connection"),
    token_limit_reached("Token limit reached"),
    refresh_token_limit_reached("Refresh token limit reached"),
    access_token_limit_reached("Access token limit reached"),
    user_feedback("User chose to send feedback"),
    scope_already_enhanced("Scope already enhanced"),
    scope_enhancement_failed("Scope enhancement failed"),
    INVALID_OAUTHTOKEN("Invalid OAuth token"),
    inactive_refreshtoken("Inactive refresh token"),
    invalid_code("Invalid code"),
    invalid_mobile_code("Invalid mobile code"),
    invalid_json_response("Invalid JSON response"),
    no_device_lock_enrolled("No device lock is enrolled on this device"),
    no_user("No user signed in"),
    unconfirmed_user("Unconfirmed user");

    private final String description;

    IAMErrorCodes(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
