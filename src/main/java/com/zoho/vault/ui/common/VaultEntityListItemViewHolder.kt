/*
 * Shared row logic for paged entity lists in a RecyclerView, plus helpers that read the list-mode
 * int and swap LiveData observers. bindTo stores the entity, has the subclass draw it and wires
 * tap and long-press listeners. It then re-subscribes the row to the network state, last-position
 * and selection-mode LiveData, so the paging footer and selection look update without a rebind.
 * Taps and long presses share one debounce flag. Selection edits a shared list, matches entries
 * with the DiffUtil callback and asks the adapter to redraw the row.
 */
package com.zoho.vault.ui.common

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.sdk.vault.repository.Status
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Removes the previous observer before adding the new one, so a recycled holder that is bound
 * again keeps one observer per LiveData instead of piling them up. The new observer is returned so
 * the caller can pass it in as previousObserver next time.
 */
internal inline fun <T> LiveData<T>.freshlyObserve(
    lifecycleOwner: LifecycleOwner,
    previousObserver: Observer<T>?,
    newObserver: Observer<T>,
): Observer<T> {
    previousObserver?.let {
        this.removeObserver(it)
    }
    this.observe(lifecycleOwner, newObserver)
    return newObserver
}

/**
 * True for modes 1, 2, 4 and 5, and false for 0 and 3.
 */
internal val @receiver:VaultEntityOptions
Int.isSelectable: Boolean
    get() = this.isSelectableOnly
            || this.isClickableAndSelectable

/**
 * Long press exists only where selection does, so mode 3 (click only) gets no long-press listener.
 */
internal val @receiver:VaultEntityOptions
Int.isLongPressSupported: Boolean
    get() = this.isSelectable

internal val @receiver:VaultEntityOptions
Int.isClickableAndSelectable: Boolean
    get() = this == 4
            || this == 5

internal val @receiver:VaultEntityOptions
Int.isSelectableOnly: Boolean
    get() = this == 2
            || this == 1

internal val @receiver:VaultEntityOptions
Int.isViewOnly: Boolean
    get() = this == 0

/**
 * Base of the rows of the vault entity lists (passwords, folders, access requests). It binds an
 * entity or a loading placeholder, shows the paging state (progress, error with retry) on the row
 * at [lastItemPosition], and handles clicks and selection as the list's [VaultEntityOptions] mode
 * allows: 0 view only, 1 and 2 selection only, 3 click only, 4 and 5 click and (long press)
 * selection.
 */
