/*
 * Lets the user file an access request for one secret, either right away or scheduled for a later
 * date and time, along with a reason. The secret id and name come from the intent extras that
 * start() puts in. The layout is bound to a MakeRequestViewModel whose LiveData the activity
 * observes to update the date, time and reason views and to enable the done tick. Tapping the tick
 * validates inline, then shows a progress dialog and calls requestAccess; the response observer
 * dismisses the dialog and finishes on success. Only the progress-dialog flag is kept across
 * recreation.
 */
package com.zoho.vault.ui.access_control

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.zoho.sdk.vault.extensions.addTextChangedWatcher
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivityMakeAccessRequestBinding
import com.zoho.vault.extension.as12HrsTime
import com.zoho.vault.extension.asMonthDayYear
import com.zoho.vault.extension.doErrorShake
import com.zoho.vault.extension.getColorError
import com.zoho.vault.extension.getThemeHintTextColor
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.getThemeViewBgStrokeColor
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setBgStrokeColor
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.extension.showKeyBoard
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity

class MakeAccessRequestActivity : VaultBaseActivity() {

    /**
     * Read from the "secret_id" extra in onCreate, falling back to 0 when the extra is absent.
     */
    var secretId = 0L

    /**
     * Built on first use with a factory that gets this activity. Because it is scoped to the
     * activity, its values outlive configuration changes, which is why initView restores the radio
     * choice from it.
     */
    private val makeRequestViewModel: MakeRequestViewModel by lazy {
        ViewModelProviders.of(this, MakeRequestViewModelFactory(this)).get(MakeRequestViewModel::class.java)
    }

    private lateinit var binding: ActivityMakeAccessRequestBinding

    /**
     * Stays null until onPrepareOptionsMenu runs, so readyToSubmit updates that arrive earlier are
     * dropped by the safe call; onPrepareOptionsMenu then applies the current state itself.
     */
    private var doneTick: MenuItem? = null
    /**
     * Set when a request starts, saved in onSaveInstanceState and read back in onCreate, so a
     * recreated activity shows the dialog again while the request is pending.
     */
    private var isProgressDialogShown = false
    /**
     * These two flags pick the stroke colour in initView. They are not saved, so after recreation
     * both start false.
     */
    private var isDateErrorShown = false
    private var isTimeErrorShown = false
    private var secretName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        secretId = intent.getLongExtra("secret_id", 0)
        // The !! throws if the extra is missing; start() always supplies it.
        secretName = intent.getStringExtra("secret_name")!!

        isProgressDialogShown = savedInstanceState?.getBoolean(STATE_PROGRESS_DIALOG_SHOWN) ?: false

        // The lifecycle owner has to be set so that binding expressions in the layout observe the
        // view model's LiveData.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_make_access_request)
        binding.viewModel = makeRequestViewModel
        binding.lifecycleOwner = this

