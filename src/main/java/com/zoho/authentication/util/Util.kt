/*
 * Exposes the app theme's accent color as an extension property on Context.
 */
@file:JvmName("Util")

package com.zoho.authentication.util

import android.content.Context
import android.util.TypedValue

import com.zoho.authentication.R

/**
 * Returns the colorAccent of the app.
 */
internal val Context.colorAccent: Int
    get() {
        val typedValue = TypedValue()
        val typedArray = obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent))
        val colorAccent = typedArray.getColor(0, 0)
        // Recycle only after reading the color, because the array must not be used once recycled.
        typedArray.recycle()
        return colorAccent
    }
