package com.zoho.vault.access_control

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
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

/** Job 20: access requests — request, approve, reject, cancel, check out, check in. */
@RunWith(RobolectricTestRunner::class)
class AccessRequestJobsTest {

    private lateinit var owner: Vault
    private lateinit var colleague: Vault
    private var secretId = 0L

    /** The owner shares an access-controlled password with the colleague (access control is set up by the administrator). */
    @Before
    fun controlledPassword() {
        OrgAdmin.signOutOfSdk()
        owner = AppTestSupport.signInAndUnlock()
        OrgAdmin.setUpSharing(owner)
        secretId = addEnterprisePassword(owner, "Prod database")
        shareWithColleague(owner, secretId, AccessLevel.VIEW)
        VaultStandInServer.orgSetup().configureAccessControl(OrgAdmin.OWNER, secretId, emptyList(), 30)
        colleague = AppTestSupport.signInAndUnlock()
        OrgAdmin.setUpSharing(colleague)
        assertTrue(colleague.secretProvider.fetchSecret(secretId).result() is ApiSuccessResponse)
    }

    private fun requestThroughScreen(reason: String): Long {
        // Started from the password's screen (an activity)
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MakeAccessRequestActivity.start(from, colleague.zuid, secretId, "Prod database")
        val activity = Robolectric.buildActivity(MakeAccessRequestActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        activity.findViewById<EditText>(R.id.reasonView).setText(reason)
        idle()
        shadowOf(activity).clickMenuItem(R.id.commonDoneTick)
        waitUntil(120) { activity.isFinishing }
        val secret = (colleague.secretProvider.fetchSecret(secretId).result() as ApiSuccessResponse).data!!
        assertEquals(RequestStatus.PENDING, secret.requestStatus)
        return secret.accessRequestId!!
    }

    private fun status(vault: Vault, requestId: Long): RequestStatus =
        (vault.accessControlProvider.getAccessRequestDetails(requestId).result() as ApiSuccessResponse).data!!.status

    @Test
    fun requestApproveCheckOutAndCheckIn() {
        val requestId = requestThroughScreen("Monthly report")

        // The owner sees it in the access requests tab and approves it on its details screen
        val app = AppTestSupport.app
        val tabs = Robolectric.buildActivity(VaultActivity::class.java,
            with(VaultAppScreen) { android.content.Intent(app, VaultActivity::class.java).addZuid(owner.zuid) }).setup().get()
        tabs.findViewById<BottomNavigationView>(R.id.mainBottomNavigationView).selectedItemId = R.id.navigationAccessControl
        val name = { textViews(AppTestSupport.layOut(tabs.window.decorView)).firstOrNull { it.id == R.id.secretNameView && it.text.contains("Prod database") } }
        waitUntil(120) { name() != null }
        AppTestSupport.tap(name()!!)   // the newest request comes first
        val details = Robolectric.buildActivity(AccessRequestDetailsActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        val approve = details.findViewById<android.widget.Button>(R.id.approveButton)
        waitUntil(120) { approve.text.toString() == details.getString(R.string.access_request_approve_btn_text) }
        approve.performClick()
        idle()
        (details.supportFragmentManager.fragments.last() as DialogFragment).requireView().findViewById<View>(R.id.positiveButton).performClick()
        waitUntil(120) { status(owner, requestId) == RequestStatus.APPROVED }

        // The colleague checks the password out, then checks it in
        val model = AccessRequestViewModel(requestId, colleague.accessControlProvider)
        model.checkOut()
        assertTrue(model.checkOut.result() is ApiSuccessResponse)
        assertEquals(RequestStatus.CHECK_OUT, status(colleague, requestId))
        model.checkIn(secretId)
        assertTrue(model.checkIn.result() is ApiSuccessResponse)
        assertEquals(RequestStatus.CHECK_IN, status(colleague, requestId))
    }

    @Test
    fun rejectedAndCancelledRequestsAndWhoMayActOnThem() {
        val first = requestThroughScreen("Audit")
        // The requester cannot approve their own request; the owner rejects it
        val own = AccessRequestViewModel(first, colleague.accessControlProvider)
        own.approveRequest()
        assertTrue(own.approveResponse.result() is ApiErrorResponse)
        val approver = AccessRequestViewModel(first, owner.accessControlProvider)
        approver.reason.value = "Not this month"
        approver.rejectRequest()
        assertTrue(approver.rejectResponse.result() is ApiSuccessResponse)
        assertEquals(RequestStatus.REJECTED, status(owner, first))
        // A rejected request cannot be checked out
        own.checkOut()
        assertTrue(own.checkOut.result() is ApiErrorResponse)

        // A new request may follow; its requester cancels it, and it can no longer be approved
        val second = requestThroughScreen("Audit, second try")
        val mine = AccessRequestViewModel(second, colleague.accessControlProvider)
        mine.cancelRequest()
        assertTrue(mine.cancelResponse.result() is ApiSuccessResponse)
        assertEquals(RequestStatus.CANCELLED, status(colleague, second))
        val late = AccessRequestViewModel(second, owner.accessControlProvider)
        late.approveRequest()
        assertTrue(late.approveResponse.result() is ApiErrorResponse)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun organisation() = OrgAdmin.enterpriseOrgSettings()
    }
}
