/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.zoho.vault.ui.login

internal class PassphraseValidationActivityExternalSyntheticApiModelOutline0
