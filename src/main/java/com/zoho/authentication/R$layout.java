/*
 * Layout resource ids; fingerprint_dialog_container is the layout FingerprintBaseFragment inflates
 * when a subclass supplies no view of its own.
 */
package com.zoho.authentication;

public final class R$layout {
    public static final int fingerprint_dialog_container = 2131558533;
    public static final int pin_dialog_container = 2131558661;
}
