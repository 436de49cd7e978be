package com.zoho.vault.ui.common

/**
 * The window insets, in pixels, that a screen consumed on each side.
 */
data class Inset(val top: Int, val right: Int, val bottom: Int, val left: Int)
