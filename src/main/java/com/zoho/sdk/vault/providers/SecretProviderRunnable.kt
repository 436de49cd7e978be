/*
 * Runnable that captures every argument needed by tryAutofillInWebBrowsers and forwards them
 * unchanged, in the same order, when run executes, so an autofill attempt can be scheduled to run
 * later with fixed inputs.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.SecretAttributes

import kotlin.jvm.internal.Ref

/**
 * The fifteen phase lists are passed on by position as phaseA through phaseO, and their element
 * types are erased to star projections, so their order must match the callee's parameter order
 * exactly.
 */
internal class SecretProviderRunnable(
    private val isEnabled: Boolean,
    private val shouldAutofill: Boolean,
    private val autofillTime: Long?,
    private val secretProvider: SecretProvider,
    private val phaseA: List<*>?,
    private val phaseB: ArrayList<*>?,
    private val phaseC: ArrayList<*>?,
    private val phaseD: ArrayList<*>?,
    private val phaseE: ArrayList<*>?,
    private val phaseF: ArrayList<*>?,
    private val phaseG: ArrayList<*>?,
    private val phaseH: ArrayList<*>?,
    private val phaseI: ArrayList<*>?,
    private val phaseJ: ArrayList<*>?,
    private val phaseK: ArrayList<*>?,
    private val phaseL: ArrayList<*>?,
    private val phaseM: ArrayList<*>?,
    private val phaseN: ArrayList<*>?,
    private val phaseO: ArrayList<*>?,
    private val canLinkToIncognitoUrl: Boolean,
    private val browserIdentifier: SecretAttributes,
    private val domainRef: Ref.ObjectRef<String>
) : Runnable {

    /**
     * Each run makes one attempt with the same captured state; domainRef is shared by reference,
     * so any change the callee makes to its element is visible to everyone holding that Ref.
     */
    override fun run() {
        secretProvider.tryAutofillInWebBrowsers(
            isEnabled,
            shouldAutofill,
            autofillTime,
            phaseA,
            phaseB,
            phaseC,
            phaseD,
            phaseE,
            phaseF,
            phaseG,
            phaseH,
            phaseI,
            phaseJ,
            phaseK,
            phaseL,
            phaseM,
            phaseN,
            phaseO,
            canLinkToIncognitoUrl,
            browserIdentifier,
            domainRef
        )
    }
}