        // initView needs the binding and the view model in place. Observers registered afterwards
        // get their current values once the activity starts, and those can override the colours
        // set in initView.
        initToolbar()
        initView()
        initObservers()
    }

    private fun initToolbar() {
        binding.includeToolbar.toolbarTitle.text = getString(R.string.make_access_request_title)
        binding.includeToolbar.toolbarSubtitle.apply {
            text = secretName
            isVisible = true
        }
        setSupportActionBar(binding.includeToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initView() {
        // Using == true treats a null value as "request now".
        if (makeRequestViewModel.isRequestLater.value == true) {
            binding.requestLaterButton.isChecked = true
        } else {
            binding.requestNowButton.isChecked = true
        }
        // postValue hands the change to the main thread asynchronously. Checked ids other than the
        // two buttons are ignored.
        binding.accessRequestScheduleChooser.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                binding.requestNowButton.id -> makeRequestViewModel.isRequestLater.postValue(false)
                binding.requestLaterButton.id -> makeRequestViewModel.isRequestLater.postValue(true)
            }
        }

        binding.dateView.apply {
            // Shows the error stroke only if a failed validation flagged the date during this
            // instance's life.
            setBgStrokeColor(if (isDateErrorShown) getColorError() else getThemeViewBgStrokeColor())

            // Each drawable is tinted with the theme icon colour only if it loads. A null drawable
            // is simply left off the view.
            val drawableStart = AppCompatResources.getDrawable(this@MakeAccessRequestActivity, R.drawable.ic_calender)
                ?.also {
                    it.setFilterColor(getThemeIconColor())
                }

            val drawableEnd = AppCompatResources.getDrawable(this@MakeAccessRequestActivity, R.drawable.ic_chevron_down)
                ?.also {
                    it.setFilterColor(getThemeIconColor())
                }
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, null, drawableEnd, null)
            setOnClickListener {
                showDatePicker()
            }
        }

        binding.timeView.apply {
            setBgStrokeColor(if (isTimeErrorShown) getColorError() else getThemeViewBgStrokeColor())

            val drawableStart = AppCompatResources.getDrawable(this@MakeAccessRequestActivity, R.drawable.ic_clock)
                ?.also {
                    it.setFilterColor(getThemeIconColor())
                }

            val drawableEnd = AppCompatResources.getDrawable(this@MakeAccessRequestActivity, R.drawable.ic_chevron_down)
                ?.also {
                    it.setFilterColor(getThemeIconColor())
                }
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, null, drawableEnd, null)
            // showTimePicker opens the date picker instead when no date is set yet.
            setOnClickListener {
                showTimePicker()
            }
        }

        binding.reasonView.apply {
            // Seeds the counter with the current text length and the maximum from resources. The
            // watcher gets the binding and this activity for later edits.
            binding.reasonLengthCounter.text = getString(
                R.string.make_access_request_activity_request_reason_counter,
                text?.length ?: 0,
                this@MakeAccessRequestActivity.resources.getInteger(R.integer.common_edit_text_char_max_length)
            )
            addTextChangedWatcher(MakeAccessRequestTextWatcher(binding, this@MakeAccessRequestActivity))
            // The reason field takes focus and opens the keyboard on every creation, including
            // after rotation.
            requestFocus()
            showKeyBoard()
        }

        // Shows the dialog again after recreation. Unlike in validateAndRequest, it is shown here
        // without a title.
        if (isProgressDialogShown) {
            val message = getString(R.string.make_access_request_activity_request_progress_dialog_message)
            showProgressDialog(null, message)
        }
    }

    private fun initObservers() {
        makeRequestViewModel.apply {
            // futureTime carries both the date and the time. The date text is only written once
            // isDateSet is true, and the time text once isTimeSet is true. For example, after only
            // a date is picked, the time view keeps its earlier content. The !! throws if either
            // flag holds null.
            futureTime.observe(this@MakeAccessRequestActivity, {
                if (isDateSet.value!!) {
                    isDateErrorShown = false
                    binding.dateView.setBgStrokeColor(getThemeViewBgStrokeColor())
                    binding.dateView.text = it.asMonthDayYear
                }
                if (isTimeSet.value!!) {
                    isTimeErrorShown = false
                    binding.timeView.setBgStrokeColor(getThemeViewBgStrokeColor())
                    binding.timeView.text = it.as12HrsTime
                }
            })
            isDateSet.observe(this@MakeAccessRequestActivity, {
                // Once a date is picked and no time is set yet, open the time picker
                if (it && isTimeSet.value != true) {
                    // The 400 ms delay opens the time picker a little after the date picker
                    // closes, rather than in the same frame.
                    binding.timeView?.postDelayed({
                        showTimePicker()
                    }, 400)
                }
            })
            errorInReason.observe(this@MakeAccessRequestActivity, {
                // The value is a list of disallowed characters. An empty list clears the error.
                // Otherwise a plural message is built from the list's size and comma-separated
                // content, for example the plural form for 2 when two characters are listed. The
                // container's error is set to a single space so the field is styled as an error
                // while reasonErrorView holds the text. validateAndRequest checks isErrorEnabled
                // to block submission.
                if (it.isEmpty()) {
                    binding.reasonErrorView.text = ""
                    binding.reasonViewContainer.apply {
                        isErrorEnabled = false
                    }
                } else {
                    binding.reasonErrorView.text = resources.getQuantityString(R.plurals.common_error_not_allowed_characters, it.size, it.asCSV)
                    binding.reasonViewContainer.apply {
                        isErrorEnabled = true
                        error = " "
                    }
                }
            })
            timeError.observe(this@MakeAccessRequestActivity, {
                // VALID puts the "request in advance" hint back in hint colour. Any other value is
                // only shown once a time is set, so an error before a time is picked stays hidden.
                if (it == MakeRequestViewModel.TimeError.VALID) {
                    isTimeErrorShown = false
                    binding.timeView.setBgStrokeColor(getThemeViewBgStrokeColor())
                    binding.timeErrorView.text = getString(R.string.make_access_request_activity_request_in_advance_hint)
                    binding.timeErrorView.setTextColor(binding.timeErrorView.context.getThemeHintTextColor())
                } else {
                    if (isTimeSet.value!!) {
                        isTimeErrorShown = true
                        binding.timeView.apply {
                            setBgStrokeColor(getColorError())
                            doErrorShake()
                        }
                        binding.timeErrorView.text = it.errorMessage
                        binding.timeErrorView.setTextColor(binding.timeErrorView.context.getColorError())
                    }
                }
            })
            makeAccessRequestResponse.observe(this@MakeAccessRequestActivity, {
                // Dismissed for any response. On success, data is cast to CharSequence, shown as a
                // toast and the screen closes. On error, a toast appears only when toastVaultError
                // returns a message, and the screen stays open.
                dismissProgressDialog()
                when (it) {
                    is ApiSuccessResponse -> {
                        (it.data!! as CharSequence).toast()
                        finish()
                    }
                    is ApiErrorResponse -> {
                        it.toastVaultError()?.let { errorMessage ->
                            errorMessage.toast()
                        }
                    }
                }
            })
            readyToSubmit.observe(this@MakeAccessRequestActivity, {
                doneTick?.isEnabled = it
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.common_menu_with_a_tick, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.commonDoneTick)
        // Seeds the enabled state from isReadyToSubmit, because the readyToSubmit observer may
        // have fired before this item existed, and keeps the item for later updates.
        item.isEnabled = makeRequestViewModel.isReadyToSubmit
        doneTick = item
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the back button.
                onBackPressed()
                true
            }
            R.id.commonDoneTick -> {
                validateAndRequest()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Checks run in order: date, time, time validity (these three only for a later request), then
     * disallowed characters in the reason, then an empty reason. The first failure marks and
     * shakes its view and returns, so each tap flags just one problem.
     */
    private fun validateAndRequest() {
        val isRequestLater = makeRequestViewModel.isRequestLater.value == true
        if (isRequestLater) {
            if (makeRequestViewModel.isDateSet.value!!.not()) {
                isDateErrorShown = true
                binding.dateView.apply {
                    setBgStrokeColor(getColorError())
                    doErrorShake()
                }
                return
            }
            if (makeRequestViewModel.isTimeSet.value!!.not()) {
                isTimeErrorShown = true
                binding.timeView.apply {
                    setBgStrokeColor(getColorError())
                    doErrorShake()
                }
                return
            }
            // No flag or colour is set here, because the timeError observer already shows this
            // error.
            if (makeRequestViewModel.timeError.value != MakeRequestViewModel.TimeError.VALID) {
                binding.timeView.apply {
                    doErrorShake()
                }
                return
            }
        }
        if (binding.reasonViewContainer.isErrorEnabled) {
            with(binding.reasonView) {
                requestFocus()
                showKeyBoard()
                doErrorShake()
            }
            return
        } else {
            // The !! throws if reason holds null. An empty reason is turned into the
            // mandatory-reason inline error.
            val reason = makeRequestViewModel.reason.value!!
            if (reason.isEmpty()) {
                binding.reasonErrorView.text = getString(R.string.make_access_request_reason_mandatory_inline_error)
                binding.reasonViewContainer.apply {
                    isErrorEnabled = true
                    error = " "
                }
                with(binding.reasonView) {
                    requestFocus()
                    showKeyBoard()
                    doErrorShake()
                }

                return
            }
        }
        // The flag is set before requestAccess so that a recreation during the call brings the
        // dialog back. The result arrives through the makeAccessRequestResponse observer.
        binding.reasonView?.hideKeyboard()
        val title = getString(R.string.make_access_request_activity_request_progress_dialog_title)
        val message = getString(R.string.make_access_request_activity_request_progress_dialog_message)
        showProgressDialog(title, message)
        isProgressDialogShown = true
        makeRequestViewModel.requestAccess()
    }

    private fun showTimePicker() {
        if (makeRequestViewModel.isDateSet.value!!) {
            // Both pickers are shown through supportFragmentManager under fixed tags.
            TimePickerFragment().show(supportFragmentManager, "timepickerfragment")
        } else {
            showDatePicker()
        }
    }

    private fun showDatePicker() {
        DatePickerFragment.getInstance(7)
            .show(supportFragmentManager, "datepickerfragment")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved after super, under the same key that onCreate reads.
        outState.putBoolean(STATE_PROGRESS_DIALOG_SHOWN, isProgressDialogShown)
    }

    companion object {
        private const val STATE_PROGRESS_DIALOG_SHOWN = "state_progress_dialog_shown"

        /**
         * Builds the intent with the zuid added by VaultAppScreen.addZuid and the secret extras
         * under the keys onCreate reads. When options are given, their bundle is passed to
         * startActivity.
         */
        fun start(
            context: Context,
            zuid: Long,
            secretId: Long,
            secretName: String,
            activityOptions: ActivityOptions? = null
        ) {
            val intent = Intent(context, MakeAccessRequestActivity::class.java).apply {
                with(VaultAppScreen) { this@apply.addZuid(zuid) }
                putExtra("secret_id", secretId)
                putExtra("secret_name", secretName)
            }
            if (activityOptions != null) {
                context.startActivity(intent, activityOptions.toBundle())
            } else {
                context.startActivity(intent)
            }
        }
    }
}
