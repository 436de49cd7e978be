/*
 * Drives folder tasks through the app's real screens under Robolectric and checks the result in
 * the vault's folder store or in what the screens show. A signed-in, unlocked vault from the
 * @Before method gives each test its user id. Tests build activities from the same intents the app
 * would start, tap views or menu items, and then poll with waitUntil, because loading and saving
 * finish on worker threads. The companion's helpers idle the main looper, turn LiveData into a
 * single awaited value, and gather a screen's visible text. The `owner` field supplies an
 * always-resumed lifecycle for observers in the test.
 */
package com.zoho.vault.chambers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.ui.chambers.AddPasswordsToFolderViewModel
import com.zoho.vault.ui.chambers.ChamberSecretListActivity
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.vault.ui.chambers.FolderAddActivity
import com.zoho.vault.ui.chambers.FolderEditActivity
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.util.VaultDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.await
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.AppTestSupport.onWorker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Folders — list, open, add, edit, delete, add passwords to a folder — through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class FoldersJobTest {

    /**
     * Set from the unlocked vault before each test; every intent built here carries it, so all
     * screens act for the same user.
     */
    private var zuid = 0L
    private lateinit var vault: Vault

    @Before
    fun signInAndUnlock() {
        // Runs before each test, so every test starts signed in with the vault unlocked, and none
        // of them does this itself.
        vault = AppTestSupport.signInAndUnlock()
        zuid = vault.zuid
    }

    /**
     * Creates a folder the way a user would and returns its id from the add screen's result
     * intent, or 0 if that intent has no such extra.
     */
    private fun addFolderThroughScreen(name: String): Long {
        val app = ApplicationProvider.getApplicationContext<VaultDelegate>()
        val controller = Robolectric.buildActivity(FolderAddActivity::class.java, FolderAddActivity.getIntent(app, zuid)).setup()
        val activity = controller.get()
        // The looper is idled before typing and again before the done tick, so the screen is set
        // up first and then has handled the new text before it saves.
        idle()
        activity.findViewById<EditText>(R.id.chamberNameEditText).setText(name)
        idle()
        shadowOf(activity).clickMenuItem(R.id.commonDoneTick)
        // Saving is asynchronous; the screen finishes only once the folder exists, and only then
        // does its result intent hold the id.
        waitUntil { activity.isFinishing }
        return shadowOf(activity).resultIntent.getLongExtra(" new_folder_id", 0L)
    }

    @Test
    fun addFolder() {
        val id = addFolderThroughScreen("Team keys")
        // The folder store is read on a worker thread and must return exactly the name typed on
        // the screen.
        assertEquals("Team keys", onWorker { vault.chamberProvider.getChamberName(id) })
    }

    @Test
    fun listFoldersInTheFoldersTab() {
        addFolderThroughScreen("Listed folder")
        val activity = foldersTab()
        waitUntil { texts(activity).contains("Listed folder") }
    }

    /**
     * Opens the main screen for this user and switches its bottom navigation to the folders tab,
     * as a tap on that tab would.
     */
    private fun foldersTab(): VaultActivity {
        val app = ApplicationProvider.getApplicationContext<VaultDelegate>()
        val intent = with(VaultAppScreen) { Intent(app, VaultActivity::class.java).addZuid(zuid) }
        val activity = Robolectric.buildActivity(VaultActivity::class.java, intent).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.mainBottomNavigationView).selectedItemId = R.id.navigationChambers
        return activity
    }

    @Test
    fun openFolder() {
        val id = addFolderThroughScreen("Opened folder")
        val tabs = foldersTab()
        // A tap in the middle of the folder row's name
        fun name(v: android.view.View): android.view.View? = if (v is android.widget.TextView && v.id == R.id.chamberNameView && v.text.toString() == "Opened folder") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { name(g.getChildAt(it)) } }
        // The tree is laid out on every poll so that rows bound after the data arrives get real
        // bounds before they are searched and tapped.
        waitUntil { name(AppTestSupport.layOut(tabs.window.decorView)) != null }
        AppTestSupport.tap(name(tabs.window.decorView)!!)
        // The tap only records an intent, so the folder's list screen is built from the intent the
        // tab started.
        val activity = Robolectric.buildActivity(ChamberSecretListActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        // The screen must be showing this folder's id and must offer the edit action, which here
        // stands for an opened folder.
        waitUntil { activity.chamberId == id && menuItemShown(activity, R.id.edit_folder) }
    }

    @Test
    fun editFolder() {
        val id = addFolderThroughScreen("Old name")
        val app = ApplicationProvider.getApplicationContext<VaultDelegate>()
        // The edit screen is opened straight from its intent for the new folder.
        val activity = Robolectric.buildActivity(FolderEditActivity::class.java, FolderEditActivity.getIntent(app, zuid, id)).setup().get()
        val name = activity.findViewById<EditText>(R.id.chamberNameEditText)
        // The stored name must appear in the field before it is changed, which shows that the
        // screen has loaded the folder.
        waitUntil { name.text.toString() == "Old name" }
        name.setText("New name")
        idle()
        shadowOf(activity).clickMenuItem(R.id.commonDoneTick)
        waitUntil { activity.isFinishing }
        // The rename reaches the store after the screen closes, so the store is polled until it
        // reports the new name.
        waitUntil { onWorker { vault.chamberProvider.getChamberName(id) } == "New name" }
    }

    @Test
    fun deleteFolder() {
        val id = addFolderThroughScreen("Doomed folder")
        val app = ApplicationProvider.getApplicationContext<VaultDelegate>()
        // The folders tab lists it; opening the folder sends the tab to the background
        val intent = with(VaultAppScreen) { Intent(app, VaultActivity::class.java).addZuid(zuid) }
        val tabs = Robolectric.buildActivity(VaultActivity::class.java, intent).setup()
        tabs.get().findViewById<BottomNavigationView>(R.id.mainBottomNavigationView).selectedItemId = R.id.navigationChambers
        waitUntil { texts(tabs.get()).contains("Doomed folder") }
        // Pausing and stopping the tab puts it in the background, as it would be while the
        // folder's own screen is in front.
        tabs.pause().stop()
        // Collects exceptions that escape any thread from here on; a synchronized list is used
        // because worker threads add to it.
        val uncaught = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        val activity = Robolectric.buildActivity(ChamberSecretListActivity::class.java, folderIntent(id)).setup().get()
        waitUntil { menuItemShown(activity, R.id.delete_folder) }
        shadowOf(activity).clickMenuItem(R.id.delete_folder)
        idle()
        // The delete action asks for confirmation; its positive button is clicked if such a dialog
        // is showing.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog
        dialog?.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.performClick()
        // A deleted folder has no name in the store, so the wait ends when the lookup returns
        // null.
        waitUntil { onWorker { vault.chamberProvider.getChamberName(id) } == null }
        // The folder's list asks again for its passwords: the server's error answer ends no worker thread
        val settle = System.currentTimeMillis() + 3000
        waitUntil { System.currentTimeMillis() > settle }
        // The message lists every collected throwable, so a failure shows what was thrown.
        assertTrue(uncaught.toString(), uncaught.isEmpty())
        // Back in the foreground, the folders tab no longer lists it
        tabs.restart().resume()
        waitUntil { !texts(tabs.get()).contains("Doomed folder") }
    }

    @Test
    fun addPasswordsToFolder() {
        val id = addFolderThroughScreen("Work")
        // The password policy is fetched first and must succeed, since the new password below is
        // then added under it.
        assertTrue(vault.passwordPolicyProvider.fetchPasswordPolicy().result() is ApiSuccessResponse)
        val addViewModel = AddSecretViewModel(vault, null, true)
        // first() waits for the first non-null fresh secret; its password field then gets a value
        // before the secret is saved.
        val secret = addViewModel.getFreshSecret("Work mail", null, "https://mail.example.com").first()
        secret.secretFields!!.forEach { if (it.fieldName == "password") it.secureData?.newValue = "s3cret-Pa55" }
        addViewModel.addSecret(null)
        // The save result arrives through LiveData and is observed with the always-resumed owner,
        // so it is delivered as soon as it is set.
        val added = await<ApiResponse<SecretInfo>> { done -> addViewModel.addSecretResult.observe(owner) { if (it != null) done(it) } }
        val info = (added as ApiSuccessResponse).data
        val app = ApplicationProvider.getApplicationContext<VaultDelegate>()
        val result = AddPasswordsToFolderViewModel(app, vault.chamberProvider)
            .addPasswordsToFolder(folderId = id, selectedPasswords = listOf(info), isAssociatedSecretsFreshFetched = false).result()
        assertTrue(result.toString(), result is ApiSuccessResponse)
        assertEquals(1, (result as ApiSuccessResponse).data.secretCount)
    }

    /** The intent ChamberSecretListActivity.showChambersSecrets starts (from the folders list). */
    private fun folderIntent(id: Long): Intent {
        // Carries this test's user id and the folder id under the extra key that the folder's list
        // screen reads.
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChamberSecretListActivity::class.java)
        with(VaultAppScreen) { intent.addZuid(zuid) }
        return intent.putExtra("chamber_id_extras", id)
    }

    /** Whether a toolbar action shows, the menu prepared as when the toolbar is drawn. */
    private fun menuItemShown(activity: Activity, itemId: Int): Boolean {
        // RoboMenu stands in for the toolbar's menu. Create and then prepare run in that order
        // because prepare works on the items that create has inflated. An item that is absent
        // counts as not shown.
        val menu = org.robolectric.fakes.RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onPrepareOptionsMenu(menu)
        return menu.findItem(itemId)?.isVisible == true
    }

    /**
     * Its lifecycle is set to RESUMED at once and never changes, so LiveData counts its observers
     * as active and delivers values to them.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    companion object {
        /**
         * Runs every task that is due on the main looper without moving its clock on.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * Waits for the first non-null value; null emissions are skipped.
         */
        fun <T> LiveData<T>.first(): T = await { done -> observeForever { if (it != null) done(it) } }

        /**
         * Waits for the first value of any kind, because an ApiResponse is the end result of the
         * call.
         */
        fun <T> LiveData<ApiResponse<T>>.result(): ApiResponse<T> = await { done -> observeForever { done(it) } }

        /**
         * Moves the main looper clock on by 50 ms so that posted updates run. It then walks the
         * window depth-first and returns each TextView's text followed by a newline, so callers
         * check for a label with a substring test.
         */
        fun texts(activity: Activity): String {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            val out = StringBuilder()
            fun walk(v: android.view.View) {
                if (v is android.widget.TextView) out.append(v.text).append('\n')
                if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out.toString()
        }
    }
}
