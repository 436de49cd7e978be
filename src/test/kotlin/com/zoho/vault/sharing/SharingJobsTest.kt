/*
 * Drives sharing end to end as the organisation owner. Before each test, the owner is signed in
 * and given sharing keys by OrgAdmin. Passwords are added through AddSecretViewModel, and sharing
 * goes either through the screens or directly through SharingViewModel. Outcomes are checked
 * through the providers' LiveData results, unwrapped by the companion's await helpers. Screens are
 * built from the intents their launchers recorded, and clicks reach the paused main looper only
 * when it is idled.
 */
package com.zoho.vault.sharing

import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.db.Personnel
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.extensions.javaName
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.await
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.stubs.server.VaultStandInServer
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.details.SecretDetailsActivity
import com.zoho.vault.ui.sharing.OutsiderShareActivity
import com.zoho.vault.ui.sharing.ShareChooserBottomSheet
import com.zoho.vault.ui.sharing.PermissionSelectionBottomSheet
import com.zoho.vault.ui.sharing.SharingViewModel
import com.zoho.vault.ui.sharing.detail.SharingDetailsActivity
import com.zoho.vault.ui.sharing.newsharing.NewSharingActivity
import com.zoho.vault.ui.sharing.newsharing.NewSharingFragment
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

/** Sharing with users and groups, viewing and editing sharing, sharing with an outsider. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")   // a phone's screen: the details screen's "Share" row is in sight
class SharingJobsTest {

    private lateinit var vault: Vault

    @Before
    fun ownerSignedInWithSharing() {
        // Clears the SDK's remembered users first, so this sign-in is the owner's, as the next
        // assertion checks.
        OrgAdmin.signOutOfSdk()
        vault = AppTestSupport.signInAndUnlock()
        assertEquals(OrgAdmin.OWNER, vault.zuid.toString())
        OrgAdmin.setUpSharing(vault)
    }

    /** The details screen of the password named [name], opened with a tap on its row in the passwords tab. */
    private fun detailsFromList(name: String): SecretDetailsActivity {
        // VaultAppScreen is brought into scope for its addZuid extension.
        val intent = with(VaultAppScreen) { android.content.Intent(AppTestSupport.app, VaultActivity::class.java).addZuid(vault.zuid) }
        val list = Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
        tapText(list.window.decorView, name)
        // The tap on the row only records a start, so the details screen is built from that
        // intent.
        return Robolectric.buildActivity(SecretDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
    }

    @Test
    fun shareAPasswordWithAUser() {
        val id = addEnterprisePassword(vault, "Team wiki")
        // The details screen's "Share" offers users, groups and a third party; groups and users open the sharing screen
        val details = detailsFromList("Team wiki")
        // The chooser must offer users, groups and third parties in that order, counting only the
        // visible option texts.
        assertEquals(listOf(R.string.share_with_users, R.string.share_with_user_groups, R.string.share_with_third_parties).map { details.getString(it) },
            textViews(shareChooser(details)).filter { it.id == R.id.shareWithUserText && it.isShown }.map { it.text.toString() })
        // Each shareChooser call taps Share again and reopens the sheet, so every option is tried
        // from a fresh sheet.
        tapText(shareChooser(details), details.getString(R.string.share_with_user_groups))
        assertEquals(NewSharingActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        tapText(shareChooser(details), details.getString(R.string.share_with_users))
        val activity = Robolectric.buildActivity(NewSharingActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        // The organisation's other user is listed; picking the row selects them
        waitUntil { textViews(activity.window.decorView).any { it.text.toString() == "colleague" } }
        clickRow(activity.window.decorView, "colleague")
        // Runs the row click's posted work before Next is pressed.
        idle()
        shadowOf(activity).clickMenuItem(R.id.nextButton)
        idle()
        // The permission sheet opens for the selection: View
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<NewSharingFragment>().first()
        // The permission sheet lives in the fragment's child manager, tagged with its class's
        // simple name.
        val sheet = fragment.childFragmentManager.findFragmentByTag(PermissionSelectionBottomSheet::class.java.simpleName)!!
        clickRow(sheet.requireView(), AccessLevel.VIEW.javaName)
        idle()
        shadowOf(activity).clickMenuItem(R.id.doneButton)
        // Finishing the screen is what shows that the share went through.
        waitUntil { activity.isFinishing }

        // The colleague now finds it among the passwords shared with them
        val colleague = AppTestSupport.signInAndUnlock()
        assertEquals(OrgAdmin.COLLEAGUE, colleague.zuid.toString())
        // The colleague gets the same organisation key that OrgAdmin cached for the owner.
        OrgAdmin.setUpSharing(colleague)
        val seen = colleague.secretProvider.fetchSecret(id).result()
        assertTrue(seen.toString(), seen is ApiSuccessResponse)
        // The colleague's own fetch must report the password as shared to them.
        assertEquals(SharingDirection.SHARED_TO_ME, (seen as ApiSuccessResponse).data!!.sharingDirection)
    }

    /** Sharing details of [id] (once they list the colleague) → edit, once it lists [shown]: the screen and its edit part. */
    private fun editSharing(id: Long, shown: String): Pair<SharingDetailsActivity, androidx.fragment.app.Fragment> {
        // A bare activity serves only as the launcher whose recorded start is then built.
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SharingDetailsActivity.start(from, vault.zuid, id, 1)
        val activity = Robolectric.buildActivity(SharingDetailsActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        waitUntil { textViews(activity.window.decorView).any { it.text.contains("colleague") } }
        shadowOf(activity).clickMenuItem(R.id.actionSharingDetails)
        idle()
        val edit = activity.supportFragmentManager.findFragmentByTag("sharing_details_edit_fragment")!!
        // Lays the window out on each poll so the edit fragment's list binds its rows.
        waitUntil { AppTestSupport.layOut(activity.window.decorView); textViews(edit.requireView()).any { it.text.contains(shown) } }
        return activity to edit
    }

    @Test
    fun viewAndEditSharing() {
        val id = addEnterprisePassword(vault, "Build server")
        shareWithColleague(vault, id, AccessLevel.VIEW)

        // Edit: the colleague's access becomes Modify
        val (activity, edit) = editSharing(id, "colleague")
        // Tapping the access text opens the permission selector.
        tapText(edit.requireView(), AccessLevel.VIEW.javaName)   // the colleague's access, in the middle of its text
        clickRow(activity.supportFragmentManager.findFragmentByTag("sharing_permission_selector")!!.requireView(), AccessLevel.MODIFY.javaName)
        shadowOf(activity).clickMenuItem(R.id.commonDoneTick)
        // Polls the server until its single user sharing has level code 40, the code expected
        // after Modify is chosen.
        waitUntil(120) {
            val details = vault.secretProvider.getElaborateSecretSharingDetail(id).result()
            (details as? ApiSuccessResponse)?.data?.secretToUserSharing?.singleOrNull()?.sharingLevel?.code == 40
        }
    }

    @Test
    fun shareWithAnOutsider() {
        val id = addEnterprisePassword(vault, "Guest wifi")
        val secretScreen = detailsFromList("Guest wifi")
        // The third-party option opens OutsiderShareActivity rather than the user picker.
        tapText(shareChooser(secretScreen), secretScreen.getString(R.string.share_with_third_parties))
        val intent = shadowOf(secretScreen).nextStartedActivity
        assertEquals(OutsiderShareActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(OutsiderShareActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.emailIdEditText).setText("visitor@elsewhere.test")
        activity.findViewById<EditText>(R.id.commentEditText).setText("For the workshop")
        shadowOf(activity).clickMenuItem(R.id.done)
        // The share key appearing in the latest dialog shows the outsider share has completed.
        waitUntil(180) { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.shareKeyEditText)?.text?.isNotEmpty() == true }
        val details = vault.secretProvider.getConsolidatedSecretSharingDetail(id).result()
        // The one-time access list must hold exactly the invited address.
        assertEquals(listOf("visitor@elsewhere.test"), (details as ApiSuccessResponse).data!!.oneTimeAccess!!.map { it.emailId })
    }

    @Test
    fun personalPasswordsAreNotShared() {
        // A personal password: enterprise is false.
        val id = addEnterprisePassword(vault, "My own notes", enterprise = false)
        val model = SharingViewModel(vault.secretProvider, vault.chamberProvider, Personnel.Type.USER, Shareable.Type.SECRET, null)
        val users = (model.getPersonnelToShareWith(id).result() as ApiSuccessResponse).data!!
        val refused = model.updateSharing(listOf(users.first() to AccessLevel.VIEW), arrayListOf(id)).result()
        // Sharing a personal password must come back as an error response.
        assertTrue(refused.toString(), refused is com.zoho.sdk.vault.rest.ApiErrorResponse)
    }

    @Test
    fun revokeAGroupsAccess() {
        // The group, with the colleague as its only member, is created on the server before the
        // password exists.
        VaultStandInServer.orgSetup().addUserGroup("Ops team", listOf(OrgAdmin.COLLEAGUE))
        val id = addEnterprisePassword(vault, "Deploy keys")
        val model = SharingViewModel(vault.secretProvider, vault.chamberProvider, Personnel.Type.USER_GROUP, Shareable.Type.SECRET, null)
        val groups = (model.getPersonnelToShareWith(id).result() as ApiSuccessResponse).data!!
        assertTrue(model.updateSharing(listOf(groups.first() to AccessLevel.VIEW), arrayListOf(id)).result() is ApiSuccessResponse)

        // Sharing details → edit → the group's access: "Revoke access" → Done
        val (activity, edit) = editSharing(id, "Ops team")
        // Climbs from the group's label to the ancestor whose parent is the RecyclerView, which is
        // the group's row.
        val row = generateSequence(textViews(edit.requireView()).first { it.text.toString() == "Ops team" } as android.view.View) { it.parent as? android.view.View }
            .first { it.parent is androidx.recyclerview.widget.RecyclerView }
        AppTestSupport.layOut(activity.window.decorView)
        AppTestSupport.tap(row.findViewById(R.id.sharingDetailAccess))   // the group's access, in the middle of its text
        clickRow(activity.supportFragmentManager.findFragmentByTag("sharing_permission_selector")!!.requireView(),
            activity.getString(R.string.sharing_detail_permission_select_revoke_access))
        shadowOf(activity).clickMenuItem(R.id.commonDoneTick)
        // Done only when the server lists no group sharing left for the password.
        waitUntil(120) {
            val details = vault.secretProvider.getElaborateSecretSharingDetail(id).result()
            (details as? ApiSuccessResponse)?.data?.secretToUserGroupSharing?.isEmpty() == true
        }
    }

    companion object {
        /**
         * Must run before the Application and the server start, because both read the properties
         * on start-up.
         */
        @BeforeClass
        @JvmStatic
        fun organisation() = OrgAdmin.enterpriseOrgSettings()

        /** Made on first use: its registry needs the main looper, which the class's static set-up (@BeforeClass) has not yet. */
        private val owner by lazy {
            object : LifecycleOwner {
                /**
                 * Already RESUMED, so observers bound to this owner receive values at once.
                 */
                override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            }
        }

        /**
         * Runs every task already due on the paused main looper, such as posted click handlers and
         * LiveData dispatches.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Taps the middle of the shown text [text] in [root], its window laid out. */
        private fun tapText(root: android.view.View, text: String) {
            // The lambda lays the window out again on each call, so isShown reflects the current
            // layout.
            val view = { AppTestSupport.layOut(root.rootView); textViews(root).firstOrNull { it.text.toString() == text && it.isShown } }
            waitUntil(120) { view() != null }
            AppTestSupport.tap(view()!!)
        }

        /** The window of the share chooser, opened with a tap on the details screen's "Share". */
        private fun shareChooser(details: SecretDetailsActivity): android.view.View {
            tapText(details.window.decorView, details.getString(R.string.secret_detail_share_btn_text))
            // The tag is the sheet class's simple name; the chooser is read through its dialog.
            val sheet = details.supportFragmentManager.findFragmentByTag(ShareChooserBottomSheet::class.java.simpleName) as androidx.fragment.app.DialogFragment
            // The sheet has its own window, so its views are not under the details screen's decor
            // view.
            return sheet.dialog!!.window!!.decorView
        }

        /** Clicks the list row (a RecyclerView's item) that shows [text]. */
        private fun clickRow(root: android.view.View, text: String) =
            generateSequence(textViews(root).first { it.text.toString() == text } as android.view.View) { it.parent as? android.view.View }
                .first { it.parent is androidx.recyclerview.widget.RecyclerView }.performClick()

        /**
         * Completes with the first non-null value that is delivered.
         */
        fun <T> LiveData<T>.first(): T = await { done -> observeForever { if (it != null) done(it) } }

        /**
         * Completes with the first value delivered, whether it is a success or an error.
         */
        fun <T> LiveData<ApiResponse<T>>.result(): ApiResponse<T> = await { done -> observeForever { done(it) } }

        /** The views' texts after the next frames are drawn (the paused main looper's clock moves on). */
        fun textViews(root: android.view.View): List<android.widget.TextView> {
            // Moving the clock forward 50 ms lets pending frames and delayed posts run before the
            // views are read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            val out = ArrayList<android.widget.TextView>()
            // Collects in depth-first pre-order, so a parent's TextView comes before its
            // children's.
            fun walk(v: android.view.View) {
                if (v is android.widget.TextView) out.add(v)
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            return out
        }

        /** Shares a password with the other user through the sharing screen's model. */
        fun shareWithColleague(vault: Vault, id: Long, level: AccessLevel) {
            val model = SharingViewModel(vault.secretProvider, vault.chamberProvider, Personnel.Type.USER, Shareable.Type.SECRET, null)
            // Picks the first user offered for this password; in these tests that user is the
            // colleague.
            val users = (model.getPersonnelToShareWith(id).result() as ApiSuccessResponse).data!!
            val shared = model.updateSharing(listOf(users.first() to level), arrayListOf(id)).result()
            assertTrue(shared.toString(), shared is ApiSuccessResponse)
        }

        /** Adds an enterprise (shareable) password as the add screen does. */
        fun addEnterprisePassword(vault: Vault, name: String, password: String = "s3cret-Pa55", enterprise: Boolean = true): Long {
            // The password policy must be fetched successfully before the add model builds the
            // secret.
            assertTrue(vault.passwordPolicyProvider.fetchPasswordPolicy().result() is ApiSuccessResponse)
            val addViewModel = AddSecretViewModel(vault, null, true)
            val secret = addViewModel.getFreshSecret(name, null, "https://$name.example.com".replace(' ', '-')).first()
            addViewModel.isEnterprise.value = enterprise
            // Lets the change to isEnterprise reach its observers before the fields are edited.
            idle()
            // Only the field named "password" gets the new value.
            secret.secretFields!!.forEach { if (it.fieldName == "password") it.secureData?.newValue = password }
            addViewModel.addSecret(null)
            // Observes through the resumed owner and waits for the first non-null add result.
            val added = await<ApiResponse<SecretInfo>> { done -> addViewModel.addSecretResult.observe(owner) { if (it != null) done(it) } }
            assertTrue(added.toString(), added is ApiSuccessResponse)
            return (added as ApiSuccessResponse).data!!.secretId
        }
    }
}
