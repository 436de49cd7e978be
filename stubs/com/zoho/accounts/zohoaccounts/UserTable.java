// Stand-in for the maker's sign-in SDK (not available): the APPUSER row that database/UserDao_Impl reads and writes.
package com.zoho.accounts.zohoaccounts;

public class UserTable {
    public String ZUID;
    public String email;
    public String displayName;
    public int isOneAuth;
    public String location;
    public int enhancedVersion;
    public String profilePicUpdatedTime;
    public String currentScopes;
    public String baseUrl;
    public int signedIn;
    public int status;
    public String appLockStatus;
    public boolean mfaWithBioMetricConfigured;
    public boolean mfaSetupCompleted;
    public String locale;
    public String gender;
    public String firstName;
    public String lastName;
    public String timeZone;
    public String profileUpdatedTime;
    public String locationMeta;
}
