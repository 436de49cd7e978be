/*
 * Adapts a live list of selected SecretInfo entries to the shared password row view holder. Each
 * row is bound straight from the list by position. A click is traced back to the current entry by
 * secret id and passed to listener. Swipes are handled by an ItemTouchHelper created when the
 * adapter is attached, which asks the subclass to handle the removal and then calls callback.
 * Network state, filter attributes and providers are only passed through to the view holders.
 */
package com.zoho.vault.ui.chambers

import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.vault.R
import com.zoho.vault.ui.common.RecyclerViewSwipeCallback
import com.zoho.vault.ui.secrets.SecretListItemViewHolder
import com.zoho.vault.util.VaultUtil

/**
 * Lists the passwords selected for a folder (add / edit folder screens). Rows are the usual
 * password list rows in click-only mode; swiping a row towards the start reports it through
 * [onSwipedToDelete] so the screen can drop it from the selection (with undo).
 *
 * @param listener called with the password of a clicked row
 * @param callback called after a row was swiped away
 */
abstract class SelectedPasswordsAdapter(
    private val context: FragmentActivity,
    private val selectedSecrets: LiveArrayList<SecretInfo>,
    private val listener: (SecretInfo) -> Unit,
    private val callback: () -> Unit,
    private val networkStateData: LiveData<NetworkState>,
    private val currentFilterAttributeLive: LiveData<SecretAttributes>,
    private val isOnline: () -> Boolean,
    private val onRetry: () -> Unit,
    private val secretTypeProvider: SecretTypeProvider,
    private val secretProvider: SecretProvider,
    private val websitesProvider: WebsitesProvider
) : RecyclerView.Adapter<SecretListItemViewHolder>() {

    /**
     * Never set: the selection is a plain list, so no row shows the paging loader.
     */
    private val lastItemPosition = MutableLiveData<Int>()

    /**
     * Rows match by secretId and count as unchanged only when the whole SecretInfo is equal.
     */
    private val secretComparator = object : DiffUtil.ItemCallback<SecretInfo>() {
        override fun areItemsTheSame(oldItem: SecretInfo, newItem: SecretInfo) = oldItem.secretId == newItem.secretId
        override fun areContentsTheSame(oldItem: SecretInfo, newItem: SecretInfo) = oldItem == newItem
    }

    /**
     * Called when the row at [position] showing [secretInfo] was swiped away.
     */
    abstract fun onSwipedToDelete(secretInfo: SecretInfo, position: Int)

    override fun getItemCount(): Int = selectedSecrets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecretListItemViewHolder {
        // A click looks its id up in the current selection, so a row whose entry is already gone
        // does nothing. A redraw request rebinds only the given position. Retry runs onRetry and
        // reports true only when online; offline it reports false without retrying.
        return SecretListItemViewHolder.create(
            context, parent, networkStateData, currentFilterAttributeLive,
            { secretId, _, _, _ -> selectedSecrets.firstOrNull { it.secretId == secretId }?.let(listener) },
            false, lastItemPosition, { position -> notifyItemChanged(position) }, 3, null, Int.MAX_VALUE, selectedSecrets,
            { false }, {}, secretComparator,
            { if (isOnline()) { onRetry(); true } else false },
            secretTypeProvider, secretProvider, websitesProvider,
            userPreference = VaultUtil.getUserPreference(secretProvider.zuid), currentUser = secretProvider.currentUser
        )
    }

    override fun onBindViewHolder(holder: SecretListItemViewHolder, position: Int) {
        // Positions index selectedSecrets directly, so the list and the change notifications must
        // stay in step.
        holder.bindTo(selectedSecrets[position])
    }

    override fun onViewRecycled(holder: SecretListItemViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only the start direction is swipeable, and every row allows it. getOrNull ignores a
        // position that no longer exists, and then neither onSwipedToDelete nor callback runs. The
        // adapter neither removes the entry nor notifies the RecyclerView here; that is left to
        // them.
        val swipeCallback = object : RecyclerViewSwipeCallback(ItemTouchHelper.START, { position ->
            selectedSecrets.getOrNull(position)?.let { secretInfo ->
                onSwipedToDelete(secretInfo, position)
                callback()
            }
        }) {
            override fun isSwipable(viewHolder: RecyclerView.ViewHolder): Boolean = true
        }.apply {
            // The background colour and the label are read from the RecyclerView's context.
            startSwipeBackGroundColor = ResourcesCompat.getColor(recyclerView.context.resources, R.color.color_delete, null)
            setStartSwipeBgText(recyclerView.context.getString(R.string.common_remove))
        }
        // A new helper is created on each attach to a RecyclerView.
        ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView)
    }
}
