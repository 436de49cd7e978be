/*
 * Integer resource ids for four views, held as compile-time constants that code refers to by name.
 */
package com.zoho.apptics.analytics;

public final class R$id {
    public static final int customizeButton = 2131362132;
    public static final int desc = 2131362151;
    public static final int logo_image = 2131362454;
    public static final int title = 2131363064;
}
