/*
 * Shows a list of URL strings in a RecyclerView, using one of two row kinds chosen by the
 * adapter's EditMode: a read-only row with copy and open actions, or an editable row that checks
 * the URL as the user types. The shared urls list is the backing data, and editable rows write
 * typed text straight back into it. Rows with a bad URL are tracked in invalidUrlFields.
 * addEmptyUrlField and removeUrlField change the list and notify the RecyclerView, and the
 * attached recyclerView reference lets removal find a row's holder. The first URL acts as primary:
 * only it gets the title, it cannot be removed, and its edits go to onPrimaryUrlChanged.
 */
package com.zoho.vault.ui.common

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.extensions.isEmptyUrl
import com.zoho.sdk.vault.extensions.isValidUrl
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.providers.ClipboardHandler
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.ItemSecretUrlBinding
import com.zoho.vault.databinding.SecretUrlsListItemBinding
import com.zoho.vault.extension.addOpenInBrowserOption
import com.zoho.vault.extension.moveCursorToEnd
import com.zoho.vault.extension.setEditable
import com.zoho.vault.extension.showKeyBoard
import com.zoho.vault.extension.toastIf
import com.zoho.vault.util.VaultDelegate

class SecretUrlsAdapter(
    val urls: ArrayList<String>,
    private val mode: EditMode,
    val onPrimaryUrlChanged: ((String) -> Unit),
    val onUrlClicked: ((String) -> Unit),
    val clipboardHandler: ClipboardHandler,
    val onUrlRemoveClicked: (String, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Input layouts currently showing the invalid-URL error, added and removed by validateUrl and
     * removeUrlField; validateUrl keeps each layout in the list at most once.
     */
    val invalidUrlFields: ArrayList<TextInputLayout> = ArrayList()
    /**
     * Set by addEmptyUrlField and cleared when the last row is bound, so only the newly appended
     * field takes focus and opens the keyboard.
     */
    private var isNewUrlAdded = false
    /**
     * Set only while the adapter is attached; while it is null, removeUrlField skips its
     * invalidUrlFields cleanup.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * The layout resource id doubles as the view type; onCreateViewHolder builds an editable
     * holder for any type other than the read-only layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            EditMode.READ_ONLY -> R.layout.secret_urls_list_item
            EditMode.EDIT -> R.layout.item_secret_url
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == R.layout.secret_urls_list_item) {
            val binding = SecretUrlsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewOnlyUrlViewHolder(binding)
        } else {
            val binding = ItemSecretUrlBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            UrlViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is UrlViewHolder -> holder.bindTo(position, mode)
            is ViewOnlyUrlViewHolder -> holder.bindTo(position)
        }
    }

    /**
     * Appends a resource prefix string as the new last row, e.g. with 2 urls it lands at index 2
     * and notifyItemInserted(2) runs.
     */
    fun addEmptyUrlField() {
        isNewUrlAdded = true
        urls.add(VaultDelegate.INSTANCE.getString(R.string.add_secret_url_field_prefix))
        notifyItemInserted(urls.size - 1)
    }

    fun removeUrlField(position: Int) {
        (recyclerView?.findViewHolderForAdapterPosition(position) as? UrlViewHolder)?.let {
            invalidUrlFields.remove(it.binding.urlInputLayout)
        }
        urls.removeAt(position)
        notifyItemRemoved(position)
    }

    companion object {}

    inner class UrlViewHolder(val binding: ItemSecretUrlBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindTo(position: Int, mode: EditMode) {
            val url = urls[position]

            binding.urlField.setEditable(mode.isEditable())

            // If it's the first view, ie; primary url. Add hint to the primary url
            if (position == 0) {
                // The plural form depends on urls.size, so the title wording follows the number of
                // URLs.
                binding.urlInputLayout.hint = VaultDelegate.INSTANCE.resources.getQuantityString(R.plurals.add_secret_urls_title, urls.size)
            } else {
                // Only the primary url shows a hint
                binding.urlInputLayout.isHintEnabled = false
            }

            when {
                mode.isEditable() -> {
                    binding.urlInputLayout.isHintAnimationEnabled = true
                    // The text watcher is attached only while the field has focus, so this
                    // programmatic setText does not normally write back into urls.
                    binding.urlField.setText(url)
                    binding.urlField.moveCursorToEnd()

                    binding.urlInputLayout.isErrorEnabled = true

                    val textWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            val currentUrl = s.toString()

                            // The position is read at change time, so edits land on the row's
                            // current index even after an earlier row is removed.
                            val currentPosition = bindingAdapterPosition
                            if (currentPosition == RecyclerView.NO_POSITION) return
                            urls[currentPosition] = currentUrl
                            validateUrl(binding.urlInputLayout, binding.urlField, currentUrl)
                            if (currentPosition == 0) {
                                onPrimaryUrlChanged(currentUrl)
                            }
                        }

                        override fun afterTextChanged(s: Editable?) {}
                    }
                    // Ties the watcher to focus, so only the row being typed in updates urls, runs
                    // validation and may fire onPrimaryUrlChanged.
                    binding.urlField.setOnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            binding.urlField.addTextChangedListener(textWatcher)
                        } else {
                            binding.urlField.removeTextChangedListener(textWatcher)
                        }
                    }

                    // Copy and open actions belong to read-only rows, so edit rows hide them.
                    binding.urlInputLayout.hideAndUpdateMargins(binding.urlCopy)
                    binding.urlInputLayout.hideAndUpdateMargins(binding.urlOpen)

                    // Hiding remove on the primary row and on a sole row keeps the first URL and
                    // at least one row in place.
                    if (urls.size == 1 || bindingAdapterPosition == 0) {
                        binding.urlInputLayout.hideAndUpdateMargins(binding.urlRemove)
                    } else {
                        binding.urlInputLayout.showAndUpdateMargins(binding.urlRemove)
                        binding.urlRemove.setOnClickListener {
                            // The position is read at click time, so after earlier removals the
                            // callback gets the row's current URL and index; the list itself is
                            // only changed if the callback removes it.
                            onUrlRemoveClicked(urls[bindingAdapterPosition], bindingAdapterPosition)
                        }
                    }

                    // Only the last row matches while the flag is set, e.g. with 3 urls position
                    // 2; the cursor goes after the prefix text.
                    if (isNewUrlAdded && (urls.size == position + 1)) {
                        binding.urlField.requestFocus()
                        binding.urlField.setSelection(binding.urlField.text?.length?: 0)
                        binding.urlField.showKeyBoard()
                        isNewUrlAdded = false
                    }
                }
                else -> {
                    // Editable holders cannot show a non-editable mode.
                    throw IllegalStateException("For mode: READ_ONLY, kindly use ViewOnlyUrlViewHolder")
                }
            }
        }

        /**
         * Blank text and URLs that count as empty pass without error, so a fresh field is not
         * flagged; anything else must pass isValidUrl.
         */
        fun validateUrl(titleView: TextInputLayout, urlFieldEditText: EditText, url: String) {
            if (url.isBlank() || url.isEmptyUrl() || url.isValidUrl()) {
                titleView.error = null
                invalidUrlFields.remove(titleView)
            } else {
                titleView.error = VaultDelegate.INSTANCE.getString(R.string.error_invalid_url)
                if (!invalidUrlFields.contains(titleView)) { //no need to add the same view twice
                    invalidUrlFields.add(titleView)
                }
            }
        }
    }

    inner class ViewOnlyUrlViewHolder(private val binding: SecretUrlsListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindTo(position: Int) {
            val url = urls[position]

            if (position == 0) {
                // Only the first read-only row carries the title label.
                binding.urlLabel.text = VaultDelegate.INSTANCE.resources.getQuantityString(R.plurals.add_secret_urls_title, urls.size)
            } else {
                // Text is cleared as well as hidden so a recycled label shows nothing for
                // non-primary rows.
                binding.urlLabel.text = ""
                binding.urlLabel.isVisible = false
            }
            binding.urlContent.text = url
            // The cast requires an AppCompatActivity context for the row; any other context throws
            // ClassCastException.
            binding.urlContent.addOpenInBrowserOption(url, itemView, itemView.context as AppCompatActivity)
            binding.urlCopy.setOnClickListener {
                //Copy Url to clipboard and clear it
                url.copyToClipBoardAndClear(clipboardHandler) {
                    // The copied toast depends on Util.isSystemToastsOnCopy being false.
                    VaultDelegate.INSTANCE.getString(R.string.common_copied_to_clipboard).toastIf {
                        !Util.isSystemToastsOnCopy
                    }
                }
            }
            binding.urlOpen.setOnClickListener {
                // The URL captured at bind time is passed to the caller, which decides how to open
                // it.
                onUrlClicked(url)
            }
        }
    }
}
