/*
 * Supplies fixed Apptics configuration through AppticsDataProcessor. Every getter returns a string
 * literal, so nothing is read at runtime and changing a setting means editing this class. Flags,
 * modes and ids such as the platform and framework ids come back as text, so any numeric or
 * boolean use requires parsing by the caller.
 */
package com.zoho.apptics.core;

public class AppticsResourceProcessor implements AppticsDataProcessor {

    @Override
    public String getAppticsZak() {
        return "YOUR_APPTICS_ZAK";
    }

    @Override
    public String getAppticsBaseUrl() {
        return "https://apptics.zoho.in";
    }

    public String getAppticsAppId() {
        return "com.zoho.vault";
    }

    /**
     * The background sync flag is returned as the text "true", not as a boolean.
     */
    public String getAppticsBgSync() {
        return "true";
    }

    public String getAppticsMode() {
        return "1";
    }

    @Override
    public String getAppticsShowLogs() {
        return "false";
    }

    @Override
    public String getAppticsDefaultState() {
        return "1";
    }

    @Override
    public String getAppticsAnonymityType() {
        return "1";
    }

    @Override
    public String getAppticsAaid() {
        return "YOUR_APPTICS_AAID";
    }

    @Override
    public String getAppticsApid() {
        return "YOUR_APPTICS_APID";
    }

    @Override
    public String getAppticsRsaKey() {
        // The key is one long literal with no line breaks and is returned unchanged on each call.
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApuba6EXzCZLRfW2Se+4DESNnYhCzNqtMkjp1uNsgEMe+DTwuDqe3MyGxQVfWGE5ITZmjl3N3HRq2Wn9qbBs3+jZETVcoNGZN1F/bPxeB35fLR5NG5BqkQE9yO5+nOrg5dywQSl/gQR6iomj/P+FxvM1mZdDoA/qgQOK3IPmJPIk4fRyLV7XcHsmmVcMv7c5y0TAr6XUTlWOTHl2a7C5n3QIbklPSkyD3JNFPhZ5rVZWxW0TAGIuperVHE1/VMG4bG3GFsUBa5ldiv8fw63qZfKwmRqOoq25QgVzYzxFxuOYwDNhkik18I//2gcdm6K2G75yKgv02zKKKO1nu0LZg/wIDAQAB";
    }

    @Override
    public String getAppticsMapId() {
        return "YOUR_APPTICS_MAP_ID";
    }

    @Override
    public String getAppticsFrameworkId() {
        return "5857";
    }

    @Override
    public String getAppticsAppVersionId() {
        return "YOUR_APPTICS_APP_VERSION_ID";
    }

    @Override
    public String getAppticsAppReleaseVersionId() {
        return "YOUR_APPTICS_APP_RELEASE_VERSION_ID";
    }

    @Override
    public String getAppticsPlatformId() {
        return "4";
    }

    @Override
    public String getAppticsPortalId() {
        return "YOUR_APPTICS_PORTAL_ID";
    }

    @Override
    public String getAppticsProjectId() {
        return "YOUR_APPTICS_PROJECT_ID";
    }
}
