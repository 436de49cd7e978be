/*
 * Shows a bottom sheet listing locally stored accounts, from which the user picks one to sign in
 * with, starts a fresh login or opens account management. newInstance stores the token callback,
 * the activity and the login params, the params going into the arguments bundle. onViewCreated
 * wires the views and calls populateAccounts, which refills the adapter's list from DBHelper.
 * userCancelled starts true and every deliberate action clears it before dismissing, so onDismiss
 * reports user_cancelled only when the sheet closes without a choice. The sheet also dismisses
 * itself whenever it is paused.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.ArrayList
import java.util.HashMap

internal class AccountChooserBottomSheetDialog :
    BottomSheetDialogFragment() {
    private lateinit var sdk: IAMOAuth2SDKImpl
    private var myContext: Context? = null
    /**
     * Read in onDismiss. Each path that hands control elsewhere sets it false first, so the
     * callback does not also receive user_cancelled.
     */
    private var userCancelled = true
    private var accounts: ArrayList<UserData>? = null
    private var adapter: AccountsDialogListAdapter? = null
    /**
     * Kept outside the arguments bundle, so it is set only through newInstance and is null if the
     * system recreates the fragment.
     */
    private var tokenCallback: IAMTokenCallback? = null
    private var progressBar: ProgressBar? = null
    private var topBar: LinearLayout? = null
    private var rvRemoveAccount: RelativeLayout? = null
    private var removingAccount: UserData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_chooser_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sdk = IAMOAuth2SDKImpl.getInstance(requireContext())
        val bottomSheetDialog = dialog as BottomSheetDialog?
        bottomSheetDialog!!.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val bottomBar = requireView().findViewById<LinearLayout>(R.id.fixed_bottom_bar)
        topBar = view.findViewById(R.id.top_bar)
        // Posted so the bottom bar has been measured. The top area then gets a bottom margin equal
        // to the bar's height, which keeps the list from sitting under the fixed bar.
        bottomBar.post {
            val params = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(0, 0, 0, bottomBar.height)
            topBar!!.layoutParams = params
        }

        progressBar = view.findViewById(R.id.pbProgress)
        rvRemoveAccount = view.findViewById(R.id.remove_account_layout)

        // The adapter keeps this same list instance. populateAccounts clears and refills it in
        // place and then notifies the adapter, so the reference must not be replaced.
        accounts = ArrayList<UserData>()
        adapter = AccountsDialogListAdapter(
            context,
            accounts,
            object : AccountsDialogListAdapter.OnAccountClickedListener {
                override fun onAccountClicked(userData: UserData) {
                    // Cleared before dismissing so onDismiss does not report a cancellation while
                    // loginUserWithVerification continues with the same callback.
                    userCancelled = false
                    dismissAllowingStateLoss()
                    sdk.loginUserWithVerification(
                        requireActivity(),
                        userData.zuid,
                        tokenCallback
                    )
                }

                // The adapter's token error goes straight to the caller. The flag is then cleared
                // so dismissal adds no second, user_cancelled report.
                override fun onTokenError(errorCode: IAMErrorCodes) {
                    tokenCallback?.onTokenFetchFailed(errorCode)
                    userCancelled = false
                    dismissAllowingStateLoss()
                }
            })

        val rvAccountList = requireView().findViewById<View>(R.id.rvAccountsList) as RecyclerView?
        rvAccountList!!.layoutManager = LinearLayoutManager(context)
        rvAccountList.adapter = adapter

        populateAccounts()

        val llSignInAccount: LinearLayout = view.findViewById(R.id.ll_sign_in_other_account)
        val manageAcc: TextView = view.findViewById(R.id.tv_manage)
        val removeAcc: TextView = view.findViewById(R.id.remove_account)
        val cancelAction:TextView = view.findViewById(R.id.cancel_action)

        // Account management is hidden when no user is signed in.
        if (!sdk.isUserSignedIn()) {
            manageAcc.visibility =View.GONE
        }
        removeAcc.setOnClickListener {
            sdk.logoutAndRemove(removingAccount!!, object : IAMOAuth2SDK.OnLogoutListener {
                override fun onLogoutSuccess() {}

                override fun onLogoutFailed() {}
            })
        }
        // Hides the remove-account panel and shows the account list again.
        cancelAction.setOnClickListener {
            topBar!!.visibility = View.VISIBLE
            rvRemoveAccount!!.visibility = View.GONE
        }

        llSignInAccount.setOnClickListener {
            presentLoginScreen()
        }

        // The sheet is not dismissed here; starting the activity pauses this fragment, and onPause
        // dismisses it with the flag already cleared.
        manageAcc.setOnClickListener {
            userCancelled = false
            startActivity(sdk.getManageAccountsIntent(activity))
        }
    }

    private fun populateAccounts() {
        progressBar!!.visibility = View.VISIBLE
        val iamOauth2SDK = IAMOAuth2SDK.getInstance(activity)
        // Called before DBHelper is read, so the read reflects whatever this refresh stores.
        iamOauth2SDK.refreshSSOUserDB()
        accounts!!.clear()
        val dbHelper = DBHelper.getInstance(activity)
        accounts!!.addAll(dbHelper!!.getAllUsers())
        // With no stored accounts there is nothing to choose, so the login screen opens at once
        // and the sheet dismisses itself.
        if (accounts!!.isEmpty()) {
            presentLoginScreen()
        }
        adapter?.notifyDataSetChanged()
        progressBar!!.visibility = View.GONE
    }

    private fun presentLoginScreen() {
        userCancelled = false
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val params = arguments?.getSerializable("params") as? HashMap<String, String>
        sdk.presentLoginScreen(requireActivity(), params ?: emptyMap())
        // A failed dismissal is only logged, because the login screen has already been launched.
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            LogUtil.sendLogs(e, myContext)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (userCancelled) {
            tokenCallback ?.onTokenFetchFailed(IAMErrorCodes.user_cancelled)
        }
    }

    /**
     * Any pause closes the sheet. If userCancelled is still true at that moment, onDismiss reports
     * user_cancelled.
     */
    override fun onPause() {
        super.onPause()
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(
            activity: Activity?,
            iamTokenCallback: IAMTokenCallback?,
            params: HashMap<String, String>?
        ): AccountChooserBottomSheetDialog {
            val args = Bundle()
            args.putSerializable("params", params)
            val fragment = AccountChooserBottomSheetDialog()
            fragment.tokenCallback = iamTokenCallback
            fragment.arguments = args
            fragment.myContext = activity
            return fragment
        }
    }
}
