/*
 * Runs the screen where a user writes feedback, picks the sending account from a spinner, attaches
 * images or a single screen recording, chooses whether to include logs and diagnostic info, and
 * sends it. Shared state lives in AppticsFeedbackViewModel, whose accountsList and attachments
 * lists are read directly by the inner adapters, so every change to them must be followed by a
 * spinner or list refresh. Results from the image picker (request 500), the image annotation
 * screen (501) and the account chooser (502) all go through onActivityResult into
 * handleOnActivityResult. The shouldClearQuartzSession flag is set in onResume and cleared just
 * before opening this screen's own child screens, so onStop ends the recording session only when
 * the user truly leaves. While a recording is running, onStop saves the form instead, and onCreate
 * restores it.
 */
package com.zoho.apptics.feedback.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.color.DynamicColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.quartz.Quartz
import com.zoho.quartz.core.exception.ErrorCode
import com.zoho.quartz.core.model.RecordingResult
import com.zoho.quartz.ui.helper.QuartzVideoHelper
import kotlin.jvm.internal.Ref

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity that holds the form views; every view field is bound in onCreate and read by the click
 * handlers and adapters afterwards.
 */
internal class IZAFeedbackActivity : AppCompatActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarBackAction: ImageView
    private lateinit var toolbarText: TextView
    private lateinit var mailLayout: AppCompatSpinner
    private lateinit var feedbackMessage: AppCompatEditText
    private lateinit var attachmentHeader: TextView
    private lateinit var attachmentsList: RecyclerView
    private lateinit var systemLogsLayout: Group
    private lateinit var systemLogsSwitch: SwitchCompat
    private lateinit var diagnosticInfoLayout: Group
    private lateinit var systemLogsViewButton: TextView
    private lateinit var diagnosticViewButton: TextView
    private lateinit var diagnosticInfoSwitch: SwitchCompat
    /**
     * Handed to the ViewModel factory in onCreate so the ViewModel can call back into this
     * activity's actions.
     */
    private val iZAFeedbackActionImpl = IZAFeedbackActionImpl()
    /**
     * Set in onCreate before any coroutine or adapter reads it; the accounts spinner, the
     * attachment list and the state save and restore all go through this instance.
     */
    internal lateinit var viewModel: AppticsFeedbackViewModel

    /**
     * Built when the activity object is constructed and null when the recording module is
     * disabled. A null helper hides the attachment popup menu, skips the upload step at send time
     * and turns video edit and play clicks into no-ops through the safe calls.
     */
    val videoHelper =
        if (AppticsModule.isQuartzEnabled())
            Quartz.getQuartzVideoHelper(activity = this, flavor = null)
        else
            null

    /**
     * Wraps the base context so resources resolve in the locale that LocaleContextWrapper selects,
     * before any view or string lookup happens.
     */
    override fun attachBaseContext(newBase: Context) {
        val wrapper = LocaleContextWrapper.wrap(newBase)
        super.attachBaseContext(wrapper)
    }

    /**
     * When AppticsModule.locale is set, it replaces the locale in the override configuration; when
     * it is null, the configuration passes through unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        AppticsModule.locale?.let {
            overrideConfiguration.locale = it
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up. Dynamic colors are applied only together with a custom theme, and
        // without a custom theme the status bar appearance is set to false instead.
        if (AppticsModule.themeRes != 0) {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming) {
                DynamicColors.applyToActivityIfAvailable(this)
            }
        } else {
            AppticsSettings.setStatusBarAppearance(false)
        }
        super.onCreate(savedInstanceState)
        // Draw behind the status bar and the navigation bar
        enableEdgeToEdge()

        setContentView(R.layout.activity_apptics_feedback_activity)

        // ViewModelProvider returns the same ViewModel across configuration changes, so the lists
        // it holds survive rotation; the factory supplies the action implementation.
        val factory = FeedbackViewModelFactory(iZAFeedbackActionImpl)
        viewModel =
            ViewModelProvider(this, factory)[AppticsFeedbackViewModel::class.java]
        // Starts the anonymous-alert check on a coroutine; it runs alongside the rest of onCreate
        // and may show its dialog after the layout is set up.
        verifyDefaultAnonymousAlert()

        val rootView = findViewById<View>(R.id.root_view)
        toolbar = findViewById(R.id.toolbar)
        toolbarText = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)
        mailLayout = findViewById(R.id.mailLayout)
        feedbackMessage = findViewById(R.id.feedbackMessage)
        attachmentHeader = findViewById(R.id.attachmentHeader)
        attachmentsList = findViewById(R.id.attachments_list)
        diagnosticInfoLayout = findViewById(R.id.diagnosticInfoLayout)
        systemLogsViewButton = findViewById(R.id.systemLogsViewButton)
        diagnosticViewButton = findViewById(R.id.diagnosticViewButton)
        systemLogsSwitch = findViewById(R.id.systemLogsSwitch)
        diagnosticInfoSwitch = findViewById(R.id.diagnosticInfoSwitch)
        systemLogsLayout = findViewById(R.id.systemLogsLayout)

        AppticsSettings.themeDarkModeListener
        // The window no longer fits system windows, so the two inset listeners below have to add
        // the bar and keyboard padding by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowCompat.getInsetsController(window, rootView)
        // Light status bar icons are chosen from AppticsModule.statusBarAppearance, which may have
        // been set to false in the theme branch above.
        controller?.isAppearanceLightStatusBars = (AppticsModule.statusBarAppearance)

        // From Android Q onward this stops the system from drawing a contrast scrim behind a
        // transparent navigation bar in edge-to-edge mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            @Suppress("DEPRECATION")
            window.isNavigationBarContrastEnforced = false
        }

        // The bottom padding is the navigation bar height plus the keyboard height, for example 48
        // + 300 = 348 px while typing, so the form stays above the keyboard. Left and right follow
        // the navigation bar, and the top padding is kept because the toolbar handles the status
        // bar.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemNavBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val systemIMEBar = insets.getInsets(WindowInsetsCompat.Type.ime())
            val bottomFinal = systemNavBar.bottom + systemIMEBar.bottom
            val leftFinal = systemNavBar.left
            val rightFinal = systemNavBar.right
            v.setPadding(leftFinal, v.paddingTop, rightFinal, bottomFinal)
            insets
        }

        // Only the toolbar takes the status bar inset, as top padding, so the title sits below the
        // status bar while the toolbar background still draws behind it.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
            val systemStatusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val topFinal = systemStatusBar.top
            v.setPadding(v.paddingLeft, topFinal, v.paddingRight, v.paddingBottom)
            insets
        }

        // Leaving through the back action ends the recording session only when the flag is set;
        // onResume leaves it false while a recording is in progress.
        toolbarBackAction.setOnClickListener {
            if (viewModel.shouldClearQuartzSession) {
                viewModel.endSession()
            }
            finish()
        }
        setSupportActionBar(toolbar)
        // setSupportActionBar has just installed the toolbar, so the action bar is present; the
        // title is hidden because the layout has its own title view.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // A snapshot exists only if onStop saved one during a screen recording. The lists are
        // cleared before addAll so that entries the ViewModel still holds are not duplicated.
        val state = viewModel.restoreState()
        state?.let {
            setDefaultFeedbackMessage(it.feedbackMessage)
            systemLogsSwitch.isChecked = it.isLogsEnabled()
            diagnosticInfoSwitch.isChecked = it.isDiagnosticsEnabled()
            viewModel.currentSelectedAccountPosition = it.selectedIndex
            viewModel.accountsList.clear()
            viewModel.guestMamsList.clear()
            viewModel.accountsList.addAll(it.accounts)
            viewModel.guestMamsList.addAll(it.guestAccounts)
            viewModel.attachments.clear()
            viewModel.attachments.addAll(it.attachments)
        }

        // The account spinner is filled asynchronously; the attachment list is refreshed right
        // away so restored attachments show at once.
        prepareAccountsList()
        notifyAttachmentChanges(attachmentHeader, attachmentsList)

        // A default message in the launch intent is applied after the restored state, so it
        // replaces any restored text.
        var defaultFeedbackMessage = intent.getStringExtra("defaultFeedbackMessage")
        defaultFeedbackMessage?.let {
            setDefaultFeedbackMessage(it)
        }

        // A finished recording handed over in the launch intent is attached, and the extra is
        // removed so the same intent is not attached a second time if onCreate runs again with it.
        if (intent.getParcelableExtra<Parcelable>("recordingResult") != null) {
            val recordingResult = intent.getParcelableExtra<Parcelable>("recordingResult")
            onRecordingFinished(recordingResult!! as RecordingResult)
            intent.removeExtra("recordingResult")
        }

        // The default of -2 keeps a missing extra from matching; -1 marks a new image coming back
        // from the annotation screen rather than an edit of an existing item.
        if (intent.getIntExtra("attachmentPosition", -2) == -1) {
            updateAttachments(intent, attachmentHeader, attachmentsList)
            intent.removeExtra("attachmentPosition")
        }
        // Each toggle group is shown only when AppticsLogs reports that there is data of that kind
        // to send.
        systemLogsLayout.visibility =
            if (AppticsLogs.isLogsAvailable()) View.VISIBLE else View.GONE
        diagnosticInfoLayout.visibility =
            if (AppticsLogs.isDiagnosticsAvailable()) View.VISIBLE else View.GONE

        // The flag is cleared before opening the viewer so that this activity's onStop keeps the
        // recording session alive; onResume sets it again on return.
        systemLogsViewButton.setOnClickListener {
            viewModel.shouldClearQuartzSession = false
            val intent = Intent(this, IZAFeedbackDiagnosticsActivity::class.java)
            intent.putExtra("isLogs", true)
            startActivity(intent)
        }

        diagnosticViewButton.setOnClickListener {
            viewModel.shouldClearQuartzSession = false
            val intent = Intent(this, IZAFeedbackDiagnosticsActivity::class.java)
            intent.putExtra("isLogs", false)
            startActivity(intent)
        }
    }

    /**
     * Forwards every result to handleOnActivityResult together with the views it has to refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleOnActivityResult(
            requestCode,
            resultCode,
            data,
            attachmentHeader,
            attachmentsList,
            mailLayout
        )
    }

    /**
     * Re-arms session cleanup each time the screen comes back, unless a recording is still
     * running, in which case the session must survive the next onStop.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.isScreenRecordInProgress().not()) {
            viewModel.shouldClearQuartzSession = true
        }
    }

    /**
     * Cleanup takes priority; only when the flag is false and a recording is running is the form
     * text and switch state saved for onCreate to restore. If neither holds, nothing happens.
     */
    override fun onStop() {
        super.onStop()
        when {
            viewModel.shouldClearQuartzSession -> {
                // Eliminate Quartz Session
                viewModel.endSession()
            }
            viewModel.isScreenRecordInProgress() -> {
                val savedMessage = feedbackMessage.text.toString()
                val sysLogsEnabled = systemLogsSwitch.isChecked
                val diagnosticInfoEnabled = diagnosticInfoSwitch.isChecked
                viewModel.saveState(savedMessage, sysLogsEnabled, diagnosticInfoEnabled)
            }
        }
    }

    /**
     * Resolves the toolbar icon color from the theme attribute and tints both menu icons with it;
     * SRC_ATOP keeps each icon's shape and replaces its color.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.apptics_feedback_menu, menu)
        val typedValue = TypedValue()
        val theme: Resources.Theme = this.theme
        theme.resolveAttribute(com.zoho.apptics.core.R.attr.appticsToolbarIconColor, typedValue, true)
        menu?.findItem(R.id.attachmentItem)?.icon?.colorFilter =
            PorterDuffColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP)
        menu?.findItem(R.id.sendItem)?.icon?.colorFilter =
            PorterDuffColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Whenever the helper returns false, which includes after it has handled home, the picker
     * fallback or send, the superclass handler runs as well.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return handleOptionsItemSelected(
            item,
            mailLayout,
            feedbackMessage,
            systemLogsSwitch,
            diagnosticInfoSwitch
        ) || super.onOptionsItemSelected(item)
    }

    /**
     * Builds the spinner list only when it is empty, that is, when nothing was restored: Anonymous
     * first if enabled, then the current user, then the choose-account entry last. The current
     * user is loaded on the IO dispatcher, and the list is built back on the main thread.
     */
    private fun prepareAccountsList() {
        lifecycleScope.launch {
            val currentUserValue = withContext(Dispatchers.IO) {
                currentUserForAccounts(this@IZAFeedbackActivity)
            }

            if (viewModel.accountsList.isEmpty()) {
                if (AppticsFeedback.isAnonymousOptionNeeded) {
                    // Add the anonymous option to the top of the list
                    viewModel.accountsList.add(getString(R.string.apptics_feedback_label_title_anonymous))
                }
                // With the email-only setting on, a current user value that is not a valid address
                // is left out; for example, a bare user name adds no entry.
                if (currentUserValue.isNullOrBlank().not()) {
                    if (AppticsFeedback.allowOnlyValidEmailAddresses) {
                        if (android.util.Patterns.EMAIL_ADDRESS.matcher(currentUserValue!!)
                                .matches()
                        ) {
                            viewModel.accountsList.add(currentUserValue)
                        }
                    } else {
                        viewModel.accountsList.add(currentUserValue!!)
                    }
                }
                // With neither the anonymous option nor account choosing available, an empty list
                // means there is no way to send, so the screen closes.
                if (AppticsFeedback.isAnonymousOptionNeeded.not() &&
                    AppticsFeedback.isChooseAccountEnabled.not()
                ) {
                    if (viewModel.accountsList.isEmpty()) {
                        finish()
                    }
                }
                // The choose-account entry is always added last; the 502 handling depends on this
                // when it inserts new accounts before the last entry.
                if (AppticsFeedback.isChooseAccountEnabled) {
                    viewModel.accountsList.add(getString(R.string.apptics_choose_account_name))
                }
            }
            // The adapter reads viewModel.accountsList directly, so later list changes need
            // notifyDataSetChanged on it.
            mailLayout.adapter = AccountsAdapter()
            mailLayout.onItemSelectedListener =
                PrepareAccountsListener(this@IZAFeedbackActivity)

            // A position that is not -1 came from restored state and is reused; otherwise a
            // default is picked from the list's shape.
            if (viewModel.currentSelectedAccountPosition != -1) {
                mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
            } else {
                viewModel.currentSelectedAccountPosition = 0
                // Example: [Anonymous, user, Choose account] has size 3, so index 1 (the user) is
                // selected. [Anonymous, Choose account] selects 0, and [Anonymous, user] selects
                // 1.
                if (AppticsFeedback.isAnonymousOptionNeeded) {
                    /*List consists of Anonymous, a mail id and Choose account:
                     * select the mail id */
                    if (viewModel.accountsList.size == 3) {
                        viewModel.currentSelectedAccountPosition = 1
                    }
                    /*List consists of Anonymous and a mail id: select the mail id.
                     * Anonymous and Choose account: select Anonymous */
                    else if (viewModel.accountsList.size == 2) {
                        // A size of 2 is ambiguous, so the presence of the choose-account label
                        // decides whether the second entry is a real address.
                        if (viewModel.accountsList.contains(getString(R.string.apptics_choose_account_name))) {
                            viewModel.currentSelectedAccountPosition = 0
                        } else {
                            viewModel.currentSelectedAccountPosition = 1
                        }
                    }
                    /*List consists of Anonymous only*/
                    else {
                        viewModel.currentSelectedAccountPosition = 0
                    }
                }
                /* Without the Anonymous option the first entry is selected */
                else {
                    viewModel.currentSelectedAccountPosition = 0
                }
                mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
            }
        }
    }

    /**
     * Handles the three request codes. Results other than OK matter only for the account chooser,
     * which may close the screen or restore the selection, and for the picker, whose external-app
     * callback must still be reset.
     */
    private fun handleOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        attachmentHeader: TextView,
        attachmentsList: RecyclerView,
        mailLayout: AppCompatSpinner
    ) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The external-app callback is invoked with false to pair with the true sent just
                // before the picker opened.
                500 -> {
                    AppticsFeedback.onExternalAppOpened?.invoke(false)
                    data?.let {
                        // Five attachments is the cap. A full list rejects the pick at once, and a
                        // multi-select is rejected as a whole when it would overflow: 3 existing
                        // plus 3 picked gives 6 > 5, so none are added.
                        if (viewModel.attachments.size >= 5) {
                            val errorMsg = getString(R.string.apptics_attachment_limit_exceeded)
                            showSnackBar(errorMsg)
                            return
                        }
                        if (data.clipData != null) {
                            val count = data.clipData!!.itemCount
                            if (count + viewModel.attachments.size > 5) {
                                val errorMsg =
                                    getString(R.string.apptics_attachment_limit_exceeded)
                                showSnackBar(errorMsg)
                                return
                            }
                            // Items without a URI are skipped. A failing item shows its own toast
                            // in attachFiles while the others are still added, and the list is
                            // refreshed once at the end.
                            for (i in 0 until count) {
                                data.clipData!!.getItemAt(i).uri?.let { attachFiles(it) }
                            }
                            notifyAttachmentChanges(attachmentHeader, attachmentsList)
                        } else {
                            // For a single pick, 4 existing plus 1 gives 5, which is allowed; only
                            // a list already at 5 would fail here, and the earlier check catches
                            // that case first.
                            if (viewModel.attachments.size + 1 > 5) {
                                val errorMsg =
                                    getString(R.string.apptics_attachment_limit_exceeded)
                                showSnackBar(errorMsg)
                                return
                            }
                            data.data?.let { attachFiles(it) }
                            notifyAttachmentChanges(attachmentHeader, attachmentsList)
                        }
                    }
                }
                // A result from the annotation screen either adds a new image or updates the
                // thumbnail and size of the edited one.
                501 -> {
                    data?.let { updateAttachments(it, attachmentHeader, attachmentsList) }
                }
                // Result from the account chooser, whose chosen name arrives in the "authAccount"
                // extra.
                502 -> {
                    val mailId = data!!.getStringExtra("authAccount")
                    // With no account name, the screen closes if Anonymous is not offered and the
                    // list holds at most the choose-account entry, since nothing is left to send
                    // from; otherwise the current selection stays.
                    if (mailId == null) {
                        if (AppticsFeedback.isAnonymousOptionNeeded.not() &&
                            viewModel.accountsList.size <= 1
                        ) {
                            finish()
                        }
                        return
                    }
                    // An account already in the list is simply reselected, using its last
                    // occurrence.
                    val lastIndex = viewModel.accountsList.lastIndexOf(mailId)
                    if (lastIndex != -1) {
                        viewModel.currentSelectedAccountPosition = lastIndex
                        mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
                        return
                    } else {
                        // New accounts go just before the last entry. Example: [Anonymous, a,
                        // Choose account] plus b gives [Anonymous, a, b, Choose account].
                        viewModel.accountsList.add(viewModel.accountsList.size - 1, mailId)
                    }
                    val adapter = mailLayout.adapter
                    if (adapter is AccountsAdapter) {
                        adapter.notifyDataSetChanged()
                        // The selection is posted so it runs after the spinner has processed the
                        // data change. The index size - 2 points at the entry just inserted: 4 - 2
                        // = 2, which is b in the example above.
                        mailLayout.post {
                            viewModel.currentSelectedAccountPosition =
                                viewModel.accountsList.size - 2
                            mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
                        }
                    }
                    // Added accounts are also tracked in guestMamsList, which onCreate restores
                    // along with the accounts.
                    viewModel.guestMamsList.add(mailId)
                }
            }
        } else {
            // A cancelled chooser closes the screen under the same rule as a missing account name;
            // otherwise the spinner is set back to the stored position.
            if (requestCode == 502) {
                if (AppticsFeedback.isAnonymousOptionNeeded.not()) {
                    if (viewModel.accountsList.size <= 1) {
                        finish()
                    }
                }
                mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
            }
            // The picker was cancelled, so the external-app callback is still reset to false.
            if (requestCode == 500) {
                AppticsFeedback.onExternalAppOpened?.invoke(false)
            }
        }
    }

    /**
     * Shows the header and list only when attachments exist, with the header formatted from the
     * count, for example 2 items gives the string resource filled with 2. The RecyclerView adapter
     * is created on the first non-empty refresh, and later refreshes redraw everything.
     */
    private fun notifyAttachmentChanges(
        attachmentHeader: TextView?,
        attachmentsList: RecyclerView?
    ) {
        if (viewModel.attachments.size > 0) {
            attachmentHeader?.visibility = View.VISIBLE
            attachmentsList?.visibility = View.VISIBLE

            attachmentHeader?.run {
                val header =
                    String.format(getString(R.string.apptics_attachments), viewModel.attachments.size)
                this.text = header
            }

            // An adapter that is already set is assumed to be AttachmentAdapter, the only type
            // this method installs.
            val adapter = attachmentsList?.adapter
            if (adapter == null) {
                attachmentsList?.run {
                    layoutManager = LinearLayoutManager(this@IZAFeedbackActivity)
                    this.adapter = AttachmentAdapter()
                }
            } else {
                adapter as AttachmentAdapter
                adapter.notifyDataSetChanged()
            }
        } else {
            attachmentHeader?.visibility = View.GONE
            attachmentsList?.visibility = View.GONE
        }
    }

    /**
     * Ignores results with no data URI or whose image cannot be decoded. The file size defaults to
     * -1 and is passed to getMeaningfulSize as the string "-1".
     */
    private fun updateAttachments(
        intent: Intent,
        attachmentHeader: TextView,
        attachmentsList: RecyclerView
    ) {
        val uri = intent.data ?: return
        val bitmap = getBitmap(uri) ?: return
        val position = intent.getIntExtra("attachmentPosition", -1)

        // A position of -1 means a new image, which needs the "fileName" extra; the returned URI
        // is stored both as the attachment URI and as its source URI.
        if (position == -1) {
            val attachment =
                IZAFeedbackAttachment.ImageAttachment(
                    uri,
                    intent.getStringExtra("fileName")!!,
                    viewModel.getMeaningfulSize(intent.getLongExtra("fileSize", -1L).toString()),
                    bitmap,
                    uri
                )
            viewModel.attachments.add(attachment)
            notifyAttachmentChanges(attachmentHeader, attachmentsList)
        } else {
            val attachmentItem = viewModel.attachments[position]
            if (attachmentItem is IZAFeedbackAttachment.ImageAttachment) {
                attachmentItem.thumbnail = bitmap
                attachmentItem.size =
                    viewModel.getMeaningfulSize(intent.getLongExtra("fileSize", -1L).toString())
                notifyAttachmentChanges(attachmentHeader, attachmentsList)
            }
        }
    }

    /**
     * Adds one attachment or shows one toast. The catch clauses run from specific to general:
     * non-images get the format message, I/O errors the invalid-file message, and anything else,
     * including a blank size, the generic message.
     */
    private fun attachFiles(uri: Uri) {
        try {
            val attachment = prepareAttachmentFromUri(uri)
            viewModel.attachments.add(attachment)
        } catch (e: NotAnImageException) {
            DebugLogger.error("AppticsFeedback", e)
            val errorMsg = getString(R.string.apptics_invalid_file_format)
            showSnackBar(errorMsg)
        } catch (e: IOException) {
            DebugLogger.error("AppticsFeedback", e)
            val errorMsg = getString(R.string.apptics_invalid_file)
            showSnackBar(errorMsg)
        } catch (e: Exception) {
            DebugLogger.error("AppticsFeedback", e)
            val errorMsg = getString(R.string.apptics_something_went_wrong)
            showSnackBar(errorMsg)
        }
    }

    /**
     * Builds an image attachment from a picked URI by decoding a thumbnail, reading the reported
     * size, and copying the content into the app cache.
     */
    private fun prepareAttachmentFromUri(uri: Uri): IZAFeedbackAttachment {
        // The thumbnail decode also serves as the image check: a URI that does not decode to a
        // bitmap is rejected before any query runs.
        val thumbnail = getBitmap(uri) ?: throw NotAnImageException()
        var fileName = ""
        var size = ""
        val cursor = contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
            null,
            null,
            null,
            null
        )!!
        // The cursor is closed by use. moveToNext moves onto the first row, and the stored name is
        // generated from the current time with a fixed suffix rather than taken from the display
        // name column.
        cursor.use {
            it.moveToNext()
            fileName = "${getCurrentTime()}-apptics-attachment.png"
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            size = if (it.isNull(sizeIndex).not()) it.getString(sizeIndex) else ""
        }
        // A missing size column value leaves size empty, which raises IllegalStateException;
        // attachFiles catches it through its general Exception clause.
        if (size.isNullOrBlank())
            throw IllegalStateException()

        // The copy runs in a coroutine launched on the IO dispatcher, and this method returns
        // without waiting for it; the attachment points at the cache file's URI and keeps the
        // picked URI as its source.
        val attachmentFile = File(cacheDir, fileName)
        val inputStream = contentResolver.openInputStream(uri)!!
        val buffer = ByteArray(1024)
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            copyAttachment(attachmentFile, inputStream, buffer)
        }
        val attachmentUri = attachmentFile.toUri()
        size = viewModel.getMeaningfulSize(size)

        return IZAFeedbackAttachment.ImageAttachment(
            attachmentUri, fileName, size, thumbnail, uri
        )
    }

    /**
     * Decodes a thumbnail-sized bitmap in two passes over the same descriptor. It returns null
     * when decoding fails or throws, and the descriptor is closed on both paths.
     */
    private fun getBitmap(uri: Uri): Bitmap? {
        val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")
        val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
        var image: Bitmap? = null
        val img = resources.getDimensionPixelSize(R.dimen.apptics_attachment_thumb_size)
        try {
            val outPadding = Rect(-1, -1, -1, -1)
            val options = BitmapFactory.Options()
            // The first pass reads only the image dimensions into options, so nothing is allocated
            // for the pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fileDescriptor, outPadding, options)

            // The sample size comes from the ViewModel, based on the measured bounds and the
            // square thumbnail dimension, and the second pass decodes at that reduced size.
            options.inSampleSize = viewModel.calculateInSampleSize(options, img, img)
            options.inJustDecodeBounds = false
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor, outPadding, options)
            parcelFileDescriptor.close()
        } catch (e: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
            parcelFileDescriptor.close()
        }
        return image
    }

    // Need image only
    private fun imageAttachmentSegue() {
        // Opens a content picker for images with multiple selection allowed; the result comes back
        // under request 500.
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickIntent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*")
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        val chooserIntent = Intent.createChooser(pickIntent, "Select Picture")
        // Signals that an external app is opening; handleOnActivityResult invokes the same
        // callback with false on both OK and non-OK results for request 500.
        AppticsFeedback.onExternalAppOpened?.invoke(true)
        startActivityForResult(pickIntent, 500)
    }

    /**
     * Offers image attachment or screen recording from a popup anchored to the toolbar's
     * attachment item; it is shown only when handleOptionsItemSelected allows video.
     */
    private fun showAttachmentMenu() {
        // Screen Record Popup
        val popUpMenu = PopupMenu(this, findViewById(R.id.attachmentItem))

        popUpMenu.menuInflater.inflate(R.menu.attachment_menu, popUpMenu.menu)
        popUpMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.file_attachment -> {
                    imageAttachmentSegue()
                    return@setOnMenuItemClickListener true
                }
                R.id.screen_record -> {
                    // The flag is cleared before moving to the recording screen so that onStop
                    // does not end the session the recording needs.
                    viewModel.shouldClearQuartzSession = false
                    Quartz.navigateToQuartzActivity(activity = this)
                    return@setOnMenuItemClickListener true
                }
                else -> {
                    return@setOnMenuItemClickListener false
                }
            }
        }
        popUpMenu.show()
    }

    /**
     * Attaches a finished recording: the thumbnail is loaded on the IO dispatcher, then the helper
     * is given the result.
     */
    fun onRecordingFinished(recordingResult: RecordingResult) {
        lifecycleScope.launch {
            val thumbnail = withContext(Dispatchers.IO) {
                recordingBitmap(this@IZAFeedbackActivity, recordingResult)
            }
            // A VideoAttachment is added only when the helper returns true; a false or null
            // result, including when there is no helper, adds nothing. Its name and size are fixed
            // strings.
            val isPreviousVideoAttachmentFound = videoHelper?.attachRecordingResult(recordingResult)
            if (isPreviousVideoAttachmentFound == true) {
                val attachment = IZAFeedbackAttachment.VideoAttachment(
                    recordingResult,
                    "screen record",
                    "-",
                    thumbnail
                )
                viewModel.attachments.add(attachment)

                notifyAttachmentChanges(attachmentHeader, attachmentsList)
            }
        }
    }

    /**
     * Outcome of the video upload: Success carries the link that is passed to sendFeedback, and
     * Failed holds an error code; the send flow checks only for Success.
     */
    interface QuartzResult {
        data class Success(val feedbackLink: String) : QuartzResult
        data class Failed(private val error: ErrorCode) : QuartzResult
    }

    /**
     * Thrown when a picked URI does not decode to a bitmap, so attachFiles can show the
     * invalid-format message.
     */
    class NotAnImageException : Exception()

    /**
     * Thin suspend wrappers that hand work to loader, uploader and copier classes; the callers
     * choose the dispatcher they run on.
     */
    private suspend fun currentUserForAccounts(activity: IZAFeedbackActivity) = AccountsCurrentUserLoader(activity).load()

    private suspend fun currentUserForAlert(activity: IZAFeedbackActivity) = DefaultAnonymousCurrentUserLoader(activity).load()

    private suspend fun recordingBitmap(activity: IZAFeedbackActivity, recordingResult: RecordingResult) =
        VideoThumbnailLoader(activity, recordingResult).load()

    private suspend fun quartzResult(
        activity: IZAFeedbackActivity, helper: QuartzVideoHelper, attachment: IZAFeedbackAttachment, mailMenu: AppCompatSpinner
    ) = QuartzResultUploader(activity, helper, attachment, mailMenu)()

    /**
     * Wraps the progress dialog in an ObjectRef so the returned callback can reach and dismiss it
     * when the send finishes.
     */
    private fun sendFeedbackCallback(activity: IZAFeedbackActivity, progress: AlertDialog): (Boolean) -> Unit =
        SubmitResultHandler(activity, Ref.ObjectRef<AlertDialog>().apply { element = progress })

    private suspend fun copyAttachment(file: File, input: java.io.InputStream, buffer: ByteArray) =
        AttachmentCopier(file, input, buffer).copy()

    /**
     * Builds a non-cancelable progress dialog with the given message. The Material layout and
     * builder are tried first, and if that throws, a plain layout with a tinted ProgressBar and an
     * AppCompat dialog are used instead.
     */
    private fun getProgressDialog(@StringRes msg: Int): AlertDialog {

        try {
            val layoutView = layoutInflater.inflate(R.layout.progress_loader, null)
            layoutView.findViewById<TextView>(R.id.progress_title).setText(msg)

            val loader: BaseProgressIndicator<*> =
                layoutView.findViewById<CircularProgressIndicator>(R.id.loader)
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.feedbackProgressTrackColor, typedValue, true)
            loader.setTrackColor(typedValue.data)
            val builder: AlertDialog.Builder =
                MaterialAlertDialogBuilder(this)
                    .setView(layoutView)
                    .setCancelable(false)
            return builder.create()
        } catch (e: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
            val layoutView = layoutInflater.inflate(R.layout.appcompat_progress_loader, null)
            layoutView.findViewById<TextView>(R.id.progress_title).setText(msg)

            val loader = layoutView.findViewById<ProgressBar>(R.id.loader)
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.feedbackProgressTrackColor, typedValue, true)
            loader.progressTintList = ColorStateList.valueOf(typedValue.data)
            val builder = AlertDialog.Builder(this)
                .setView(layoutView)
                .setCancelable(false)

            return builder.create()
        }

    }

    /**
     * Routes the toolbar actions. It returns true only for the popup menu, the offline toast and
     * the blank-message warning; every other handled path falls through to false.
     */
    private fun handleOptionsItemSelected(
        item: MenuItem,
        mailLayout: AppCompatSpinner,
        feedbackMessage: AppCompatEditText,
        systemLogsSwitch: SwitchCompat,
        diagnosticInfoSwitch: SwitchCompat,
    ): Boolean {
        when {
            item.itemId == android.R.id.home -> {
                finish()
            }
            item.itemId == R.id.attachmentItem -> {
                // The popup with the recording option appears only if a helper exists, no video is
                // attached and no recording is running; otherwise the image picker opens directly,
                // which keeps this path to at most one video.
                if (videoHelper != null && !viewModel.isVideoAttached() && !viewModel.isScreenRecordInProgress()) {
                    showAttachmentMenu()
                    return true
                } else {
                    imageAttachmentSegue()
                }
            }
            item.itemId == R.id.sendItem -> {
                // With no network, sending is refused with a toast before any dialog or upload
                // starts.
                if (AppticsModule.isConnected().not()) {
                    showSnackBar(getString(R.string.apptics_network_error))
                    return true
                } else {
                    val feedback = feedbackMessage.text.toString()
                    // A blank or whitespace-only message shows a warning instead of sending. The
                    // AppCompat builder is the fallback when the Material dialog classes are
                    // missing at runtime.
                    if (feedback.isBlank()) {
                        try {
                            MaterialAlertDialogBuilder(this).setMessage(getString(R.string.apptics_no_txt_warning))
                                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ -> }
                                .create().show()
                        } catch (noClassDefFoundError: NoClassDefFoundError) {
                            DebugLogger.error("AppticsFeedback:\n ${noClassDefFoundError.stackTraceToString()}")
                            AlertDialog.Builder(this).setMessage(getString(R.string.apptics_no_txt_warning))
                                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ -> }
                                .create().show()
                        }
                        return true
                    }

                    // Runs the send on a coroutine. If a video is attached, it is uploaded first
                    // under the image-processing dialog; success ends the session and keeps the
                    // link, and any other result dismisses the dialog, shows a toast and stops
                    // without sending.
                    lifecycleScope.launch {
                        val context = this@IZAFeedbackActivity
                        var showDialogForQuartz = false
                        var progress =
                            getProgressDialog(R.string.apptics_image_processing_progress)
                        var feedbackUrl: String? = null

                        // Only the first video attachment is uploaded.
                        val videoAttachment =
                            viewModel.attachments.find { it is IZAFeedbackAttachment.VideoAttachment }
                        videoAttachment?.let {
                            showDialogForQuartz = true
                            val mailMenu = mailLayout
                            progress.show()

                            if (videoHelper != null) {
                                when (
                                    val result = withContext(Dispatchers.IO) {
                                        quartzResult(
                                            context,
                                            videoHelper,
                                            it,
                                            mailMenu
                                        )
                                    }
                                ) {
                                    is QuartzResult.Success -> {
                                        viewModel.endSession()
                                        feedbackUrl = result.feedbackLink
                                    }
                                    else -> {
                                        progress.dismiss()
                                        Toast.makeText(
                                            context,
                                            R.string.apptics_something_went_wrong,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        return@launch
                                    }
                                }
                            }
                        }
                        // Without a video upload, a feedback-progress dialog is shown instead;
                        // with one, the dialog already on screen carries on.
                        if (!showDialogForQuartz) {
                            progress = getProgressDialog(R.string.apptics_feedback_progress)
                            progress.show()
                        }

                        // Missing intent extras fall back to "0" for orientation, an empty screen
                        // name, "0" for type and "1" for source.
                        viewModel.sendFeedback(
                            deviceMeta = DeviceMeta(
                                intent.getStringExtra("orientation") ?: "0",
                                intent.getStringExtra("previousScreenName") ?: "",
                                intent.getStringExtra("type") ?: "0",
                                intent.getStringExtra("source") ?: "1"
                            ),
                            feedback,
                            mailLayout,
                            systemLogsSwitch,
                            diagnosticInfoSwitch,
                            feedbackUrl,
                            callback = sendFeedbackCallback(context, progress),
                        )

                        // Invoked once sendFeedback returns. A type extra of exactly "0" reports
                        // BUG, and any other value, or a missing one, reports FEEDBACK.
                        AppticsFeedback.onFeedbackSent?.invoke(
                            feedback,
                            if (intent.getStringExtra("type") == "0") AppticsFeedback.Type.BUG else AppticsFeedback.Type.FEEDBACK
                        )
                    }
                }
            }
            else -> {
                return false
            }
        }
        // Handled paths that did not return true end here, so onOptionsItemSelected also passes
        // the item to the superclass.
        return false
    }

    /**
     * Despite the name, this shows a long Toast.
     */
    fun showSnackBar(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows the anonymous-send notice, falling back to the AppCompat builder when the Material
     * dialog classes cannot be loaded.
     */
    fun showAnonymousAlert() {
        try {
            MaterialAlertDialogBuilder(this).setMessage(getString(R.string.apptics_anonymous_alert))
                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ -> }
                .create().show()
        } catch (noClassDefFoundError: NoClassDefFoundError) {
            DebugLogger.error("AppticsFeedback:\n ${noClassDefFoundError.stackTraceToString()}")
            AlertDialog.Builder(this).setMessage(getString(R.string.apptics_anonymous_alert))
                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ -> }
                .create().show()
        }
    }

    /**
     * The current user is looked up on the IO dispatcher; the notice appears only when the
     * default-alert setting is on and the lookup returns null.
     */
    private fun verifyDefaultAnonymousAlert() {
        lifecycleScope.launch {
            val currentUserEmail = withContext(Dispatchers.IO) {
                currentUserForAlert(this@IZAFeedbackActivity)
            }
            if (AppticsFeedback.isAnonymousAlertByDefault && currentUserEmail == null) {
                showAnonymousAlert()
            }
        }
    }

    /**
     * Null or blank text is ignored; otherwise the text is set, the field gets focus and the
     * cursor moves to the end.
     */
    private fun setDefaultFeedbackMessage(defaultFeedbackMessage: String?) {
        if (defaultFeedbackMessage.isNullOrBlank().not()) {
            feedbackMessage.run {
                setText(defaultFeedbackMessage)
                requestFocus()
                setSelection(defaultFeedbackMessage!!.length)
            }
        }
    }

    /**
     * Spinner adapter that reads viewModel.accountsList directly instead of the ArrayAdapter's own
     * storage, which is why the count and items come from the ViewModel.
     */
    inner class AccountsAdapter :
        ArrayAdapter<String?>(this@IZAFeedbackActivity, R.layout.za_mail_spinner_layout) {
        /**
         * 16 dp converted to pixels once per adapter; at a density of 2.0 this is 32 px.
         */
        private val dp16 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics
        ).toInt()

        /**
         * Position is used as the id and reported as stable, so ids follow list order.
         */
        override fun getItem(position: Int): String {
            return viewModel.accountsList[position]
        }

        override fun getCount(): Int {
            return viewModel.accountsList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getConvertView(position, convertView, parent)
        }

        /**
         * Drop-down rows reuse the collapsed row view with 16 dp added on the left and right.
         */
        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val layout = getConvertView(position, convertView, parent)
            layout.setPadding(
                dp16,
                layout.paddingTop,
                dp16,
                layout.paddingBottom
            )
            return layout
        }

        /**
         * Inflates a row only when there is no view to recycle, then writes the account text at
         * the given position into it.
         */
        private fun getConvertView(position: Int, view: View?, parent: ViewGroup): View {
            var updatedView = view
            if (updatedView == null) {
                updatedView =
                    LayoutInflater.from(this@IZAFeedbackActivity).inflate(
                        R.layout.za_mail_spinner_layout,
                        parent,
                        false
                    )
            }
            updatedView!!.findViewById<TextView>(R.id.mailLayoutItemView).text =
                viewModel.accountsList[position]
            return updatedView
        }
    }

    /**
     * Binds one attachment row. Clicking the row opens the annotation screen for images or the
     * player for videos, the edit icon opens the video editor, and the close icon removes the
     * item.
     */
    inner class AttachmentViewHolder(private val attachmentView: View) :
        RecyclerView.ViewHolder(attachmentView) {
        fun attachItem(attachment: IZAFeedbackAttachment, position: Int) {
            val context = this@IZAFeedbackActivity
            attachmentView.findViewById<ImageView>(R.id.attachmentIcon)
                .setImageBitmap(attachment.thumbnail)

            attachmentView.findViewById<TextView>(R.id.attachmentMainTitle).text =
                attachment.name
            attachmentView.findViewById<TextView>(R.id.attachmentSubTitle).text =
                attachment.size

            // The edit icon is hidden for images and visible for other attachment types; it gets a
            // click handler only for videos.
            attachmentView.findViewById<View>(R.id.editIcon).apply {
                visibility = if (attachment is IZAFeedbackAttachment.ImageAttachment) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                if (attachment is IZAFeedbackAttachment.VideoAttachment) {
                    setOnClickListener {
                        context.viewModel.shouldClearQuartzSession = false
                        videoHelper?.startVideoEditorActivity(attachment.recordingResult)
                    }
                }
            }

            // Each click clears the session flag first, since it opens another screen and this
            // activity's onStop must not end the recording session.
            attachmentView.setOnClickListener {
                context.viewModel.shouldClearQuartzSession = false
                when (attachment) {
                    is IZAFeedbackAttachment.ImageAttachment -> {
                        val intent = Intent(context, IZAImageAnnotationActivity::class.java)
                        intent.data = attachment.uri
                        // The index captured at bind time goes to the annotation screen, and
                        // request 501 uses it to update that same list entry on return.
                        intent.putExtra("attachmentPosition", position)
                        intent.putExtra("fileName", attachment.name)
                        context.startActivityForResult(intent, 501)
                    }
                    is IZAFeedbackAttachment.VideoAttachment -> {
                        videoHelper?.startVideoPlayerActivity(attachment.recordingResult)
                    }
                }
            }

            // Removes the matching attachment from the ViewModel list and refreshes, which hides
            // the header and list once the last item is gone.
            attachmentView.findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
                context.viewModel.attachments.remove(attachment)
                context.notifyAttachmentChanges(attachmentHeader, attachmentsList)
            }
        }
    }

    /**
     * RecyclerView adapter over viewModel.attachments; notifyAttachmentChanges installs it and
     * refreshes it after each change to that list.
     */
    inner class AttachmentAdapter : RecyclerView.Adapter<AttachmentViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AttachmentViewHolder {
            return AttachmentViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.za_attachment_item, viewGroup, false)
            )
        }

        override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
            holder.attachItem(viewModel.attachments[position], position)
        }

        override fun getItemCount(): Int {
            return viewModel.attachments.size
        }
    }
}
