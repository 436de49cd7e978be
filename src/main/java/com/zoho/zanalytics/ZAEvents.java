/*
 * Defines analytics event identifiers as constants of nested enums. Each enum implements
 * ZAEventProtocol, so any constant can be passed wherever a protocol value is expected. Every
 * constant stores a fixed long id through its constructor, and getValue returns that id unchanged;
 * the public analyticsEventId field holds the same number. Several enums reuse a constant name
 * with a different id, so the enum type, not the name, picks the event. The enums share no state
 * and need no call order, because the constants are fully built when the class is initialised.
 */
package com.zoho.zanalytics;

public class ZAEvents {
    /**
     * Every enum below repeats this pattern: its constants, one final id field, a constructor and
     * getValue. Each of these six constants carries its own id. This is a separate type from
     * ADD_SECRET further down, whose name differs only in case.
     */
    public enum addsecret implements ZAEventProtocol
    {

        fullformsave(2086058420967L),
        othertypeadd(2086058420969L),
        popularadd(2086058420971L),
        pwdgenselect(2086058420973L),
        quickaddsave(2086058420975L),
        websiteadd(2086058420977L);

        /**
         * Set once per constant and public, so callers may read it directly; it always equals what
         * getValue returns.
         */
        public final long analyticsEventId;
        /**
         * Takes a boxed Long that is unboxed into the long field. The L literals above are
         * autoboxed, so null never reaches this constructor and the unboxing cannot throw.
         */
        addsecret (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        /**
         * Returns the stored id, which does not depend on declaration order. Reordering constants
         * changes ordinal() and the order of values(), but not the id that is reported.
         */
        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * Holds a single constant, so values() returns an array of length one.
     */
    public enum PASSPHRASE_LOGIN implements ZAEventProtocol
    {

        SUCCESSFUL_LOGIN(2069909587727L);

        public final long analyticsEventId;
        PASSPHRASE_LOGIN (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum clipboardtime implements ZAEventProtocol
    {

        /**
         * valueOf matches names exactly, so lookups must use the mixed casing as written:
         * valueOf("Seconds_15") succeeds, while valueOf("seconds_15") throws
         * IllegalArgumentException.
         */
        minutes_1(2086058420981L),
        Seconds_15(2086058420983L);

        public final long analyticsEventId;
        clipboardtime (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum stayloggedintime implements ZAEventProtocol
    {

        /**
         * always is an ordinary constant name here, with no special meaning to the enum machinery.
         */
        always(2086058699129L),
        one_month(2086058699131L);

        public final long analyticsEventId;
        stayloggedintime (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * copy, delete and share also exist in secretlist with different ids. For example,
     * secretdetail.copy is 2086058699087, while secretlist.copy is 2086058699105.
     */
    public enum secretdetail implements ZAEventProtocol
    {

        addsirishortcut(2086058699085L),
        copy(2086058699087L),
        delete(2086058699089L),
        editsecret(2086058699091L),
        favunfav(2086058699093L),
        largetext(2086058699095L),
        openurlinsafari(2086058699097L),
        openurlinwebview(2086058699099L),
        share(2086058699101L);

        public final long analyticsEventId;
        secretdetail (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * biometriclogin and textuallogin also appear in offlinelogin. LOGIN.biometriclogin yields
     * 2086058699063 and offlinelogin.biometriclogin yields 2086058699079, so the enum chosen
     * decides which event is recorded.
     */
    public enum LOGIN implements ZAEventProtocol
    {

        biometriclogin(2086058699063L),
        enterpriseaccount(2086058699065L),
        logout(2086058699067L),
        personalaccount(2086058699069L),
        signupsuccess(2086058699071L),
        standardaccount(2086058699073L),
        textuallogin(2086058699075L);

        public final long analyticsEventId;
        LOGIN (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum SIGN_UP implements ZAEventProtocol
    {

        FREE_TRIAL_CLICKED(2069907701922L),
        PERSONAL_ACCOUNT_SIGNUP_CLICKED(2069907800629L);

        public final long analyticsEventId;
        SIGN_UP (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum offlinelogin implements ZAEventProtocol
    {

        biometriclogin(2086058699079L),
        textuallogin(2086058699081L);

        public final long analyticsEventId;
        offlinelogin (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * Its four constants parallel the four in APP_SHORTCUTS but are spelled differently and carry
     * different ids, so one enum cannot stand in for the other.
     */
    public enum AndroidShortcuts implements ZAEventProtocol
    {

        Add_Secret(2068605593723L),
        Search(2068605612447L),
        Password_Generator(2068617177757L),
        Favorites(2068617219463L);

        public final long analyticsEventId;
        AndroidShortcuts (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum j_default implements ZAEventProtocol
    {

        janalyticscampaigndata(2086058699037L),
        settings_oncreateview(2086058699039L),
        zoho_vault_survey_down(2086058699041L),
        zoho_vault_survey_skipped(2086058699043L),
        zoho_vault_survey_up(2086058699045L);

        public final long analyticsEventId;
        j_default (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * user_exists_even_after_logout here (2086058699031) is a different event from
     * wtf.user_exists_even_after_logout (2086058699135).
     */
    public enum iam implements ZAEventProtocol
    {

        bad_request_or_network_error(2086058699009L),
        disable_battery_saver_or_disable_doze_in_oneauth(2086058699011L),
        invalid_refresh_token(2086058699013L),
        invalid_oauthtoken(2086058699015L),
        invalid_ticket(2086058699017L),
        no_user_present(2086058699019L),
        response_status_ok_but_oauthtoken_is_null(2086058699025L),
        something_went_wrong(2086058699027L),
        ssl_handshake_error(2086058699029L),
        user_exists_even_after_logout(2086058699031L),
        user_has_not_confirmed_account_for_more_than_7_days(2086058699033L);

        public final long analyticsEventId;
        iam (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum general implements ZAEventProtocol
    {

        touchadd_3d(2086058420993L),
        touchfav_3d(2086058420995L),
        touchpwdgenerate_3d(2086058420997L),
        touchsearch_3d(2086058420999L),
        siritodetail(2086058699001L),
        skstorereviewcalled(2086058699003L),
        spotlighttodetail(2086058699005L);

        public final long analyticsEventId;
        general (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * ADD_SECRET here is a constant of this enum and is unrelated to the nested enum type
     * ADD_SECRET; APP_SHORTCUTS.ADD_SECRET yields 2069907258616.
     */
    public enum APP_SHORTCUTS implements ZAEventProtocol
    {

        ADD_SECRET(2069907258616L),
        FAVOURITES(2069907294060L),
        SEARCH(2069907294924L),
        PASSWORD_GENERATOR(2069907309874L);

        public final long analyticsEventId;
        APP_SHORTCUTS (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * Its only constant, iam, shares its name with the enum iam above. Code inside ZAEvents must
     * therefore write Android.iam to reach this constant, which yields 2086058699023.
     */
    public enum Android implements ZAEventProtocol
    {

        iam(2086058699023L);

        public final long analyticsEventId;
        Android (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum EDIT_SECRET implements ZAEventProtocol
    {

        SECRET_EDITED(2069907582548L);

        public final long analyticsEventId;
        EDIT_SECRET (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * Distinct from the lowercase addsecret enum: ADD_SECRET.SECRET_ADDED yields 2069907563414,
     * and addsecret has no constant of that name.
     */
    public enum ADD_SECRET implements ZAEventProtocol
    {

        FAB_CLICKED(2069907502038L),
        OTHER_TYPES_CLICKED(2069907519194L),
        SECRET_ADDED(2069907563414L);

        public final long analyticsEventId;
        ADD_SECRET (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum sharingdetail implements ZAEventProtocol
    {

        sharetooutsider(2086058699121L),
        sharetouser(2086058699123L),
        sharetousergroup(2086058699125L);

        public final long analyticsEventId;
        sharingdetail (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum featureview implements ZAEventProtocol
    {

        biometricturnedon(2086058420987L),
        spotlightturnedon(2086058420989L);

        public final long analyticsEventId;
        featureview (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * Constants are declared as minute_1, minutes_10, minutes_5 and never, giving ordinals 0 to 3.
     * As a result, compareTo does not sort by duration: minutes_10 compares before minutes_5.
     */
    public enum lockouttime implements ZAEventProtocol
    {

        minute_1(2086058699055L),
        minutes_10(2086058699057L),
        minutes_5(2086058699059L),
        never(2086058699061L);

        public final long analyticsEventId;
        lockouttime (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum secretlist implements ZAEventProtocol
    {

        copy(2086058699105L),
        delete(2086058699107L),
        share(2086058699109L);

        public final long analyticsEventId;
        secretlist (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * Its single constant repeats a name from iam with a different id, so the two are separate
     * events.
     */
    public enum wtf implements ZAEventProtocol
    {

        user_exists_even_after_logout(2086058699135L);

        public final long analyticsEventId;
        wtf (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    public enum License implements ZAEventProtocol
    {

        /**
         * These constants differ both in casing and in id from LOGIN.enterpriseaccount and
         * LOGIN.personalaccount; for example, License.EnterpriseAccount is 2086058699049, while
         * LOGIN.enterpriseaccount is 2086058699065.
         */
        EnterpriseAccount(2086058699049L),
        PersonalAccount(2086058699051L);

        public final long analyticsEventId;
        License (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
    /**
     * Its three constants occupy ids 2086058699113 to 2086058699117 in steps of two.
     */
    public enum settings implements ZAEventProtocol
    {

        apprate_skipped(2086058699113L),
        apprate_votedown(2086058699115L),
        apprate_voteup(2086058699117L);

        public final long analyticsEventId;
        settings (Long analyticsEventId) {
            this.analyticsEventId = analyticsEventId;
        }

        @Override
        public long getValue()
        {
            return analyticsEventId;
        }
    }
}
