/*
 * Lets the user share one secret with an outside party by entering an email address, an optional
 * comment and an access time, then shows the access key the server returns. The access-time
 * choices come from a string array of minute counts, and a NumberPicker dialog walks them by
 * position. The view model holds the confirmed time and runs the share request, and its
 * outsideShareKey LiveData drives the result dialogs. Whether the picker is open, and its
 * unconfirmed wheel position, survive recreation through the saved-state bundle.
 */
package com.zoho.vault.ui.sharing

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.getIllegalCharacters
import com.zoho.sdk.vault.extensions.isValidEmailId
import com.zoho.sdk.vault.extensions.maskWithStars
import com.zoho.sdk.vault.extensions.setCopyToClipBoardView
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.sdk.vault.ui.OutsiderSharingViewModel
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivityOutsiderShareBinding
import com.zoho.vault.extension.getAddMandatoryStar
import com.zoho.vault.extension.doErrorShake
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setEditable
import com.zoho.vault.extension.toastIf
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.util.VaultAlert

class OutsiderShareActivity : VaultBaseActivity() {

    private lateinit var binding: ActivityOutsiderShareBinding
    internal lateinit var model: OutsiderSharingViewModel
    /**
     * Kept so onSaveInstanceState can read the wheel position and onDestroy can close the dialog.
     */
    private var outsiderSharingTimeDialog: AlertDialog? = null
    /**
     * Wheel value in minutes that was scrolled to but not confirmed, restored after recreation;
     * null means the picker should start from the model's confirmed time.
     */
    private var sharingTimeInPickerInMinutes: Int? = null

    private var secretId: Long? = null

    /**
     * Set when the picker opens and cleared by its dismiss listener, so a recreated activity knows
     * to reopen it.
     */
    private var isOutsiderSharingTimePickerShown = false


    /**
     * Maps each minute count to its label in array order, which LinkedHashMap keeps, so picker
     * index i matches the i-th key. For example, "30" becomes key 30 with a minutes label, and
     * "120" becomes key 120 with a label for 2 hours.
     */
    private val sharingTimeInMinutes: Map<Int, String> by lazy {
        val list = LinkedHashMap<Int, String>()
        val minutesList = resources.getStringArray(R.array.outsider_sharing_time_in_minutes)
        minutesList.forEach {
            list[it.toInt()] = getHoursAsStringFromMinutes(it.toInt())
        }
        return@lazy list
    }

