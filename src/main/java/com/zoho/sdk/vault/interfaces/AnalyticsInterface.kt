/*
 * Declares an internal interface with no members for implementers.
 */
package com.zoho.sdk.vault.interfaces

internal interface AnalyticsInterface {
}
