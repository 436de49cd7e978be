/*
 * Shows one vault file inside the app: images in a zoomable view, text in a text view, PDFs as a
 * pager of page fragments, and anything else as an "open with" panel. onCreate reads the intent
 * extras. A quick preview reads a cached file straight from disk; otherwise FilePreviewViewModel
 * fetches the secret's file inside the vault session. Both routes end in showFile, which picks a
 * panel by MIME type and calls showView so only that panel is visible. The view model keeps the
 * warning-dialog and checkbox state across recreation. Opening in another app goes through a
 * warning dialog unless the user skipped it, then sends an ACTION_VIEW intent whose read grant is
 * revoked afterwards.
 */
package com.zoho.vault.ui.details

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.Menu
import android.view.MenuItem
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zoho.sdk.vault.model.FileContent
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.FileViewModel
import com.zoho.vault.R
import com.zoho.vault.databinding.FileLayoutBinding
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.PreviewPdfFragment
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.floor
import kotlin.math.max
import com.zoho.sdk.vault.extensions.isVisible

class FilePreviewActivity : VaultBaseActivity() {
    private lateinit var binding: FileLayoutBinding
    private var fileName: String = ""
    /**
     * fileId and secretId stay -1 in quick preview because onCreate reads them only in the other
     * mode, yet getViewModel still passes them to the view model.
     */
    private var fileId: Long = -1
    /**
     * Set by showOpenWithPicker from the exposed file detail and read by revokeReadPermission, so
     * only the most recently exposed URI gets revoked.
     */
    private var fileUri: Uri? = null
    private var secretId: Long = -1
    /**
     * Cached in onPrepareOptionsMenu so showFile and showFileFormatUnsupported can toggle the item
     * later; it is null until the menu is prepared, which is why those calls use ?.
     */
    private var openWithMenu: MenuItem? = null
    private var fileMimeType: String = ""
    private var previewFileCachePath: String = ""
    private var isQuickPreview: Boolean = false


    /**
     * Assigned in onCreate, which always runs before onResume reads isWaringDisplayed.
     */
    lateinit var model: FilePreviewViewModel

