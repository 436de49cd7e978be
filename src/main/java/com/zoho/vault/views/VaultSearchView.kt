/*
 * A search bar that inflates its own layout, reads a hint from its styled attributes and forwards
 * editing events to optional listeners. Each edit goes through a text watcher that reports the
 * text as a query change and shows the clear button only while text exists. The keyboard's search
 * action hides the keyboard and submits the text. Focus changes are forwarded, and an empty field
 * gaining or losing focus is reported as expand or collapse.
 */
package com.zoho.vault.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import com.zoho.vault.R
import com.zoho.vault.databinding.LayoutVaultSearchViewBinding
import com.zoho.vault.extension.getThemeBackgroundColor
import com.zoho.vault.extension.setFilterColor

class VaultSearchView : LinearLayout {
    /**
     * Kept so createView can resolve the styled attributes once the constructor has stored them.
     */
    private val viewAttrs: AttributeSet
    private var searchHint: String? = null
    private var mOnQueryChangeListener: SearchView.OnQueryTextListener? = null
    private var mOnQueryTextFocusChangeListener: OnFocusChangeListener? = null
    private var mOnSearchExpandListener: OnSearchExpandListener? = null
    private lateinit var binding: LayoutVaultSearchViewBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        viewAttrs = attrs
        createView()
    }

    private fun createView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = LayoutVaultSearchViewBinding.inflate(inflater, this, true)
        val themedAttrs = context.theme.obtainStyledAttributes(
                viewAttrs, R.styleable.VaultSearchView, 0, 0)
        // Index 0 is the first attribute declared for VaultSearchView; when it is unset the hint
        // falls back to blank.
        searchHint = themedAttrs.getString(0)
        binding.searchPlate.hint = searchHint ?: ""
        // The TypedArray must be recycled after reading and is not touched again.
        themedAttrs.recycle()
        binding.mainContainer.background.setFilterColor(context.getThemeBackgroundColor())
        // Hidden at start because the field is empty; afterTextChanged toggles it from then on.
        binding.clearSearch.visibility = View.GONE
        binding.clearSearch.setOnClickListener { clear() }
        val searchPlate: EditText = binding.searchPlate
        searchPlate.addTextChangedListener(mTextWatcher)
        searchPlate.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm: InputMethodManager = searchPlate.context.getSystemService(
                                Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                mOnQueryChangeListener?.onQueryTextSubmit(binding.searchPlate.text?.toString())
                // Returning true consumes the search action, while every other action returns
                // false so the default handling runs.
                return@setOnEditorActionListener true
            }
            false
        }
        searchPlate.setOnFocusChangeListener { v, hasFocus ->
            mOnQueryTextFocusChangeListener?.onFocusChange(this@VaultSearchView, hasFocus)
            mOnSearchExpandListener?.run {
                val len: Int = (v as EditText).editableText.length
                // Only an empty field reports expand or collapse, so leaving a typed query keeps
                // the search expanded.
                if (len == 0) {
                    if (hasFocus) {
                        onSearchExpand()
                    } else {
                        onSearchCollapsed()
                    }
                }
            }
        }
    }

    fun clear() {
        binding.searchPlate.setText("")
    }

    fun setOnQueryTextListener(listener: SearchView.OnQueryTextListener) {
        mOnQueryChangeListener = listener
    }

    fun setOnQueryTextFocusChangeListener(listener: OnFocusChangeListener) {
        mOnQueryTextFocusChangeListener = listener
    }

    fun setOnSearchExpandListener(listener: OnSearchExpandListener?) {
        mOnSearchExpandListener = listener
    }

    /**
     * Runs before the keyboard handles keys; on back, focus is cleared, which can fire collapse,
     * and the event still passes to super either way.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        return if (event?.keyCode != KeyEvent.KEYCODE_BACK) {
            super.dispatchKeyEventPreIme(event)
        } else {
            if (binding.searchPlate.isFocused()) {
                binding.searchPlate.clearFocus()
            }
            super.dispatchKeyEventPreIme(event)
        }
    }

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(c: CharSequence?, start: Int, before: Int, count: Int) {
            // Fires on every edit, including clear(), which therefore reports an empty query.
            mOnQueryChangeListener?.onQueryTextChange(c.toString())
        }

        override fun afterTextChanged(s: Editable?) {
            s?.let {
                if (s.isNotEmpty()) {
                    binding.clearSearch.visibility = View.VISIBLE
                } else {
                    binding.clearSearch.visibility = View.GONE
                }
            }
        }
    }

    companion object
}
