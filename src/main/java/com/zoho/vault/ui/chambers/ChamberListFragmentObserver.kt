/*
 * Wraps a lambda as a LiveData Observer that forwards each value to it, with equality and hash
 * code taken from the wrapped lambda alone.
 */
package com.zoho.vault.ui.chambers

import androidx.lifecycle.Observer

internal class ChamberListFragmentObserver<T>(private val function: (T?) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function.invoke(t)
    }

    override fun equals(other: Any?): Boolean {
        return other is ChamberListFragmentObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
