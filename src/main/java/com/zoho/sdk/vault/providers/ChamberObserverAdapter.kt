/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value to it. It also
 * exposes the function as its delegate, so equality and hashing follow the wrapped function rather
 * than the adapter instance.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ChamberObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(t: T) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            // Any observer adapter wrapping the same function counts as equal
            is Observer<*> -> other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            else -> false
        }
    }

    /**
     * Hashing the delegate gives equal adapters the same hash code, which the equals contract
     * needs.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
