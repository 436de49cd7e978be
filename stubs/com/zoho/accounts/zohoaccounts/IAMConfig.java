// Stand-in for the maker's sign-in SDK (not available): its configuration. The accounts server is the
// replacement server of the stand-ins (see com.zoho.vault.stubs.StandInConfig).
package com.zoho.accounts.zohoaccounts;

import com.zoho.vault.stubs.StandInConfig;

public class IAMConfig {
    private static final IAMConfig INSTANCE = new IAMConfig();

    private boolean showFeedbackFlag;
    private boolean showFeedbackFlagInToolBar;
    private boolean migratedFromV2;
    private boolean cnSetup;
    private String initScopes = "";

    public static IAMConfig getInstance() {
        return INSTANCE;
    }

    public String getAccountsBaseUrl() {
        return StandInConfig.getServerBaseUrl();
    }

    public String getSsoPackageName(boolean isOneAuth) {
        return isOneAuth ? "com.zoho.accounts.oneauth" : "com.zoho.accounts";
    }

    public boolean isCNSetup() {
        return cnSetup;
    }

    void setCNSetup(boolean cnSetup) {
        this.cnSetup = cnSetup;
    }

    public boolean shouldSkipSendingScopes() {
        return false;
    }

    public String getCid() {
        return "standin-client";
    }

    public String getRedirectUrl() {
        return "standin://oauth";
    }

    public String getMdmToken() {
        return null;
    }

    public String getMdmProfileUrl() {
        return null;
    }

    public boolean isMigrartedFromV2() {
        return migratedFromV2;
    }

    public String getInitScopes() {
        return initScopes;
    }

    void setInitScopes(String scopes) {
        this.initScopes = scopes;
    }

    public boolean isCustomSignUp() {
        return false;
    }

    public boolean isShowFeedbackFlag() {
        return showFeedbackFlag;
    }

    public boolean isShowFeedbackFlagInToolBar() {
        return showFeedbackFlagInToolBar;
    }

    public static class Builder {
        private static final Builder BUILDER = new Builder();

        public static Builder getBuilder() {
            return BUILDER;
        }

        public Builder showFeedbackFlag(boolean show) {
            INSTANCE.showFeedbackFlag = show;
            return this;
        }

        public Builder showFeedbackFlagInToolBar(boolean show) {
            INSTANCE.showFeedbackFlagInToolBar = show;
            return this;
        }

        public Builder isMigratedFromV2(boolean migrated) {
            INSTANCE.migratedFromV2 = migrated;
            return this;
        }
    }
}
