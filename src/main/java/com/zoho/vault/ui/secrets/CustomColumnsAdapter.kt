/*
 * Supplies BaseSecretFieldAdapter with the secret field, id, label and view type at each position
 * of a custom column list, which the caller can grow and the user can reorder by dragging. Adding
 * a field is a two-step protocol: the caller appends to the list, then calls doOnCustomFieldAdded.
 * That arms a one-shot flag, so the next bind of the last row opens the keyboard or file selector.
 * Drag moves swap entries in place, and columnIndex values are rewritten only once the drag ends,
 * in clearView.
 */
package com.zoho.vault.ui.secrets

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.extensions.getSecretField
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.NewFileInfo
import com.zoho.sdk.vault.providers.PasswordPolicyProvider
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.ui.SecretValidationHandler
import com.zoho.sdk.vault.util.Constants
import com.zoho.vault.interfaces.RecyclerViewItemClickListener
import com.zoho.vault.ui.common.ItemTouchHelperAdapter
import com.zoho.vault.ui.common.OnCustomFieldEditClickListener
import com.zoho.vault.ui.common.OnStartDragListener
import com.zoho.vault.ui.file.FileFieldClickActionListener
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The ArrayList is held by reference, not copied. Drag swaps therefore reorder the caller's list
 * too, and the caller's appends are what getItemCount sees.
 */
class CustomColumnsAdapter(
    private val customColumns: ArrayList<CustomColumnField>,
    existingFilesInfo: Set<FileInfo>?,
    newFilesInfo: ArrayList<NewFileInfo>? = null,
    mode: EditMode,
    lifecycleOwner: LifecycleOwner,
    dragStartListener: OnStartDragListener? = null,
    customFieldEditClickListener: OnCustomFieldEditClickListener? = null,
    isEnterpriseLiveData: LiveData<Boolean>,
    policyLiveData: LiveData<PasswordPolicy>?,
    recyclerViewItemClickListener: RecyclerViewItemClickListener? = null,
    fileFieldClickActionListener: FileFieldClickActionListener,
    fileFieldNamesWithLimitError: (() -> LinkedHashSet<String>)? = null,
    secretValidationHandler: SecretValidationHandler? = null,
    totalFileSizeProvider: (() -> Long)? = null,
    secretProvider: SecretProvider,
    passwordPolicyProvider: PasswordPolicyProvider
) : BaseSecretFieldAdapter(), ItemTouchHelperAdapter {
    override val secretTypeId: Long?
        get() = null
    override val isCustomData: Boolean
        get() = true

    /**
     * These overrides only expose the constructor values to the base class, with nothing
     * transformed.
     */
    override val existingFilesInfo: Set<FileInfo>? = existingFilesInfo
    override val newFilesInfo: ArrayList<NewFileInfo>? = newFilesInfo
    override val mode: EditMode = mode
    override val lifecycleOwner: LifecycleOwner = lifecycleOwner
    override val dragStartListener: OnStartDragListener? = dragStartListener
    override val customFieldEditClickListener: OnCustomFieldEditClickListener? =
        customFieldEditClickListener
    override val isEnterpriseLiveData: LiveData<Boolean> = isEnterpriseLiveData
    override val policyLiveData: LiveData<PasswordPolicy>? = policyLiveData
    override val recyclerViewItemClickListener: RecyclerViewItemClickListener? =
        recyclerViewItemClickListener
    override val fileFieldClickActionListener: FileFieldClickActionListener =
        fileFieldClickActionListener
    override val fileFieldNamesWithLimitError: (() -> LinkedHashSet<String>)? =
        fileFieldNamesWithLimitError
    override val secretValidationHandler: SecretValidationHandler? = secretValidationHandler
    override val totalFileSizeProvider: (() -> Long)? = totalFileSizeProvider
    override val secretProvider: SecretProvider = secretProvider
    override val passwordPolicyProvider: PasswordPolicyProvider = passwordPolicyProvider
    override fun getItemCount(): Int = customColumns.size

    override fun getSecretField(position: Int): SecretField = customColumns[position].getSecretField()

    override fun getCustomFieldId(position: Int): String = customColumns[position].id

    /**
     * With 3 columns only position 2 returns true, and an empty list has no true position.
     */
    override fun isLastElement(position: Int): Boolean {
        return position == itemCount - 1
    }

    /**
     * Returns the label of the first column whose field name matches. If nothing matches it falls
     * back to the raw name, so an unknown "pin" comes back as "pin".
     */
    override fun getLabelForFieldName(fieldName: String): String {
        val field = customColumns.find { it.getSecretField().fieldName == fieldName }
        return field?.getSecretField()?.label ?: fieldName
    }

    /**
     * File columns get view type 101 in every mode. Other columns use the VIEW_ONLY_TEXT ordinal
     * in read-only mode and TEXT_INPUT otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        val customColumn = customColumns[position]
        return if (customColumn.fieldType == FieldType.FILE) {
            // view type of file fields
            101
        } else {
            if (mode.isReadOnly()) Constants.FieldTypes.VIEW_ONLY_TEXT.ordinal
            else Constants.FieldTypes.TEXT_INPUT.ordinal
        }
    }

    /**
     * Set by doOnCustomFieldAdded and consumed by shouldShowKeyboardOrFileSelector.
     */
    private var isNewCustomFieldAdded: AtomicBoolean = AtomicBoolean(false)

    override fun shouldShowKeyboardOrFileSelector(position: Int, field: SecretField): Boolean {
        // compareAndSet is evaluated before the position test, so the flag is cleared by the first
        // call after an add. Only that call can return true, and only if it is for the last
        // position. With 4 items, a first call for position 3 returns true and any later call
        // returns false.
        return isNewCustomFieldAdded.compareAndSet(true, false) && position == itemCount - 1
    }

    /**
     * Call this after the new column is in the list. With shouldNotifyItemInserted false, only the
     * flag is set and notifying the RecyclerView is left to the caller.
     */
    fun doOnCustomFieldAdded(shouldNotifyItemInserted: Boolean = true) {
        isNewCustomFieldAdded.set(true)
        if (shouldNotifyItemInserted) {
            notifyItemInserted(itemCount - 1)
            // Going from one item to two rebinds position 0, because its isLastElement result
            // changes from true to false.
            if (itemCount == 2) {
                notifyItemChanged(0)
            }
        }
    }

    /**
     * Writes each column's current list position into columnIndex. After the first two of three
     * columns are swapped, they read 0, 1 and 2 in their new order.
     */
    fun setColumnIndex() {
        for ((columnIndex, column) in customColumns.withIndex()) {
            column.columnIndex = columnIndex
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Each call during a drag swaps the two given positions in the list itself, keeping data
        // and rows in step.
        Collections.swap(customColumns, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
    }

    /**
     * Runs when the drag ends, so the whole move is renumbered once instead of at every swap.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        setColumnIndex()
    }

    /**
     * A long press does not start a drag through this adapter.
     */
    override val isLongPressDragEnabled: Boolean = false
}
