/*
 * Lets the user write feedback, optionally attach one picked image, and submit both through the
 * activity-scoped SettingsViewModel. An image arrives through openContentPicker, onActivityResult
 * and extractImageDetails; setAttachedImage then stores its URI, shows a downsampled preview, and
 * reads its display name and byte size into the binding. The done menu item requires non-blank
 * text and a connection before sendFeedback shows a progress dialog and calls the view model. The
 * sendFeedbackLiveData observer later dismisses that dialog and either toasts the success text and
 * finishes the activity or shows the error. The picked URI survives recreation through the saved
 * state bundle, and the window is switched to adjust-resize in onCreate and restored in onDestroy.
 */
package com.zoho.vault.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.R
import com.zoho.vault.databinding.FragmentSendFeedbackBinding
import com.zoho.vault.extension.doErrorShake
import com.zoho.vault.extension.softInputMode
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.ToolbarCallback
import com.zoho.vault.ui.common.VaultBaseFragment
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuidToArgument
import com.zoho.vault.ui.settings.clickhandlers.SendFeedbackClickHandler
import com.zoho.vault.util.VaultDelegate

class SendFeedbackFragment : VaultBaseFragment(), SendFeedbackClickHandler {

    private lateinit var settingsViewModel: SettingsViewModel

    /**
     * Soft input mode the window had before onCreate changed it, so onDestroy can put it back;
     * stays null if there was no activity window at creation.
     */
    private var originalSoftInputMode: Int? = null
    /**
     * Picked image passed to the view model on send and written to the saved state bundle so it
     * can be decoded again after recreation.
     */
    private var attachedImageUri: Uri? = null
    /**
     * Display name read from the content provider in setAttachedImage and sent together with the
     * URI.
     */
    private var attachmentFileName: String? = null
    private lateinit var toolbarCallback: ToolbarCallback
    private lateinit var sendFeedbackBinding: FragmentSendFeedbackBinding

