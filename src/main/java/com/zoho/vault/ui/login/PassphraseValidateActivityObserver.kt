/*
 * Adapts a lambda into a LiveData Observer that forwards each value.
 */
package com.zoho.vault.ui.login

import androidx.lifecycle.Observer

internal class PassphraseValidateActivityObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(data: T) = function(data)
}
