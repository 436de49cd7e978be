/*
 * Serves a RecyclerView from a fixed list of secret fields. It can show either the full list or a
 * lazily built subset that leaves out file fields. A show-less flag decides which list
 * getSecretField, isLastElement and getItemCount read, so these three always agree for a given
 * position. Label lookup always searches the full list, so the labels of hidden file fields still
 * resolve.
 */
package com.zoho.vault.ui.secrets

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.file.FileFieldClickActionListener

class SecretDataAdapter(
    private val secretFields: List<SecretField>,
    override val secretTypeId: Long? = null,
    override val existingFilesInfo: Set<FileInfo>?,
    override val mode: EditMode,
    override val lifecycleOwner: LifecycleOwner,
    override val isEnterpriseLiveData: LiveData<Boolean>,
    isShowLessInitially: Boolean,
    override val policyLiveData: LiveData<PasswordPolicy>?,
    override val newFilesInfo: ArrayList<NewFileInfo>? = null,
    override val recyclerViewItemClickListener: RecyclerViewItemClickListener? = null,
    override val fileFieldClickActionListener: FileFieldClickActionListener,
    override val fileFieldNamesWithLimitError: (() -> LinkedHashSet<String>)? = null,
    override val secretValidationHandler: SecretValidationHandler? = null,
    override val totalFileSizeProvider: (() -> Long)?=null,
    override val secretProvider: SecretProvider,
    override val passwordPolicyProvider: PasswordPolicyProvider
) : BaseSecretFieldAdapter() {
    /**
     * Custom-field editing and drag reordering are not offered by this adapter, so these are fixed
     * off.
     */
    override val customFieldEditClickListener: OnCustomFieldEditClickListener? = null
    override val dragStartListener: OnStartDragListener? = null
    override val isCustomData: Boolean = false
    override var recyclerView: RecyclerView? = null

    // Fields shown in the "show less" mode: everything except file fields
    private val quickAddFields: ArrayList<SecretField> by lazy {
        // Built once, on first access. For fields [text, file, password] it holds [text,
        // password], so position 1 means password in show-less mode but the file field otherwise.
        ArrayList(secretFields.filter { it.fieldType != FieldType.FILE })
    }

    override fun getSecretField(position: Int): SecretField {
        return if (isShowLess) quickAddFields[position] else secretFields[position]
    }

    override fun isLastElement(position: Int): Boolean {
        return if (isShowLess) {
            // If the active list is empty, size - 1 is -1, so no position counts as last.
            position == quickAddFields.size - 1
        } else {
            position == secretFields.size - 1
        }
    }

    override fun getLabelForFieldName(fieldName: String): String {
        // first throws NoSuchElementException when no field has this name. When names repeat, the
        // earliest field's label is used.
        return secretFields.first { it.fieldName == fieldName }.label
    }

    fun setShowLess(isShowLess: Boolean) {
        this.isShowLess = isShowLess
        // A full refresh is needed because the item count and the field at every position can
        // change at once.
        notifyDataSetChanged()
    }

    private var isShowLess = isShowLessInitially

    override fun getItemCount(): Int = if (isShowLess) quickAddFields.size else secretFields.size

    /**
     * This adapter has no custom-field ids, so every position gives null.
     */
    override fun getCustomFieldId(num: Int): String? = null
}
