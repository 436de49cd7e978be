/*
 * Style resource id; FingerprintBaseFragment.setBackgroundActivityTheme applies it to an activity.
 */
package com.zoho.authentication;

public final class R$style {
    public static final int Theme_AppAuthenticator_Transparent = 2132017786;
}
