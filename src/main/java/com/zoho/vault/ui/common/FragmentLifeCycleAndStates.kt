/*
 * Exposes a fragment's arguments, parent fragment and name through an interface.
 */
package com.zoho.vault.ui.common

import android.os.Bundle
import androidx.fragment.app.Fragment

interface FragmentLifeCycleAndStates {
    fun requireArguments(): Bundle
    fun getParentFragment(): Fragment?
    val fragmentName: String
}
