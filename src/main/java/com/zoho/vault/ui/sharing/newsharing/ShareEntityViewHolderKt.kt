@file:JvmName("ShareEntityViewHolderKt")

package com.zoho.vault.ui.sharing.newsharing

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide flag shared by every holder; set just before a selection change so the next list
 * observer can skip its full refresh.
 */
val isIgnoreAllListRefresh = AtomicBoolean(false)
