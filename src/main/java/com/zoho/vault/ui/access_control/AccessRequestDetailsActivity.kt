/*
 * Shows one access request for a secret and lets the requester or an approver act on it. onCreate
 * reads the request's basic values from saved state or intent extras, builds a view model keyed by
 * the request id, reopens any confirmation dialog that was open, then calls fetch. fetch draws the
 * known values, requests full details, and observes every response stream. A successful approve,
 * reject, cancel, check-out, check-in or force check-in asks for the details again, and that
 * answer redraws the screen through showAccessRequestStatus. A successful delete closes the
 * screen. isAlertDialogShown, alertTitle and alertMessage are saved so a dialog can be reopened
 * after recreation.
 */
package com.zoho.vault.ui.access_control

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.zoho.sdk.vault.db.AccessRequest
import com.zoho.sdk.vault.db.AccessRequestAbstract
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.extensions.amIApprover
import com.zoho.sdk.vault.extensions.status
import com.zoho.sdk.vault.extensions.isMyRequest
import com.zoho.sdk.vault.model.AccessRequestDetails
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AccessRequestViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivityAccessRequestDetailsViewBinding
import com.zoho.vault.databinding.ApproversListItemBinding
import com.zoho.vault.databinding.CommonKeyValueListItemBinding
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.initial
import com.zoho.vault.extension.getBgColor
import com.zoho.vault.extension.getToDetailedTimeStamp
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.views.AvatarView

import java.util.Locale

/**
 * Implementing OnDoneClicked gives the activity onDoneButtonClicked. That method compares its type
 * argument with the same approve and reject label strings that this class passes to
 * AccessRequestReasonBottomSheet.
 */
class AccessRequestDetailsActivity : VaultBaseActivity(), OnDoneClicked {

    /**
     * When true, the delete menu is not inflated. Approver buttons also need this flag, and the
     * requester's check-out button appears only when it is false.
     */
    private var isForApproval = false
    private lateinit var binding: ActivityAccessRequestDetailsViewBinding
    /**
     * Read with getLong, so a missing key gives 0. The view model factory receives this value.
     */
    private var requestId: Long = 0L
    /**
     * Stays null until a successful details response. The check-out and check-in click handlers
     * throw IllegalArgumentException while it is still null.
     */
    private var secretId: Long? = null
    /**
     * Set to -1 when the bundle has no time stamp. setMetaData then shows "_" instead of a
     * formatted time.
     */
    private var timeStamp = 0L
    private lateinit var model: AccessRequestViewModel
    private lateinit var secretName: String
    /**
     * Null is allowed, and setMetaData leaves out the requester row in that case.
     */
    private var requesterName: String? = null
    private lateinit var reason: String
    /**
     * Starts from the status code in the bundle and is replaced by the server status. setMetaData
     * prints it, except for a pending dual-approval request.
     */
    private lateinit var status: RequestStatus
    /**
     * These three values are written to the saved state. onCreate uses the saved alertMessage text
     * to decide which confirmation dialog to reopen.
     */
    private var isAlertDialogShown: Boolean = false
    private var alertTitle: String? = ""
    private var alertMessage: String? = ""
    /**
     * Set only when the details say the request is for later. It is not saved in
     * onSaveInstanceState, so after recreation it is null until the details arrive.
     */
    private var requestForTime: Long?=null

