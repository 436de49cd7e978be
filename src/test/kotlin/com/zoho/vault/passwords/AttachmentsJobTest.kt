package com.zoho.vault.passwords

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.rest.VaultApi
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.await
import com.zoho.vault.AppTestSupport.onWorker
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.details.FilePreviewActivity
import com.zoho.vault.ui.details.SecretDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.TimeUnit

/** Job 18: a file attached to a password on the edit screen, stored encrypted, opened decrypted from the details screen. */
@RunWith(RobolectricTestRunner::class)
class AttachmentsJobTest {

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun laidOut(activity: Activity): View = activity.window.decorView.apply { measure(exactly(1080), exactly(6000)); layout(0, 0, 1080, 6000) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun startedActivity(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun openDetails(vault: Vault, id: Long): Activity {
        val list = Robolectric.buildActivity(VaultActivity::class.java,
            Intent(AppTestSupport.app, VaultActivity::class.java).putExtra("zuid", vault.zuid)).setup().get()
        SecretDetailsActivity.start(vault.zuid, list, id, null, null)
        return startedActivity(list)
    }

    /** Taps the row labelled [label] on a screen. */
    private fun tap(activity: Activity, label: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        waitUntil { find(laidOut(activity)) != null }
        var row: View = find(activity.window.decorView)!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    @Test
    fun job18_attachFileThenOpenItDecrypted() {
        val vault = AppTestSupport.signInAndUnlock()
        val id = AppTestSupport.addPassword(vault, "Iota file", "https://iota.example.com", password = "Iota-Pa55word")

        // Edit screen: a new custom field of type File, named, then the "any file" entry of its file-type sheet.
        val details = openDetails(vault, id)
        shadowOf(details).clickMenuItem(R.id.actionEdit)
        val edit = startedActivity(details)
        waitUntil { "Iota file" in texts(laidOut(edit)) }
        edit.findViewById<View>(R.id.addCustomFieldsButtonEmptyState).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2L) // "File"
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val naming = ShadowDialog.getLatestDialog() as AlertDialog
        naming.findViewById<TextInputLayout>(R.id.customFieldNameTextLayout)!!.editText!!.setText("Contract")
        naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val sheet = { laidOut(edit); (edit as FragmentActivity).supportFragmentManager.findFragmentByTag("tag_file_request_type_bottom_sheet")?.view }
        waitUntil { sheet() != null }
        val types = sheet()!!.findViewById<RecyclerView>(R.id.fileRequestTypeList)
        waitUntil { types.measure(exactly(1080), exactly(2000)); types.layout(0, 0, 1080, 2000); types.childCount > 0 }
        types.getChildAt(0).performClick()

        // The system picker hands back a content Uri of the chosen file.
        val picker = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val picked = File(AppTestSupport.app.cacheDir, "zv_sdk_files/common_exported_files/to_be_shared_files/contract.txt")
            .apply { parentFile!!.mkdirs(); writeText("signed copy") }
        val uri = FileProvider.getUriForFile(AppTestSupport.app, "com.zoho.vault.openwithfileproviderfromzohovaultsdk", picked)
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { "contract.txt" in texts(laidOut(edit)) }
        shadowOf(edit).clickMenuItem(R.id.actionEdit)
        waitUntil { edit.isFinishing }

        // On the server the file is ciphertext, not the picked bytes.
        val fileId = await<Secret> { done -> vault.secretProvider.getSecret(id) { done(it) } }.filesInfo!!.single().fileId
        val api = ReflectionHelpers.getField<VaultApi>(vault, "vaultApi")
        val stored = onWorker { api.getFile(id, fileId).execute().body()!!.operation!!.details!!.files.single().encryptedFile }
        assertTrue(stored.isNotEmpty())
        assertFalse(stored, "signed copy" in stored || "c2lnbmVkIGNvcHk" in stored)

        // The details screen's file row opens the preview, which shows the decrypted text.
        val preview = openDetails(vault, id).let { tap(it, "contract.txt"); startedActivity(it) }
        assertTrue(preview is FilePreviewActivity)
        waitUntil { preview.findViewById<TextView>(R.id.textFileContent).text.toString() == "signed copy" }
    }
}
