/*
 * View id constants; FingerprintBaseFragment looks up dialogTitle, fingerprint_description,
 * cancel_button, fingerprint_icon and fingerprint_status in its default layout. As static final
 * ints they are copied into compiled callers.
 */
package com.zoho.authentication;

public final class R$id {
    public static final int cancel_button = 2131362025;
    public static final int dialogTitle = 2131362173;
    public static final int fingerprint_description = 2131362276;
    public static final int fingerprint_icon = 2131362278;
    public static final int fingerprint_status = 2131362279;
    public static final int password = 2131362680;
    public static final int pin_error_icon = 2131362710;
    public static final int pin_error_text = 2131362711;
    public static final int pin_request_description = 2131362713;
    public static final int second_dialog_button = 2131362835;
}
