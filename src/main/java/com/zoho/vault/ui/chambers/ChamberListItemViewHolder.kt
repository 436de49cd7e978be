/*
 * Binds one folder row of a paged chamber list by overriding the hooks of
 * VaultEntityListItemViewHolder, which receives most of the list-level state passed through
 * create. A folder's chamberLevel, compared with maxTreeLevels, picks its display. Top-level
 * folders show their name. Folders up to maxTreeLevels are indented by level. Deeper folders are
 * indented one step past maxTreeLevels and show their path below that depth. Search matches in the
 * displayed name are bolded in the accent colour by getHighlighted. The expand arrow calls expand
 * or collapse on the folder through chamberProvider and rotates. An AtomicBoolean ignores further
 * arrow clicks until the rotation's duration has passed.
 */
package com.zoho.vault.ui.chambers

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import com.zoho.sdk.vault.db.ChamberAbstract
import java.util.ArrayList
import java.util.Locale
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import com.zoho.sdk.vault.db.CollapsibleFolder
import com.zoho.sdk.vault.extensions.collapse
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.expand
import com.zoho.sdk.vault.extensions.isExpanded
import com.zoho.sdk.vault.extensions.layoutInflater
import com.zoho.sdk.vault.model.ChamberAttributes
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.vault.R
import com.zoho.vault.databinding.FolderListItemBinding
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getThemeTextColor
import com.zoho.vault.extension.setSelectableItemBackgroundBorderLess
import com.zoho.vault.extension.setStartMargin
import com.zoho.vault.extension.veryShortToast
import com.zoho.vault.ui.common.VaultEntityListItemViewHolder
import com.zoho.vault.util.VaultDelegate
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Get highlighted version for a string
 */