    /**
     * Under 60 gives a minutes string, and anything else is whole hours through the plural
     * resource. Integer division drops leftover minutes, so 90 gives 1 hour.
     */
    private fun getHoursAsStringFromMinutes(timeInMinutes: Int): String {
        return when {
            timeInMinutes < 60 -> {
                getString(R.string.outsider_share_number_picker_minutes, timeInMinutes)
            }

            timeInMinutes / 60 == 1 -> {
                val hours = timeInMinutes / 60
                resources.getQuantityString(R.plurals.outsider_share_number_picker_hour, hours, (hours))
            }

            else -> {
                val hours = timeInMinutes / 60
                resources.getQuantityString(R.plurals.outsider_share_number_picker_hour, hours, (hours))
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityOutsiderShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.includeToolbar.toolbar)
        binding.includeToolbar.toolbarTitle.text = getString(R.string.third_parties_sharing_title)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // This Long is handed to the view model factory below.
        secretId = intent?.extras?.getLong("secretIds")

        binding.outsiderMailTextLayout.hint =
                getString(R.string.third_parties_sharing_third_party_mail_id_prompt).getAddMandatoryStar()

        // While typing, the validators run without focus or shake, so errors update quietly.
        binding.emailIdEditText.addTextChangedWatcher { validateMailId() }

        binding.commentEditText.addTextChangedWatcher { isValidComment() }

        isOutsiderSharingTimePickerShown = savedInstanceState?.getBoolean("state_outsider_sharing_time_picker_shown", false) ?: false
        // -1 means no picker value was saved
        sharingTimeInPickerInMinutes = savedInstanceState?.getInt("state_outsider_sharing_time_value",-1)?: null
        // getInt returns -1 when nothing was saved, which includes a fresh start where
        // savedInstanceState is null and the elvis gives null; both end as null here.
        sharingTimeInPickerInMinutes = if (sharingTimeInPickerInMinutes==-1) {
            null
        }
        else {
            sharingTimeInPickerInMinutes
        }
        // Must run before the picker is reopened and before setOutsiderSharingTime, because both
        // read model.selectedSharingTimeInMinutes.
        model = getViewModel(secretId!!)
        model.outsideShareKey.observe(this, Observer {
            when (it) {
                is ApiSuccessResponse -> {
                    // Either outcome closes the progress dialog opened in onShareButtonClicked.
                    dismissProgressDialog()
                    showShareKeyInDialog(it.data!!)
                }
                is ApiErrorResponse -> {
                    dismissProgressDialog()
                    // An alert appears only when toastVaultError yields a message, and closing it
                    // finishes the activity.
                    it.toastVaultError()?.let { message ->
                        showErrorAlert(message, onClick = { finish() })
                    }
                }
            }
        })

        // Reopens the picker after recreation; it starts from the restored pending value when one
        // was saved.
        if(isOutsiderSharingTimePickerShown) {
            showOutsiderSharingTimePicker()
        }


        binding.outsiderSharingInfo.text =
                getString(R.string.outsider_share_activity_info_message, 72)

        binding.outsiderSharingTimeView.setOnClickListener {
            showOutsiderSharingTimePicker()
        }

        setOutsiderSharingTime()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("state_outsider_sharing_time_picker_shown", isOutsiderSharingTimePickerShown)

        // The pending value is saved only while the dialog is visible. The wheel index is turned
        // back into its minute key, so an index of 2 saves the third key in the map.
        outsiderSharingTimeDialog?.let {dialog->
            if (dialog.isShowing) {
                val timePicker = dialog.findViewById<NumberPicker>(R.id.outsider_sharing_number_picker)!!
                val nextValue = sharingTimeInMinutes.keys.toTypedArray()[timePicker.value]
                outState.putInt("state_outsider_sharing_time_value", nextValue)

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so its window does not outlive the activity.
        if (outsiderSharingTimeDialog?.isShowing == true) {
            outsiderSharingTimeDialog?.dismiss()
        }
    }

    /**
     * ViewModelProviders hands back the existing instance across configuration changes, so the
     * factory builds the model, with this secret id and the vault's secretProvider, only the first
     * time.
     */
    private fun getViewModel(secretId: Long): OutsiderSharingViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OutsiderSharingViewModel(secretId, vault.secretProvider) as T
            }
        })
                .get<OutsiderSharingViewModel>(OutsiderSharingViewModel::class.java)
    }

    /**
     * Shows the label for the confirmed minute count; a count that is not in the map gives null
     * text.
     */
    private fun setOutsiderSharingTime() {
        binding.outsiderSharingTime.text = sharingTimeInMinutes[model.selectedSharingTimeInMinutes.value.toInt()]
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.outsider_share_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.done -> {
                onShareButtonClicked()
                return true
            }
            android.R.id.home -> {
                currentFocus?.let { it.hideKeyboard() }
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    /**
     * The email is checked first and the method returns at the first failure, so only one field
     * gets focus and shakes. The time is sent as its minute count in text, and the observer in
     * onCreate handles the reply.
     */
    private fun onShareButtonClicked() {
        val isMailIdValid = validateMailId(true)
        if (!isMailIdValid) return
        val isCommentValid = isValidComment(true)
        if (!isCommentValid) return


        val mailId = binding.emailIdEditText.text.toString()
        val comment = binding.commentEditText.text.toString()
        val sharingTime = model.selectedSharingTimeInMinutes.value.toString()
        showProgressDialog(null, getString(R.string.sharing_progress_message))
        model.shareWithOutsider(mailId, comment, sharingTime, true)
    }

    private fun showOutsiderSharingTimePicker() {
        isOutsiderSharingTimePickerShown = true

        val customLayout = LayoutInflater.from(this).inflate(R.layout.dialog_outsider_sharing_time_selector, null)
        val timePicker = customLayout.findViewById<NumberPicker>(R.id.outsider_sharing_number_picker)

        // The wheel runs over map positions 0..size-1 with the labels shown in place of the
        // numbers, and it does not wrap past either end.
        timePicker.minValue = 0
        timePicker.maxValue = sharingTimeInMinutes.size - 1
        timePicker.displayedValues = sharingTimeInMinutes.values.toTypedArray()
        timePicker.wrapSelectorWheel = false
        // Starts from the unconfirmed restored value if there is one, otherwise from the model's
        // confirmed minutes, each turned into a map position with indexOf.
        timePicker.value = if (sharingTimeInPickerInMinutes!=null) {
            sharingTimeInMinutes.keys.toTypedArray().indexOf(sharingTimeInPickerInMinutes)
        }
        else {
            sharingTimeInMinutes.keys.toTypedArray().indexOf(model.selectedSharingTimeInMinutes.value.toInt())
        }
        val dialog = AlertDialog.Builder(this)
                .setView(customLayout)
                .setPositiveButton(R.string.outsider_share_dialog_positive_button) { dialog, _ ->
                    dialog.dismiss()
                    // Turns the chosen position back into its minute key and stores it as a Long
                    // in the model, then drops any pending value and refreshes the label.
                    model.selectedSharingTimeInMinutes.value = sharingTimeInMinutes.keys.toTypedArray()[timePicker.value].toLong()
                    sharingTimeInPickerInMinutes = null
                    setOutsiderSharingTime()
                }
                .setTitle(R.string.outsider_sharing_activity_access_time_heading)
                .show()
        outsiderSharingTimeDialog = dialog

        // This also runs after the positive button, since it dismisses the dialog, so both the
        // flag and the pending value are reset however the dialog closes.
        dialog.setOnDismissListener {
            isOutsiderSharingTimePickerShown = false
            sharingTimeInPickerInMinutes = null
        }
    }

    private fun validateMailId(isRequestFocus: Boolean = false): Boolean {
        val mailId = binding.emailIdEditText.text.toString()
        // An empty field shows the mandatory-field error only on submit; while typing, the error
        // is set to an empty string instead.
        if (TextUtils.isEmpty(mailId)) {
            if (isRequestFocus) {
                binding.outsiderMailTextLayout.error = getString(
                        R.string.inline_error_mandatory_field_empty,
                        getString(R.string.third_parties_sharing_third_party_mail_id_prompt)
                )
                binding.outsiderMailTextLayout.requestFocus()
                binding.outsiderMailTextLayout.doErrorShake()
            } else {
                binding.outsiderMailTextLayout.error = ""
            }
            return false
        }
        // A malformed address shows its error even while typing, but focus and shake happen only
        // on submit.
        if (!mailId.isValidEmailId()) {
            binding.outsiderMailTextLayout.error = getString(R.string.error_invalid_email)
            if (isRequestFocus) {
                binding.outsiderMailTextLayout.requestFocus()
                binding.outsiderMailTextLayout.doErrorShake()
            }
            return false
        }
        binding.outsiderMailTextLayout.error = null
        return true
    }
    private fun isValidComment(isRequestFocus: Boolean = false): Boolean {
        val comment = binding.commentEditText.text.toString()
        // An empty comment passes, since only illegal characters fail it. The error uses the
        // plural form for how many characters were found and lists them as CSV.
        val illegalCharacters = comment.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN)
        if (illegalCharacters.isNotEmpty()) {
            binding.outsiderCommentTextLayout.error = resources.getQuantityString(R.plurals.common_error_not_allowed_characters, illegalCharacters.size,
                    illegalCharacters.asCSV)
            if (isRequestFocus) {
                binding.outsiderCommentTextLayout.requestFocus()
                binding.outsiderCommentTextLayout.doErrorShake()
            }
            return false
        }
        binding.outsiderCommentTextLayout.error = null
        return true
    }
    private fun showShareKeyInDialog(sharingKey: String) {
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_outsider_share_complete, getRootView(), false)
        val maskedPasswordDialogBuilder = VaultAlert.getAlertDialogBuilder(this)
        // Cannot be cancelled, so the OK button is the way out, and it also finishes the activity.
        maskedPasswordDialogBuilder.apply {
            setCancelable(false)
            setView(dialogLayout)
        }
        val maskedPasswordDialog: androidx.appcompat.app.AlertDialog = maskedPasswordDialogBuilder.create()

        val shareKeyEditText = dialogLayout.findViewById<EditText>(R.id.shareKeyEditText)
        shareKeyEditText.isEnabled = false

        shareKeyEditText.setCopyToClipBoardView(dialogLayout.findViewById(R.id.copyToClipboard), vault.clipboardHandler) {
            // The toast appears only below Android 13, where the system does not show its own
            // clipboard confirmation.
            getString(R.string.common_copied_to_clipboard).toastIf { Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU }
        }

        shareKeyEditText.maskWithStars(false)
        shareKeyEditText.setEditable(false)
        shareKeyEditText.setText(sharingKey)

        dialogLayout.findViewById<View>(R.id.okButton).setOnClickListener {
            maskedPasswordDialog.dismiss()
            finish()
        }
        // Sends the key as plain text through a chooser, and the dialog stays open afterwards.
        dialogLayout.findViewById<View>(R.id.shareButton).setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, sharingKey)
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.third_parties_sharing_intent_title_to_share_third_parties_sharing_access_key)))
        }
        maskedPasswordDialog.show()
    }

    companion object {
        /**
         * Builds the launch intent with the zuid attached through VaultAppScreen's addZuid.
         */
        fun getIntent(context: Context, zuid: Long): Intent {
            return with(VaultAppScreen) { Intent(context, OutsiderShareActivity::class.java).addZuid(zuid) }
        }
    }
}
