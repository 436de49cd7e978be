/*
 * Shows a paged list of SecretInfo rows in a RecyclerView and hands each row's drawing and clicks
 * to SecretListItemViewHolder, which gets the adapter's shared LiveData, callbacks, preferences
 * and selection list when it is created. A subtitle toggle is sent as a SecretSubtitlePayload
 * through notifyItemRangeChanged, so bound rows only show or hide their subtitle instead of being
 * fully rebound. lastItemPosition is shared with every holder: binding the final position posts
 * that position, and a delayed check resets it to -1 once that position is no longer last.
 * selectAll adds each loaded, manageable and not yet selected secret to selectedSecrets, then
 * redraws every row.
 */
package com.zoho.vault.ui.secrets

import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.vault.R
import com.zoho.vault.extension.has
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import java.security.SecureRandom
import com.zoho.sdk.vault.extensions.isManageableByMe

open class SecretPagedListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val selectedSecrets: LiveArrayList<SecretInfo>,
    private val isSelectableInSelectionMode: (SecretInfo?) -> Boolean,
    private val onSelectionOfNonSelectableSecretInSelectionMode: (SecretInfo?) -> Unit,
    private val networkStateLive: LiveData<out NetworkState?>,
    private val secretAttributeLive: LiveData<SecretAttributes>,
    private val retryCallback: () -> Boolean,
    private val listMode: Int,
    private val isSelectionModeForClickableSelectableList: MutableLiveData<Boolean>,
    private val isShowCopyPasswordButton: Boolean,
    private val onSecretClicked: (Long, ActivityOptionsCompat, Int?, Int?) -> Unit,
    private val secretTypeProvider: SecretTypeProvider,
    private val secretProvider: SecretProvider,
    private val websitesProvider: WebsitesProvider
) : PagedListAdapter<SecretInfo, SecretListItemViewHolder>(SECRET_COMPARATOR) {
    /**
     * Returns secret subtitle visibility.
     */
    var isCurrentlyShowingSubtitle: Boolean = false
        private set
    /**
     * Index of the final row while it is still last, or -1 after a delayed check finds the list
     * has grown past it; each holder receives this LiveData.
     */
    private val lastItemPosition = MutableLiveData<Int>()

    /**
     * Most recently posted delayed check; each bind removes it through the view being bound before
     * posting a new one.
     */
    private var runnableToHideSpaceInBetweenListItems: Runnable? = null

    private val random = SecureRandom()

    /**
     * Looked up once by the provider's zuid and passed to every holder.
     */
    private val userPreference: UserPreference = VaultUtil.getUserPreference(secretProvider.zuid)

    init {
        // The starting subtitle state comes from the stored preference, not from a default.
        isCurrentlyShowingSubtitle = userPreference.isShowPasswordSubtitle
    }

    /**
     * Sets secret subtitle visibility.
     */
    fun setShowSubtitle(isShowSubtitle: Boolean) {
        // Equal values skip the refresh, so repeated calls with the same flag don't notify the
        // list.
        if (isCurrentlyShowingSubtitle != isShowSubtitle) {
            isCurrentlyShowingSubtitle = isShowSubtitle
            refreshSubtitleVisibility(isShowSubtitle)
        }
    }

    /**
     * Refreshes secret subtitle visibility.
     */
    fun refreshSubtitleVisibility(isShowSubtitle : Boolean) {
        // Passing a payload routes the rebind to the three-argument onBindViewHolder; when
        // itemCount is 0, no rows change.
        notifyItemRangeChanged(0, itemCount, SecretSubtitlePayload(isShowSubtitle))
    }

    override fun onBindViewHolder(holder: SecretListItemViewHolder, position: Int) {
        if (isLastItemWithLoader(position)) {
            // postValue applies the update later on the main thread, so observers see it after
            // this bind returns.
            lastItemPosition.postValue(position)
        }
        holder.bindTo(getItem(position))

        runnableToHideSpaceInBetweenListItems?.let {
            holder.itemView.removeCallbacks(it)
        }
        // Example: with 20 items, position 19 is bound and 19 is posted; if a page load raises
        // itemCount to 40 before the delay ends, 19 is no longer last and -1 is posted.
        runnableToHideSpaceInBetweenListItems = Runnable {
            if ((lastItemPosition.value == position) &&
                !isLastItemWithLoader(position)
            ) {
                lastItemPosition.postValue(-1)
            }
        }
        runnableToHideSpaceInBetweenListItems?.let {
            holder.itemView.postDelayed(
                it,
                VaultDelegate.INSTANCE.resources
                    .getInteger(R.integer.delay_for_checking_false_loading_view).toLong()
            )
        }
    }

    override fun getItemId(position: Int): Long {
        // Null placeholder rows get a random id, which differs on every call.
        return getItem(position)?.secretId ?: random.nextLong()
    }

    override fun onBindViewHolder(holder: SecretListItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind; each subtitle payload is applied in order, so the
        // last one decides, and other payload types are ignored.
        if (payloads.isNotEmpty()) {
            val secretInfo = getItem(position)
            for (payload in payloads) {
                if (payload is SecretSubtitlePayload) {
                    if (payload.isShowSubtitle) {
                        if (secretInfo != null) {
                            holder.showSecretSubtitle(secretInfo.secretId)
                        } else {
                            // A placeholder row has no secretId to show, so its subtitle stays
                            // hidden even when showing is requested.
                            holder.hideSecretSubtitle()
                        }
                    } else {
                        holder.hideSecretSubtitle()
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecretListItemViewHolder {
        // Holders report the position to refresh; NO_POSITION means the holder isn't tied to one,
        // so the whole list is refreshed.
        val notifyPositionChanged = { position: Int ->
            if (position == RecyclerView.NO_POSITION) {
                notifyDataSetChanged()
            } else {
                notifyItemChanged(position)
            }
        }
        return SecretListItemViewHolder.create(
            lifecycleOwner, parent, networkStateLive, secretAttributeLive, onSecretClicked,
            isShowCopyPasswordButton, lastItemPosition, notifyPositionChanged, listMode, isSelectionModeForClickableSelectableList, 50, selectedSecrets,
            isSelectableInSelectionMode, onSelectionOfNonSelectableSecretInSelectionMode, SECRET_COMPARATOR, retryCallback,
            secretTypeProvider, secretProvider, websitesProvider, userPreference = userPreference, currentUser = secretProvider.currentUser
        )
    }

    override fun onViewRecycled(holder: SecretListItemViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    /**
     * True only for the final index, e.g. 19 when itemCount is 20.
     */
    private fun isLastItemWithLoader(position: Int) = (position == itemCount - 1)

    companion object {
        private val LOGO_UPDATE = Any()

        // Rows count as the same item when their secretId matches; their contents count as equal
        // when SecretInfo.isEqualTo says so.
        private val SECRET_COMPARATOR: DiffUtil.ItemCallback<SecretInfo> = object : DiffUtil.ItemCallback<SecretInfo>() {
            override fun areItemsTheSame(oldItem: SecretInfo, newItem: SecretInfo): Boolean {
                return oldItem.secretId == newItem.secretId
            }

            override fun areContentsTheSame(oldItem: SecretInfo, newItem: SecretInfo): Boolean {
                return oldItem.isEqualTo(newItem)
            }

            // A null payload means changed rows are rebound in full rather than partially.
            override fun getChangePayload(oldItem: SecretInfo, newItem: SecretInfo): Any? {
                return null
            }
        }
    }

    fun selectAll() {
        val selectAllList = arrayListOf<SecretInfo>()
        // currentList is null before a list is submitted, and null placeholders fail the check.
        // Example: A is manageable and already selected, B is manageable, C is not manageable;
        // only B is added.
        currentList?.forEach { secretInfo ->
            if (secretInfo?.let { it.isManageableByMe(secretProvider.currentUser) } == true) {
                if (!selectedSecrets.has(secretInfo)) {
                    selectAllList.add(secretInfo)
                }
            }
        }
        selectedSecrets.addAll(selectAllList)
        // A full refresh makes every visible row redraw its selection state.
        notifyDataSetChanged()
    }
}
