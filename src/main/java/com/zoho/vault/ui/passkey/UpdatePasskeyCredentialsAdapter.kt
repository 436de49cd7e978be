/*
 * A RecyclerView list adapter that shows header rows and credential rows and keeps at most one
 * credential selected. ListAdapter diffs each submitted list with CredentialDiffCallback, and
 * onCurrentListChanged then moves the selection to the new index of the same item. Clicking a
 * credential row toggles the selection, rebinds the old and new rows, and passes the selected
 * item, or null, to onItemClick. bindCredential fills a row and then calls setStyleForItem; both
 * are open so subclasses can change content or styling.
 */
package com.zoho.vault.ui.passkey

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.trimAndReplaceNewLineWithSpaces
import com.zoho.vault.R
import com.zoho.vault.databinding.ItemCredentialBinding
import com.zoho.vault.extension.getColorFromAttr

open class UpdatePasskeyCredentialsAdapter(
    private val shouldShowClassificationIcon: Boolean,
    protected val onItemClick: (CredentialListItem?) -> Unit
) : ListAdapter<CredentialListItem, RecyclerView.ViewHolder>(CredentialDiffCallback()) {

    /**
     * Index into the current list, or NO_POSITION (-1) when nothing is selected; the click
     * handler, styling and selectedCredential all read it.
     */
    protected var selectedPosition = RecyclerView.NO_POSITION

    val selectedCredential: CredentialListItem?
        get() = getItemOrNull(this.selectedPosition)

    /**
     * Only NO_POSITION maps to null; any other value goes to getItem, so it must be a valid index
     * in the current list.
     */
    protected fun getItemOrNull(position: Int): CredentialListItem? {
        return if (position == RecyclerView.NO_POSITION) {
            null
        } else {
            getItem(position)
        }
    }

    override fun onCurrentListChanged(
        previousList: MutableList<CredentialListItem>,
        currentList: MutableList<CredentialListItem>
    ) {
        super.onCurrentListChanged(previousList, currentList)
        // getOrNull yields null both for NO_POSITION and for an index past the end of the old
        // list, and either case clears the selection.
        val previousItem = previousList.getOrNull(selectedPosition)
        val diffCallback = CredentialDiffCallback()
        selectedPosition = if (previousItem == null) {
            RecyclerView.NO_POSITION
        } else {
            // Example: the selected item at old index 3 with secretId X is found at index 1 of the
            // new list, so selectedPosition becomes 1. If no item matches, indexOfFirst returns
            // -1, which equals NO_POSITION and clears the selection.
            currentList.indexOfFirst { diffCallback.areItemsTheSame(previousItem, it) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type; onCreateViewHolder inflates the header layout only
        // for HEADER and the credential layout for every other type.
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CredentialListItemType.HEADER.ordinal) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_credential_list_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val binding =
                ItemCredentialBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            CredentialViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CredentialViewHolder -> bindCredential(holder, position)

            is HeaderViewHolder -> holder.header.text = getItem(position).title
        }
    }

    protected open fun bindCredential(holder: CredentialViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            displayName.text = item.title.trimAndReplaceNewLineWithSpaces()
            // A blank description hides the view, but its text is still assigned.
            description.isVisible = item.description.isNotBlank()
            description.text = item.description
            classificationIcon.run {
                // The icon shows only when the flag is on and the item is personal or shared; if
                // both are true, the personal icon wins.
                isVisible = shouldShowClassificationIcon && (item.isPersonalCredential || item.isSharedCredential)
                if (shouldShowClassificationIcon) {
                    if (item.isPersonalCredential) {
                        setImageResource(R.drawable.ic_filter_personal)
                        contentDescription =
                        context.getString(R.string.create_passkey_screen_classification_icon_personal_password_content_description)
                    } else if (item.isSharedCredential) {
                        setImageResource(R.drawable.ic_list_shared_indication)
                        contentDescription =
                            context.getString(R.string.secret_list_item_shared_icon_description)
                    }
                }
            }
            // Only PASSKEYS and PASSWORD set the icon; other types keep whatever image the
            // inflated or recycled view already had.
            when (item.type) {
                CredentialListItemType.PASSKEYS -> secretIcon.setImageResource(R.drawable.ic_passkey_filled)
                CredentialListItemType.PASSWORD -> secretIcon.setImageResource(R.drawable.key_icon_24dp)
                else -> {}
            }
        }
        setStyleForItem(holder, position)
    }

    protected open fun setStyleForItem(holder: CredentialViewHolder, position: Int) {
        with(holder.binding) {
            cardView.radius = 30.dpInPx.toFloat()
            // Selection is re-evaluated on every bind, so rows refreshed by notifyItemChanged pick
            // up the new highlight.
            holder.itemView.isSelected = selectedPosition == position
            // Example: a primary color of 0xFF6200EE gives a selected background of 0x336200EE.
            val backgroundColor: Int =
                if (selectedPosition == position) {
                    // Primary color with its alpha replaced by 0x33 (about 20%)
                    (holder.itemView.context.getColorFromAttr(R.attr.colorPrimary) and 0xffffff) or 0x33000000
                } else {
                    holder.itemView.context.getColorFromAttr(R.attr.credentialListItemBackgroundColor)
                }

            val iconTint =
                holder.itemView.context.getColorFromAttr(R.attr.colorOutline)

            cardView.setCardBackgroundColor(backgroundColor)
            secretIcon.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
        }
    }

    inner class CredentialViewHolder(val binding: ItemCredentialBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                // The old index is captured before it is overwritten so that both rows can be
                // rebound. Example: with row 2 selected, clicking row 5 rebinds rows 2 and 5 and
                // reports item 5; clicking row 5 again sets NO_POSITION and reports null.
                val previousPosition = selectedPosition
                selectedPosition = if (bindingAdapterPosition == selectedPosition) {
                    RecyclerView.NO_POSITION
                } else {
                    bindingAdapterPosition
                }
                notifyItemChanged(previousPosition)
                notifyItemChanged(selectedPosition)
                onItemClick(getItemOrNull(selectedPosition))
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById(R.id.header_title)
    }

    class CredentialDiffCallback : DiffUtil.ItemCallback<CredentialListItem>() {
        override fun areItemsTheSame(
            oldItem: CredentialListItem,
            newItem: CredentialListItem
        ): Boolean {
            // Items of different types never match; header and add rows match by title, and
            // passkey and password rows match by secretId.
            return if (oldItem.type != newItem.type) {
                false
            } else when (oldItem.type) {
                CredentialListItemType.HEADER
                , CredentialListItemType.ADD_PERSONAL_PASSKEY
                , CredentialListItemType.ADD_ENTERPRISE_PASSKEY
                -> oldItem.title == newItem.title

                CredentialListItemType.PASSKEYS, CredentialListItemType.PASSWORD -> {
                    oldItem.secretId == newItem.secretId
                }
            }
        }

        override fun areContentsTheSame(
            oldItem: CredentialListItem,
            newItem: CredentialListItem
        ): Boolean {
            // Structural equality decides whether a matched row needs rebinding, so any changed
            // field refreshes it.
            return oldItem == newItem
        }
    }
}