internal fun String.getHighlighted(searchString: String?, textAppearanceSpan: TextAppearanceSpan): CharSequence {
    // Only the first case-insensitive match gets the span. Example: "Finance" with "NAN" gives
    // index 2, so characters 2 to 5 are styled. With a null or empty search string, or no match,
    // the receiver comes back unchanged as a plain String.
    if (!searchString.isNullOrEmpty() && this.contains(searchString, true)) {
        // Searched case-insensitively in the original string so the index matches the
        // case-insensitive contains check above.
        val indexOfKeyword = this.indexOf(searchString, ignoreCase = true)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the styling from spreading to text inserted at either
        // edge of the match.
        val sb = SpannableString(this)
        sb.setSpan(
            textAppearanceSpan,
            indexOfKeyword, indexOfKeyword + searchString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }
    return this
}

/**
 * Get sub path
 */
internal fun ChamberAbstract.getHighlightedSubPath(currentTreeLevel: Int, searchString: String?,
                                          textAppearanceSpan: TextAppearanceSpan
): CharSequence {
    // Only the last path segment is highlighted; the segments from currentTreeLevel up to, but not
    // including, the last form an unstyled prefix. currentTreeLevel must not exceed the number of
    // segments minus one. Example: nestedName "A/B/C/D" with level 2 gives "C/" followed by a
    // highlighted "D". With level 0 it gives "A/B/C/" followed by "D".
    val nestedNameList = nestedName.split("/")
    val parentName = ArrayList(nestedNameList.subList(currentTreeLevel, nestedNameList.size - 1)).joinToString("/")
    val nameHighlighted = nestedNameList.last().getHighlighted(searchString, textAppearanceSpan)
    // The slash is added only when a prefix exists, so a level equal to the last segment index
    // yields just the highlighted name. TextUtils.concat keeps the span on that name.
    return TextUtils.concat(parentName, if (parentName.isEmpty()) "" else "/", nameHighlighted)
}

/**
 * maxTreeLevels 0 means a flat list where nested folders show their path instead of indentation.
 * isAllowExpandCollapse together with sub-chambers decides whether the arrow is clickable.
 */
class ChamberListItemViewHolder(
    private val chamberProvider: ChamberProvider,
    val binding: FolderListItemBinding,
    private val networkStateLive: LiveData<NetworkState>,
    private val entityAttributesLive: LiveData<ChamberAttributes>,
    private val onClicked: (CollapsibleFolder, Boolean) -> Unit,
    private val lastItemPosition: MutableLiveData<Int>,
    private val notifyItemChangedForPosition: (Int) -> Unit,
    private val listMode: Int,
    private val isSelectionModeForClickableSelectableList: MutableLiveData<Boolean>?,
    private val maxSelectionLimitInSelectionMode: Int,
    private val selectedVaultEntities: LiveArrayList<CollapsibleFolder>,
    private val diffCallback: DiffUtil.ItemCallback<CollapsibleFolder>,
    private val maxTreeLevels: Int,
    private val isAllowExpandCollapse: Boolean,
    private val retryCallback: () -> Boolean,
    private val isSelectableInActionMode: (CollapsibleFolder) -> Boolean,
    private val onSelectionOfFolderWithOutPermission: (CollapsibleFolder) -> Unit
) : VaultEntityListItemViewHolder<CollapsibleFolder, ChamberAttributes>(
    binding.root,
    networkStateLive,
    entityAttributesLive,
    onClicked,
    lastItemPosition,
    notifyItemChangedForPosition,
    listMode,
    isSelectionModeForClickableSelectableList,
    maxSelectionLimitInSelectionMode,
    selectedVaultEntities,
    diffCallback,
    retryCallback
) {

    /**
     * A single entry with an empty state set matches every view state, so the accent colour
     * applies whether the row is pressed, selected or idle. Lazy because the colour needs the
     * binding's context.
     */
    private val highLightColor by lazy {
        ColorStateList(
            arrayOf(IntArray(0)),
            intArrayOf(binding.root.context.getColorAccent())
        )
    }

    /**
     * A size of -1 leaves the text size as it is, so the span only bolds and recolours the match.
     */
    private val textAppearanceSpan by lazy {
        TextAppearanceSpan(
            null, Typeface.BOLD, -1,
            highLightColor, null
        )
    }


    companion object {
        /**
         * Used both for the rotation and for clearing isAnimationInProgress, so clicks unblock
         * exactly when the turn ends.
         */
        private const val ANIMATION_DURATION = 300L

        fun create(
            chamberProvider: ChamberProvider,
            parent: ViewGroup,
            lifecycleOwner: LifecycleOwner,
            entityAttributesLive: LiveData<ChamberAttributes>,
            networkStateLive: LiveData<NetworkState>,
            onClicked: (CollapsibleFolder, Boolean) -> Unit,
            lastItemPosition: MutableLiveData<Int>,
            notifyItemChangedForPosition: (Int) -> Unit,
            listMode: Int,
            isSelectionModeForClickableSelectableList: MutableLiveData<Boolean>?,
            maxSelectionLimitInSelectionMode: Int,
            selectedVaultEntities: LiveArrayList<CollapsibleFolder>,
            diffCallback: DiffUtil.ItemCallback<CollapsibleFolder>,
            maxTreeLevels: Int,
            isAllowExpandCollapse: Boolean,
            retryCallback: () -> Boolean,
            isSelectableInActionMode: (CollapsibleFolder) -> Boolean,
            onSelectionOfFolderWithOutPermission: (CollapsibleFolder) -> Unit
        ): ChamberListItemViewHolder {
            // Inflated without attaching to parent, as RecyclerView attaches rows itself. The
            // lifecycleOwner set here is what the holder's lifecycleOwner property returns later.
            val binding = FolderListItemBinding
                .inflate(parent.context.layoutInflater, parent, false)
                .apply {
                    this.lifecycleOwner = lifecycleOwner
                }

            return ChamberListItemViewHolder(
                chamberProvider,
                binding,
                networkStateLive,
                entityAttributesLive,
                onClicked,
                lastItemPosition,
                notifyItemChangedForPosition,
                listMode,
                isSelectionModeForClickableSelectableList,
                maxSelectionLimitInSelectionMode,
                selectedVaultEntities,
                diffCallback,
                maxTreeLevels,
                isAllowExpandCollapse,
                retryCallback,
                isSelectableInActionMode,
                onSelectionOfFolderWithOutPermission
            )
        }

        /**
         * Declared in the companion object, so it reaches the holder's private state through the
         * explicit holder argument. It is re-run on every bind, replacing the click listener so it
         * captures the current folder.
         */
        private fun setIcon(
            binding: FolderListItemBinding,
            holder: ChamberListItemViewHolder,
            folder: CollapsibleFolder,
            chamberIconStartMargin: Int
        ) {
            val expandCollapseIcon = binding.chamberExpandIcon
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up whether or not
            // a folder has sub-chambers.
            if (holder.maxTreeLevels > 0 && folder.isHaveSubChamber) {
                expandCollapseIcon.visibility = View.VISIBLE
                // While a rotation runs, the stored rotation is left alone so a rebind does not
                // snap the arrow mid-turn; otherwise 90 means expanded and 0 collapsed.
                if (!holder.isAnimationInProgress.get()) {
                    val rotation = if (folder.isExpanded()) 90F else 0F
                    expandCollapseIcon.rotation = rotation
                }
            } else {
                expandCollapseIcon.visibility = View.INVISIBLE
            }

            val iconContainer = binding.chamberIconContainer
            // The start margin is the row's indentation, computed by the caller from the tree
            // level.
            iconContainer.setStartMargin(chamberIconStartMargin)

            if (holder.isAllowExpandCollapse && holder.maxTreeLevels > 0 && folder.isHaveSubChamber) {
                iconContainer.isClickable = true
                iconContainer.setSelectableItemBackgroundBorderLess()
                iconContainer.setOnClickListener {
                    if (holder.isAnimationInProgress.get()) {
                        iconContainer.d { "click skipped as animationInProgress" }
                    } else {
                        // RotateAnimation is applied on top of the view's rotation property.
                        // Collapsing from a stored 90 degrees adds -90 to end at 0, and expanding
                        // from 0 adds +90 to end at 90. fillAfter holds that end angle after the
                        // animation stops.
                        val rotateAnimation = if (folder.isExpanded()) {
                            folder.collapse(holder.chamberProvider)
                            RotateAnimation(
                                0.0f,
                                -90F,
                                RotateAnimation.RELATIVE_TO_SELF,
                                0.5f,
                                RotateAnimation.RELATIVE_TO_SELF,
                                0.5f
                            ).apply {
                                duration = ANIMATION_DURATION
                                fillAfter = true
                            }
                        } else {
                            folder.expand(holder.chamberProvider)
                            RotateAnimation(
                                0.0f, 90F,
                                RotateAnimation.RELATIVE_TO_SELF,
                                0.5f,
                                RotateAnimation.RELATIVE_TO_SELF,
                                0.5f
                            ).apply {
                                duration = ANIMATION_DURATION
                                fillAfter = true
                            }
                        }

                        binding.chamberExpandIcon.animation = rotateAnimation
                        // Set only after the animation is attached. Repeat clicks within
                        // ANIMATION_DURATION milliseconds are logged and ignored instead of
                        // toggling the folder again.
                        holder.isAnimationInProgress.set(true)
                        binding.chamberExpandIcon.postDelayed({
                            holder.isAnimationInProgress.set(false)
                        }, ANIMATION_DURATION)
                    }
                }
            } else {
                // Rows without an arrow action drop any ripple background left over from a
                // recycled expandable row.
                iconContainer.isClickable = false
                iconContainer.setBackgroundResource(android.R.color.transparent)
            }

        }

        /**
         * The tick and share indicator are dimmed only if currently visible, so callers must set
         * their visibility before calling this.
         */
        private fun setAlpha(binding: FolderListItemBinding, alpha: Float) {
            binding.chamberNameView.setAlpha(alpha)
            binding.chamberIcon.setAlpha(alpha)
            if (binding.selectedTickImage.visibility == View.VISIBLE) {
                binding.selectedTickImage.setAlpha(alpha)
            }
            if (binding.folderShareStateIndicator.visibility == View.VISIBLE) {
                binding.folderShareStateIndicator.setAlpha(alpha)
            }
        }
    }

    /**
     * Read at each bind from the current attributes; null when no attributes are set, which
     * disables highlighting.
     */
    private val searchString get() = entityAttributesLive.value?.searchString

    override val lifecycleOwner: LifecycleOwner?
        get() = binding.lifecycleOwner

    override val emptyView: View
        get() = binding.emptyView

    override val progressBar: View
        get() = binding.progressBar

    override val errorLayout: View
        get() = binding.errorLayout.root

    override val errorMessageTextView: TextView
        get() = binding.errorLayout.errorMessage

    override val retryButton: TextView
        get() = binding.errorLayout.retryButton

    /**
     * Belongs to the holder, not the folder, so after recycling it may still reflect the previous
     * folder's rotation until the delayed reset runs.
     */
    private val isAnimationInProgress = AtomicBoolean(false)

    /**
     * Each branch sets the text and calls setIcon with the indentation, then returns. Every folder
     * is therefore handled by exactly one of the level cases below.
     */
    override fun onBindViewWithValue(vaultEntity: CollapsibleFolder) {
        with(binding) {
            chamberNamePlaceholder.visibility = View.GONE
            // List mode 0 removes the card background.
            if (listMode == 0) {
                chamberCard.background = null
            }

            // Any sharing direction other than UNSHARED shows the shared indicator.
            val isVisible = vaultEntity.sharingDirection != SharingDirection.UNSHARED
            with(folderShareStateIndicator) {
                if (isVisible) {
                    setImageDrawable(
                        AppCompatResources.getDrawable(
                            context,
                            R.drawable.ic_list_shared_indication
                        )
                    )
                }
                visibility = if (isVisible) View.VISIBLE else View.GONE
            }

            // A null or zero level is treated as top level: the plain name with no indentation.
            if (vaultEntity.chamberLevel == null || vaultEntity.chamberLevel == 0) {
                binding.chamberNameView.text =
                    vaultEntity.name.getHighlighted(searchString, textAppearanceSpan)
                setIcon(binding, this@ChamberListItemViewHolder, vaultEntity, 0)
                return
            } else if (maxTreeLevels == 0) {
                //Need to show entity path
                binding.chamberNameView.text = vaultEntity.getHighlightedSubPath(
                    0, searchString, textAppearanceSpan
                )
                setIcon(binding, this@ChamberListItemViewHolder, vaultEntity, 0)
                return
            } else if (vaultEntity.chamberLevel!! <= maxTreeLevels) {
                binding.chamberNameView.text =
                    vaultEntity.name.getHighlighted(searchString, textAppearanceSpan)
                val iconMarginStart =
                    binding.chamberIcon.resources.getDimensionPixelSize(R.dimen.list_item_start_padding)
                setIcon(
                    binding, this@ChamberListItemViewHolder, vaultEntity,
                    vaultEntity.chamberLevel!! * iconMarginStart
                )
                return
            } else {
                //Need to show entity path
                val startIndex = maxTreeLevels + 1
                binding.chamberNameView.text = vaultEntity.getHighlightedSubPath(
                    startIndex, searchString, textAppearanceSpan
                )
                val iconMarginStart =
                    binding.chamberIcon.resources.getDimensionPixelSize(R.dimen.list_item_start_padding)
                setIcon(
                    binding, this@ChamberListItemViewHolder, vaultEntity,
                    startIndex * iconMarginStart
                )
                return
            }
        }

    }

    /**
     * The empty click listener replaces any handler from a previous folder, so a placeholder row
     * does nothing when tapped.
     */
    override fun onBindViewWhenEntityNull() {
        with(binding) {
            chamberNamePlaceholder.visibility = View.VISIBLE
            chamberIconContainer.setStartMargin(0)
            chamberCard.setOnClickListener { }
        }
    }

    /**
     * Styles the row for three cases. Entities not manageable by the user are dimmed to 25% in
     * selection mode, keeping the tick only if selected. Manageable ones show an accent-coloured
     * name and tick when selected. Leaving selection mode restores theme colour, full alpha and a
     * hidden tick. The tick's visibility is set before setAlpha because setAlpha only touches
     * visible views.
     */
    override fun adjustViewsOnSelectionModeChange(
        vaultEntity: CollapsibleFolder,
        isEnteringSelectionMode: Boolean,
        isEntityManageableByMe: Boolean,
        isEntitySelected: Boolean
    ) {
        with(binding) {
            if (isEnteringSelectionMode) {
                if (isEntityManageableByMe.not()) {
                    chamberNameView.setTextColor(chamberNameView.context.getThemeTextColor())
                    selectedTickImage.visibility = if (isEntitySelected) View.VISIBLE else View.GONE
                    setAlpha(binding, 0.25F)
                } else {
                    if (isEntitySelected) {
                        chamberNameView.setTextColor(chamberNameView.context.getColorAccent())
                        selectedTickImage.setColorFilter(selectedTickImage.context.getColorAccent())
                        selectedTickImage.visibility = View.VISIBLE
                    } else {
                        chamberNameView.setTextColor(chamberNameView.context.getThemeTextColor())
                        // INVISIBLE keeps the tick's space so names do not shift when toggling
                        // selection.
                        selectedTickImage.visibility = View.INVISIBLE
                    }
                    setAlpha(binding, 1f)
                }
            } else {
                chamberNameView.setTextColor(chamberNameView.context.getThemeTextColor())
                selectedTickImage.visibility = View.GONE
                setAlpha(binding, 1f)
            }
        }
    }

    override fun onSelectionOfNonSelectableEntityInSelectionMode(vaultEntity: CollapsibleFolder) {
        onSelectionOfFolderWithOutPermission(vaultEntity)
    }

    override fun onSelectionOfMoreThanAllowedItemsInSelectionMode(vaultEntity: CollapsibleFolder) {
        // The limit passed to the view holder is formatted into the message.
        VaultDelegate.INSTANCE.getString(
            R.string.chamber_list_fragment_multi_select_maximum_limit_reached,
            maxSelectionLimitInSelectionMode
        ).veryShortToast()
    }

    override fun isEntitySelectableInSelectionMode(vaultEntity: CollapsibleFolder): Boolean {
        return isSelectableInActionMode(vaultEntity)
    }

    override fun getClickableViews(): List<View> = listOf(binding.chamberCard)

    /**
     * An empty list means no per-row selection indicator is shown for folders.
     */
    override fun getSelectionIndicatorViews(): List<View> = emptyList() // Hiding folder selection
}
