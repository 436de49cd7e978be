/*
 * Adapts a Kotlin function to a LiveData Observer whose equality and hash code come from the
 * wrapped function, so two adapters built from the same function instance count as the same
 * observer in lookups and hash collections.
 */
package com.zoho.sdk.vault.providers

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FileDataProviderObserverAdapter<T>(private val function: (T?) -> Unit) :
        Observer<T?>, FunctionAdapter {
    override fun onChanged(t: T?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any object that is both an Observer and a FunctionAdapter can match, if its delegate
        // equals this one's.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

}