    /**
     * The order of steps matters. The bundle values must be read before getViewModel needs
     * requestId. The dialog is restored before fetch because the delete dialog reads the model's
     * last response.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccessRequestDetailsViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Saved state is preferred over the launch extras, so values updated from the server
        // survive rotation. On first launch the intent extras must exist, or the !! throws.
        setInitialValuesFromBundle(savedInstanceState ?: intent.extras!!)
        setSupportActionBar(binding.includeToolbar.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        binding.includeToolbar.toolbarTitle.text =
            getString(R.string.access_request_secret_section_title)
        // The provider keeps one model per activity across configuration changes. A model that is
        // returned again may already hold the previous details response.
        model = getViewModel(requestId)
        // This reopens a confirmation dialog that was showing before recreation. The saved message
        // text decides which one: the cancel message reopens the cancel dialog, a delete message
        // reopens the delete dialog, and any other saved dialog is not reopened.
        if (isAlertDialogShown) {
            isAlertDialogShown = true
            if (alertMessage == getString(R.string.access_request_cancel_dialog_message)) {
                showCancelRequestConfirmation()
            } else if (alertMessage == getString(R.string.access_request_delete_dialog_title) ||
                alertMessage == getString(R.string.access_request_delete_dialog_message_access_to_secret_will_be_lost)
            ) {
                showDeleteRequestConfirmationDialog()
            } else {
                isAlertDialogShown = false
            }
        }
        // Runs only after the model exists, because fetch registers observers on the model's
        // LiveData fields.
        fetch(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!isForApproval) {
            menuInflater.inflate(R.menu.common_menu_with_a_delete, menu)
        } //delete options item is not allowed to approver.
        return true
    }

    /**
     * Delete is checked against isForApproval again, not only through menu inflation. The home
     * (up) button is handled the same way as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.commonDeleteMenu -> {
                if (!isForApproval) {
                    showDeleteRequestConfirmationDialog()
                    true
                } else false
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Picks between two dialogs using the status in the model's last successful response, not the
     * status field. If there is no response yet, or it is an error, status is null and the plain
     * dialog is shown. Both branches set the dialog flag and message so onCreate can reopen the
     * same dialog later. The plain branch stores the title string as its message, which is why
     * onCreate accepts either string.
     */
    private fun showDeleteRequestConfirmationDialog() {
        val response =
            model.accessRequestResponse.value as? ApiSuccessResponse<AccessRequestDetails>
        // This local status hides the field of the same name. The `is RequestStatus` check below
        // also excludes null.
        val status = response?.data?.status
        if (status is RequestStatus &&
            (status == RequestStatus.APPROVED || status == RequestStatus.APPROVED_FOR_LATER ||
                    status == RequestStatus.CHECK_OUT)
        ) {
            // An approved, approved-for-later or checked-out request gets a titled warning. In
            // this call the first listener only clears the flag, and the second one starts the
            // delete.
            alertTitle = getString(R.string.access_request_delete_dialog_title)
            alertMessage =
                getString(R.string.access_request_delete_dialog_message_access_to_secret_will_be_lost)
            isAlertDialogShown = true
            showAlertDialog(
                alertTitle,
                alertMessage!!,
                getString(R.string.common_cancel),
                getString(R.string.access_request_delete_btn_text),
                { _, _ ->
                    isAlertDialogShown = false
                },
                { _, _ ->
                    isAlertDialogShown = false
                    showProgressDialog(
                        "",
                        getString(R.string.access_request_delete_progress_message)
                    )
                    // The result arrives on deleteResponse. That observer finishes the activity on
                    // success instead of fetching again.
                    model.deleteMyAccessRequest()
                }
            )
        } else {
            alertTitle = null
            alertMessage = getString(R.string.access_request_delete_dialog_title)
            isAlertDialogShown = true
            showAlertDialog(
                alertTitle,
                alertMessage!!,
                getString(R.string.access_request_delete_btn_text),
                positiveClickListener = { _, _ ->
                    isAlertDialogShown = false
                    showProgressDialog(
                        "",
                        getString(R.string.access_request_delete_progress_message)
                    )
                    model.deleteMyAccessRequest()
                },
                negativeClickListener = { _, _ ->
                    isAlertDialogShown = false
                }
            )
        }
    }

