package com.zoho.vault.passwords

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.await
import com.zoho.vault.AppTestSupport.onWorker
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.details.SecretDetailsActivity
import com.zoho.vault.ui.secrets.SecretListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

/** Jobs 6-11: the passwords list, details, add, edit, trash and favourites, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class PasswordJobsTest {

    private lateinit var vault: Vault

    @Before
    fun setUp() {
        vault = AppTestSupport.signInAndUnlock()
    }

    /** Adds a web password as the add screen's view model does (set-up for the other jobs). */
    private fun addPassword(name: String, url: String): Long {
        assertTrue(vault.passwordPolicyProvider.fetchPasswordPolicy().first() is ApiSuccessResponse)
        val add = AddSecretViewModel(vault, null, true)
        val secret = add.getFreshSecret(name, null, url).first()
        secret.secretFields!!.forEach { field ->
            when (field.fieldName) {
                "username" -> field.secureData?.newValue = "alice@example.com"
                "password" -> field.secureData?.newValue = "s3cret-Pa55"
            }
        }
        add.addSecret(null)
        val added = await<ApiResponse<SecretInfo>> { done -> add.addSecretResult.observe(owner) { if (it != null) done(it) } }
        assertTrue(added.toString(), added is ApiSuccessResponse)
        return (added as ApiSuccessResponse).data.id
    }

    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    private fun <T> LiveData<T>.first(): T = await { done -> observeForever { if (it != null) done(it) } }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openVault(): VaultActivity {
        val intent = Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)
        return Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun listedNames(activity: VaultActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.secretList)
        list.measure(exactly(1080), exactly(4000)); list.layout(0, 0, 1080, 4000)
        return texts(list)
    }

    /** The activity the app started last, built as the system would. */
    private fun startedActivity(from: Activity?): Activity {
        val intent = (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(AppTestSupport.app).nextStartedActivity)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }


    @Test
    fun job7_viewPasswordAndCopy() {
        val id = addPassword("Gamma shop", "https://gamma.example.net")
        val list = openVault()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null)
        val details = startedActivity(list)
        val shown = { details.window.decorView.run { measure(exactly(1080), exactly(6000)); layout(0, 0, 1080, 6000) }; texts(details.window.decorView) }
        waitUntil { shown().containsAll(listOf("Gamma shop", "alice@example.com")) }
        assertTrue(shown().contains("https://gamma.example.net"))
    }

    /** Opens the details screen of a password from the passwords tab, as a list tap does. */
    private fun openDetails(id: Long, fromTrash: Boolean = false): Activity {
        val list = openVault()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null, isSecretOpenedFromTrashList = fromTrash)
        return startedActivity(list)
    }

    /** Taps the action row whose label reads [label] on the details screen. */
    private fun tapAction(details: Activity, label: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitUntil { find(details.window.decorView) != null }
        var row: View = find(details.window.decorView)!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    private fun confirm() {
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun job10_trashAndRestoreFromDetails() {
        val id = addPassword("Delta trash", "https://delta.example.com")
        val details = openDetails(id)
        tapAction(details, details.getString(R.string.move_secret_to_trash_cta))
        confirm()
        waitUntil { onWorker { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isTrashed } == true }

        val trashed = openDetails(id, fromTrash = true)
        tapAction(trashed, trashed.getString(R.string.restore_secret_from_trash_cta))
        confirm()
        waitUntil { onWorker { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isTrashed } == false }
    }

    @Test
    fun job11_favouriteFromDetails() {
        val id = addPassword("Epsilon fav", "https://epsilon.example.com")
        val details = openDetails(id)
        tapAction(details, details.getString(R.string.secret_detail_add_to_favourite))
        waitUntil { onWorker { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isFavourite } == true }
    }
}
