/*
 * Lets a screen share ViewModels with itself, its Activity or an ancestor Fragment, using an
 * integer identifier to pick which ViewModelStoreOwner and FragmentManager to use. The identifier
 * travels in a Bundle under VIEW_MODEL_OWNER_PRODUCER_EXTRA. The opening side writes it with
 * saveViewModelOwnerIdentifierToBundle, and the receiving screen reads it with
 * retrieveViewModelOwnerIdentifierFromBundle before resolving owners.
 */
package com.zoho.vault.ui.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelStoreOwner

const val VIEW_MODEL_OWNER_PRODUCER_EXTRA = "view_model_owner_producer_extra"

/**
 * Screen that resolves its ViewModelStoreOwner and FragmentManager from
 * [sharedViewModelOwnerIdentifier]:
 *
 * <b>0</b> - the hosting Activity (or the Activity of the Fragment)
 *
 * <b>1</b> - the Fragment itself
 *
 * <b>2</b> - the Fragment's parent Fragment
 *
 * <b>3</b> - the parent Fragment's parent Fragment
 */
interface ViewModelSharingScreen {

    var sharedViewModelOwnerIdentifier: Int

    /**
     * The identifier a nested screen uses to reach the same owner: 0 stays 0, 1 becomes 2 and 2
     * becomes 3. A value of 3 or anything out of range throws IllegalArgumentException.
     */
    val parentViewModelOwnerIdentifier: Int
        get() = with(ViewModelOwners) { sharedViewModelOwnerIdentifier.getParentViewModelOwnerIdentifier() }

    fun retrieveViewModelOwnerIdentifierFromBundle(bundle: Bundle?) {
        val producerIdentifier: Int? = getViewModelOwnerIdentifierFromBundle(bundle)
        // A missing extra or a null bundle leaves the current identifier unchanged.
        if (producerIdentifier != null) {
            sharedViewModelOwnerIdentifier = producerIdentifier
        }
    }

    /**
     * @see [ViewModelSharingScreen]
     */
    fun getViewModelOwnersFragmentManager(): FragmentManager {
        return when (sharedViewModelOwnerIdentifier) {
            // Tries the screen itself as an Activity first. Any implementer that is neither an
            // Activity nor a Fragment fails the cast, and cases 1 to 3 require a Fragment.
            0 -> (this as? FragmentActivity)?.supportFragmentManager
                ?: (this as Fragment).requireActivity().supportFragmentManager

            1 -> (this as Fragment).childFragmentManager
            // requireParentFragment throws IllegalStateException when there is no parent at that
            // depth.
            2 -> (this as Fragment).requireParentFragment().childFragmentManager
            3 -> (this as Fragment)
                .requireParentFragment()
                .requireParentFragment()
                .childFragmentManager

            else -> throw IllegalArgumentException("to fetch FragmentManager, ViewModelOwner value not in valid range, current value: $this")
        }
    }

    /**
     * @see [ViewModelSharingScreen]
     */
    fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return when (sharedViewModelOwnerIdentifier) {
            // Returns the same owner as getViewModelOwnersFragmentManager resolves for each
            // identifier, so ViewModels and fragments are scoped together.
            0 -> (this as? FragmentActivity) ?: (this as Fragment).requireActivity()

            1 -> this as Fragment
            2 -> (this as Fragment).requireParentFragment()
            3 -> (this as Fragment)
                .requireParentFragment()
                .requireParentFragment()

            else -> throw IllegalArgumentException("to fetch ViewModelStoreOwner, ViewModelOwner value not in valid range, current value: $this")
        }
    }

    companion object {
        fun saveViewModelOwnerIdentifierToBundle(
            bundle: Bundle,
            producerIdentifier: Int,
        ) {
            bundle.putInt(VIEW_MODEL_OWNER_PRODUCER_EXTRA, producerIdentifier)
        }

        fun getViewModelOwnerIdentifierFromBundle(bundle: Bundle?): Int? {
            // -1 marks the value as absent, so a stored -1 also reads back as null.
            return (bundle?.getInt(VIEW_MODEL_OWNER_PRODUCER_EXTRA, -1) ?: -1)
                .takeUnless { value -> value == -1 }
        }
    }
}
