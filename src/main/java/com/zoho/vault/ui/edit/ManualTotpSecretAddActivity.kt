package com.zoho.vault.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.e
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.util.TotpUtil
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultAppScreen.Companion.addZuid
import com.zoho.vault.databinding.ActivityTotpKeyManualAddBinding
import com.zoho.vault.databinding.ContentTotpKeyManualAddBinding
import com.zoho.vault.extension.showKeyBoard
import com.zoho.vault.ui.common.VaultBaseActivity

class ManualTotpSecretAddActivity : VaultBaseActivity() {
    private lateinit var binding: ActivityTotpKeyManualAddBinding

    /**
     * Starting params used when neither saved state nor the launching intent supplies any. The
     * field listeners change this object in place.
     */
    var totpParams = TotpParams(secretInBase32 = "")

    companion object {
        private const val KEY = "manual_totp_bundle_key"
        private const val INPUT_TOTP_PARAMS = "manual_totp_input_extra"
        private const val TOTP_RESULT = "manual_totp_result_extra"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTotpKeyManualAddBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.includedToolbar.toolbar)
        findViewById<TextView>(R.id.toolbarTitle).text = getScreenTitle()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Saved state wins over the intent extras, so edits made before a rotation are not reset
        // to the original input. The !! relies on onSaveInstanceState having stored KEY.
        if (savedInstanceState != null) {
            totpParams = savedInstanceState.getParcelable(KEY)!!
        } else {
            intent.extras?.getParcelable<TotpParams?>(INPUT_TOTP_PARAMS)?.let {
                totpParams = it
            }
        }
        with(binding.fieldsLayout) {
            initViews(this)
        }
    }

    override fun getScreenTitle() = getString(R.string.totp_manual_add_activity_title)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY, totpParams)
    }

    private fun setTotpFieldValues(
        binding: ContentTotpKeyManualAddBinding,
        activity: ManualTotpSecretAddActivity
    ) {

        // The posted block runs after initViews has attached its watchers and listeners. Setting
        // these values can therefore fire them, and they write the same values back into
        // totpParams and refresh the save state.
        binding.totpSecretEditText.post {
            binding.totpPeriodEditText.setText(activity.totpParams.period.toString())
            binding.algorithmSpinner.setSelection(TotpUtil.Algorithm.values().indexOf(activity.totpParams.algorithm))
            // The spinner position is the digit count minus 6, so 6 digits selects position 0 and
            // 8 selects position 2.
            binding.digitsSpinner.setSelection(activity.totpParams.digits - 6)
            binding.totpSecretEditText.setText(activity.totpParams.secretInBase32)
        }
    }


    private fun initViews(fieldsLayout: ContentTotpKeyManualAddBinding) {
        val activity: ManualTotpSecretAddActivity = this@ManualTotpSecretAddActivity

        setTotpFieldValues(fieldsLayout, activity)

        fieldsLayout.totpSecretEditText.apply {
            requestFocus()
            showKeyBoard(200){selectAll()}
            addTextChangedWatcher {
                when {
                    // A pasted URI is parsed leniently and replaces every param, then it is spread
                    // across the fields. The early return skips validation here because the posted
                    // setText rewrites this field with just the secret. That re-enters this
                    // watcher on the non-URI branch, which validates. If parsing fails, the raw
                    // text is kept as the secret so the character check flags it.
                    it.startsWith("otpauth://totp") -> TotpParams.fromUrlOrNull(
                        it,
                        isStrict = false
                    )?.let { totpParams ->
                        activity.totpParams = totpParams
                        setTotpFieldValues(fieldsLayout, activity)
                        return@addTextChangedWatcher
                    } ?: run {
                        totpParams.secretInBase32 = it
                    }

                    else -> totpParams.secretInBase32 = it.uppercase().replace("[- ]".toRegex(), "")
                }

                // A non-null result means some characters are not allowed: the error lists them
                // comma-separated and saving is forced off. Otherwise the error is cleared and the
                // save state follows isValid.
                totpParams.getInvalidSecretKeyCharacters()?.let { invalidChars ->
                    fieldsLayout.totpSecretInputLayout.error = getString(
                        R.string.totp_manual_add_characters_not_allowed_in_totp_secret,
                        invalidChars.asCSV
                    )
                    enableSave(false)
                } ?: run {
                    fieldsLayout.totpSecretInputLayout.error = null
                    enableSave()
                }
            }
        }

        fieldsLayout.totpPeriodEditText.apply {

            // Restricts typed periods to 1..360 using the min/max filter.
            filters = arrayOf<InputFilter>(InputFilterMinMax(1, 360))

            addTextChangedWatcher {
                // Empty or unparsable text falls back to 30, so clearing the field does not keep
                // the previous period.
                totpParams.period = it.toIntOrNull() ?: 30
            }

        }


        fieldsLayout.digitsSpinner.apply {
            ArrayAdapter.createFromResource(
                activity,
                R.array.totp_digits,
                android.R.layout.simple_spinner_item
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                this.adapter = adapter
            }
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    pos: Int,
                    id: Long
                ) {
                    // The digit count comes from the selected item's text, parsed as an Int.
                    totpParams.digits = parent.getItemAtPosition(pos).toString().toInt()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        fieldsLayout.algorithmSpinner.apply {
            ArrayAdapter.createFromResource(
                activity,
                R.array.totp_algorithms,
                android.R.layout.simple_spinner_item
            ).also { adapter ->
                // Specify the layout to use when the list of choices appears
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // Apply the adapter to the spinner
                this.adapter = adapter
            }
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    pos: Int,
                    id: Long
                ) {
                    // The algorithm is resolved from the selected label, not from its position.
                    totpParams.algorithm =
                        TotpUtil.Algorithm.fromString(parent.getItemAtPosition(pos).toString())
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }


    /**
     * Null until the options menu is created, so enableSave does nothing before then.
     */
    private var doneMenu: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.common_menu_with_a_tick, menu)
        doneMenu = menu.findItem(R.id.commonDoneTick)
        return true
    }

    /**
     * Re-evaluates the save state whenever the menu is prepared, so a freshly created tick matches
     * the current params.
     */
    override fun onPrepareOptionsMenu(menu: Menu) : Boolean {
        enableSave()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up navigation finishes without setting a result, so the caller gets the default
            // canceled result and Contract yields null.
            android.R.id.home -> {
                finish()
                true
            }
            // The result carries totpUrl as a string rather than the parcelable, and
            // Contract.parseResult turns it back into TotpParams.
            R.id.commonDoneTick -> {
                Intent().apply {
                    putExtra(TOTP_RESULT, totpParams.totpUrl)
                    setResult(RESULT_OK, this)
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun isTotpParamsReadyToSave() = totpParams.isValid()

    /**
     * The default argument checks validity at call time. Callers pass false to disable saving
     * regardless, as the invalid-character branch does.
     */
    private fun enableSave(isEnable: Boolean = isTotpParamsReadyToSave()) {
        doneMenu?.isEnabled = isEnable
    }

    /**
     * A null input launches the screen with its default empty-secret params. The zuid is attached
     * to every launch intent.
     */
    class Contract(private val zuid: Long) : ActivityResultContract<TotpParams?, TotpParams?>() {

        override fun createIntent(
            context: Context,
            input: TotpParams?
        ): Intent = Intent(context, ManualTotpSecretAddActivity::class.java)
            .also {
                it.putExtra(INPUT_TOTP_PARAMS, input)
                it.addZuid(zuid)
            }

        /**
         * Returns params only when the result is OK and the URL extra is present and parses. An
         * IllegalArgumentException from fromUrl is logged as an error, the other failures are
         * logged at debug level, and all of them return null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): TotpParams? {
            if (resultCode == RESULT_OK)
                intent?.extras?.getString(TOTP_RESULT)?.let {
                    try {
                        return TotpParams.fromUrl(it)
                    } catch (e: IllegalArgumentException) {
                        e { "Invalid totp key added in manual add activity" }
                    }
                } ?: run {
                    d {
                        "totp key add failed"
                    }
                }
            else {
                d {
                    "totp key add failed 1"
                }
            }
            return null
        }
    }

}
