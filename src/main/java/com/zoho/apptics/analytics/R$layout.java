/*
 * A single layout resource id held as a compile-time integer constant.
 */
package com.zoho.apptics.analytics;

public final class R$layout {
    public static final int apptics_review_consent_layout = 2131558461;
}