    companion object {
        /**
         * Intent for a stored file; it has no isTemporaryPreview extra, so getBoolean in onCreate
         * returns false and the fetch path runs.
         */
        fun getIntent(context: Context, zuid: Long, fileName: String, secretId: Long, fileId: Long): Intent{
            return Intent(context, FilePreviewActivity::class.java).apply {
                addZuid(zuid)
                putExtra("fileNameExtra", fileName)
                putExtra("secretIdExtra", secretId)
                putExtra("fileIdExtra", fileId)
            }
        }

        /**
         * Intent for a file already written at filePath; onCreate reads its bytes directly, and
         * the view model never fetches it.
         */
        fun getIntent(context: Context, zuid: Long, fileName: String, fileMimeType: String, filePath: String ): Intent{
            return Intent(context, FilePreviewActivity::class.java).apply {
                addZuid(zuid)
                putExtra("isTemporaryPreview", true)
                putExtra("fileNameExtra", fileName)
                putExtra("fileMimeType", fileMimeType)
                putExtra("previewFileCachePath", filePath)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FileLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The !! calls mean an intent missing these extras, rather than one built by getIntent,
        // crashes here.
        intent.extras!!.run {
            fileName = getString("fileNameExtra")!!
            isQuickPreview = getBoolean("isTemporaryPreview")
            if(isQuickPreview) {
                fileMimeType = getString("fileMimeType")!!
                previewFileCachePath = getString("previewFileCachePath")!!
            } else {
                fileId = getLong("fileIdExtra")
                secretId = getLong("secretIdExtra")
            }
        }

        setSupportActionBar(binding.includeToolbar.toolbar)
        supportActionBar!!.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        binding.includeToolbar.toolbarTitle.text = fileName
        // Must come after the extras are read, because the factory in getViewModel captures
        // secretId and fileId.
        model = getViewModel()
        // The progress bar stays up until showFile, or the error branch, switches the panel.
        showView(isLoadingVisible = true)
        if(isQuickPreview){
            // The whole cached file is read into memory before its type is checked.
            showFile(FileContent(fileMimeType, File(previewFileCachePath).readBytes(), fileName))
        } else {
            vault.sessionManager.withVaultOpen(this, this) {
                model.getFile().observe(this@FilePreviewActivity, Observer { response ->
                    if (response is ApiSuccessResponse<*>) {
                        showFile(response.data!! as FileContent)
                    } else if (response is ApiErrorResponse<*>) {
                        // Called with no arguments, showView hides every panel, including the
                        // progress bar, before the error alert appears.
                        showView()
                        response.toastVaultError()?.let { showErrorAlertAndExit(it) }
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog itself does not survive recreation but the flag in the view model does, so
        // the warning is shown again after, for example, a rotation.
        if(model.isWaringDisplayed){
            showOpenWithWarning()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.file_preview_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(R.id.openWithOption)
        // Open-with appears only once the file has loaded and while the file still counts as
        // previewable.
        item.isVisible = model.isFileAvailableYet() && !model.isFilePreviewUnsupported
        openWithMenu = item
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.openWithOption -> {
                // The skip choice is stored in userPreference, so it outlasts this screen.
                if(userPreference.isOpenWithWarningSkippedByUser) {
                    showOpenWithPicker()
                } else {
                    showOpenWithWarning()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showOpenWithWarning(){
        // Set before building the dialog so that onResume can rebuild it if the activity is
        // recreated while it is open.
        model.isWaringDisplayed = true
        val checkBoxView = layoutInflater.inflate(R.layout.do_not_show_again_checkbox_view,null)
        val dntShowAgainCheckBox = checkBoxView.findViewById<CheckBox>(R.id.dontShowAgainCheckBox)
        // The tick is restored from the view model, and the listener writes every change back, so
        // a recreated dialog keeps the user's choice.
        dntShowAgainCheckBox.isChecked = model.isUserCheckedSkipButton
        dntShowAgainCheckBox.setOnCheckedChangeListener { _, isChecked ->
            model.isUserCheckedSkipButton = isChecked
        }
        dntShowAgainCheckBox.text = getString(R.string.secret_details_file_preview_open_with_waring_dont_warn_again)
        VaultAlert.getAlertDialogBuilder(this)
            .setTitle(R.string.secret_details_file_preview_open_with_waring_title)
            .setMessage(R.string.secret_details_file_preview_open_with_waring_message)
            .setPositiveButton(R.string.secret_details_file_preview_open_with_other_app_despite_warning){ _,_ ->
                if(dntShowAgainCheckBox.isChecked) {
                    // The preference is saved only on the positive button; cancelling keeps the
                    // warning even if the box was ticked.
                    userPreference.isOpenWithWarningSkippedByUser = true
                }
                showOpenWithPicker()
                model.isWaringDisplayed = false
            }
            .setNegativeButton(R.string.cancel_button_text){ _,_ ->
                model.isWaringDisplayed = false
            }
            .setView(checkBoxView)
            .show()
    }

    private fun showFileFormatUnsupported(activity: FilePreviewActivity) {
        activity.showView(isOpenWithViewVisible = true)
        // Only stored files get a working open-with button; a quick preview shows the panel
        // without wiring it.
        if (!activity.isQuickPreview) {
            activity.binding.openWithButton.setOnClickListener {
                if (activity.userPreference.isOpenWithWarningSkippedByUser) {
                    activity.showOpenWithPicker()
                } else {
                    activity.showOpenWithWarning()
                }
            }
            activity.binding.openWithButton.isVisible = !activity.isQuickPreview
        }
        // Marking the model unsupported stops a later onPrepareOptionsMenu from showing the menu
        // item again.
        activity.model.isFilePreviewUnsupported = true
        activity.openWithMenu?.apply {
            isVisible = false
        }
    }

    private fun showFile(fileContent: FileContent) {
        val fileMimeType = fileContent.mimeType
        val byteArray = fileContent.byteArray
        // SVG types skip this branch and, since they contain no "text", fall through to the
        // unsupported panel.
        if (fileMimeType.contains("image") && !fileMimeType.contains("svg")) {
            val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            if (bitmap == null) {
                showFileFormatUnsupported(this)
                return
            }
            binding.imageFileContent.setImageBitmap(bitmap)
            // Zoom is the larger of how many times the bitmap holds a 240x320 cell across and
            // down, floored; a 1200x960 image gives max(5, 3) = 5. The bitmap is null if the bytes
            // do not decode, which is shown as unsupported above.
            val zoomSupport = Math.max(floor(bitmap.width / 240.0), floor(bitmap.height / 320.0)).toFloat()
            // The upper zoom never drops below 3 in landscape or 2 in portrait; a 300x400 image
            // gives floor values 1 and 1, so portrait uses 2.
            binding.imageZoomView.setMaxZoom(max(zoomSupport, if (VaultUtil.isLandscape()) 3f else 2f), if (VaultUtil.isLandscape()) 3f else 2f)
            showView(isImageViewVisible = true)
            // Quick previews never offer open-with, whichever type was shown.
            openWithMenu?.apply {
                isVisible = !isQuickPreview
            }
        } else if (fileMimeType.contains("text")) {
            // The bytes are decoded with the platform default charset.
            binding.textFileContent.setText(String(byteArray))
            showView(isTextViewVisible = true)
            openWithMenu?.apply {
                isVisible = !isQuickPreview
            }
        } else if (fileMimeType == "application/pdf") {
            // PdfRenderer needs a seekable file descriptor, so the bytes are first written to a
            // temporary file.
            val file: File? = model.getTemporaryFileForPreview(fileContent.byteArray)
            try {
                // The renderer is opened here only to count pages; each page fragment gets the
                // file path and its own index, so the temporary file must stay on disk while the
                // pager uses it.
                val pageCount = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { PdfRenderer(it).pageCount }
                showView(isPdfViewPagerVisible = true)
                // With this behaviour only the page on screen is resumed; neighbouring page
                // fragments stop at started.
                binding.pdfViewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getItem(position: Int): Fragment {
                        return PreviewPdfFragment.getInstance(file!!.path, position)
                    }
                    override fun getCount(): Int {
                        return pageCount
                    }
                }
                openWithMenu?.apply {
                    isVisible = !isQuickPreview
                }
            } catch (ioException: IOException) {
                // The temporary file is removed because no pager will read it after a failure.
                file?.delete()
                ioException.message?.let { it.toast() }
                showFileFormatUnsupported(this)
            } catch (securityException: SecurityException) {
                file?.delete()
                // An exact match on this message means a password-protected PDF, which gets its
                // own localized toast; other security errors show their raw message.
                if ("password required or incorrect password" == securityException.message) {
                    getString(R.string.secret_details_file_preview_error_password_protected_pdf_cannot_be_previewed).toast()
                } else {
                   securityException.message?.let { it.toast() }
                }
                showFileFormatUnsupported(this)
            }
        } else {
            showFileFormatUnsupported(this)
        }
    }

    private fun showOpenWithPicker() {
        model.getExposedFileUri(this, false).observe(this, androidx.lifecycle.Observer {
            if (it is ApiSuccessResponse<*>) {
                val fileUriDetail = it.data!! as FileViewModel.FileUriDetail
                fileUri = fileUriDetail.uri
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(fileUri, fileUriDetail.mimeType)
                    // The flag grants read access to the receiving app, and revokeReadPermission
                    // takes that access back.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (resInfoList.isNotEmpty()) {
                    // Request code 98 is matched in onActivityResult to revoke the grant once the
                    // other app returns.
                    startActivityForResult(intent, 98)
                } else {
                    showErrorAlert(getString(R.string.secret_details_file_preview_error_no_activity_to_handle_alert_message), title = getString(R.string.secret_details_file_preview_error_no_activity_to_handle_alert_title))
                    // The grant is revoked at once because no app exists to use it.
                    revokeReadPermission()
                }
            } else if (it is ApiErrorResponse<*>) {
                // A missing file closes the screen after the alert; any other error leaves the
                // preview open.
                if(it.vaultResponseException.throwable is FileNotFoundException){
                    it.toastVaultError()?.let { msg ->
                        showErrorAlertAndExit(msg)
                    }
                } else {
                    it.toastVaultError()?.let { msg ->
                        showErrorAlert(msg)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            98 -> {
                //Revoke app access right on file uri from other app after returning from other app activity.
                revokeReadPermission()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun revokeReadPermission(){
        fileUri?.let {
            revokeUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Every flag defaults to false, so each call shows exactly the panels named, and a call with
     * no arguments hides them all.
     */
    private fun showView(isLoadingVisible: Boolean = false, isImageViewVisible: Boolean = false, isTextViewVisible: Boolean = false, isOpenWithViewVisible: Boolean = false, isPdfViewPagerVisible: Boolean = false) {
        binding.run {
            fileDownloadProgressBar.isVisible = isLoadingVisible
            imageZoomView.isVisible = isImageViewVisible
            textFileContentContainer.isVisible = isTextViewVisible
            openWithParentLayout.isVisible = isOpenWithViewVisible
            pdfViewPager.isVisible = isPdfViewPagerVisible
        }
    }

    private fun getViewModel(): FilePreviewViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The provider calls this factory only when no FilePreviewViewModel exists for
                // this activity yet; a recreated activity gets the existing instance, built with
                // the ids read the first time.
                return FilePreviewViewModel(secretId, fileId, vault.fileDataProvider) as T
            }
        }).get(FilePreviewViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        VaultAlert.hideToast()
    }
}