    companion object {
        /**
         * Routes the picker's result in onActivityResult to extractImageDetails.
         */
        private const val CONTENT_PICKER_REQUEST_CODE = 777

        fun getInstance(zuid: Long): SendFeedbackFragment {
            return SendFeedbackFragment().addZuidToArgument(zuid)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ToolbarCallback, otherwise this cast throws
        // ClassCastException.
        toolbarCallback = context as ToolbarCallback
    }

    override fun getHasOptionsMenu(): Boolean {
        return true
    }

    override val fragmentName: String get() {
        return "SendFeedbackFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so any fragment requesting SettingsViewModel from the same
        // activity gets this instance, and its live data outlives this fragment's view.
        settingsViewModel = ViewModelProviders.of(requireActivity()).get(SettingsViewModel::class.java)
        activity?.window?.let {
            originalSoftInputMode = it.softInputMode
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sendFeedbackBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_send_feedback,
            container,
            false
        )

        // The image section starts hidden; setAttachedImage sets isImageAdded to true once the
        // picked image's details are read.
        sendFeedbackBinding.userEmail = vault.currentUser.emailId
        sendFeedbackBinding.isImageAdded = false
        sendFeedbackBinding.clickHandler = this
        sendFeedbackBinding.executePendingBindings()
        return sendFeedbackBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the URI back under the same key onSaveInstanceState wrote, so a picked image is
        // shown again after a configuration change.
        savedInstanceState?.let {
            attachedImageUri = it.getParcelable<Uri>("saved_state_attached_image_uri")
        }

        attachedImageUri?.let {
            setAttachedImage(it)
        }

        // Tied to viewLifecycleOwner so delivery stops when the view is destroyed; a null value is
        // ignored and leaves the progress dialog up.
        settingsViewModel.sendFeedbackLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                dismissProgressDialog()
                when (it) {
                    is ApiSuccessResponse -> {
                        // The success payload is the text shown to the user, after which the whole
                        // host activity closes.
                        it.data!!.toast()
                        activity?.finish()
                    }
                    is ApiErrorResponse -> {
                        it.toastVaultError()?.let { message ->
                            showErrorAlert(message)
                        }
                    }
                }
            }
        })

        // Removes the error on the input container as soon as the text becomes non-blank again.
        sendFeedbackBinding.tvSendFeedback.addTextChangedWatcher {
            if (!it.isBlank()) {
                sendFeedbackBinding.etSendFeedbackContainer.error = null
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbarCallback.setTitle(getScreenTitle())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_send_feedback, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.send_feedback_done -> {
                // Empty or whitespace-only text only shakes the field; the click is still consumed
                // by returning true, and nothing is sent.
                if (sendFeedbackBinding.tvSendFeedback.text.isNullOrBlank()) {
                    sendFeedbackBinding.tvSendFeedback.doErrorShake()
                    true
                } else {
                    if (isOnline()) {
                        sendFeedback()
                    } else {
                        showNotOnlineToast()
                    }
                    true
                }
            }
            R.id.send_feedback_attachments -> {
                openContentPicker()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sendFeedback() {
        // Subject comes from an app-wide string resource; only the body is typed by the user.
        val subject = VaultDelegate.INSTANCE.getString(R.string.subject_for_feedback)
        val message = sendFeedbackBinding.tvSendFeedback.text.toString()
        // Stays visible until the sendFeedbackLiveData observer receives a non-null response.
        showProgressDialog(
            null,
            getString(R.string.fragment_send_feedback_sending_progress_message)
        )
        settingsViewModel.sendFeedback(subject, message, attachedImageUri, attachmentFileName)
    }

    private fun openContentPicker() {
        // Matches any app that can return content of an image MIME type; the chooser lets the user
        // pick which one.
        val intent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
        startActivityForResult(
            Intent.createChooser(
                intent,
                getString(R.string.fragment_send_feedback_intent_chooser_title)
            ),
            CONTENT_PICKER_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CONTENT_PICKER_REQUEST_CODE -> {
                extractImageDetails(resultCode, data)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun extractImageDetails(resultCode: Int, imageIntent: Intent?) {
        // A cancelled picker or a result without a data URI leaves the current attachment
        // unchanged.
        if (resultCode == Activity.RESULT_OK && imageIntent != null) {
            imageIntent.data?.let { selectedImage ->
                attachedImageUri = selectedImage
                setAttachedImage(selectedImage)
            }
        }
    }

    private fun setAttachedImage(imageUri: Uri) {
        context?.contentResolver?.let {
            // Decodes a screen-sized sample of the image on the calling thread, and an unreadable
            // URI throws here before the cursor is queried.
            val imageBitmap = decodeSampledBitmap(it, imageUri)
            sendFeedbackBinding.attachedImage.setImageBitmap(imageBitmap)

            // Reads the first row of the provider's cursor: the display name column gives the file
            // name and the size column the byte count, and isImageAdded flips only after both are
            // shown.
            it.query(imageUri, null, null, null, null)?.apply {
                moveToFirst()
                val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
                attachmentFileName = getString(nameIndex)
                sendFeedbackBinding.attachedImageName.text = attachmentFileName

                val sizeIndex = getColumnIndex(OpenableColumns.SIZE)
                val fileSize = getLong(sizeIndex)
                sendFeedbackBinding.attachedImageSize.text = getSizeAsReadable(fileSize)
                sendFeedbackBinding.isImageAdded = true
                close()
            }
        }
    }

    /**
     * Decodes in two passes, each on its own stream because a decode consumes it: the first, with
     * inJustDecodeBounds, only fills outWidth and outHeight; the second decodes pixels using the
     * chosen power-of-two sample size.
     */
    private fun decodeSampledBitmap(resolver: ContentResolver, uri: Uri): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        val maxSide = maxOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        var sampleSize = 1
        // Doubles the sample size while one more halving would still leave a side at least as long
        // as the screen's longer side. Example: an 8000x6000 image with maxSide 2340 gives 8000/2
        // = 4000 ≥ 2340, so 2; then 8000/4 = 2000 and 6000/4 = 1500 both fall short, so the image
        // decodes at 4000x3000.
        while (options.outWidth / (sampleSize * 2) >= maxSide || options.outHeight / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /**
     * Uses decimal steps of 1000 with two decimals, the separator following the default locale:
     * 999 gives "999 B", 1500 gives "1.50 KB", 2500000 gives "2.50 MB".
     */
    private fun getSizeAsReadable(size: Long): String {
        return when {
            size < 1000 -> "$size B"
            size < 1000000 -> {
                val convertedSize = size / 1000.0f
                val format = String.format("%.2f", convertedSize)
                "$format KB"
            }
            else -> {
                val convertedSize = size / 1000000.0f
                val format = String.format("%.2f", convertedSize)
                "$format MB"
            }
        }
    }

    /**
     * Drops the URI and hides the image section, so a later send passes a null URI.
     */
    override fun removeAttachment() {
        attachedImageUri = null
        sendFeedbackBinding.isImageAdded = false
    }

    override fun getScreenTitle(): String {
        return getString(R.string.fragment_send_feedback_title)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("saved_state_attached_image_uri", attachedImageUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Restores the mode only if onCreate captured one.
        if (originalSoftInputMode != null) {
            activity?.window?.setSoftInputMode(originalSoftInputMode!!)
        }
    }
}
