package com.zoho.vault.ui.edit

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.ui.AddSecretViewModel
import com.zoho.sdk.vault.ui.EditSecretViewModel
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.interfaces.GeneratedPasswordListener
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.chambers.ChamberListViewModel
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.file.FileRequesterBottomSheet
import com.zoho.vault.ui.file.FileTypeSelectionListener
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorFragment
import com.zoho.vault.ui.passwordgenerator.PasswordGeneratorViewModel

class EditSecretActivity:
VaultBaseActivity(),
GeneratedPasswordListener,
FileTypeSelectionListener,
FileFieldClickActionListener,
TotpDispenser,
OnStartDragListener,
OnCustomFieldEditClickListener
{
    private var addViewModel: AddSecretViewModel?=null
    private var editViewModel: EditSecretViewModel?=null
    private val passwordGeneratorViewModel: PasswordGeneratorViewModel by viewModels(
        factoryProducer = {
            EditSecretActivityPasswordGeneratorFactory(this)
        })
    private val chamberViewModel: ChamberListViewModel by viewModels(
        factoryProducer = {
            EditSecretActivityChamberFactory(this)
        })
    private lateinit var mode : EditMode
    private val emptyMandatoryFields = ArrayList<TextInputLayout>()
    private val fieldsWithInvalidCharacters = ArrayList<TextInputLayout>()
    // Only read this after mode is set and the matching view model is assigned, because the lazy
    // block picks addViewModel in ADD mode and editViewModel otherwise, and a null one throws at
    // the !! operator.
    private val policyLiveData: MutableLiveData<PasswordPolicy> by lazy {
        if (mode == EditMode.ADD){
            addViewModel!!.getPolicyLiveData()
        } else {
            editViewModel!!.getPolicyLiveData()
        }
    }
    // The same rule applies here as for policyLiveData: mode and the matching view model must be
    // set before first access.
    private val isEnterpriseLive: MutableLiveData<Boolean> by lazy {
        if (mode==EditMode.ADD)
            addViewModel!!.isEnterprise()
        else
            editViewModel!!.isEnterprise()
    }
    private val shake: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.shake)
    }


    // The dialog is built once and then reused by both list listeners.
    private val passwordGeneratorDialog: PasswordGeneratorFragment by lazy {
        PasswordGeneratorFragment.getInstance(zuid,0,true,true,false, false)
    }
    private val fileTypeSelectionDialog: FileRequesterBottomSheet by lazy {
        FileRequesterBottomSheet.getInstance(zuid)
    }
    // A value of -1 means nothing has been chosen yet.
    private var passwordItemPosition = -1
    private var generatedPasswordFor = -1
    private var fileFieldPosition = -1
    private var recentlyAttachedFileFieldName = ""
    private var currentTotp = ""

    // A null Uri means the picker was closed without a choice, so it is only logged. The second
    // argument to prepareFileAttachment is true here and false for images, and the last argument
    // limits the attachment to the space still left.
    private val genericFileContract = registerForActivityResult(ActivityResultContracts.GetContent()){
        if (it!=null){
            vault.offlineFilesHandler.prepareFileAttachment(recentlyAttachedFileFieldName, true, it,contentResolver, onImageCompressionInProgress,onFileAttachmentComplete,executeOnFileNotFound,fileAttachmentHandler.remainingSizeForFileAttachments())
        } else {
            d {
                "No file selected"
            }
        }
    }

    private val imageFileContract = registerForActivityResult(ActivityResultContracts.GetContent()){
        if (it!=null){
            vault.offlineFilesHandler.prepareFileAttachment(recentlyAttachedFileFieldName, false,it,contentResolver,onImageCompressionInProgress,onFileAttachmentComplete,executeOnFileNotFound,fileAttachmentHandler.remainingSizeForFileAttachments())
        } else {
            d {
                "No image selected"
            }
        }
    }

    // 77 and 88 tell which list the generated password is meant for
    private val secretDataListClickListener = object : RecyclerViewItemClickListener {
        override fun onItemClick(itemPosition: Int) {
            passwordItemPosition = itemPosition
            generatedPasswordFor = 77
            // This check skips show when the dialog is already added, since the lazy instance is
            // shared and a second show on the same fragment would throw.
            if (!passwordGeneratorDialog.isAdded) {
                passwordGeneratorDialog.show(supportFragmentManager, "tag_password_generator_dialog")
            }
        }
    }

    private val customDataListClickListener = object : RecyclerViewItemClickListener {
        override fun onItemClick(itemPosition: Int) {
            passwordItemPosition = itemPosition
            generatedPasswordFor = 88
            if (!passwordGeneratorDialog.isAdded) {
                passwordGeneratorDialog.show(supportFragmentManager, "tag_password_generator_dialog")
            }
        }

    }

    private val onImageCompressionInProgress :()->Unit = {
        showProgressDialog(null , getString(R.string.edit_secret_activity_image_compression_progress_message))
    }

    // This wraps its work in Util.uiThread because the progress dialog and the attachment list are
    // UI state. It files the result under recentlyAttachedFileFieldName, so that name must not
    // change between picking a file and this callback.
    private val onFileAttachmentComplete : (NewFileInfo) -> Unit = { attachedFile ->
        Util.uiThread {
            hideProgressDialog()
            fileAttachmentHandler.addAttachedFileInfo(attachedFile = attachedFile, fieldName = recentlyAttachedFileFieldName)
        }
    }

    private val executeOnFileNotFound : () -> Unit = {
        showToast(R.string.edit_secret_activity_file_not_found_message)
    }

}
