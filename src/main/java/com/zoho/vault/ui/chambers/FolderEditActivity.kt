/*
 * Hosts the folder edit fragment for a single folder in an empty container screen. The folder id
 * comes from the intent built by getIntent, stored under folder_id_extra next to the zuid.
 */
package com.zoho.vault.ui.chambers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zoho.vault.ui.common.CommonEmptyContainerActivity
import com.zoho.vault.ui.common.VaultAppScreen

class FolderEditActivity : CommonEmptyContainerActivity() {
    private var folderId: Long = 0

    override fun initParams(extras: Bundle?, savedInstanceState: Bundle?) {
        // Saved state is preferred over the launch extras; if both are null or the key is absent,
        // folderId is 0.
        val bundle = savedInstanceState ?: extras
        folderId = bundle?.getLong("folder_id_extra") ?: 0L
    }

    override fun getFragmentToAttach(callback: (Fragment?) -> Unit) {
        callback(FolderEditFragment.getInstance(zuid, folderId, false, true))
    }

    /**
     * No listener is registered here, so this method sets no result for the activity.
     */
    override fun onFragmentAttached(addedFragment: Fragment) {
    }

    companion object {
        fun getIntent(context: Context, zuid: Long, folderId: Long): Intent {
            val intent = Intent(context, FolderEditActivity::class.java)
            with(VaultAppScreen) { intent.addZuid(zuid) }
            intent.putExtra("folder_id_extra", folderId)
            return intent
        }
    }
}
