/*
 * Provides shared sharing flows for screens that expose the current user and a fragment manager.
 * Before opening the sharing screen, the user's sharing state is checked; when sharing is
 * unavailable, an explanatory alert is shown instead. Sharing with outsiders opens its own
 * activity with no such check. The chooser sheet enables its external option only for certain
 * selections. Activities are started from the fragment when one is given and otherwise from the
 * activity, so the result arrives at whichever one started them.
 */
package com.zoho.vault.interfaces

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.app.Activity
import android.content.Context
import android.text.Html
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.sharing.OutsiderShareActivity
import com.zoho.vault.ui.sharing.ShareChooserBottomSheet
import com.zoho.vault.ui.sharing.newsharing.NewSharingActivity

internal interface ShareCallback {
    val currentUser: CurrentUser

    val supportFragmentManagerForSharing: FragmentManager

    fun requireContext(): Context

    fun shareSecret(
        activity: Activity,
        fragment: Fragment?,
        requestCode: Int,
        shareableType: Shareable.Type,
        personnelType: Personnel.Type, // Should not be null.
        secretIds: List<Long>,
        ownerId: Long?
    ) {
        // Initiation is checked before approval, so a user who is neither initiated nor approved
        // sees the message with the help-document link, and linkify is turned on for it.
        if (!currentUser.isSharingInitiated) {
            val sharingCheckMessage = Html.fromHtml(
                requireContext().getString(
                    R.string.sharing_not_enabled_html_string,
                    requireContext().getString(R.string.sharing_not_enabled_help_doc_url)
                )
            )
            showSharingErrorAlert(sharingCheckMessage, true)
            return
        } else if (!currentUser.isSharingApproved) {
            val sharingApprovalCheckMessage =
                Html.fromHtml(requireContext().getString(R.string.sharing_not_yet_approved_by_admin_html_string))
            // The approval message carries no help URL, so linkify is passed as false.
            showSharingErrorAlert(sharingApprovalCheckMessage, false)
            return
        }
        val intent = NewSharingActivity.getIntent(
            currentUser.zuid,
            activity, personnelType, shareableType, secretIds, ownerId
        )
        intent.addZuid(currentUser.zuid)
        // When fragment is null, the elvis falls through to the activity, which then receives the
        // result under requestCode.
        fragment?.startActivityForResult(intent, requestCode)
            ?: activity.startActivityForResult(intent, requestCode)
    }

    fun shareWithOutsider(
        zuid: Long,
        activity: Activity,
        fragment: Fragment?,
        requestCode: Int,
        secretId: Long?
    ) {
        val intent = OutsiderShareActivity.getIntent(activity, zuid)
        intent.putExtra("secretIds", secretId)
        fragment?.startActivityForResult(intent, requestCode)
            ?: activity.startActivityForResult(intent, requestCode)
    }

    fun showShareChooserBottomSheet(
        zuid: Long,
        activity: Activity,
        fragment: Fragment?,
        requestCode: Int,
        shareableType: Shareable.Type,
        sharableIds: List<Long>,
        isOnlyOneSecretSelected: Boolean,
        isPasskeyCategory: Boolean,
        selectedSharableCount: Int,
        ownerId: Long?
    ) {
        // The external option needs a SECRET type, exactly one selected secret, a non-passkey
        // category and the user's outsider-sharing permission; for example, selecting two secrets
        // yields false.
        val canExternalShareEnable = (shareableType == Shareable.Type.SECRET && isOnlyOneSecretSelected
                && currentUser.isAllowSharingSecretsWithOutsiders && !isPasskeyCategory)
        // The sheet is shown on supportFragmentManagerForSharing, tagged with its simple class
        // name, and it receives the request code and owner id.
        ShareChooserBottomSheet.newInstance(
            zuid,
            shareableType,
            sharableIds,
            canExternalShareEnable,
            selectedSharableCount,
            requestCode,
            ownerId
        )
            .show(supportFragmentManagerForSharing, ShareChooserBottomSheet::class.java.simpleName)
    }

    /**
     * Each screen implements this to display the messages that shareSecret builds from HTML
     * strings.
     */
    fun showSharingErrorAlert(errorMessage: CharSequence, isLinkify: Boolean)
}
