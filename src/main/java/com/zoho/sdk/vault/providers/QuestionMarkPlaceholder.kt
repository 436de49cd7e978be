/*
 * A transform that maps any string to a lone "?" character, ignoring the input.
 */
package com.zoho.sdk.vault.providers

private object QuestionMarkPlaceholder: Function1<String, CharSequence> {
    override fun invoke(item: String): CharSequence {
        return "?"
    }
}
