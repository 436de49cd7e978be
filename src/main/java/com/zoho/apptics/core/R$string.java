/*
 * Integer resource ids for eight strings, held as compile-time constants. The constants carry only
 * the ids; the text itself lives in the string resources.
 */
package com.zoho.apptics.core;

public final class R$string {
    public static final int apptics_privacy_onboarding_button_title_reviewprivacy = 2131951804;
    public static final int apptics_privacy_onboarding_description = 2131951805;
    public static final int apptics_privacy_onboarding_label = 2131951806;
    public static final int apptics_user_permission_desc = 2131951824;
    public static final int apptics_user_permission_opt1 = 2131951825;
    public static final int apptics_user_permission_opt2 = 2131951826;
    public static final int apptics_user_permission_opt3 = 2131951827;
    public static final int apptics_user_permission_title = 2131951828;
}
