/*
 * Integer ids of the authentication module's string resources, turned into text at run time
 * through Resources.getString or Context.getString. Each is a static final int set from a literal,
 * so javac copies the value into every class compiled against it, and a changed value here does
 * not reach those classes until they are recompiled.
 */
package com.zoho.authentication;

public final class R$string {
    /**
     * The add_biometric, add_device_lock and add_fingerprint groups each have their own title,
     * description and positive button text ids, so any one of those strings can be changed without
     * affecting the rest.
     */
    public static final int add_biometric_dialog_description = 2131951724;
    public static final int add_biometric_dialog_positive_button_text = 2131951725;
    public static final int add_biometric_dialog_title = 2131951726;
    public static final int add_device_lock_dialog_description = 2131951727;
    public static final int add_device_lock_dialog_positive_button_text = 2131951728;
    public static final int add_device_lock_dialog_title = 2131951729;
    public static final int add_fingerprint_dialog_description = 2131951730;
    public static final int add_fingerprint_dialog_positive_button_text = 2131951731;
    public static final int add_fingerprint_dialog_title = 2131951732;
    public static final int app_name = 2131951772;
    public static final int biometrics_not_configured_in_app = 2131951851;
    public static final int cancel_button_text = 2131951879;
    public static final int confirm_credential_failed_weak_biometrics_used = 2131951976;
    public static final int continue_to_pin_confirmation_text = 2131951987;
    public static final int display_error_wait_time = 2131952019;
    public static final int error_biometrics_not_added = 2131952066;
    public static final int error_device_lock_screen_not_set = 2131952078;
    public static final int error_fingerprint_not_added = 2131952079;
    public static final int error_key_corrupt = 2131952084;
    public static final int error_key_permanently_invalidated_due_to_biometrics_addition = 2131952085;
    public static final int error_key_permanently_invalidated_since_no_biometrics = 2131952086;
    public static final int error_key_permanently_invalidated_since_no_fingerprint = 2131952087;
    public static final int error_key_permanently_invalidated_since_no_lock_screen = 2131952088;
    public static final int error_key_unrecoverable_due_to_user_change_or_credential_removal = 2131952089;
    public static final int error_login_pin_incorrect_message = 2131952090;
    public static final int error_message_on_pin_login_invalidation = 2131952094;
    /**
     * FingerprintBaseFragment.onCreateView passes this text to the UI helper as an indefinite
     * error when fingerprint authentication is not available.
     */
    public static final int error_no_fingerprint_found = 2131952095;
    public static final int error_pin_wrong_last_attempt = 2131952113;
    public static final int error_text_confirm_pin_doesnt_match = 2131952115;
    public static final int error_trying_to_save_empty_secret = 2131952116;
    /**
     * One general unsupported login mode id is followed by five variants, one for each suffix, so
     * each case can carry its own message.
     */
    public static final int error_unsupported_login_mode = 2131952118;
    public static final int error_unsupported_login_mode_app_authenticator_not_set = 2131952119;
    public static final int error_unsupported_login_mode_biometric = 2131952120;
    public static final int error_unsupported_login_mode_conform_credentials = 2131952121;
    public static final int error_unsupported_login_mode_fingerprint = 2131952122;
    public static final int error_unsupported_login_mode_pin = 2131952123;
    public static final int error_wait_time_display_text = 2131952124;
    public static final int failure_toast_biometrics_add_failed = 2131952135;
    public static final int failure_toast_device_lockscreen_setup_failed = 2131952136;
    public static final int failure_toast_fingerprint_add_failed = 2131952137;
    /**
     * Used as the label of the cancel button in the default fingerprint layout.
     */
    public static final int fingerprint_cancel = 2131952149;
    /**
     * Returned by the default setDescriptionForDefaultUi, so a subclass that does not override it
     * shows this text in the default layout's description view.
     */
    public static final int fingerprint_default_description = 2131952150;
    public static final int fingerprint_hint = 2131952157;
    public static final int fingerprint_not_configured_in_app = 2131952158;
    public static final int fingerprint_not_recognized = 2131952159;
    public static final int fingerprint_success = 2131952160;
    public static final int hint_toast_text_to_add_biometric_in_device_security_settings = 2131952245;
    public static final int hint_toast_text_to_add_fingerprint_in_device_security_settings = 2131952246;
    /**
     * This entry is a string resource, so code that reads it gets text rather than a boolean and
     * has to interpret that text itself.
     */
    public static final int is_app_authenticator_log_enabled = 2131952275;
    public static final int login_button_text = 2131952309;
    public static final int login_error_no_secondary_login_configured_yet = 2131952310;
    public static final int min_pin_length_description = 2131952370;
    public static final int ok_text_to_cancel_disabled_pin_dialog_box = 2131952458;
    public static final int passphrase_save_failed = 2131952483;
    public static final int passphrase_saved_successfully = 2131952484;
    public static final int pin_length_description = 2131952516;
    public static final int pin_not_in_range = 2131952517;
    public static final int pin_setup_confirmation_button_text = 2131952518;
    public static final int pin_successfuly_configured_message = 2131952519;
    public static final int pin_verification_success_text = 2131952520;
    /**
     * The three save_passphrase_failed_because ids are separate resources, one each for
     * pinParameters_null, pin_empty and pin_null.
     */
    public static final int save_passphrase_failed_because_pinParameters_null = 2131952577;
    public static final int save_passphrase_failed_because_pin_empty = 2131952578;
    public static final int save_passphrase_failed_because_pin_null = 2131952579;
    public static final int secondary_login_name = 2131952593;
    /**
     * The four secret_not_saved_properly ids separate the encrypted passphrase cases from the iv
     * cases, and each has a plain variant and a while_saving variant.
     */
    public static final int secret_not_saved_properly_encrypted_passphrase_empty = 2131952673;
    public static final int secret_not_saved_properly_encrypted_passphrase_empty_while_saving = 2131952674;
    public static final int secret_not_saved_properly_iv_empty = 2131952675;
    public static final int secret_not_saved_properly_iv_empty_while_saving = 2131952676;
    public static final int signup_next_button_text = 2131952769;
    public static final int success_login_mode_set_to = 2131952779;
    public static final int success_secondary_login_reset_to_none = 2131952782;
    public static final int success_toast_biometrics_added_successfully = 2131952783;
    public static final int success_toast_device_lockscreen_added_successfully = 2131952784;
    public static final int success_toast_fingerprint_added_successfully = 2131952785;
    public static final int wait_hint = 2131952901;
    /**
     * The four wait_time ids take consecutive values, one for each unit in their names, and each
     * is looked up on its own.
     */
    public static final int wait_time_days_string = 2131952902;
    public static final int wait_time_hours_string = 2131952903;
    public static final int wait_time_minutes_string = 2131952904;
    public static final int wait_time_seconds_string = 2131952905;
}
