/*
 * Exercises access requests between two users on the local server, through the app's screens and
 * through AccessRequestViewModel. The organisation setup runs once per class. Before each test the
 * owner signs in, shares a password with the colleague at VIEW level, and puts that password under
 * access control on the server; the colleague then signs in and fetches it. Tests raise requests
 * through MakeAccessRequestActivity and act on them from the tabs, details and password screens or
 * straight through view models. Each resulting state is read back from the server with status, and
 * each next activity is built from the intent its starter recorded.
 */
package com.zoho.vault.access_control

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AccessRequestViewModel
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.sharing.OrgAdmin
import com.zoho.vault.sharing.SharingJobsTest.Companion.addEnterprisePassword
import com.zoho.vault.sharing.SharingJobsTest.Companion.idle
import com.zoho.vault.sharing.SharingJobsTest.Companion.result
import com.zoho.vault.sharing.SharingJobsTest.Companion.shareWithColleague
import com.zoho.vault.sharing.SharingJobsTest.Companion.textViews
import com.zoho.vault.stubs.server.VaultStandInServer
import com.zoho.vault.ui.access_control.AccessRequestDetailsActivity
import com.zoho.vault.ui.access_control.MakeAccessRequestActivity
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Access requests — request, approve, reject, cancel, check out, check in. */
@RunWith(RobolectricTestRunner::class)
class AccessRequestJobsTest {

    /**
     * The two users are signed in one after the other; the colleague, signed in last, is the app's
     * active user afterwards.
     */
    private lateinit var owner: Vault
    private lateinit var colleague: Vault
    /**
     * The shared password's id, set in controlledPassword before every test.
     */
    private var secretId = 0L

    /** The owner shares an access-controlled password with the colleague (access control is set up by the administrator). */
    @Before
    fun controlledPassword() {
        OrgAdmin.signOutOfSdk()
        // The order matters: the password must exist and be shared before access control is
        // configured on it, and the colleague signs in only after the owner's setup is done.
        owner = AppTestSupport.signInAndUnlock()
        OrgAdmin.setUpSharing(owner)
        secretId = addEnterprisePassword(owner, "Prod database")
        shareWithColleague(owner, secretId, AccessLevel.VIEW)
        VaultStandInServer.orgSetup().configureAccessControl(OrgAdmin.OWNER, secretId, emptyList(), 30)
        colleague = AppTestSupport.signInAndUnlock()
        OrgAdmin.setUpSharing(colleague)
        // The colleague must be able to fetch the controlled password before any request is raised
        // on it.
        assertTrue(colleague.secretProvider.fetchSecret(secretId).result() is ApiSuccessResponse)
    }