    /**
     * These keys are written both by getIntent and by onSaveInstanceState. A missing secret name
     * or reason, or a status code that getFromCode cannot map, throws at the !!. The dialog keys
     * are never put in the launch intent, so the first launch reads false and null for them.
     */
    private fun setInitialValuesFromBundle(bundle: Bundle) {
        requestId = bundle.getLong(KEY_REQUEST_ID)
        secretName = bundle.getString(KEY_SECRET_NAME)!!
        requesterName = bundle.getString(KEY_REQUESTER_NAME)
        timeStamp = bundle.getLong(KEY_TIME_STAMP, -1)
        isForApproval = bundle.getBoolean(KEY_IS_FOR_APPROVAL, false)
        reason = bundle.getString(KEY_REASON)!!
        status = RequestStatus.getFromCode(bundle.getInt(KEY_STATUS))!!
        isAlertDialogShown = bundle.getBoolean(KEY_STATE_ALERT_DIALOG_SHOWN)
        alertTitle = bundle.getString(KEY_ALERT_TITLE)
        alertMessage = bundle.getString(KEY_ALERT_MESSAGE)
    }

    /**
     * Writes the same keys that setInitialValuesFromBundle reads. secretId and requestForTime are
     * not written, so after recreation they stay unset until the details response comes back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_REQUEST_ID, requestId)
        outState.putLong(KEY_TIME_STAMP, timeStamp)
        outState.putString(KEY_SECRET_NAME, secretName)
        outState.putString(KEY_REQUESTER_NAME, requesterName)
        outState.putString(KEY_REASON, reason)
        outState.putBoolean(KEY_IS_FOR_APPROVAL, isForApproval)
        outState.putInt(KEY_STATUS, status.code)
        outState.putBoolean(KEY_STATE_ALERT_DIALOG_SHOWN, isAlertDialogShown)
        outState.putString(KEY_ALERT_TITLE, alertTitle)
        outState.putString(KEY_ALERT_MESSAGE, alertMessage)
    }

    /**
     * setMetaData(null) first draws rows from the bundle values, so the screen has content while
     * the progress bar shows. The request is started before the observers are attached. Observing
     * LiveData delivers its current value, so a response that is already there is not missed.
     */
    private fun fetch(isRefresh: Boolean) {
        setMetaData(null)
        showProgress(true)
        model.getAccessRequestDetails(true)
        // Only a successful response supplies secretId and redraws the screen. On an error, an
        // alert is shown only when toastVaultError yields a message.
        model.accessRequestResponse.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    showProgress(false)
                    secretId = it.data?.secretId
                    showAccessRequestStatus(it.data!!)
                }
                is ApiErrorResponse -> {
                    showProgress(false)
                    it.toastVaultError()?.let { message ->
                        showErrorAlertAndExit(message)
                    }
                }
            }
        })
        // The approve, reject, cancel, force check-in, check-in and check-out observers all follow
        // one pattern. Each one dismisses the progress dialog that its confirmation opened. On
        // success it toasts the returned data and asks for the details again, so the redraw goes
        // through the accessRequestResponse observer. On failure it shows an error alert but
        // leaves the screen open.
        model.approveResponse.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    it.data!!.toast()
                    model.getAccessRequestDetails(true)
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message)
                    }
                }
            }
        })
        model.rejectResponse.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    it.data!!.toast()
                    model.getAccessRequestDetails(true)
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message)
                    }
                }
            }
        })
        model.cancelResponse.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    it.data!!.toast()
                    model.getAccessRequestDetails(true)
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message)
                    }
                }
            }
        })
        // Unlike the other actions, a successful delete closes the screen, because there is no
        // request left to show.
        model.deleteResponse.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    it.data!!.toast()
                    finish()
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message)
                    }
                }
            }
        })
        model.forceCheckIn.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    it.data!!.toast()
                    model.getAccessRequestDetails(true)
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message)
                    }
                }
            }
        })
        model.checkIn.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    it.data!!.toast()
                    model.getAccessRequestDetails(true)
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message)
                    }
                }
            }
        })
        model.checkOut.observe(this, {
            when (it) {
                is ApiSuccessResponse -> {
                    dismissProgressDialog()
                    it.data!!.toast()
                    model.getAccessRequestDetails(true)
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message)
                    }
                }
            }
        })
    }

    /**
     * Adds one approver row to this LinearLayout. An empty comment hides the comment view. A null
     * status leaves the status view as the layout defines it. The status is set after addView,
     * which still works because the row object is the same.
     */
    private fun LinearLayout.addTextField(
        name: String?,
        email: String?,
        comment: String,
        status: String?,
        user: User
    ) {
        val textFieldBinding = ApproversListItemBinding.inflate(LayoutInflater.from(context))
        textFieldBinding.approverAvatar.setUser(
            AvatarView.User(user.initial, user.getBgColor(), user.zuid),
            vault.zuid
        )
        textFieldBinding.approverName.text = name
        textFieldBinding.approverEmail.text = email
        if (comment.isEmpty())
            textFieldBinding.approverComment.visibility = View.GONE
        else {
            textFieldBinding.approverComment.visibility = View.VISIBLE
            textFieldBinding.approverComment.text = comment
        }
        addView(textFieldBinding.root)
        status?.let {
            textFieldBinding.approvalStatus.visibility = View.VISIBLE
            textFieldBinding.approvalStatus.text = it
        }
    }

    /**
     * Lists the approvers who have not acted yet. When approvals exist, only the user of
     * approvals[0] is removed from the admins. With no approvals, every admin is listed.
     */
    private fun populatePendingApproversList(
        accessRequestDetails: AccessRequestDetails,
        isPartiallyApproved: Boolean
    ) {
        // The approvals list holds entries cast to AccessRequest to read userId.
        val pendingApprovers: Collection<User> =
            if (accessRequestDetails.approvals.isNotEmpty()) {
                //It is partially approved
                accessRequestDetails.admins.values.filterNot {
                    it.id == (accessRequestDetails.approvals[0] as AccessRequest).userId
                }
            } else {
                //Pending status
                accessRequestDetails.admins.values
            }
        // Copied into a local once, so the comparator below reads a stable value on every
        // comparison.
        val currentUserId = currentUserId

        // Current user first, the rest by name
        val sortedApprovers = pendingApprovers.sortedWith { a, b ->
            when {
                a.id == currentUserId -> -1
                b.id == currentUserId -> 1
                else -> a.name.lowercase(Locale.getDefault())
                    .compareTo(b.name.lowercase(Locale.getDefault()))
            }
        }
        // The header switches wording when the request is partially approved. That is the case
        // where one approval is already shown in the approvals section.
        binding.pendingApproversHeader.text = getString(
            if (isPartiallyApproved)
                R.string.access_request_details_pending_approvers_section_title_when_request_partially_approved
            else R.string.access_request_details_pending_approvers_section_title
        )
        binding.pendingApproversHeader.visibility = View.VISIBLE
        binding.pendingApproversList.visibility = View.VISIBLE
        sortedApprovers.forEach {
            binding.pendingApproversList.addTextField(
                name = it.name,
                email = it.emailId,
                comment = "",
                status = null,
                user = it
            )
        }
    }

    /**
     * Copies the server's status, reason, time and later-access time into the fields before
     * calling setMetaData, so the rows show server values. Both lists are cleared first. Each
     * successful action fetches again and calls this method, so without clearing, rows would pile
     * up.
     */
    private fun showAccessRequestStatus(accessRequestDetails: AccessRequestDetails) {
        status = accessRequestDetails.status
        reason = accessRequestDetails.reason
        timeStamp = accessRequestDetails.timestamp
        requestForTime = if (accessRequestDetails.isRequestLater) {
            accessRequestDetails.futureTime
        } else null

        binding.pendingApproversHeader.visibility = View.GONE
        binding.pendingApproversList.removeAllViews()
        binding.approvalsHeader.visibility = View.GONE
        binding.approvalList.removeAllViews()
        setMetaData(accessRequestDetails)

        // For a pending request with one approval already given, that approval goes in the
        // approvals section. The remaining admins go in the pending section.
        if (accessRequestDetails.status == RequestStatus.PENDING) {
            if (accessRequestDetails.approvals.isNotEmpty()) {
                binding.approvalsHeader.visibility = View.VISIBLE
                binding.approvalList.visibility = View.VISIBLE

                val pendingApproval =
                    (accessRequestDetails.approvals[0] as AccessRequest)
                // Every admin whose id matches the first approval gets a row, showing that
                // approval's reason and status.
                accessRequestDetails.admins.values.filter {
                    it.id == pendingApproval.userId
                }.forEach {
                    binding.approvalList.addTextField(
                        name = it.name,
                        email = it.emailId,
                        comment = pendingApproval.reason,
                        status = pendingApproval.status.status,
                        user = it
                    )
                }
                populatePendingApproversList(accessRequestDetails, true)
            } else {
                populatePendingApproversList(accessRequestDetails, false)
            }
        } else if (accessRequestDetails.approvals.isNotEmpty()) {
            binding.approvalsHeader.visibility = View.VISIBLE
            binding.approvalList.visibility = View.VISIBLE
            // Rejected requests list each approval, ordered by user id. last() needs every
            // approval's user to be among the admins, or it throws NoSuchElementException.
            if (accessRequestDetails.status == RequestStatus.REJECTED) {
                accessRequestDetails.approvals.sortedBy {
                    it.userId
                }.forEach { approval ->
                    val admin = accessRequestDetails.admins.values.last {
                        it.id == approval.userId
                    }
                    binding.approvalList.addTextField(
                        name = admin.name,
                        email = admin.emailId,
                        comment = approval.reason,
                        status = approval.status.status,
                        user = admin
                    )
                }
            } else {
                // Other statuses walk the admins in id order and show only the first approval of
                // each admin. Admins who have no approval are skipped, and so are approvals whose
                // user is not an admin.
                accessRequestDetails.admins.values.sortedBy {
                    it.id
                }.forEach { admin ->
                    accessRequestDetails.approvals.filter { approval ->
                        approval.userId == admin.id
                    }.let {
                        if (it.isNotEmpty()) {
                            binding.approvalList.addTextField(
                                name = admin.name,
                                email = admin.emailId,
                                comment = it[0].reason,
                                status = it[0].status.status,
                                user = admin
                            )
                        }
                    }
                }
            }
        }

        // The two buttons are rebuilt on every redraw. approveButton is reused for cancel,
        // check-out, check-in and force check-in, and the click listener of each branch replaces
        // the earlier one.
        when (accessRequestDetails.status) {
            RequestStatus.PENDING -> {
                // An approver sees approve and reject buttons only in approval mode. With no
                // approvals yet, any approver can act.
                if (accessRequestDetails.amIApprover(currentUserId) && isForApproval) {
                    if (accessRequestDetails.approvals.isEmpty()) {
                        binding.rejectButton.text =
                            getString(R.string.access_request_reject_btn_text)
                        binding.rejectButton.visibility = View.VISIBLE
                        binding.rejectButton.setOnClickListener {
                            // The third argument is the label that onDoneButtonClicked later
                            // compares against. This is how approve and reject are told apart once
                            // the reason has been entered.
                            AccessRequestReasonBottomSheet.newInstance(
                                zuid,
                                accessRequestDetails.requestAutoId,
                                getString(R.string.access_request_reject_btn_text)
                            ).show(
                                supportFragmentManager,
                                "secret_reason_bottom_sheet_transaction_tag"
                            )
                        }

                        binding.approveButton.text =
                            getString(R.string.access_request_approve_btn_text)
                        binding.approveButton.visibility = View.VISIBLE
                        binding.approveButton.setOnClickListener {
                            AccessRequestReasonBottomSheet.newInstance(
                                zuid,
                                accessRequestDetails.requestAutoId,
                                getString(R.string.access_request_approve_btn_text)
                            ).show(
                                supportFragmentManager,
                                "secret_reason_bottom_sheet_transaction_tag"
                            )
                        }
                    } else if (accessRequestDetails.isDualApproval && !(accessRequestDetails
                            .approvals.isNotEmpty() &&
                                accessRequestDetails.approvals.any { approval ->
                                    approval.userId == currentUserId
                                })
                    ) {
                        binding.rejectButton.text =
                            getString(R.string.access_request_reject_btn_text)
                        binding.rejectButton.visibility = View.VISIBLE
                        binding.rejectButton.setOnClickListener {
                            AccessRequestReasonBottomSheet.newInstance(
                                zuid,
                                accessRequestDetails.requestAutoId,
                                getString(R.string.access_request_reject_btn_text)
                            ).show(
                                supportFragmentManager,
                                "secret_reason_bottom_sheet_transaction_tag"
                            )
                        }

                        binding.approveButton.text =
                            getString(R.string.access_request_approve_btn_text)
                        binding.approveButton.visibility = View.VISIBLE
                        binding.approveButton.setOnClickListener {
                            AccessRequestReasonBottomSheet.newInstance(
                                zuid,
                                accessRequestDetails.requestAutoId,
                                getString(R.string.access_request_approve_btn_text)
                            ).show(
                                supportFragmentManager,
                                "secret_reason_bottom_sheet_transaction_tag"
                            )
                        }
                    } else {  //Not a dual approval request, or the current user has already approved
                        binding.rejectButton.visibility = View.GONE
                        binding.approveButton.visibility = View.GONE
                    }
                } else if (accessRequestDetails.isMyRequest(currentUserId)) {
                    binding.approveButton.text =
                        getString(R.string.access_request_cancel_btn_text)
                    binding.approveButton.visibility = View.VISIBLE
                    binding.rejectButton.visibility = View.GONE
                    binding.approveButton.setOnClickListener {
                        showCancelRequestConfirmation()
                    }
                }
            }
            RequestStatus.APPROVED -> {
                // Check-out is offered only to the requester and only outside approval mode.
                // Everyone else sees no buttons for an approved request.
                if (accessRequestDetails.isMyRequest(currentUserId) && !isForApproval) {
                    binding.approveButton.text =
                        getString(R.string.common_secret_check_out_btn_text)
                    binding.approveButton.visibility = View.VISIBLE
                    binding.rejectButton.visibility = View.GONE
                    binding.approveButton.setOnClickListener {
                        if (secretId == null) {
                            throw IllegalArgumentException("secretId  cannot be null")
                        }
                        alertTitle = getString(R.string.access_request_check_out_prompt_title)
                        // The confirmation text takes checkoutTimeOut.value as its format
                        // argument. This check-out dialog is not reopened by onCreate, because its
                        // message matches neither saved string.
                        alertMessage =
                            String.format(
                                getString(R.string.access_request_check_out_conformation_message),
                                accessRequestDetails.checkoutTimeOut.value
                            )
                        isAlertDialogShown = true
                        showAlertDialog(
                            alertTitle!!,
                            alertMessage!!,
                            getString(R.string.common_secret_check_out_btn_text),
                            positiveClickListener = { _, _ ->
                                isAlertDialogShown = false
                                showProgressDialog(
                                    "",
                                    getString(R.string.access_request_check_out_progress_text)
                                )
                                model.checkOut()
                            },
                            negativeClickListener = { _, _ ->
                                isAlertDialogShown = false
                            }
                        )
                    }
                } else {
                    binding.approveButton.visibility = View.GONE
                    binding.rejectButton.visibility = View.GONE
                }
            }
            RequestStatus.CHECK_OUT -> {
                // On a checked-out request, an approver in approval mode can force a check-in. The
                // requester can check in instead.
                if (accessRequestDetails.amIApprover(currentUserId) && isForApproval) {
                    binding.approveButton.text =
                        getString(R.string.access_request_force_check_in_btn_text)
                    binding.approveButton.visibility = View.VISIBLE
                    binding.rejectButton.visibility = View.GONE
                    binding.approveButton.setOnClickListener {
                        alertTitle = getString(R.string.access_request_force_check_in_prompt_title)
                        alertMessage =
                            getString(R.string.access_request_force_check_in_prompt_message)
                        isAlertDialogShown = true
                        showAlertDialog(
                            alertTitle!!,
                            alertMessage!!,
                            getString(R.string.access_request_force_check_in_btn_text),
                            positiveClickListener = { _, _ ->
                                isAlertDialogShown = false
                                showProgressDialog(
                                    "",
                                    getString(R.string.access_request_force_check_in_progress_text)
                                )
                                model.forceCheckIn()
                            },
                            negativeClickListener = { _, _ ->
                                isAlertDialogShown = false
                            }
                        )
                    }
                } else if (accessRequestDetails.isMyRequest(currentUserId)) {
                    binding.approveButton.text =
                        getString(R.string.access_request_check_in_btn_text)
                    binding.approveButton.visibility = View.VISIBLE
                    binding.rejectButton.visibility = View.GONE
                    binding.approveButton.setOnClickListener {
                        if (secretId == null) {
                            throw IllegalArgumentException("secretId  cannot be null")
                        }
                        alertTitle = getString(R.string.access_request_check_in_prompt_title)
                        alertMessage = getString(R.string.access_request_check_in_conformation_message)
                        isAlertDialogShown = true
                        showAlertDialog(
                            alertTitle!!,
                            alertMessage!!,
                            getString(R.string.access_request_check_in_prompt_btn_text),
                            positiveClickListener = { _, _ ->
                                isAlertDialogShown = false
                                showProgressDialog(
                                    "",
                                    getString(R.string.access_request_check_in_progress_text)
                                )
                                model.checkIn(secretId!!)
                            },
                            negativeClickListener = { _, _ ->
                                isAlertDialogShown = false
                            }
                        )
                    }
                }
            }
            else -> {
                // Any other status hides both buttons.
                binding.approveButton.visibility = View.GONE
                binding.rejectButton.visibility = View.GONE
            }
        }

    }

    private fun showProgress(isShow: Boolean) {
        binding.progressBar.visibility =
            if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the detail rows in a fixed order: secret name, requester (only if set), request
     * time, the later-access time (only if set), status, and reason. fetch calls this with null
     * before any response. In that case the status row uses the status field, which still holds
     * the value read from the bundle.
     */
    private fun setMetaData(accessRequestDetails: AccessRequestDetails?) {
        binding.detailList.removeAllViews()
        binding.detailList.addView(
            addLayout(
                getString(R.string.access_request_details_secret_name),
                secretName,
                binding.detailList
            )
        )
        if (requesterName != null) {
            binding.detailList.addView(
                addLayout(
                    getString(R.string.access_request_details_requester_name),
                    requesterName!!,
                    binding.detailList
                )
            )
        }

        binding.detailList.addView(
            addLayout(
                getString(R.string.access_request_details_request_time),
                if (timeStamp == -1L) "_" else timeStamp.getToDetailedTimeStamp(),
                binding.detailList
            )
        )

        if(requestForTime!=null){
            binding.detailList.addView(
                addLayout(
                    getString(R.string.access_request_details_request_for_time),
                    requestForTime!!.getToDetailedTimeStamp(),
                    binding.detailList
                )
            )
        }

        binding.detailList.addView(
            addLayout(
                getString(R.string.access_request_details_request_status),
                if (
                    accessRequestDetails != null && accessRequestDetails.isDualApproval
                    && accessRequestDetails.status == RequestStatus.PENDING
                )
                    resources.getQuantityString(
                        R.plurals.access_request_details_pending_status_text_for_dual_approval_request,
                        2 - accessRequestDetails.approvals.size,
                        2 - accessRequestDetails.approvals.size
                    )
                else {
                    status.status
                },
                binding.detailList
            )
        )

        binding.detailList.addView(
            addLayout(
                getString(R.string.access_request_details_request_reason),
                reason,
                binding.detailList
            )
        )
    }

    /**
     * Inflates a label and value row. rootLayout is passed so the row gets its layout parameters,
     * but it is not attached there. The caller adds the returned view itself.
     */
    private fun addLayout(
        title: String,
        fieldValue: String,
        rootLayout: LinearLayout
    ): View {
        val binding = CommonKeyValueListItemBinding.inflate(
            LayoutInflater.from(this),
            rootLayout,
            false
        )
        binding.setLabel(title)
        binding.setTextContent(fieldValue)
        return binding.root
    }

    /**
     * The stored message is the exact string onCreate compares against to reopen this dialog.
     * Confirming it leads to cancelResponse, whose observer fetches the details again.
     */
    private fun showCancelRequestConfirmation() {
        alertTitle = null
        alertMessage = getString(R.string.access_request_cancel_dialog_message)
        isAlertDialogShown = true
        showAlertDialog(
            alertTitle,
            alertMessage!!,
            getString(R.string.access_request_cancel_dialog_positive_btn),
            positiveClickListener = { _, _ ->
                isAlertDialogShown = false
                showProgressDialog(
                    "", getString(R.string.access_request_cancel_progress_message)
                )
                model.cancelRequest()
            },
            negativeClickListener = { _, _ ->
                isAlertDialogShown = false
            }
        )
    }

    /**
     * Matches type against the localized approve and reject labels that are also passed to the
     * reason sheet. A null type, or any other type, does nothing.
     */
    override fun onDoneButtonClicked(type: String?) {
        if (type == getString(R.string.access_request_approve_btn_text)) {
            showProgressDialog(
                "",
                getString(R.string.access_request_approve_progress_message)
            )
            // The approveResponse observer later dismisses this progress dialog and fetches again.
            model.approveRequest()
        } else if (type == getString(R.string.access_request_reject_btn_text)) {
            showProgressDialog(
                "",
                getString(R.string.access_request_rejecting_progress_message)
            )
            model.rejectRequest()
        }
    }

    /**
     * The factory ignores modelClass and always builds an AccessRequestViewModel. The provider
     * calls it only when this activity has no model yet. After recreation, the existing model and
     * the requestId it was built with are returned.
     */
    private fun getViewModel(requestId: Long): AccessRequestViewModel = ViewModelProviders.of(
        this,
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AccessRequestViewModel(requestId, vault.accessControlProvider) as T
        }
    ).get(AccessRequestViewModel::class.java)

    /**
     * The same keys are used for the launch extras and the saved instance state, so
     * setInitialValuesFromBundle can read either one.
     */
    companion object {
        private const val KEY_REQUEST_ID = "request_id"
        private const val KEY_SECRET_NAME = "secret_name"
        private const val KEY_REQUESTER_NAME = "requester_name"
        private const val KEY_TIME_STAMP = "time_stamp"
        private const val KEY_IS_FOR_APPROVAL = "is_for_approval"
        private const val KEY_REASON = "reason"
        private const val KEY_STATUS = "status"
        private const val KEY_STATE_ALERT_DIALOG_SHOWN = "state_alert_dialog_shown"
        private const val KEY_ALERT_TITLE = "alert_title"
        private const val KEY_ALERT_MESSAGE = "alert_message"

        // The secret name must be non-null, or the !! throws here before the activity starts.
        // VaultAppScreen's addZuid is called inside its scope on the new intent.
        fun getIntent(
            context: Context,
            zuid: Long,
            accessRequest: AccessRequestAbstract,
            isForApproval: Boolean
        ): Intent = Intent(context, AccessRequestDetailsActivity::class.java).also {
            with(VaultAppScreen) { it.addZuid(zuid) }
            it.putExtra(KEY_REQUEST_ID, accessRequest.requestId)
            it.putExtra(KEY_SECRET_NAME, accessRequest.secretName!!)
            it.putExtra(KEY_REQUESTER_NAME, accessRequest.requesterName)
            it.putExtra(KEY_STATUS, accessRequest.status.code)
            it.putExtra(KEY_REASON, accessRequest.reason)
            it.putExtra(KEY_TIME_STAMP, accessRequest.timeStamp)
            it.putExtra(KEY_IS_FOR_APPROVAL, isForApproval)
        }

        // Builds a minimal AccessRequest with only an id, status and secret name, then hands it to
        // the other getIntent. The other extras come from whatever that AccessRequest holds for
        // them.
        fun getIntent(
            context: Context,
            zuid: Long,
            requestId: Long,
            secretName: String,
            requestStatus: RequestStatus,
            isForApproval: Boolean
        ): Intent {
            return getIntent(
                context,
                zuid,
                AccessRequest(
                    requestId = requestId,
                    status = requestStatus,
                    secretName = secretName
                ), isForApproval
            )
        }
    }
}
