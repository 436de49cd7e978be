package com.zoho.vault.passwords

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.await
import com.zoho.vault.AppTestSupport.onWorker
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.ui.add.AddSecretActivity
import com.zoho.vault.ui.browser.WebViewActivity
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.details.SecretDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.vault.ui.secrets.SecretListFragment
import java.time.Duration

/** Password details, add (from the list's add button), edit, trash and favourites, through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class PasswordJobsTest {

    private lateinit var vault: Vault

    @Before
    fun setUp() {
        vault = AppTestSupport.signInAndUnlock()
    }

    /** Adds a web password (set-up for the other jobs). */
    private fun addPassword(name: String, url: String): Long = AppTestSupport.addPassword(vault, name, url, username = "alice@example.com")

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

    /** The activity the app started last, built as the system would. */
    private fun startedActivity(from: Activity?): Activity {
        val intent = (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(AppTestSupport.app).nextStartedActivity)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun viewPasswordAndCopy() {
        addPassword("Gamma shop", "https://gamma.example.net")
        val details = openDetails("Gamma shop")
        assertTrue(details is SecretDetailsActivity)
        val shown = { details.window.decorView.run { measure(exactly(1080), exactly(6000)); layout(0, 0, 1080, 6000) }; texts(details.window.decorView) }
        waitUntil { shown().containsAll(listOf("Gamma shop", "alice@example.com")) }
        assertTrue(shown().contains("https://gamma.example.net"))
        // In the password's row (not the username's): copy puts it on the clipboard, the eye shows it
        val fields = screen(details).findViewById<RecyclerView>(R.id.secretDataListView)
        val row = (0 until fields.childCount).map { fields.getChildAt(it) }.first { it.findViewById<TextView>(R.id.fieldLabel)?.text.toString() == "Password" }
        AppTestSupport.tap(row.findViewById(R.id.copyToClipboardButton))
        val clipboard = AppTestSupport.app.getSystemService(ClipboardManager::class.java)
        waitUntil { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "s3cret-Pa55" }
        val value = row.findViewById<TextView>(R.id.fieldValue)
        AppTestSupport.tap(row.findViewById(R.id.togglePasswordButton))
        waitUntil { value.text.toString() == "s3cret-Pa55" && value.transformationMethod == null }
        // The URL's open button opens it in the app's browser
        AppTestSupport.tap(AppTestSupport.layOut(details.window.decorView).findViewById<RecyclerView>(R.id.urlRecyclerView).getChildAt(0).findViewById(R.id.urlOpen))
        val browser = shadowOf(details).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, browser.component!!.className)
        assertEquals("https://gamma.example.net", browser.getStringExtra("secret_url_extra"))
        // which, once the page has loaded, shows it on a phone's window under a toolbar with size: the page
        // takes the room below the toolbar, and a tap on it reaches it
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, browser).setup().get()
        val web = activity.findViewById<android.webkit.WebView>(R.id.webViewMain)
        waitUntil { shadowOf(web).webViewClient != null }
        shadowOf(web).webViewClient.run { onPageStarted(web, web.url!!, null); onPageFinished(web, web.url!!) }
        val page = AppTestSupport.layOut(activity.window.decorView, 1080, 2200)
        assertTrue("toolbar ${page.findViewById<View>(R.id.webViewToolbar).height}, page ${web.height}",
            page.findViewById<View>(R.id.webViewToolbar).height > 0 && web.height > 1500)
        var touched = false
        web.setOnTouchListener { _, _ -> touched = true; false }
        AppTestSupport.tap(web)
        assertTrue("the page takes touches", touched)
    }

    /** [activity]'s window laid out as on a phone, so that its lists bind their rows. */
    private fun screen(activity: Activity): View =
        activity.window.decorView.apply { measure(exactly(1080), exactly(6000)); layout(0, 0, 1080, 6000) }

    /** The text field labelled [label] on the edit screen. */
    private fun field(activity: Activity, label: String): EditText {
        fun find(v: View): TextInputLayout? = if (v is TextInputLayout && v.hint?.toString()?.startsWith(label) == true) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitUntil { find(screen(activity)) != null }
        return find(screen(activity))!!.editText!!
    }

    /** The stored password, decrypted as the app reads it. */
    private fun stored(id: Long): Secret = await { done -> vault.secretProvider.getSecret(id) { done(it) } }

    private fun Secret.value(name: String) = secretFields!!.first { it.fieldName == name }.secureData!!.latestData

    @Test
    fun addPasswordFromListAddButton() {
        val list = openVault()
        list.findViewById<View>(R.id.addSecretFab).performClick()
        val add = startedActivity(list)
        assertTrue(add is AddSecretActivity)
        waitUntil { add.findViewById<EditText>(R.id.searchPlate) != null }
        add.findViewById<EditText>(R.id.searchPlate).setText("zeta.example.com")
        val rows = add.findViewById<RecyclerView>(R.id.searchResultList)
        waitUntil { rows.measure(exactly(1080), exactly(2000)); rows.layout(0, 0, 1080, 2000); rows.childCount > 0 }
        rows.getChildAt(0).performClick()

        val edit = startedActivity(add)
        field(edit, "Name").setText("Zeta site")
        field(edit, "User Name").setText("zoe@example.com")
        field(edit, "Password").setText("Zeta-Pa55word")
        shadowOf(edit).clickMenuItem(R.id.actionEdit)
        waitUntil { shadowOf(edit).resultCode == Activity.RESULT_OK }
        val saved = stored(shadowOf(edit).resultIntent.getLongExtra("created_secret_id_extras", 0))
        assertEquals("Zeta site", saved.name)
        assertEquals("zoe@example.com", saved.value("username"))
        assertEquals("Zeta-Pa55word", saved.value("password"))
    }

    @Test
    fun editPasswordFromDetails() {
        val id = addPassword("Eta edit", "https://eta.example.com")
        val details = openDetails("Eta edit")
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = startedActivity(details)
        val user = field(edit, "User Name")
        waitUntil { user.text.toString() == "alice@example.com" }
        // The Name row shows no icons, and the details screen's check-in button and tag chips do not show here
        val nameRow = edit.findViewById<ViewGroup>(R.id.includeSecretName)
        val icons = nameRow.findViewById<ViewGroup>(R.id.drawables_layout).let { d -> (0 until d.childCount).map { d.getChildAt(it) } }
        assertTrue((icons + listOf(R.id.piiImageView, R.id.reorderHandle, R.id.actionIcon).map { nameRow.findViewById<View>(it) }).none { it.isShown })
        assertTrue(listOf(R.id.checkInButton, R.id.tagsDetailView).none { edit.findViewById<View>(it).isShown })
        // The password's generator button opens the generator sheet; its "Use" puts the generated password in the field
        val password = field(edit, "Password")
        AppTestSupport.tap(edit.findViewById<RecyclerView>(R.id.secretDataListView).findContainingItemView(password)!!.findViewById(R.id.passwordGeneratorButton))
        waitUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.generatedPasswordView) != null } == true }
        val sheet = AppTestSupport.layOut(ShadowDialog.getLatestDialog().window!!.decorView)
        val generated = sheet.findViewById<TextView>(R.id.generatedPasswordView)
        waitUntil { generated.text.isNotEmpty() && generated.text.toString() != "ERROR" }
        val newPassword = generated.text.toString()
        AppTestSupport.tap(sheet.findViewById(R.id.positiveButton))
        waitUntil { password.text.toString() == newPassword }
        user.setText("eta@example.com")
        // Tags, in the field labelled "Tags"; a refused character, once deleted, leaves Update working
        val tags = field(edit, "Tags")
        AppTestSupport.tap(tags)
        fun type(keys: String) = keys.forEach { tags.text.append(it) }
        type("work,bad#x,")
        assertTrue(edit.findViewById<TextInputLayout>(R.id.tagsInputLayout).error!!.contains("#"))
        repeat(5) { tags.text.delete(tags.text.length - 1, tags.text.length) }
        type("travel,")
        shadowOf(edit).clickMenuItem(R.id.actionEdit)
        waitUntil { edit.isFinishing }
        assertEquals("eta@example.com", stored(id).value("username"))
        assertEquals(newPassword, stored(id).value("password"))
        assertEquals("travel,work", stored(id).tags.toString())
        // The details screen shows them under the same label
        val again = openDetails("Eta edit")
        waitUntil { texts(AppTestSupport.layOut(again.window.decorView).findViewById(R.id.tagsDetailView)) == listOf("Tags", "travel", "work") }
        assertTrue(again.findViewById<View>(R.id.tagsChipLabel).isShown)
    }

    @Test
    fun editTagWhileRefusedTextIsTyped() {
        val id = addPassword("Theta tags", "https://theta.example.com")
        val details = openDetails("Theta tags")
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = startedActivity(details)
        waitUntil { field(edit, "User Name").text.toString() == "alice@example.com" }
        val tags = field(edit, "Tags")
        AppTestSupport.tap(tags)
        "work,bad#".forEach { tags.text.append(it) }
        // Two taps on the chip "work" at the start of the field: the first selects it, the second takes it back
        // into the text; a comma then commits it again, and Update keeps it
        repeat(2) {
            AppTestSupport.layOut(edit.window.decorView)
            val at = IntArray(2).also { tags.getLocationInWindow(it) }
            val x = at[0] + tags.totalPaddingLeft + 1f
            val y = at[1] + tags.totalPaddingTop + tags.layout.getLineBottom(0) / 2f
            val down = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { tags.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down, it, x, y, 0)) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        tags.text.append(",")
        assertEquals(null, edit.findViewById<TextInputLayout>(R.id.tagsInputLayout).error)
        shadowOf(edit).clickMenuItem(R.id.actionEdit)
        waitUntil { edit.isFinishing }
        assertEquals("work", stored(id).tags.toString())
    }

    /** Taps (or long-presses) the middle of the name of the password row named [name] in the passwords tab. */
    private fun tapRow(list: Activity, name: String, longPress: Boolean = false) {
        fun find(v: View): View? = if (v is TextView && v.id == R.id.secretNameTextView && v.text.toString() == name) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitUntil { find(AppTestSupport.layOut(list.window.decorView)) != null }
        AppTestSupport.tap(find(list.window.decorView)!!, longPress)
    }

    /** Opens the details screen of the password named [name] with a tap on its row in the passwords tab. */
    private fun openDetails(name: String): Activity {
        val list = openVault()
        tapRow(list, name)
        return startedActivity(list)
    }

    /** Opens the details screen of a trashed password, as a tap in the trash list does. */
    private fun openTrashed(id: Long): Activity {
        val list = openVault()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null, isSecretOpenedFromTrashList = true)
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
    fun trashAndRestoreFromDetails() {
        val id = addPassword("Delta trash", "https://delta.example.com")
        val details = openDetails("Delta trash")
        tapAction(details, details.getString(R.string.move_secret_to_trash_cta))
        confirm()
        waitUntil { onWorker { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isTrashed } == true }

        val trashed = openTrashed(id)
        tapAction(trashed, trashed.getString(R.string.restore_secret_from_trash_cta))
        confirm()
        waitUntil { onWorker { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isTrashed } == false }
    }

    @Test
    fun deleteFromTrashedDetailsAfterRotation() {
        val id = addPassword("Kappa delete", "https://kappa.example.com")
        val details = openDetails("Kappa delete")
        tapAction(details, details.getString(R.string.move_secret_to_trash_cta))
        confirm()
        waitUntil { onWorker { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isTrashed } == true }

        val list = openVault()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null, isSecretOpenedFromTrashList = true)
        val trashed = Robolectric.buildActivity(SecretDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        tapAction(trashed.get(), trashed.get().getString(R.string.common_delete))
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        trashed.recreate()   // the delete prompt stays open across a rotation
        confirm()
        waitUntil { onWorker { runCatching { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb }.getOrNull() } == null }
    }

    @Test
    fun favouriteFromDetails() {
        val id = addPassword("Epsilon fav", "https://epsilon.example.com")
        val details = openDetails("Epsilon fav")
        tapAction(details, details.getString(R.string.secret_detail_add_to_favourite))
        waitUntil { onWorker { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isFavourite } == true }
    }

    @Test
    fun detailsScreenScrolls() {
        addPassword("Theta scroll", "https://theta.example.com")
        val details = openDetails("Theta scroll")
        val scroll = details.findViewById<NestedScrollView>(R.id.scrollView)
        waitUntil { AppTestSupport.layOut(details.window.decorView, 1080, 480); details.findViewById<RecyclerView>(R.id.secretDataListView).childCount > 0 }
        assertTrue(scroll.findViewById<View>(R.id.secretDataCard) != null && scroll.findViewById<View>(R.id.operationsCard) != null)
        assertTrue(scroll.canScrollVertically(1))
        // Its text rows show no attach, detach or more-options buttons, no edit-only button, switch or spinner shows, and the header's icon has the avatar size
        val rows = details.findViewById<RecyclerView>(R.id.secretDataListView).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        assertTrue(rows.none { row -> listOf(R.id.openAttachmentButton, R.id.fileDetachButton, R.id.moreOptions).any { row.findViewById<View>(it).isShown } })
        assertTrue(listOf(R.id.showMoreButton, R.id.addCustomFieldsButtonEmptyState).none { details.findViewById<View>(it).isShown })
        val actions = details.findViewById<ViewGroup>(R.id.operationContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
        assertTrue(actions.isNotEmpty() && actions.none { a -> listOf(R.id.onOffSwitch, R.id.actionProgressBar).any { a.findViewById<View>(it).isShown } })
        val avatar = details.resources.getDimensionPixelSize(R.dimen.avatar_size)
        assertTrue(details.findViewById<View>(R.id.secretIcon).run { isShown && width == avatar && height == avatar })
    }

    @Test
    fun editAddsCustomFieldAndUrlRow() {
        addPassword("Iota fields", "https://iota.example.com")
        val details = openDetails("Iota fields")
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = startedActivity(details)
        field(edit, "User Name")
        // Its add buttons say what they add
        assertTrue(listOf(R.id.addCustomFieldsButtonEmptyState, R.id.addUrlsButton).all { edit.findViewById<TextView>(it).text.isNotBlank() })
        AppTestSupport.tap(edit.findViewById(R.id.addCustomFieldsButtonEmptyState))
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        AppTestSupport.layOut(types.window!!.decorView, 1080, 2000)
        AppTestSupport.tap(types.listView.getChildAt(0))   // "Text"
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val name = ShadowDialog.getLatestDialog() as AlertDialog
        name.findViewById<TextInputLayout>(R.id.customFieldNameTextLayout)!!.editText!!.setText("Employee ID")
        AppTestSupport.layOut(name.window!!.decorView, 1080, 2000)
        AppTestSupport.tap(name.getButton(AlertDialog.BUTTON_POSITIVE))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // the form scrolls to the new field
        val custom = edit.findViewById<RecyclerView>(R.id.customDataListView)
        waitUntil { screen(edit); custom.childCount == 1 }

        val urls = edit.findViewById<RecyclerView>(R.id.urlRecyclerView)
        AppTestSupport.tap(edit.findViewById(R.id.addUrlsButton))
        waitUntil { screen(edit); urls.childCount == 2 }
        assertTrue(urls.getChildAt(1).height > 0)
    }

    @Test
    fun addFromPopularSites() {
        val list = openVault()
        AppTestSupport.tap(AppTestSupport.layOut(list.window.decorView).findViewById(R.id.addSecretFab))
        val add = startedActivity(list)
        // The popular sites come from the server's quick-add websites; a tap on one opens the edit screen filled in from it
        fun site(): TextView? = (AppTestSupport.layOut(add.window.decorView).findViewById<RecyclerView>(R.id.popularSitesGridView))
            ?.let { grid -> (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.popularSiteName) }.firstOrNull { it.text.toString() == "GitHub" } }
        waitUntil { site() != null }
        AppTestSupport.tap(site()!!)
        val edit = startedActivity(add)
        waitUntil { field(edit, "Name").text.toString().startsWith("GitHub") }
        // its URL is in the full form ("Show more")
        AppTestSupport.tap(screen(edit).findViewById(R.id.showMoreButton))
        waitUntil { texts(screen(edit)).any { it.contains("github.com") } }
    }

    /** The list's multi-select action [id] (its overflow menu) on [list]. */
    private fun selectionAction(list: Activity, id: Int) {
        fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val fragment = all((list as VaultActivity).supportFragmentManager).filterIsInstance<SecretListFragment>().first { it.actionMode != null }
        fragment.actionMode!!.menu.performIdentifierAction(id, 0)
    }

    /** Trash, restore, delete forever and empty trash from the list's multi-select; the list goes on. */
    @Test
    fun trashRestoreDeleteAndEmptyTrashFromList() {
        val names = listOf("Iota one", "Iota two", "Iota three")
        val ids = names.map { addPassword(it, "https://iota.example.com") }
        fun trashed(id: Long) = onWorker { runCatching { vault.secretProvider.vaultDb.secrets().secretWithColumnInfo(id)._secretFromDb.isTrashed }.getOrNull() }
        val list = openVault()
        val rows = list.findViewById<RecyclerView>(R.id.secretList)
        // the names of the list's rows (not those of rows on their way out)
        val shown = {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); AppTestSupport.layOut(list.window.decorView)
            (0 until rows.childCount).map { rows.getChildAt(it) }.filter { rows.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
                .map { it.findViewById<TextView>(R.id.secretNameTextView).text.toString() }
        }
        tapRow(list, names[0], longPress = true)
        names.drop(1).forEach { tapRow(list, it) }
        selectionAction(list, R.id.item_move_to_trash)
        confirm()
        waitUntil { ids.all { trashed(it) == true } && names.none { it in shown() } }

        // The title's filter sheet: "Trash", further down its list.
        AppTestSupport.tap(list.findViewById(R.id.toolbarTitle))
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); AppTestSupport.layOut(sheet).findViewById<RecyclerView>(R.id.bottomSheetList)?.adapter != null }
        sheet.findViewById<RecyclerView>(R.id.bottomSheetList).scrollToPosition(SecretFilter.TRASHED.ordinal)
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); "Trash" in texts(AppTestSupport.layOut(sheet)) }
        fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }
        AppTestSupport.tap(find(sheet, "Trash")!!)
        waitUntil { shown().containsAll(names) }

        tapRow(list, names[0], longPress = true)
        selectionAction(list, R.id.item_restore)
        confirm()
        waitUntil { trashed(ids[0]) == false && names[0] !in shown() }
        tapRow(list, names[1], longPress = true)
        selectionAction(list, R.id.item_delete)
        confirm()
        waitUntil { trashed(ids[1]) == null && names[1] !in shown() }
        shadowOf(list).clickMenuItem(R.id.empty_trash)
        confirm()
        waitUntil { trashed(ids[2]) == null && names[2] !in shown() }
    }
}
