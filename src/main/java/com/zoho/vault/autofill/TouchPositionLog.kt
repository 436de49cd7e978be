/*
 * Formats the service's params_2 x and y into a log line, reading both when invoked, not when
 * built.
 */
package com.zoho.vault.autofill

internal class TouchPositionLog(private val service: AutofillAccessibilityService) : () -> String {
    override fun invoke(): String {
        return "x = " + service.params_2.x + ", y= " + service.params_2.y;
    }
}
