/*
 * Each read of the shared analytics object first asks VaultDelegate to initialise analytics if
 * needed.
 */
package com.zoho.vault.analytics

import com.zoho.vault.util.VaultDelegate

/**
 * Initialises analytics on first need before handing out the shared instance.
 */
fun getAnalytics() : AnalyticsByApptics {
    VaultDelegate.INSTANCE.initializeAnalyticsIfNeeded()
    return Analytics
}

private val Analytics = AnalyticsByApptics

val analytics: AnalyticsByApptics
    /**
     * Gives Java callers a getter named analytics(), so it does not clash with getAnalytics().
     */
    @JvmName("analytics") get() = getAnalytics()