abstract class VaultEntityListItemViewHolder<T : Any, A>(
    itemView: View,
    private val networkStateLive: LiveData<out NetworkState?>,
    private val attributesLive: LiveData<out A>,
    private val onClicked: (T, Boolean) -> Unit,
    private val lastItemPosition: MutableLiveData<out Int?>,
    private val notifyItemChangedForPosition: (Int) -> Unit,
    @VaultEntityOptions private val listMode: Int,
    private val isSelectionModeForClickableSelectableList: MutableLiveData<Boolean>? = null,
    private val maxSelectionLimitInSelectionMode: Int = Int.MAX_VALUE,
    aRandomEntityInstance: LiveArrayList<out T?>? = null,
    private val diffUtil: DiffUtil.ItemCallback<in T>,
    private val retryCallback: () -> Boolean
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Unchecked cast of the shared selection that every row reads and writes. When it is null,
     * isSelected is false and toggleSelection does nothing.
     */
    @Suppress("UNCHECKED_CAST")
    private val selectedVaultEntities: LiveArrayList<T?>? = aRandomEntityInstance as LiveArrayList<T?>?

    /**
     * Set on a click and cleared shortly after, so a double tap opens a screen once.
     */
    val isRecentlyClicked = AtomicBoolean(false)

    /**
     * Null while the row shows a placeholder. The selection-mode observer reads it to redraw the
     * current entity.
     */
    protected var vaultEntity: T? = null
        private set

    /**
     * Kept so that freshlyObserve can remove them on the next bind.
     */
    private var networkStateObserver: Observer<NetworkState?>? = null
    private var lastItemPositionObserver: Observer<Int?>? = null
    private var selectionModeObserver: Observer<Boolean>? = null

    /**
     * When this is null, observeStates subscribes nothing and the row only updates on a rebind.
     */
    abstract val lifecycleOwner: LifecycleOwner?
    abstract val emptyView: View
    abstract val progressBar: View
    abstract val errorLayout: View
    abstract val errorMessageTextView: TextView
    abstract val retryButton: TextView

    abstract fun getClickableViews(): List<View>
    abstract fun getSelectionIndicatorViews(): List<View>

    abstract fun onBindViewWhenEntityNull()
    abstract fun onBindViewWithValue(vaultEntity: T)
    abstract fun adjustViewsOnSelectionModeChange(
        vaultEntity: T,
        isEnteringSelectionMode: Boolean,
        isEntityManageableByMe: Boolean,
        isEntitySelected: Boolean
    )
    abstract fun isEntitySelectableInSelectionMode(vaultEntity: T): Boolean
    abstract fun onSelectionOfNonSelectableEntityInSelectionMode(vaultEntity: T)
    abstract fun onSelectionOfMoreThanAllowedItemsInSelectionMode(vaultEntity: T)

    /**
     * Modes 1 and 2 are in selection mode all the time. Modes 4 and 5 are in it only while the
     * shared flag is true, so mode 4 with a null or false flag gives false.
     */
    private val isInSelectionMode: Boolean
        get() = listMode.isSelectableOnly ||
            (listMode.isClickableAndSelectable && isSelectionModeForClickableSelectableList?.value == true)

    /**
     * Matches by the DiffUtil identity check, not equals, so a newer copy of the same entity still
     * counts as selected.
     */
    private fun isSelected(entity: T): Boolean =
        selectedVaultEntities?.any { it != null && diffUtil.areItemsTheSame(it, entity) } == true

    open fun bindTo(vaultEntity: T?) {
        this.vaultEntity = vaultEntity
        // A null entity skips bindClicks, so the listeners from an earlier bind stay on the views.
        if (vaultEntity == null) {
            onBindViewWhenEntityNull()
        } else {
            onBindViewWithValue(vaultEntity)
            bindClicks(vaultEntity)
            adjustViewsOnSelectionModeChange(
                vaultEntity, isInSelectionMode,
                isEntitySelectableInSelectionMode(vaultEntity), isSelected(vaultEntity)
            )
        }
        // showNetworkState also runs directly, so the footer matches the current values at once,
        // even when there is no lifecycle owner to observe with.
        observeStates()
        showNetworkState()
    }

    private fun observeStates() {
        val owner = lifecycleOwner ?: return
        @Suppress("UNCHECKED_CAST")
        networkStateObserver = (networkStateLive as LiveData<NetworkState?>)
            .freshlyObserve(owner, networkStateObserver, Observer { showNetworkState() })
        @Suppress("UNCHECKED_CAST")
        lastItemPositionObserver = (lastItemPosition as LiveData<Int?>)
            .freshlyObserve(owner, lastItemPositionObserver, Observer { showNetworkState() })
        // Only lists that pass the shared flag get this observer. When the flag flips, the row
        // redraws its entity in the new mode.
        isSelectionModeForClickableSelectableList?.let { selectionMode ->
            selectionModeObserver = selectionMode.freshlyObserve(owner, selectionModeObserver, Observer {
                vaultEntity?.let { entity ->
                    adjustViewsOnSelectionModeChange(
                        entity, isInSelectionMode,
                        isEntitySelectableInSelectionMode(entity), isSelected(entity)
                    )
                }
            })
        }
    }

    /**
     * The row at the last position shows the paging state below it: a progress bar while the next
     * page loads, the error with a retry button when it failed.
     */
    private fun showNetworkState() {
        val position = bindingAdapterPosition
        // NO_POSITION counts as not last. For example, with lastItemPosition 19 and status
        // RUNNING, row 19 shows emptyView and progressBar while row 18 hides all three.
        val isLastItem = position != RecyclerView.NO_POSITION && lastItemPosition.value == position
        val networkState = networkStateLive.value
        val isLoading = isLastItem && networkState?.status == Status.RUNNING
        val isFailed = isLastItem && networkState?.status == Status.FAILED
        emptyView.visibility = if (isLastItem && (isLoading || isFailed)) View.VISIBLE else View.GONE
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        errorLayout.visibility = if (isFailed) View.VISIBLE else View.GONE
        if (isFailed) {
            errorMessageTextView.text = networkState?.exception?.errorMessage
            // The Boolean that retryCallback returns is dropped by the click listener.
            retryButton.setOnClickListener { retryCallback() }
        }
    }

    private fun bindClicks(entity: T) {
        getClickableViews().forEach { view ->
            view.setOnClickListener { onEntityClicked(entity) }
            if (listMode.isLongPressSupported) {
                view.setOnLongClickListener { onEntityLongClicked(entity) }
            } else {
                // The listener is cleared and long click is turned off, so a recycled view does
                // not keep a handler from a selectable list.
                view.setOnLongClickListener(null)
                view.isLongClickable = false
            }
        }
        getSelectionIndicatorViews().forEach { view ->
            view.setOnClickListener {
                // In modes 4 and 5 outside selection mode, tapping the indicator acts like a long
                // press and enters selection mode. Otherwise it is a normal tap, which toggles the
                // entity while in selection mode.
                if (listMode.isClickableAndSelectable && !isInSelectionMode) {
                    onEntityLongClicked(entity)
                } else {
                    onEntityClicked(entity)
                }
            }
        }
    }

    private fun onEntityClicked(entity: T) {
        // View-only rows ignore taps.
        if (listMode.isViewOnly) return
        // Only the first tap passes until the flag is reset after CLICK_DEBOUNCE_MILLIS, so a
        // double tap reaches onClicked once.
        if (!isRecentlyClicked.compareAndSet(false, true)) return
        itemView.postDelayed(ClearRecentlyClickedFlag(this), CLICK_DEBOUNCE_MILLIS)
        val isSelectionMode = isInSelectionMode
        if (isSelectionMode) {
            toggleSelection(entity)
        }
        // In selection mode the toggle happens first and onClicked gets true, so the caller can
        // tell a selection tap from an open.
        onClicked(entity, isSelectionMode)
    }

    private fun onEntityLongClicked(entity: T): Boolean {
        // Returning false leaves the long press unconsumed in modes without selection.
        if (!listMode.isSelectable) return false
        // Entering selection mode: an entity that cannot be selected is reported and the press is
        // consumed without changing the flag.
        if (listMode.isClickableAndSelectable && isSelectionModeForClickableSelectableList?.value != true) {
            if (!isEntitySelectableInSelectionMode(entity)) {
                onSelectionOfNonSelectableEntityInSelectionMode(entity)
                return true
            }
            // The flag is set before toggling, so the redraw inside toggleSelection already sees
            // selection mode. The flag's observers in other rows redraw them too.
            isSelectionModeForClickableSelectableList?.value = true
            toggleSelection(entity)
        } else {
            toggleSelection(entity)
        }
        // Setting the flag makes onEntityClicked drop taps for the next 500 ms.
        isRecentlyClicked.set(true)
        itemView.postDelayed(ClearRecentlyClickedFlag(this), CLICK_DEBOUNCE_MILLIS)
        return true
    }

    /**
     * Toggles the entity in the shared selection. For example, with a limit of 3 and 3 already
     * selected, tapping a fourth entity reports the limit and adds nothing, while tapping one of
     * the three removes it, leaving 2.
     */
    private fun toggleSelection(entity: T) {
        val selected = selectedVaultEntities ?: return
        if (!isEntitySelectableInSelectionMode(entity)) {
            onSelectionOfNonSelectableEntityInSelectionMode(entity)
            return
        }
        val existing = selected.firstOrNull { it != null && diffUtil.areItemsTheSame(it, entity) }
        if (existing != null) {
            selected.remove(existing)
        } else if (selected.size >= maxSelectionLimitInSelectionMode) {
            onSelectionOfMoreThanAllowedItemsInSelectionMode(entity)
            return
        } else {
            selected.add(entity)
        }
        // true is passed for manageability because the check above has already passed. The adapter
        // is then told to rebind the row.
        adjustViewsOnSelectionModeChange(entity, isInSelectionMode, true, isSelected(entity))
        notifyItemChangedForPosition(bindingAdapterPosition)
    }

    companion object {
        /**
         * The debounce window for taps and long presses, in milliseconds.
         */
        private const val CLICK_DEBOUNCE_MILLIS = 500L
    }
}
