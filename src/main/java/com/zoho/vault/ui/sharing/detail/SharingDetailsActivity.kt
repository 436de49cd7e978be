/*
 * Hosts the sharing details screen for one secret, showing first a read-only details fragment and
 * then an edit fragment in a single container. The secret id arrives as an intent extra set by
 * start, is stored in onCreate, and is then passed with zuid to each fragment it opens. The first
 * fragment is shown without animation or back stack entry, and later ones slide in and go on the
 * back stack, so the toolbar Up button and Back return from edit to details before finishing. The
 * nested comparator orders sharing entries with users ahead of groups.
 */
package com.zoho.vault.ui.sharing.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.db.UserGroup
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.common.VaultBaseFragment

import java.util.Comparator

class SharingDetailsActivity : VaultBaseActivity() {
    /**
     * Set in onCreate; both fragment openers unwrap it with !!, so they must run only after
     * onCreate.
     */
    private var secretId: Long? = null

    /**
     * One row of sharing information: the user or group a secret is shared with, plus the chamber
     * and owner ids tied to that share.
     */
    data class SharingSecretDetail(
        val sharedDetail: Personnel,
        val chamberName: String = "",
        val chamberId: Long = -1L,
        val ownerId: Long
    ) {
        companion object {
            /**
             * Users sort before groups; within the same kind, names compare ignoring case. For
             * example, User "bob" against UserGroup "Admins" gives -1, so bob comes first despite
             * the letters.
             */
            val SHARING_SECRET_DETAIL_SORT_COMPARATOR =
                Comparator<SharingSecretDetail> { firstDetail, secondDetail ->
                    when {
                        firstDetail.sharedDetail is User && secondDetail.sharedDetail is User || firstDetail.sharedDetail is UserGroup && secondDetail.sharedDetail is UserGroup -> {
                            // Equal names (such as "Ann" and "ann") need a tiebreak: users fall
                            // back to email and then sharing level code, and groups go straight to
                            // sharing level code.
                            if (firstDetail.sharedDetail.name.lowercase() == secondDetail.sharedDetail.name.lowercase()) {
                                when {
                                    firstDetail.sharedDetail is User && secondDetail.sharedDetail is User -> {
                                        if ((firstDetail.sharedDetail).emailId != (secondDetail.sharedDetail).emailId) {
                                            (firstDetail.sharedDetail).emailId.lowercase()
                                                .compareTo((secondDetail.sharedDetail).emailId.lowercase())
                                        } else {
                                            (firstDetail.sharedDetail).sharingLevel.code.compareTo(
                                                (secondDetail.sharedDetail).sharingLevel.code
                                            )
                                        }
                                    }

                                    firstDetail.sharedDetail is UserGroup && secondDetail.sharedDetail is UserGroup -> {
                                        (firstDetail.sharedDetail).sharingLevel.code.compareTo(
                                            (secondDetail.sharedDetail).sharingLevel.code
                                        )
                                    }

                                    else -> 0
                                }
                            } else {
                                firstDetail.sharedDetail.name.lowercase()
                                    .compareTo(secondDetail.sharedDetail.name.lowercase())
                            }
                        }

                        // Reached when the two entries are of different kinds, so whichever one is
                        // a User goes first.
                        firstDetail.sharedDetail is User -> -1
                        else -> 1
                    }
                }

            /**
             * A getter, so each read builds a new instance with -1 ids and empty strings.
             */
            val dummyData: SharingSecretDetail
                get() = SharingSecretDetail(
                    sharedDetail = User(-1L, -1L, "", ""),
                    chamberId = -1L,
                    chamberName = "",
                    ownerId = -1L
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sharing_details)

        // The !! throws if the activity was launched without extras, and getLong yields 0 if the
        // key is absent.
        secretId = intent.extras!!.getLong("sharing_detail_secret_id")

        initSupportActionBar()
        // On recreation the FragmentManager restores the shown fragment itself, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            openSharingDetailFragment()
        }
    }

    private fun initSupportActionBar() {
        val toolbar = findViewById<Toolbar>(R.id.includeToolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
        toolbarTitle?.text = getString(R.string.sharing_details_activity_title)
    }

    //Menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        if (item.itemId == android.R.id.home) {
            // With the edit fragment on the back stack, this pops back to the details fragment
            // rather than finishing.
            onBackPressed() // finish activity
            handled = true
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    // Fragments
    private fun openSharingDetailFragment() {
        replaceFragment(fragment = SharingDetailsFragment.newInstance(zuid, secretId!!), tag = "sharing_details_fragment")
    }

    fun openSharingDetailEditFragment() {
        replaceFragment(fragment = SharingDetailsEditFragment.newInstance(zuid, secretId!!), tag = "sharing_details_edit_fragment")
    }

    private fun replaceFragment(fragment: VaultBaseFragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // Both checks read the fragment count before commit, so they are false only for the first
        // fragment, which gets no animation and no back stack entry, letting Back then close the
        // activity.
        if (supportFragmentManager.fragments.size > 0) {
            transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right
            )
        }
        transaction.replace(R.id.fragmentContainer, fragment, tag)
        if (supportFragmentManager.fragments.size > 0) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    /**
     * Callbacks for taps in the sharing list; changeAccessLevel carries the row position so the
     * caller can update that row.
     */
    interface SharingDetailItemClickListener {
        fun showChamberSecrets(chamberId: Long)
        fun showUserGroupUsers(groupId: Long)
        fun changeAccessLevel(position: Int, itemDetail: SharingSecretDetail)
    }

    companion object {
        /**
         * Opens the screen for a result under requestCode, putting the secret id under the same
         * key onCreate reads.
         */
        fun start(activity: Activity, zuid: Long, secretId: Long, requestCode: Int) {
            val intent = Intent(activity, SharingDetailsActivity::class.java)
            with(VaultAppScreen) { intent.addZuid(zuid) }
            intent.putExtra("sharing_detail_secret_id", secretId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
