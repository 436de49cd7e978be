package com.zoho.vault.interfaces

import android.content.Context

/**
 * An interface common for all screen types.
 */
interface BaseScreenLite {
    /**
     * Implementers supply the context used to build dialogs and resolve string resources.
     */
    fun requireContext(): Context
    fun getScreenTitle(): String?
}
