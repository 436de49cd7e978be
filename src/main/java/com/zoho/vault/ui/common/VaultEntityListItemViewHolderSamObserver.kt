/*
 * Wraps a one-argument Kotlin function as a LiveData Observer. Its equality and hash code come
 * from the wrapped function, so two wrappers of the same function compare equal as observers.
 */
package com.zoho.vault.ui.common

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class VaultEntityListItemViewHolderSamObserver(private val function: Function1<in Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        if (!(other is FunctionAdapter)) return false
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(t: Any?) {
        function(t)
    }
}
