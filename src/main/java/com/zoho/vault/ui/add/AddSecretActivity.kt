/*
 * Decides on a background thread which add fragment to show first. It then keeps the toolbar title
 * and the home button in step with the fragment back stack. The preset folder id from the intent
 * is handed to every fragment it creates. When the edit screen started from those fragments
 * returns success, the result and its data are passed back to whoever started this activity.
 */
package com.zoho.vault.ui.add

import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.ui.common.CommonEmptyContainerActivity
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.list.SecretTypeListViewModel

/**
 * Adds a password: the quick add of websites when the web type is enabled, otherwise (and from its
 * "Categories" item) the list of the other secret types. The add screen itself is
 * EditSecretActivity, started with request code 11; its success result finishes this screen too.
 */
class AddSecretActivity : CommonEmptyContainerActivity() {

    private var preSelectedFolderId: Long? = null

    /**
     * Created here with its factory, so AddOtherSecretFragment gets this same instance from the
     * activity's store.
     */
    private val secretTypeListViewModel: SecretTypeListViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SecretTypeListViewModel(vault.secretTypeProvider) as T
            }
        }).get(SecretTypeListViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy here creates the view model on the main thread in onCreate. This
        // happens before the background read in getFragmentToAttach and before any fragment looks
        // the view model up in the activity's store.
        secretTypeListViewModel
        // A fragment shown again from the back stack is not attached anew, so its title is set here.
        supportFragmentManager.addOnBackStackChangedListener {
            (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? VaultBaseFragment)
                ?.getScreenTitle()?.let { setTitle(it) }
        }
    }

    override fun initParams(extras: Bundle?, savedInstanceState: Bundle?) {
        // Missing extras and a stored 0 both mean no preset folder.
        preSelectedFolderId = extras?.getLong(EXTRA_FOLDER_ID, 0L)?.let {
            if (it == 0L) null else it
        }
    }

    override fun getFragmentToAttach(callback: (Fragment?) -> Unit) {
        // The secret type table is read off the main thread.
        Util.bgThread {
            val isWebSecretTypeEnabled = secretTypeListViewModel.isWebsiteTypeEnabled()
            Util.uiThread {
                // The activity can finish while the table is read. The callback is then skipped,
                // so no fragment is attached.
                if (isFinishing) return@uiThread
                // True gives the quick add of websites, and false goes straight to the other
                // secret types.
                callback(
                    if (isWebSecretTypeEnabled) {
                        AddQuickSecretFragment.getInstance(zuid, preSelectedFolderId)
                    } else {
                        AddOtherSecretFragment.getInstance(zuid, false, preSelectedFolderId)
                    }
                )
            }
        }
    }

    override fun onFragmentAttached(addedFragment: Fragment) {
    }

    /**
     * The transaction is added to the back stack, so back or the home button returns to the quick
     * add.
     */
    fun openOtherSecretTypes() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, AddOtherSecretFragment.getInstance(zuid, true, preSelectedFolderId))
            .addToBackStack(null)
            .commit()
    }

    override fun onHomeButtonClicked() {
        // Home first pops an opened category list and only leaves the screen when the back stack
        // is empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onHomeButtonClicked()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 11 is the request code every add row passes to EditSecretActivity.
        if (requestCode == REQUEST_CODE_ADD_SECRET && resultCode == Activity.RESULT_OK) {
            // Passes the edit screen's data on unchanged, so the caller of start receives the same
            // result.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        private const val EXTRA_FOLDER_ID = "default_folder_id_extras"
        private const val REQUEST_CODE_ADD_SECRET = 11

        /**
         * The checks run in order. With no request code it always starts without a result, even
         * when a fragment is given. A fragment receives the result itself; failing that, an
         * Activity context does; any other context starts without a result. Example: request code
         * 5, a null fragment and an Activity context call the Activity's startActivityForResult.
         */
        fun start(zuid: Long, context: Context, fragment: Fragment?, requestCode: Int?, preSelectedFolderId: Long?) {
            val intent = Intent(context, AddSecretActivity::class.java)
            intent.addZuid(zuid)
            preSelectedFolderId?.let { intent.putExtra(EXTRA_FOLDER_ID, it) }
            when {
                requestCode == null -> context.startActivity(intent)
                fragment != null -> fragment.startActivityForResult(intent, requestCode)
                context is Activity -> context.startActivityForResult(intent, requestCode)
                else -> context.startActivity(intent)
            }
        }
    }
}