    /**
     * Raises a request as the colleague and returns its id, read from the secret's accessRequestId
     * once the server reports it PENDING. The plain Activity only serves as the starter, and its
     * recorded intent builds the request screen.
     */
    private fun requestThroughScreen(reason: String): Long {
        // Started from the password's screen (an activity)
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MakeAccessRequestActivity.start(from, colleague.zuid, secretId, "Prod database")
        val activity = Robolectric.buildActivity(MakeAccessRequestActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        activity.findViewById<EditText>(R.id.reasonView).setText(reason)
        idle()
        shadowOf(activity).clickMenuItem(R.id.commonDoneTick)
        // The request screen finishing marks the request as sent, so the fetch below sees it.
        waitUntil(120) { activity.isFinishing }
        val secret = (colleague.secretProvider.fetchSecret(secretId).result() as ApiSuccessResponse).data!!
        assertEquals(RequestStatus.PENDING, secret.requestStatus)
        // The !! fails the test if the secret carries no request id.
        return secret.accessRequestId!!
    }

    /**
     * Reads the request's state from the server as the given user; an error response fails the
     * cast with ClassCastException.
     */
    private fun status(vault: Vault, requestId: Long): RequestStatus =
        (vault.accessControlProvider.getAccessRequestDetails(requestId).result() as ApiSuccessResponse).data!!.status

    @Test
    fun requestApproveCheckOutAndCheckIn() {
        val requestId = requestThroughScreen("Monthly report")

        // The owner sees it in the access requests tab and approves it on its details screen
        val app = AppTestSupport.app
        // The intent carries the owner's zuid, so the tabs screen shows the owner's requests even
        // though the colleague is the active user.
        val tabs = Robolectric.buildActivity(VaultActivity::class.java,
            with(VaultAppScreen) { android.content.Intent(app, VaultActivity::class.java).addZuid(owner.zuid) }).setup().get()
        AppTestSupport.tap(AppTestSupport.layOut(tabs.window.decorView).findViewById(R.id.navigationAccessControl))
        // Lays out the window again on every call, so rows bound since the last call are found; it
        // returns null until a row names the password.
        val name = { textViews(AppTestSupport.layOut(tabs.window.decorView)).firstOrNull { it.id == R.id.secretNameView && it.text.contains("Prod database") } }
        waitUntil(120) { name() != null }
        // The pending-only switch shows on the requests for approval (and not on "My requests", below)
        val pendingOnly = tabs.findViewById<View>(R.id.pendingOnlySwitch)
        // The switch only counts once a fresh layout gives it a size and shows it.
        waitUntil { AppTestSupport.layOut(tabs.window.decorView); pendingOnly.isShown && pendingOnly.width > 0 && pendingOnly.height > 0 }
        AppTestSupport.tap(name()!!)   // the newest request comes first
        // The tap on the row started the details activity, whose recorded intent builds it here.
        val details = Robolectric.buildActivity(AccessRequestDetailsActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        val approve = details.findViewById<android.widget.Button>(R.id.approveButton)
        // Waits until the button shows the approve label before clicking it.
        waitUntil(120) { approve.text.toString() == details.getString(R.string.access_request_approve_btn_text) }
        approve.performClick()
        // Idling lets the confirmation dialog's fragment attach; the last fragment is then taken
        // as that dialog, and its positive button confirms.
        idle()
        (details.supportFragmentManager.fragments.last() as DialogFragment).requireView().findViewById<View>(R.id.positiveButton).performClick()
        // Polls the server, since the approval lands there some time after the confirm.
        waitUntil(120) { status(owner, requestId) == RequestStatus.APPROVED }
        // Tapping the title opens the dialog of request lists, from which My requests is picked.
        AppTestSupport.tap(tabs.findViewById(R.id.toolbarTitle))
        val types = ShadowDialog.getLatestDialog().window!!.decorView
        val mine = { textViews(AppTestSupport.layOut(types)).firstOrNull { it.text.toString() == tabs.getString(R.string.common_my_requests) } }
        waitUntil { mine() != null }
        AppTestSupport.tap(mine()!!)
        // On My requests the pending-only switch must not be shown.
        waitUntil { AppTestSupport.layOut(tabs.window.decorView); !pendingOnly.isShown }

        // The colleague checks the password out on its screen, then checks it in there
        val screen = passwordScreen()
        // The button reads check out only once the approved request can be checked out.
        val button = screen.findViewById<android.widget.Button>(R.id.accessControlButton)
        waitUntil(120) { button.text.toString() == screen.getString(R.string.common_secret_check_out_btn_text) }
        // Laid out first, because tap fails on views without a size.
        AppTestSupport.layOut(screen.window.decorView)
        AppTestSupport.tap(button)
        // Each access action first asks for confirmation in an AlertDialog.
        confirm()
        val checkIn = screen.findViewById<View>(R.id.checkInButton)
        // The check-in button appearing shows that the checkout took effect; the server state is
        // checked as well.
        waitUntil(120) { checkIn.visibility == View.VISIBLE }
        assertEquals(RequestStatus.CHECK_OUT, status(colleague, requestId))
        AppTestSupport.layOut(screen.window.decorView)
        AppTestSupport.tap(checkIn)
        confirm()
        // Checked in, the password's data leaves the device and its screen closes
        waitUntil(120) { screen.isFinishing }
        assertEquals(RequestStatus.CHECK_IN, status(colleague, requestId))
    }

    /** The colleague's screen of the password, refreshed from the server (as its pull-down does). */
    private fun passwordScreen(): android.app.Activity {
        // Fetches first, so the colleague's copy has the latest request state; the screen is then
        // built from the intent recorded by SecretDetailsActivity.start.
        assertTrue(colleague.secretProvider.fetchSecret(secretId).result() is ApiSuccessResponse)
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        com.zoho.vault.ui.details.SecretDetailsActivity.start(colleague.zuid, from, secretId, null, null)
        val screen = Robolectric.buildActivity(com.zoho.vault.ui.details.SecretDetailsActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        return screen
    }

    private fun confirm() {
        // Waits until the newest dialog is a showing AppCompat AlertDialog; its positive button
        // then confirms the pending action.
        waitUntil { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun rejectedAndCancelledRequestsAndWhoMayActOnThem() {
        val first = requestThroughScreen("Audit")
        // The requester cannot approve their own request; the owner rejects it
        val own = AccessRequestViewModel(first, colleague.accessControlProvider)
        // This view model works through the requester's own provider, and the server must refuse
        // the requester's approval.
        own.approveRequest()
        assertTrue(own.approveResponse.result() is ApiErrorResponse)
        val approver = AccessRequestViewModel(first, owner.accessControlProvider)
        // A rejection carries a reason, which is set on the view model before the call.
        approver.reason.value = "Not this month"
        approver.rejectRequest()
        assertTrue(approver.rejectResponse.result() is ApiSuccessResponse)
        assertEquals(RequestStatus.REJECTED, status(owner, first))
        // A rejected request cannot be checked out
        own.checkOut()
        // The requester's checkout of the rejected request must fail.
        assertTrue(own.checkOut.result() is ApiErrorResponse)

        // A new request may follow; its requester cancels it, and it can no longer be approved
        val second = requestThroughScreen("Audit, second try")
        // ... from the password's screen: "Check status" → the request's screen → Cancel
        val screen = passwordScreen()
        val button = screen.findViewById<android.widget.Button>(R.id.accessControlButton)
        // With a request pending, the password's button offers Check status instead of Check out.
        waitUntil(120) { button.text.toString() == screen.getString(R.string.secret_detail_check_status_btn_text) }
        AppTestSupport.layOut(screen.window.decorView)
        AppTestSupport.tap(button)
        val request = Robolectric.buildActivity(AccessRequestDetailsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // For the requester the approveButton shows the cancel label, so the same view cancels
        // here.
        val cancel = request.findViewById<android.widget.Button>(R.id.approveButton)
        waitUntil(120) { cancel.text.toString() == request.getString(R.string.access_request_cancel_btn_text) && cancel.visibility == View.VISIBLE }
        AppTestSupport.layOut(request.window.decorView)
        AppTestSupport.tap(cancel)
        confirm()
        // Cancelling reaches the server only after the confirm, hence the poll.
        waitUntil(120) { status(colleague, second) == RequestStatus.CANCELLED }
        val late = AccessRequestViewModel(second, owner.accessControlProvider)
        late.approveRequest()
        // Once cancelled, the request cannot be approved even by the owner.
        assertTrue(late.approveResponse.result() is ApiErrorResponse)
    }

    @Test
    fun requestForLaterSendsTheChosenTime() {
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MakeAccessRequestActivity.start(from, colleague.zuid, secretId, "Prod database")
        val activity = Robolectric.buildActivity(MakeAccessRequestActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        AppTestSupport.layOut(activity.window.decorView)
        AppTestSupport.tap(activity.findViewById(R.id.requestLaterButton))
        AppTestSupport.tap(activity.findViewById(R.id.dateView))
        // Tomorrow at 10:30 local time, with seconds and milliseconds zeroed so it can equal
        // futureTime exactly: if now is the 5th at 16:00, it is the 6th at 10:30:00.000.
        val at = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE))
        // The dialog's window is laid out at 1080 by 2000 so that its buttons get a size for tap.
        AppTestSupport.layOut(date.window!!.decorView, 1080, 2000)
        AppTestSupport.tap(date.getButton(DialogInterface.BUTTON_POSITIVE))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // then the time picker opens
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        // The same hour and minute as at, so the picked moment matches the calendar exactly.
        time.updateTime(10, 30)
        AppTestSupport.layOut(time.window!!.decorView, 1080, 2000)
        AppTestSupport.tap(time.getButton(DialogInterface.BUTTON_POSITIVE))
        activity.findViewById<EditText>(R.id.reasonView).setText("Night maintenance")
        idle()
        shadowOf(activity).clickMenuItem(R.id.commonDoneTick)
        waitUntil(120) { activity.isFinishing }
        val requestId = (colleague.secretProvider.fetchSecret(secretId).result() as ApiSuccessResponse).data!!.accessRequestId!!
        val request = (owner.accessControlProvider.getAccessRequestDetails(requestId).result() as ApiSuccessResponse).data!!
        assertTrue(request.isRequestLater)
        // The server must keep, to the millisecond, the moment picked in the two dialogs.
        assertEquals(at.timeInMillis, request.futureTime)
    }

    companion object {
        /**
         * Runs once for the class, before any test's controlledPassword, to set up the
         * organisation's enterprise settings.
         */
        @BeforeClass
        @JvmStatic
        fun organisation() = OrgAdmin.enterpriseOrgSettings()
    }
}
