/*
 * Shows paged generated-password history entries, each row holding the colorized password, its
 * formatted timestamp and a copy button. When the adapter is attached to a RecyclerView, it
 * installs a swipe callback toward the start edge. That callback reports the swiped entry's
 * timestamp through onPasswordRemoved and leaves the removal itself to the caller. The rows change
 * only when a new paged list arrives. Copying goes through the injected ClipboardHandler.
 */
package com.zoho.vault.ui.passwordgenerator

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.zoho.sdk.vault.db.GeneratedPasswordHistory
import com.zoho.sdk.vault.extensions.spInPx
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.GeneratedPasswordHistoryItemBinding
import com.zoho.vault.extension.colorize
import com.zoho.vault.extension.getTimeFormattedForGeneratedPasswordHistory
import com.zoho.vault.extension.toastIf
import com.zoho.vault.ui.common.RecyclerViewSwipeCallback

/**
 * onPasswordRemoved receives only the timestamp, which is the same key the diff callback uses to
 * identify an entry.
 */
class GeneratedPasswordHistoryRecyclerViewAdapter(
        private val clipboardHandler: ClipboardHandler,
        val onPasswordRemoved: (timeStamp: Long) -> Any
) : PagedListAdapter<GeneratedPasswordHistory, GeneratedPasswordHistoryRecyclerViewAdapter.ViewHolder>(
        GeneratedPasswordHistoryDiffCallback) {

    inner class ViewHolder(binding: GeneratedPasswordHistoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val timeView: TextView = binding.timeStamp
        val passwordView: TextView = binding.generatedPassword
        val copyButton: ImageView = binding.copyToClipboardButton
    }

    private lateinit var swipeToDelete: RecyclerViewSwipeCallback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(GeneratedPasswordHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Swiping an entry towards the start removes it from the history
        swipeToDelete = object : RecyclerViewSwipeCallback(ItemTouchHelper.START, startSwipeAction = {
            getItem(it)?.let { item ->
                onPasswordRemoved(item.timeStamp)
            }
        }) {
            // Every row can be swiped, whatever its position or content.
            override fun isSwipable(viewHolder: RecyclerView.ViewHolder): Boolean = true
        }
        // Styles the start-side swipe background with the delete color and an upper-cased remove
        // label, sized at 12sp converted to pixels.
        swipeToDelete.startSwipeBackGroundColor = ResourcesCompat.getColor(recyclerView.resources, R.color.color_delete, null)
        swipeToDelete.setStartSwipeBgText(recyclerView.context.getString(R.string.common_remove).toUpperCase())
        swipeToDelete.textSize = 12.spInPx
        ItemTouchHelper(swipeToDelete).attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // A null item, which a PagedList yields for a placeholder that has not loaded yet, is
        // shown as empty text so that a recycled row does not keep its older content.
        holder.passwordView.text = (item?.generatedPassword?.value ?: "").colorize(holder.passwordView.context)
        holder.timeView.text = item?.timeStamp?.getTimeFormattedForGeneratedPasswordHistory() ?: ""
        // The listener captures the item from this bind, so rebinding the holder replaces it with
        // the new row's password.
        holder.copyButton.setOnClickListener {
            // A toast is considered only when copyToClipBoard reports success, and toastIf is
            // given the negated Util.isSystemToastsOnCopy flag as its condition.
            if (clipboardHandler.copyToClipBoard(item?.generatedPassword?.value?:"")) {
                holder.copyButton.context.getString(R.string.common_copied_to_clipboard).toastIf {
                    !Util.isSystemToastsOnCopy
                }
            }
        }
    }
}
