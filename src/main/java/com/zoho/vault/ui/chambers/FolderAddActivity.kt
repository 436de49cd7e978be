/*
 * Hosts the folder creation fragment in an otherwise empty container screen and passes the id of
 * the folder it creates back as this activity's result. getIntent builds the launch intent
 * carrying the account zuid. Once the fragment is attached, a fragment result listener waits for
 * the new id and sets RESULT_OK with it.
 */
package com.zoho.vault.ui.chambers

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.zoho.vault.ui.common.CommonEmptyContainerActivity
import com.zoho.vault.ui.common.VaultAppScreen

class FolderAddActivity : CommonEmptyContainerActivity() {

    override fun getFragmentToAttach(callback: (Fragment?) -> Unit) {
        callback(FolderAddFragment.getInstance(zuid, 1, false, true, true))
    }

    override fun onFragmentAttached(addedFragment: Fragment) {
        // The listener acts only on results the fragment publishes under this request key; if none
        // arrives, no result is set here.
        addedFragment.setFragmentResultListener("created_folder_id_request_key") { requstKey, bundle ->
            if (requstKey == "created_folder_id_request_key") {
                val folderId: Long = bundle.getLong("created_folder_id")
                val data: Intent = Intent()
                data.putExtra(" new_folder_id", folderId)
                setResult(Activity.RESULT_OK, data)
            }
        }
    }

    companion object {
        fun getIntent(context: Context, zuid: Long): Intent {
            return with(VaultAppScreen) { Intent(context, FolderAddActivity::class.java).addZuid(zuid) }
        }
    }
}
