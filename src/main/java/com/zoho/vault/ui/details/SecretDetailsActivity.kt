/*
 * Shows one secret read-only, with its fields, passkey, one-time code, URLs, tags, notes, sharing
 * state and the actions the current user may take on it. The start companion packs the id,
 * optional colours, name and description into intent extras, and onCreate reads them back so the
 * header can be painted before the secret loads. Once the vault session is open, each emission of
 * the view model's secret LiveData goes to show, which hides or fills every card from the secret's
 * access and content. Confirming an action prompt records the prompt in fields that
 * onSaveInstanceState persists and onCreate reopens, then calls the view model, whose result
 * SecretDetailsActionObserver handles. App bar scrolling drives the title fades and whether
 * swipe-to-refresh is enabled.
 */
package com.zoho.vault.ui.details

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.zoho.sdk.vault.db.CustomColumnField
import com.zoho.sdk.vault.db.FileInfo
import com.zoho.sdk.vault.db.Passkey
import com.zoho.sdk.vault.db.PasswordPolicy
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretField
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.extensions.cipherKeyType
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.sdk.vault.extensions.layoutInflater
import com.zoho.sdk.vault.extensions.hasViewAccessForFileOrPasswordField
import com.zoho.sdk.vault.extensions.isEmpty
import com.zoho.sdk.vault.extensions.isMasked
import com.zoho.sdk.vault.extensions.isNotEmpty
import com.zoho.sdk.vault.extensions.setMultiLine
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CustomData
import com.zoho.sdk.vault.model.EditMode
import com.zoho.sdk.vault.model.FieldProps
import com.zoho.sdk.vault.model.FieldType
import com.zoho.sdk.vault.model.RequestStatus
import com.zoho.sdk.vault.model.SecretProps
import com.zoho.sdk.vault.model.SecureData
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.model.TotpParams
import com.zoho.sdk.vault.ui.SecretDetailsViewModel
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.ActivitySecretDetailsBinding
import com.zoho.vault.databinding.SecretDetailsListItemBinding
import com.zoho.vault.databinding.SecretSharingDetailsOverviewBinding
import com.zoho.vault.extension.addDisplayWithLargeTextOption
import com.zoho.vault.extension.addOpenInBrowserOption
import com.zoho.vault.extension.getToDetailedTimeStamp
import com.zoho.vault.extension.getZvTextColor
import com.zoho.vault.extension.setBottomMargin
import com.zoho.vault.extension.setColor
import com.zoho.vault.extension.setMenuItemTitleColor
import com.zoho.vault.extension.showNoAccessMessage
import com.zoho.vault.extension.startAlphaVisibilityAnimation
import com.zoho.vault.extension.toastIf
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.interfaces.ShareCallback
import com.zoho.vault.ui.access_control.AccessRequestDetailsActivity
import com.zoho.vault.ui.access_control.MakeAccessRequestActivity
import com.zoho.vault.ui.browser.WebViewActivity
import com.zoho.vault.ui.common.SecretUrlsAdapter
import com.zoho.vault.ui.common.VaultAppScreen
import com.zoho.vault.ui.common.VaultBaseActivity
import com.zoho.vault.ui.edit.EditSecretActivity
import com.zoho.vault.ui.edit.TotpDispenser
import com.zoho.vault.ui.file.FileFieldClickActionListener
import com.zoho.vault.ui.secrets.CustomColumnsAdapter
import com.zoho.vault.ui.secrets.SecretDataAdapter
import com.zoho.vault.ui.sharing.detail.SharingDetailsActivity
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.views.SecretIconView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import com.zoho.sdk.vault.extensions.accessLevel
import com.zoho.sdk.vault.extensions.copyToClipBoardAndClear
import com.zoho.sdk.vault.extensions.hasAccess
import com.zoho.sdk.vault.extensions.isDeletableByMe
import com.zoho.sdk.vault.extensions.isEditableByMe
import com.zoho.sdk.vault.extensions.isEmptyUrl
import com.zoho.sdk.vault.extensions.isManageableByMe
import com.zoho.sdk.vault.extensions.isMine
import com.zoho.sdk.vault.extensions.isShareableByMe
import com.zoho.sdk.vault.extensions.secretIcon
import com.zoho.sdk.vault.extensions.totpParams
import com.zoho.sdk.vault.extensions.javaName

/**
 * Besides the screen itself, it serves as the app bar offset listener, the share sheet's callback,
 * the file-field listener for the field adapters (both file actions are no-ops here) and the TOTP
 * dispenser whose showTotp fills the one-time-code card.
 */
class SecretDetailsActivity : VaultBaseActivity(), AppBarLayout.OnOffsetChangedListener, ShareCallback,
    FileFieldClickActionListener, TotpDispenser {
    lateinit var viewModel: SecretDetailsViewModel
    lateinit var binding: ActivitySecretDetailsBinding
    /**
     * Set from the extras in onCreate and dereferenced with !! afterwards, so every later use
     * assumes onCreate has run.
     */
    private var secretId: Long? = null
    /**
     * Recomputed in show from the access-control state and read by showProgressBar and
     * onOffsetChanged, so both gates agree on whether pull-to-refresh may be offered.
     */
    private var canEnableSwipeToRefresh = true
    /**
     * Tracks the last faded state of the collapsed toolbar title so the fade animation starts only
     * when the scroll crosses the threshold, not on every offset callback.
     */
    private var isToolbarTitleShown = false
    /**
     * Same role as isToolbarTitleShown, but for the expanded header frame. It starts true because
     * the header begins fully expanded.
     */
    private var isAppbarMetaShown = true
    var actionMenuItem: MenuItem? = null
    /**
     * Mirrors the refreshing indicator so it survives recreation and so onOffsetChanged does not
     * toggle the enabled flag while a refresh is running.
     */
    private var isSwipeToRefreshShowing: Boolean = false
    /**
     * Turns true when a prompt is confirmed. It is saved across recreation so the progress dialog
     * can be shown again.
     */
    internal var isProgressDialogShowing: Boolean = false
    private var isPromptDialogShowing: Boolean = false
    /**
     * Header background and text colours. They come from intent extras or from the icon listener,
     * are forwarded to EditSecretActivity, and the text colour also tints the edit menu item.
     */
    var bgColorFromSecret: Int? = null
    var bgTextColorFromSecret: Int? = null
    /**
     * Read from the extras in onCreate and false when that extra is missing.
     */
    var isSecretOpenedFromTrashList: Boolean = false
    /**
     * The prompt that is open or whose action is running. Its ordinal is saved so onCreate can
     * rebuild the same dialog.
     */
    var shownActionPrompt: SecretDetailActionPrompt? = null
    /**
     * Formatting argument of the open prompt, either the secret name or the check-out minutes,
     * saved next to the prompt.
     */
    private var showActionPromptDialogArg: String? = null
    /**
     * Posts progressRunnable with a delay after a prompt is confirmed.
     */
    var progressHandler = Handler()
    private lateinit var currentSecret: Secret
    private var isEditable: Boolean = false
    /**
     * Reads shownActionPrompt when it runs rather than when it is posted, and does nothing if that
     * field is null by then.
     */
    var progressRunnable = Runnable {
        shownActionPrompt?.let {
            showProgressDialog(null, getString(it.progressDialogMessageRes))
        }
    }

    /**
     * Always read-only here. It is handed to every adapter and to prepareNotes, where a
     * non-editable mode turns the copy button on.
     */
    private val mode: EditMode = EditMode.READ_ONLY

    /**
     * TotpDispenser state: the animator driving the code's countdown bar and the code now shown,
     * empty until showTotp supplies one.
     */
    override var totpValueAnimator: ValueAnimator? = null
    override var currentTotp = ""

    /**
     * Created on first use, which is either onCreate when the intent carries colours or show when
     * it is attached to the icon view. Both paths share the same listener and its flag, which
     * starts false.
     */
    private val imageChangeListener: SecretIconView.OnImageChangeListener by lazy {
        val imageReady = AtomicBoolean(false)
        SecretDetailsImageChangeListener(imageReady, this)
    }

    /**
     * Inflates the menu. The edit item's visibility and colour are settled in
     * onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.secret_details_menu, menu)
        return true
    }

    /**
     * Runs again every time show calls invalidateOptionsMenu. Until the first secret arrives, the
     * edit item keeps the visibility declared in the menu resource. After that it appears only if
     * the user may edit and the secret is not in trash.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        val menuItem = menu.findItem(R.id.actionEdit)
        menuItem.setTitle(R.string.secret_detail_title_edit)
        if (::currentSecret.isInitialized) {
            menuItem.isVisible = isEditable && !(currentSecret.isTrashed)
        }
        // Recolours the edit title so it stays readable on the secret's header colour when one is
        // known.
        bgTextColorFromSecret?.let { menuItem.setMenuItemTitleColor(it, findViewById<Toolbar>(R.id.toolbar)) }
        actionMenuItem = menuItem
        return true
    }

    /**
     * Pushes content clear of system bars when the base activity reports a consumed inset, and
     * does nothing when it reports none. The icon container adds the top inset to its current
     * margin, while the toolbar's top margin is replaced by it.
     */
    override fun adjustDisplayForEdgeToEdge(view: View) {
        insetConsumedInActivity?.let { inset ->
            binding.secretIconContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin += inset.top
            }
            ((binding.secretIconContainer.layoutParams as CoordinatorLayout.LayoutParams).behavior as AvatarBehavior)
                .updatePadding(inset.top, inset.left)
            binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = inset.top
            }
            binding.toolbar.setPadding(inset.left, binding.toolbar.paddingTop, inset.right, binding.toolbar.paddingBottom)
            // The title keeps the larger of its own left padding and the left inset. For example,
            // with an existing padding of 16 px, an inset of 0 keeps 16 and an inset of 48 gives
            // 48.
            binding.toolbarTitle.setPadding(inset.left.coerceAtLeast(
                binding.toolbarTitle.paddingLeft), binding.toolbarTitle.paddingTop, binding.toolbarTitle.paddingRight, binding.toolbarTitle.paddingBottom)
            binding.collapsingToolbarTitleInfo.setPadding(binding.collapsingToolbarTitleInfo.paddingLeft, inset.top, binding.collapsingToolbarTitleInfo.paddingRight, binding.collapsingToolbarTitleInfo.paddingBottom)
            binding.mainView.setPadding(inset.left, binding.mainView.paddingTop, inset.right, inset.bottom)
        }
    }


    /**
     * Edit opens the editor, carrying the header colours, but only when online; otherwise it shows
     * a toast and consumes the click. Home behaves like back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.actionEdit -> {
                if (!Util.isAppOnline()) {
                    showNotOnlineToast()
                    return true
                }
                EditSecretActivity.editSecret(
                    zuid = zuid,
                    secretId = secretId!!,
                    context = this,
                    bgColorFromSecret = bgColorFromSecret,
                    bgTextColorFromSecret = bgTextColorFromSecret
                )
                return true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters here. The enter transition is postponed until content exists, the extras paint
     * the header, the view model is built, dialog state is restored, and the observers are
     * attached last in initAdapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resumed in show when there is no access, or in prepareSecretData once the field list is
        // laid out or known to be empty.
        supportPostponeEnterTransition()
        binding = ActivitySecretDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getLong yields 0 when this key is absent, and the !! on extras requires the activity to
        // be started with extras at all.
        secretId = intent.extras!!.getLong(SECRET_ID_EXTRAS)
        // start stores null colours as -1, so -1 is read back as "no colour" for both values.
        val bgColor = intent.extras!!.getInt(BG_COLOR_EXTRAS, -1).takeIf { it != -1 }
        val bgTextColor = intent.extras!!.getInt(BG_TEXT_COLOR_EXTRA, -1).takeIf { it != -1 }
        // Lets the header take the caller's colours at once instead of waiting for the icon to
        // load.
        if (bgColor != null || bgTextColor != null) {
            imageChangeListener.onChange(bgColor, bgTextColor)
        }
        // A name passed by the caller is shown immediately. show overwrites it with the loaded
        // secret's name and description.
        val secretName = intent.extras!!.getString(SECRET_NAME_EXTRA, null)
        if(secretName != null) {
            val secretDescription = intent.extras!!.getString(SECRET_DESCRIPTION_EXTRA, null)
            setSecretMetadata(secretName, secretDescription)
        }
        isSecretOpenedFromTrashList = intent.extras!!.getBoolean(IS_SECRET_OPENED_FROM_TRASH_LIST, false)
        // The factory receives the secret id, and ViewModelProviders returns the same instance
        // after a configuration change.
        viewModel = getViewModel(secretId!!)

        setSupportActionBar(binding.toolbar)
        binding.toolbar.title = ""
        binding.appbar.addOnOffsetChangedListener(this)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }

        // Restores what onSaveInstanceState wrote. The prompt and its argument are read only when
        // a dialog was open, because only then were they stored.
        if (savedInstanceState != null) {
            isSwipeToRefreshShowing = savedInstanceState.getBoolean(STATE_IS_SWIPE_TO_REFRESH_SHOWN)
            isPromptDialogShowing = savedInstanceState.getBoolean(STATE_IS_PROMPT_DIALOG_SHOWN)
            isProgressDialogShowing = savedInstanceState.getBoolean(STATE_IS_PROGRESS_DIALOG_SHOWN)
            if (isProgressDialogShowing || isPromptDialogShowing) {
                // The index is the enum ordinal saved earlier, so reordering
                // SecretDetailActionPrompt entries would restore the wrong prompt.
                shownActionPrompt = SecretDetailActionPrompt.values()[savedInstanceState.getInt(STATE_ACTION_PROMPT_FOR)]
                showActionPromptDialogArg = savedInstanceState.getString(STATE_ACTION_PROMPT_ARG)
            }
        }

        // Disables pull-to-refresh until show has run and computed canEnableSwipeToRefresh.
        showProgressBar(true)


        // Shows the indicator and asks the view model to reload. The new emission reaches show,
        // which applies the saved refreshing state again.
        binding.swipeToRefreshSecretDetail.setOnRefreshListener {
            showSwipeToRefresh(true)
            viewModel.refreshSecret()
        }

        if (isPromptDialogShowing) {
            when (shownActionPrompt) {
                SecretDetailActionPrompt.MOVE_TO_TRASH,
                SecretDetailActionPrompt.RESTORE_FROM_TRASH,
                SecretDetailActionPrompt.CHECK_OUT,
                SecretDetailActionPrompt.DELETE -> {
                    // These prompts were opened with an argument (secret name or check-out
                    // minutes), so the saved argument must be present; a null here would throw.
                    showActionPromptDialog(shownActionPrompt!!, showActionPromptDialogArg!!)
                }
                else -> {
                    // Only CHECK_IN reaches this branch, since it is the one prompt opened without
                    // an argument.
                    showActionPromptDialog(shownActionPrompt!!)
                }
            }
        } else if (isProgressDialogShowing) {
            // The action was confirmed before recreation, so only the progress dialog is shown
            // again, with the message of the saved prompt.
            showProgressDialog(null, getString(shownActionPrompt!!.progressDialogMessageRes))
        }


        initAdapters()
    }

    /**
     * Builds the view model through SecretDetailsViewModelFactory so it is scoped to this activity
     * and bound to one secret id.
     */
    private fun getViewModel(secretId: Long): SecretDetailsViewModel {

        return ViewModelProviders.of(this, SecretDetailsViewModelFactory(secretId, this))
                .get(SecretDetailsViewModel::class.java)
    }

    /**
     * The secret observer is attached only after the session manager reports the vault open. The
     * action-response observer is attached at once, whatever the vault state.
     */
    private fun initAdapters() {

        vault.sessionManager.withVaultOpen(this, this) {

                // A null emission closes the screen only if a secret was already shown, which
                // tells a deletion apart from a first load that failed.
                viewModel.getSecretLive().observe(this, Observer {
                    if (it == null) {
                        if (::currentSecret.isInitialized) finish() //secret deleted
                        else return@Observer //fail to load secret
                    } else {
                        show(it)
                    }
                })


        }
        viewModel.actionApiResponse.observe(this, SecretDetailsActionObserver(this))
    }

    /**
     * Runs for every emission of the secret, so each card is reset or rebuilt here instead of
     * relying on the previous state. The check-in button and overlay are cleared first, and
     * prepareActions and prepareSecretData turn them on again when they apply.
     */
    private fun show(secret: Secret) {
        this.currentSecret = secret
        // Cached for onPrepareOptionsMenu, which invalidateOptionsMenu triggers right after.
        isEditable = secret.isEditableByMe(currentUserId)
        invalidateOptionsMenu()
        binding.includeSecretName.isVisible = false
        binding.toolbarTitle.text = secret.name
        binding.metadataContainer.isVisible = false
        setSecretMetadata(secret.name, secret.secretDescription)
        binding.secretLockImageView.isVisible = secret.isAccessControlConfiguredForSecret
        binding.secretIcon.imageChangeListener = imageChangeListener
        secret.secretIcon(vault.websitesProvider).observe(this) {
            binding.secretIcon.setSecretIcon(it, vault.websitesProvider)
        }
        binding.checkInButton.isVisible = false
        setOverlay(false)
        // With access control configured, refresh is offered only once some request exists. A
        // secret in state NO_REQUEST gives false, and a secret without access control always gives
        // true.
        canEnableSwipeToRefresh = if (secret.isAccessControlConfiguredForSecret) {
            secret.requestStatus != RequestStatus.NO_REQUEST
        } else
            true
        if (secret.hasAccess) {

            // The policy is fetched asynchronously into this LiveData through
            // PasswordPolicyUpdater, so the adapters receive it as an observable instead of
            // waiting for it.
            val policyLiveData = MutableLiveData<PasswordPolicy>()
            val isEnterprise = MutableLiveData<Boolean>()

            vault.passwordPolicyProvider.getPasswordPolicyById(secret.policyId, PasswordPolicyUpdater(policyLiveData))

            isEnterprise.value = secret.classification == Classification.ENTERPRISE
            preparePasskeyData(secret.passkey)
            // A missing file list is replaced with an empty set so the adapters never get null.
            prepareSecretData(secret.secretFields, secret.filesInfo ?: hashSetOf(), isEnterprise, policyLiveData, secret.secretTypeId)
            prepareCustomColumn(secret.customData, secret.filesInfo ?: hashSetOf(), isEnterprise, policyLiveData)
            prepareTotpField(secret.totpParams, secret.accessLevel)
            prepareUrls(secret.urls)

            val tagCSV = secret.tags
            val tagCSVValue = tagCSV?.value
            // Tag chips are shown only when the tag value exists and is not empty; otherwise the
            // whole tags card is hidden.
            if (tagCSV != null && (tagCSVValue?.isNotEmpty() == true)) {
                populateTagChips(secret.tags?.toSortedArray() ?: arrayListOf())
                binding.tagsCard.visibility = View.VISIBLE
            } else {
                binding.tagsCard.visibility = View.GONE
            }

            prepareNotes(secret.secretNote)
            prepareSharingDetails(secret)
            prepareActions(secret)
            binding.operationsCard.isVisible = true
            binding.accessControlGroup.isVisible = false
        } else {

            // Without access every content card is hidden, and only the access-control prompt and
            // button remain.
            binding.passkeyCard.isVisible = false
            binding.secretDataCard.isVisible = false
            binding.customDataCard.isVisible = false
            binding.urlsCard.isVisible = false
            binding.notesCard.isVisible = false
            binding.sharingDetailsCard.isVisible = false
            binding.operationsCard.isVisible = false
            binding.tagsCard.isVisible = false
            binding.totpCard.isVisible = false

            prepareAccessControlButton(secret)
            binding.accessControlGroup.isVisible = true
            // No field list will be laid out on this path, so the postponed transition is started
            // here.
            supportStartPostponedEnterTransition()
        }
        // Turns pull-to-refresh back on if canEnableSwipeToRefresh allows it, then restores the
        // indicator to the saved or current refreshing state.
        showProgressBar(false)
        showSwipeToRefresh(isSwipeToRefreshShowing)
    }

    /**
     * Fills the expanded header and builds one spoken description for it. With name "Mail" and a
     * blank or null description the label part is empty, giving "<name label>: Mail, ". With
     * description "Work" it becomes "<name label>: Mail, <description label>: Work".
     */
    private fun setSecretMetadata(secretName: String?, description: String?) {
        binding.secretNameTextView.text = secretName
        binding.secretDescriptionTextView.let { textView ->
            textView.text = description
            textView.isVisible = !description.isNullOrEmpty()
        }
        val secretNameLabel = getString(R.string.secret_name_field_title)
        val secretDescriptionLabel = description?.let {
            if (it.isNotBlank()) "${getString(R.string.secret_description_field_title)}: $description"
            else ""
        } ?: ""
        binding.collapsingToolbarTitleInfo.contentDescription = "$secretNameLabel: $secretName, $secretDescriptionLabel"
    }

    /**
     * Disabled while loading. When loading ends, the widget is enabled only if
     * canEnableSwipeToRefresh allows it.
     */
    private fun showProgressBar(isVisible: Boolean) {
        binding.swipeToRefreshSecretDetail.isEnabled = !isVisible && canEnableSwipeToRefresh
    }

    /**
     * Keeps isSwipeToRefreshShowing in step with the widget so the state can be saved and
     * onOffsetChanged leaves the enabled flag alone during a refresh.
     */
    fun showSwipeToRefresh(show: Boolean) {
        binding.swipeToRefreshSecretDetail.isRefreshing = show
        isSwipeToRefreshShowing = show
    }

    /**
     * Chooses the access-control text and button from the request status: NO_REQUEST opens the
     * request form, APPROVED asks to check out, and every other status opens the request's detail
     * screen. Each click first checks that the app is online, and show replaces the listener for
     * each new secret.
     */
    private fun prepareAccessControlButton(secret: Secret) {

        when (secret.requestStatus) {
            RequestStatus.NO_REQUEST -> {
                binding.accessControlPromptText.text = getString(R.string.secret_detail_request_access_prompt)
                binding.accessControlButton.text = getString(R.string.secret_detail_request_access_btn_text)
                binding.accessControlButton.setOnClickListener {
                    if (!Util.isAppOnline()) {
                        showNotOnlineToast()
                        return@setOnClickListener
                    }
                    MakeAccessRequestActivity.start(this, zuid, secretId!!, secret.name)
                }
            }
            RequestStatus.APPROVED -> {
                binding.accessControlPromptText.text = getString(R.string.secret_detail_check_out_prompt)
                binding.accessControlButton.text = getString(R.string.common_secret_check_out_btn_text)
                binding.accessControlButton.setOnClickListener {
                    if (!Util.isAppOnline()) {
                        showNotOnlineToast()
                        return@setOnClickListener
                    }
                    // The check-out minutes become the prompt argument. This needs
                    // checkOutTimeOutInMinutes to be set for an approved request, or !! throws.
                    showActionPromptDialog(
                        SecretDetailActionPrompt.CHECK_OUT, secret.checkOutTimeOutInMinutes!!.value.toString())
                }
            }
            else -> {
                // APPROVED_FOR_LATER gets its own prompt text. Any other status falls back to the
                // generic check-status prompt.
                val promptText = if (secret.requestStatus == RequestStatus.APPROVED_FOR_LATER) {
                    getString(R.string.secret_detail_approved_for_later_text)
                } else {
                    getString(R.string.secret_detail_check_status_prompt)
                }
                binding.accessControlPromptText.text = promptText
                binding.accessControlButton.text = getString(R.string.secret_detail_check_status_btn_text)
                binding.accessControlButton.setOnClickListener {
                    if (!Util.isAppOnline()) {
                        showNotOnlineToast()
                        return@setOnClickListener
                    }
                    // Needs accessRequestId to be set for these statuses, or !! throws.
                    startActivity(AccessRequestDetailsActivity.getIntent(
                        this, zuid,
                        secret.accessRequestId!!,
                        secret.name,
                        secret.requestStatus,
                        false)
                    )
                }
            }


        }

    }

    /**
     * Hides the passkey card when the secret has no passkey. Otherwise it fills three rows:
     * relying party id with copy, username with copy and large text, and creation time without
     * copy.
     */
    private fun preparePasskeyData(passkey: Passkey?) {
        if (passkey == null) {
            binding.passkeyCard.visibility = View.GONE
            return
        }


        binding.passkeyCard.visibility = View.VISIBLE
        binding.passkeyHeader.isAllCaps = true
        prepareTextField(
            binding.passkeyRpid.fieldLabel,
            binding.passkeyRpid.fieldValue,
            binding.passkeyRpid.copyToClipboardButton,
            getString(R.string.passkey_rpid_title),
            true, passkey.rpId, null, false
        )
        binding.passkeyRpid.parentLayout.addOpenInBrowserOption(
                "https://" + passkey.rpId,
            binding.passkeyRpid.parentLayout,
            this
        )
        prepareTextField(
            binding.passkeyUserName.fieldLabel,
            binding.passkeyUserName.fieldValue,
            binding.passkeyUserName.copyToClipboardButton,
            getString(R.string.passkey_username_title),
            true, passkey.username, null, false
        )

        // currentSecret is assigned in show before this method is called, so reading it here does
        // not hit an uninitialized lateinit.
        currentSecret.let { secert ->
            val type = secert.cipherKeyType
            val secretProps = SecretProps(
                zuid, secert.secretId, secert.name, secert.accessLevel,
                secert.isShareable
            )
            val textField = FieldProps(
                false,
                FieldType.TEXT,
                false,
                getString(R.string.passkey_username_title)
            )
            // The username is plain text, so it goes into newValue of a SecureData built from the
            // secret's cipher key type and props, because the large-text option takes a
            // SecretField carrying SecureData.
            val usernameSecureData = SecureData("", type, secretProps, textField)
            usernameSecureData.apply { this.newValue = passkey.username }
            binding.passkeyUserName.parentLayout.addDisplayWithLargeTextOption(
                zuid,
                binding.passkeyUserName.parentLayout,
                supportFragmentManager,
                SecretField(
                    0L,
                    0,
                    "",
                    getString(R.string.passkey_username_title),
                    FieldType.TEXT,
                    secureData = usernameSecureData
                )
            )

        }

        // The creation time is formatted as a detailed timestamp and shown without a copy button.
        prepareTextField(
            binding.passkeyCreationTime.fieldLabel,
            binding.passkeyCreationTime.fieldValue,
            binding.passkeyCreationTime.copyToClipboardButton,
            getString(R.string.passkey_creation_time_title),
            false,
            passkey.passkeyCreationTime.getToDetailedTimeStamp(), null, false
        )
    }


    /**
     * Keeps a field when it is a file with a non-blank file name, when it is a non-file field with
     * a value, or when it is masked and the user lacks view access. The last case keeps such
     * fields listed so they can show a no-access state.
     */
    private fun prepareSecretData(
        secretFields: java.util.ArrayList<SecretField>?,
        fileInfo: Set<FileInfo>,
        isEnterprise: LiveData<Boolean>,
        policyLiveData: LiveData<PasswordPolicy>,
        secretTypeId: Long
    ) {

        // For example, an empty text field is dropped, while a masked password the user cannot
        // view stays even if its value is unreadable. A null list throws because of !!.
        val fieldsToShow = secretFields!!.filter {
            (it.fieldType == FieldType.FILE && it.fileName?.isNotBlank() == true) ||
                    (it.fieldType != FieldType.FILE && it.isNotEmpty) ||
                    (!it.hasViewAccessForFileOrPasswordField && it.isMasked(EditMode.READ_ONLY))
        }

        if (fieldsToShow.isEmpty()) {
            binding.secretDataCard.isVisible = false
            // Nothing will be laid out here, so the transition starts on the next frame of the
            // icon container.
            binding.secretIconContainer.post {
                supportStartPostponedEnterTransition()
            }
        } else {
            // Only a visible field list pulls the content up under the header. show has already
            // reset the overlay to off.
            setOverlay(true)
            binding.secretDataCard.isVisible = true
            binding.secretDataListView.apply {
                isNestedScrollingEnabled = false
                // Starting the transition after the first layout pass of the list lets the
                // shared-element animation end on real content. It is posted so it runs after that
                // pass has finished.
                layoutManager = object : LinearLayoutManager(this@SecretDetailsActivity, LinearLayoutManager.VERTICAL, false) {
                    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                        super.onLayoutChildren(recycler, state)
                        binding.secretDataListView.post {
                            supportStartPostponedEnterTransition()
                        }
                    }
                }
                adapter = SecretDataAdapter(
                    fieldsToShow as java.util.ArrayList<SecretField>,
                    secretTypeId,
                    fileInfo,
                    mode,
                    this@SecretDetailsActivity,
                    isEnterprise,
                    false,
                    policyLiveData,
                    null,
                    null,
                    this@SecretDetailsActivity,
                    null,
                    null,
                    null,
                    vault.secretProvider,
                    vault.passwordPolicyProvider
                    )
            }
        }
    }

    /**
     * With overlay on, the scrolling content rises 60dp over the bottom of the app bar, while the
     * header frame and title leave room for it. With overlay off, all of these offsets go back to
     * 0. Either way the avatar behaviour is marked to recompute its position.
     */
    private fun setOverlay(shouldOverlay: Boolean) {
        if (shouldOverlay) {
            binding.collapsingToolbarFrame.setBottomMargin(30.dpInPx)
            ((binding.scrollView.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.ScrollingViewBehavior)
                .setOverlayTop(60.dpInPx)
            binding.collapsingToolbar.setExpandedTitleMarginBottom(60.dpInPx)
            binding.secretDescriptionTextView.setBottomMargin(16.dpInPx)
        } else {
            binding.collapsingToolbarFrame.setBottomMargin(0.dpInPx)
            ((binding.scrollView.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.ScrollingViewBehavior)
                .setOverlayTop(0.dpInPx)
            binding.collapsingToolbar.setExpandedTitleMarginBottom(0.dpInPx)
            binding.secretDescriptionTextView.setBottomMargin(0.dpInPx)
        }
        ((binding.secretIconContainer.layoutParams as CoordinatorLayout.LayoutParams).behavior as AvatarBehavior)
            .setShouldRefresh(true)

    }


    /**
     * The custom-field card is shown only when the custom data and its field list both exist and
     * are not empty, and it is hidden otherwise.
     */
    private fun prepareCustomColumn(
        customColumn: CustomData?,
        fileInfo: Set<FileInfo>,
        isEnterprise: LiveData<Boolean>,
        policyLiveData: LiveData<PasswordPolicy>
    ) {


        binding.customDataCard.let { customDataCard ->

            if (customColumn?.fields?.isNotEmpty() == true) {

                binding.customFieldHeader.isAllCaps = true
                binding.customDataListView.apply {
                    isNestedScrollingEnabled = false
                    layoutManager = LinearLayoutManager(
                        this@SecretDetailsActivity, LinearLayoutManager.VERTICAL, false)
                    adapter = CustomColumnsAdapter(
                        customColumn.fields as java.util.ArrayList<CustomColumnField>,
                        fileInfo,
                        null,
                        mode,
                        this@SecretDetailsActivity,
                        null,
                        null,
                        isEnterprise,
                        policyLiveData,
                        null, this@SecretDetailsActivity,
                        null,
                        null,
                        null,
                        vault.secretProvider,
                        vault.passwordPolicyProvider
                    )
                }
                customDataCard.visibility = View.VISIBLE
            } else {
                customDataCard.visibility = View.GONE
            }
        }
    }

    /**
     * A secret without TOTP parameters has its card hidden. With ONE_CLICK access the code is
     * never generated: a no-access message replaces it and the progress bar and copy button are
     * hidden. For every other access level, showTotp from TotpDispenser fills the field.
     */
    private fun prepareTotpField(totpParams: TotpParams?, accessLevel: AccessLevel) {
        if (totpParams == null) {
            binding.totpCard.visibility = View.GONE
            return
        }

        binding.totpCard.visibility = View.VISIBLE
        binding.totpValueField.parentLayout.visibility = View.VISIBLE

        val totpLabelField = binding.totpValueField.fieldLabel
        val totpValueField = binding.totpValueField.fieldValue
        val totpCopyButton = binding.totpValueField.copyToClipboardButton
        val totpProgressBar: ProgressBar = binding.totpValueField.totpProgress
        totpLabelField.text = getString(R.string.edit_secret_activity_totp_field_title)

        if (accessLevel == AccessLevel.ONE_CLICK) {
            totpValueField.showNoAccessMessage(getString(R.string.security_exception_no_view_access))
            totpProgressBar.visibility = View.GONE
            totpCopyButton.visibility = View.GONE
        } else {
            totpValueField.setTextColor(requireContext().getZvTextColor())
            totpProgressBar.visibility = View.VISIBLE
            totpCopyButton.visibility = View.VISIBLE


            showTotp(
                totpParams, vault.clipboardHandler, getString(R.string.edit_secret_activity_totp_field_title),
                totpLabelField, totpValueField, totpCopyButton,
                totpProgressBar, binding.totpValueField.parentLayout
            )
        }


    }


    /**
     * The add-URL button never applies in this read-only screen. Blank entries and entries that
     * isEmptyUrl rejects are dropped, and a null list or no remaining URLs hides the card.
     */
    private fun prepareUrls(urls: ArrayList<String>?) {

        binding.addUrlsButton.isVisible = false
        val validUrls = urls
                ?.filter { it.isNotBlank() && !it.isEmptyUrl() }
        if (validUrls.isNullOrEmpty()) {
            binding.urlsCard.isVisible = false
        } else {

            binding.urlRecyclerView.apply {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@SecretDetailsActivity, LinearLayoutManager.VERTICAL, false)
                // The edit callbacks are no-op objects, since nothing is editable here. A click
                // opens the URL in the in-app browser only when online, and otherwise shows a
                // toast.
                adapter = SecretUrlsAdapter(
                    ArrayList(validUrls),
                    mode,
                    UrlNoOpCallback,
                    { url ->
                        if (isOnline())
                        WebViewActivity.startActivity(zuid, this@SecretDetailsActivity, secretId!!, url)
                        else
                            showNotOnlineToast()
                    }, vault.clipboardHandler,
                    UrlNoOpIndexCallback
                )
            }
            binding.urlsCard.isVisible = true
        }
    }

    /**
     * The nullable note goes straight to the isEmpty extension, which decides whether the card is
     * hidden. The container is cleared first because show can run many times for the same
     * activity.
     */
    private fun prepareNotes(secretNote: SecureData?) {


        if (secretNote.isEmpty) {
            binding.notesCard.visibility = View.GONE
            return
        }

        binding.includeNotes.removeAllViews()
        val secondarySecretFormFieldBinding = SecretDetailsListItemBinding.inflate(layoutInflater, binding.includeNotes, true)
        with(secondarySecretFormFieldBinding) {
            // The copy button is on because the mode is read-only. Passing no plain content makes
            // prepareTextField render and copy the note through its SecureData.
            prepareTextField(
                    fieldLabel,
                    fieldValue,
                    copyToClipboardButton,
                    getString(R.string.secret_notes_title),
                    !mode.isEditable(),
                    null,
                    secretNote, true
            )
        }
        binding.notesCard.visibility = View.VISIBLE
        with(secondarySecretFormFieldBinding) {
            // Wraps the note as a TEXTAREA field so the large-text option can display it.
            this.fieldValue.addDisplayWithLargeTextOption(
                zuid,
                this.fieldValue,
                supportFragmentManager,
                SecretField(fieldType=FieldType.TEXTAREA, secureData = secretNote))
        }
    }

    /**
     * The sharing card appears only on plans with sharing enabled and when the secret is shared in
     * some direction. An owner gets a single row opening the sharing details. A recipient gets an
     * overview of access level, owner and direction, which is tappable only if they may share it
     * further.
     */
    private fun prepareSharingDetails(secret: Secret) {


        val shouldShowSharingDetails =
            vault.currentUser.isSharingEnabledPlan && (secret.sharingDirection != SharingDirection.UNSHARED)

        binding.sharingDetailsCard.isVisible = shouldShowSharingDetails

        if (shouldShowSharingDetails) {
            binding.sharingDetailsContainer.removeAllViews()

            if (secret.isMine(currentUserId)) {
                binding.sharingDetailsContainer.addActionField { parent, fieldLabel, fieldActionIcon, fieldActionSeparator ->
                    fieldLabel.text = getString(R.string.secret_sharing_details_title)
                    fieldActionIcon.setImageResource(R.drawable.ic_chevron_right)
                    fieldActionSeparator.isVisible = false
                    parent.setOnClickListener {
                        if (Util.isAppOnline()) {
                            openSharingDetails(secretId!!)
                        } else {
                            showNotOnlineToast()
                        }
                    }
                }
            } else { //A secret shared to me
                val sharingDetailOverViewBinding =
                    SecretSharingDetailsOverviewBinding.inflate(binding.sharingDetailsContainer.context.layoutInflater,
                        binding.sharingDetailsContainer,
                        true)


                with(sharingDetailOverViewBinding) {
                    actionIcon.isVisible = secret.isShareableByMe(currentUser)
                    actionText.isVisible = true
                    actionText.text = secret.accessLevel.javaName
                    // Needs ownerDetail for secrets shared to the user, or !! throws.
                    fieldValue.text = getString(R.string.secret_details_shared_to_me_owner_name_place_holder, secret.ownerDetail!!.username)
                    fieldLabel.text = secret.sharingDirection.javaName
                    root.apply {
                        if (secret.isShareableByMe(currentUser)) setOnClickListener {
                            if (Util.isAppOnline()) {
                                openSharingDetails(secretId!!)
                            } else {
                                showNotOnlineToast()
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Uses a request code so onActivityResult can react when the sharing details report the secret
     * missing.
     */
    private fun openSharingDetails(secretId: Long) {
        SharingDetailsActivity.start(this, zuid, secretId, REQUEST_CODE_SHARING_DETAILS)
    }

    /**
     * Rebuilds the action rows from scratch for each secret. A trashed secret offers restore, plus
     * delete when the user may also delete it, and only if the user may manage it. Any other
     * secret offers share when allowed, favourite always, move to trash when deletable, and a
     * check-in button in one case.
     */
    private fun prepareActions(secret: Secret) {
        binding.operationContainer.removeAllViews()
        if (secret.isTrashed) {
            if (secret.isManageableByMe(currentUser)) {
                binding.operationContainer.addActionField { parent, fieldLabel, fieldActionIcon, fieldActionSeparator ->
                    fieldLabel.text = getString(R.string.restore_secret_from_trash_cta)
                    fieldActionIcon.setImageResource(R.drawable.ic_restore_from_trash)
                    fieldActionSeparator.isVisible = binding.operationsCard.childCount != 1
                    parent.setOnClickListener {
                        if (!Util.isAppOnline()) {
                            showNotOnlineToast()
                            return@setOnClickListener
                        }
                        showActionPromptDialog(SecretDetailActionPrompt.RESTORE_FROM_TRASH, secret.name)
                    }
                }
                if (secret.isDeletableByMe(currentUser)) {
                    binding.operationContainer.addActionField { parent, fieldLabel, fieldActionIcon, fieldActionSeparator ->
                        fieldLabel.text = getString(R.string.common_delete)
                        fieldLabel.setTextColor(fieldLabel.resources.getColor(R.color.color_error))
                        fieldActionIcon.setImageResource(R.drawable.ic_delete)
                        fieldActionIcon.setColor(R.color.color_error)
                        fieldActionSeparator.isVisible = binding.operationsCard.childCount != 1
                        parent.setOnClickListener {
                            if (!Util.isAppOnline()) {
                                showNotOnlineToast()
                                return@setOnClickListener
                            }
                            showActionPromptDialog(SecretDetailActionPrompt.DELETE, secret.name)
                        }
                    }
                }
            }

        } else {

            if (vault.currentUser.isSharingEnabledPlan && secret.isShareableByMe(currentUser)) {
                binding.operationContainer.addActionField { parent, fieldLabel, fieldActionIcon, fieldActionSeparator ->
                    fieldLabel.text = getString(R.string.secret_detail_share_btn_text)
                    fieldActionIcon.setImageResource(R.drawable.ic_share)
                    fieldActionSeparator.isVisible = binding.operationsCard.childCount != 1

                    parent.setOnClickListener {
                        if (Util.isAppOnline()) {
                            // A user on a sharing-enabled plan may still be barred from sharing
                            // secrets, which gives an error alert instead of the share sheet.
                            if (currentUser.isAllowSharingSecrets) {
                                this@SecretDetailsActivity.showShareChooserBottomSheet(
                                    this@SecretDetailsActivity.zuid,
                                    this@SecretDetailsActivity,
                                    null,
                                    REQUEST_CODE_SHARE,
                                    Shareable.Type.SECRET,
                                    listOf(secretId!!),
                                    true,
                                    secret.secretTypeId == this@SecretDetailsActivity.vault.secretTypeProvider.passkeyId,
                                    0,
                                    secret.ownerId
                                )
                            } else {
                                showErrorAlert(
                                    resources.getString(R.string.sharing_secrets_has_been_disabled)
                                )
                            }

                        } else {
                            showNotOnlineToast()
                        }
                    }

                }
            }
            binding.operationContainer.addActionField { parent, fieldLabel, fieldActionIcon, fieldActionSeparator ->
                fieldLabel.text = getString(R.string.secret_detail_add_to_favourite)
                // The label text stays the same, so screen readers are told about the remove
                // action only when the secret is already a favourite.
                fieldLabel.contentDescription = if(secret.isFavourite) getString(R.string.secret_details_remove_from_favourite_content_description) else null
                if (secret.isFavourite) {
                    fieldActionIcon.setColor(R.color.favorite_yellow)
                    fieldActionIcon.setImageResource(R.drawable.ic_favorite_filled)
                } else {
                    fieldActionIcon.setImageResource(R.drawable.ic_favorite)
                }
                // The icon ignores taps so that taps reach the row's listener.
                fieldActionIcon.isClickable = false
                fieldActionSeparator.isVisible = binding.operationsCard.childCount != 1
                // Only the view model is asked to toggle. The updated secret arrives through the
                // LiveData and show redraws the row.
                parent.setOnClickListener { viewModel.toggleIsFavourite() }
            }

            if (secret.isDeletableByMe(currentUser)) {
                binding.operationContainer.addActionField { parent, fieldLabel, fieldActionIcon, fieldActionSeparator ->
                    fieldLabel.text = getString(R.string.move_secret_to_trash_cta)
                    fieldActionIcon.setImageResource(R.drawable.ic_filter_trash)
                    fieldActionSeparator.isVisible = binding.operationsCard.childCount != 1
                    parent.setOnClickListener {
                        if (!Util.isAppOnline()) {
                            showNotOnlineToast()
                            return@setOnClickListener
                        }
                        showActionPromptDialog(SecretDetailActionPrompt.MOVE_TO_TRASH, secret.name)
                    }
                }
            }

            // Show check in button if the accessing user is not the owner of the secret and has restricted access.
            if (!secret.isMine(currentUserId) && secret.isPARRestrictedAccessForMe &&
                    secret.requestStatus == RequestStatus.CHECK_OUT) {

                // Sizes the button to its text plus 8dp on each side. At a density of 2, text
                // bounds of 100 by 20 px give 8dp = 16 px, a width of 132 px and a height of 52
                // px.
                val btnText = binding.checkInButton.text.toString()
                val bounds = Rect()
                binding.checkInButton.paint.getTextBounds(
                        btnText,
                        0,
                        btnText.length,
                        bounds
                )
                binding.checkInButton.layoutParams.height = bounds.height() + 8.dpInPx * 2
                binding.checkInButton.layoutParams.width = bounds.width() + 8.dpInPx * 2
                binding.checkInButton.isVisible = true

                binding.checkInButton.setOnClickListener {
                    if (!Util.isAppOnline()) {
                        showNotOnlineToast()
                        return@setOnClickListener
                    }
                    showActionPromptDialog(SecretDetailActionPrompt.CHECK_IN)
                }
            }
        }
    }

    /**
     * State is recorded before the dialog opens so a recreation while it is open can show it again
     * from onCreate. Only CHECK_OUT and CHECK_IN have a title resource; for the other prompts the
     * title stays null.
     */
    private fun showActionPromptDialog(actionPrompt: SecretDetailActionPrompt, argument: String? = null) {

        isPromptDialogShowing = true
        shownActionPrompt = actionPrompt
        showActionPromptDialogArg = argument

        val title = when (actionPrompt) {
            SecretDetailActionPrompt.MOVE_TO_TRASH, SecretDetailActionPrompt.DELETE -> {
                actionPrompt.promptDialogTitleRes?.let { getString(actionPrompt.promptDialogTitleRes, argument) }
            }
            else -> actionPrompt.promptDialogTitleRes?.let { getString(actionPrompt.promptDialogTitleRes) }
        }
        // The four prompts built with an argument format it into the message, and a null argument
        // for them throws. CHECK_IN uses its message unformatted.
        val message = when (actionPrompt) {
            SecretDetailActionPrompt.MOVE_TO_TRASH,
            SecretDetailActionPrompt.RESTORE_FROM_TRASH,
            SecretDetailActionPrompt.CHECK_OUT,
            SecretDetailActionPrompt.DELETE -> {
                getString(actionPrompt.promptDialogConformationMessageRes, argument!!)
            }
            else -> getString(actionPrompt.promptDialogConformationMessageRes)
        }
        // Passes true as the third argument only for DELETE. The positive button text comes from
        // the prompt.
        showConfirmationAlert(title, message, actionPrompt == SecretDetailActionPrompt.DELETE, actionPrompt.positiveButtonTextRes) {
            // On confirm the state moves from prompt to progress before the work starts, so a
            // recreation from here on restores the progress dialog instead of the prompt.
            isPromptDialogShowing = false
            isProgressDialogShowing = true

            // The progress dialog is scheduled 300 ms after confirmation instead of being shown at
            // once.
            progressHandler.postDelayed(progressRunnable, 300)

            when (actionPrompt) {
                SecretDetailActionPrompt.DELETE -> viewModel.deleteSecret()
                SecretDetailActionPrompt.MOVE_TO_TRASH -> viewModel.movePasswordToTrash()
                SecretDetailActionPrompt.RESTORE_FROM_TRASH ->
                    viewModel.restorePasswordFromTrash()
                SecretDetailActionPrompt.CHECK_OUT ->
                    viewModel.checkOut(currentSecret.accessRequestId!!)
                SecretDetailActionPrompt.CHECK_IN ->
                    viewModel.checkIn()
            }
        }
    }

    /**
     * The condition is always true, so the toast is always shown.
     */
    private fun toastCopiedToClipboard() {
        getString(R.string.common_copied_to_clipboard).toastIf { true }
    }

    /**
     * Fills one label, value and copy-button row. Plain content is shown as is, and otherwise the
     * SecureData is rendered through the secret provider. A click copies whichever of the two is
     * non-null, and both when both are given. The label and value views are returned as a pair.
     */
    private fun prepareTextField(
            labelField: TextView,
            valueField: TextView,
            copyToClipboardButton: View,
            title: String,
            isShowCopyButton: Boolean,
            content: String? = null,
            secureData: SecureData? = null,
            isMultiLine: Boolean = false
    ): Pair<TextView, TextView> {
        if (isShowCopyButton) {
            copyToClipboardButton.setOnClickListener {
                content?.let { content ->
                    content.copyToClipBoardAndClear(vault.clipboardHandler) {
                        toastCopiedToClipboard()
                    }
                }

                secureData?.let { encryptedValue ->
                    encryptedValue.copyToClipBoardAndClear(vault.secretProvider) {
                        toastCopiedToClipboard()
                    }
                }
            }
            copyToClipboardButton.visibility = View.VISIBLE
        } else {
            copyToClipboardButton.visibility = View.GONE
        }

        // Appends the title to the button's existing description so each copy button announces
        // which field it copies.
        copyToClipboardButton.contentDescription = "${copyToClipboardButton.contentDescription} $title"
        labelField.text = title
        if (isMultiLine) {
            valueField.setMultiLine()
        }

        if (content != null) {
            valueField.text = content
        } else {
            // If rendering fails and the error maps to a message, that message replaces the value
            // as a no-access notice.
            valueField.showSecureData(
                    secureData,
                    vault.secretProvider,
                    false
            ) { vaultError ->
                vaultError.toastVaultError()?.let {
                    valueField.showNoAccessMessage(it)
                }
            }
        }
        return labelField to valueField
    }

    /**
     * Switches the tags card to display mode and rebuilds the chips from the list in order. map is
     * used here only to add each chip to the group.
     */
    private fun populateTagChips(tags: List<String>) {
        binding.tagsInputLayout.visibility = View.GONE
        binding.tagsDetailView.visibility = View.VISIBLE
        binding.tagChipsGroup.removeAllViews()

        tags.map {
            // The chips are neither clickable nor checkable, so they only display the tag.
            Chip(this).apply {
                text = it
                isClickable = false
                isCheckable = false
                setChipBackgroundColorResource(R.color.chip_background_color)
                setTextColor(ContextCompat.getColor(this@SecretDetailsActivity, R.color.chip_text_color))
                chipStrokeWidth = 0f
                binding.tagChipsGroup.addView(this)
            }
        }
    }

    /**
     * Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0) and
     * canEnableSwipeToRefresh allows it, and is left alone while a refresh is showing. The
     * collapse fraction is the absolute offset over the total scroll range. For example, -270 over
     * 300 gives 0.9.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (!isSwipeToRefreshShowing) {
            binding.swipeToRefreshSecretDetail.isEnabled = verticalOffset >= 0 && canEnableSwipeToRefresh
        }
        // With a scroll range of 0 and an offset of 0 this is 0/0, which is NaN. Every threshold
        // test then fails, so the title hides and the header meta shows.
        val scrollPercentage = abs(verticalOffset).toFloat() / (appBarLayout?.totalScrollRange ?: 0).toFloat()
        handleAlphaOnToolBarTitle(scrollPercentage)
        handleAlphaOnAppbarMeta(scrollPercentage)
    }

    /**
     * The collapsed title fades in at 90% collapse or more and fades out below that. Animations
     * start only on a crossing, and otherwise visibility is set directly. Toolbar elevation
     * appears only at exactly full collapse.
     */
    private fun handleAlphaOnToolBarTitle(scrollPercentage: Float) {

        if (scrollPercentage >= 0.9f) {
            if (!isToolbarTitleShown) {
                binding.toolbarTitle.startAlphaVisibilityAnimation(true, 500)
                isToolbarTitleShown = true
            } else {
                binding.toolbarTitle.isVisible = true
            }
        } else {
            if (isToolbarTitleShown) {
                binding.toolbarTitle.startAlphaVisibilityAnimation(false, 500)
                isToolbarTitleShown = false
            } else {
                binding.toolbarTitle.isVisible = false
            }
        }

        if (scrollPercentage == 1f) {
            binding.toolbar.elevation = resources.getDimension(R.dimen.secret_detail_toolbar_elevation)
        } else {
            binding.toolbar.elevation = 0f
        }
    }

    /**
     * The expanded header fades out once the bar is 20% collapsed and fades back in below that,
     * animating only on a crossing.
     */
    private fun handleAlphaOnAppbarMeta(scrollPercentage: Float) {
        if (scrollPercentage >= 0.2f) {
            if (isAppbarMetaShown) {
                binding.collapsingToolbarFrame.startAlphaVisibilityAnimation(false, 500)
                isAppbarMetaShown = false
            }
        } else {
            if (!isAppbarMetaShown) {
                binding.collapsingToolbarFrame.startAlphaVisibilityAnimation(true, 500)
                isAppbarMetaShown = true
            }
        }
    }

    /**
     * File fields cannot be attached or removed in this read-only screen, so both callbacks do
     * nothing.
     */
    override fun onFileAttachButtonClicked(fieldPosition: Int, fieldName: String) {}
    override fun onFileRemoveButtonClicked(fieldName: String) {}

    /**
     * Gives the share sheet this activity's fragment manager and routes its errors to the standard
     * error alert.
     */
    override val supportFragmentManagerForSharing: FragmentManager
        get() = supportFragmentManager

    override fun showSharingErrorAlert(errorMessage: CharSequence, isLinkify: Boolean) {
        showErrorAlert(errorMessage, isLinkify)
    }

    /**
     * The refreshing flag is read from the widget itself. The prompt ordinal and argument are
     * written only when non-null, and onCreate reads them only when a dialog flag is set.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_IS_SWIPE_TO_REFRESH_SHOWN, binding.swipeToRefreshSecretDetail.isRefreshing)
        outState.putBoolean(STATE_IS_PROMPT_DIALOG_SHOWN, isPromptDialogShowing)
        outState.putBoolean(STATE_IS_PROGRESS_DIALOG_SHOWN, isProgressDialogShowing)
        this.shownActionPrompt?.let { outState.putInt(STATE_ACTION_PROMPT_FOR, it.ordinal) }
        this.showActionPromptDialogArg?.let { outState.putString(STATE_ACTION_PROMPT_ARG, it) }
    }

    /**
     * Only results from the sharing details screen are handled. The not-found result code shows a
     * snackbar whose action refreshes the secret.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SHARING_DETAILS) {
            if (resultCode == ERROR_CODE_SHARED_SECRET_NOT_FOUND_IN_USER_VAULT) {
                VaultAlert.showSnackBar(findViewById<View>(android.R.id.content),
                    getString(R.string.secret_detail_no_sharing_detail_found_snack_bar_text)).apply {
                    setAction(getString(R.string.secret_details_refresh_from_snack_bar)) {
                        showSwipeToRefresh(true)
                        viewModel.refreshSecret()
                    }
                }.show()
            }
        }
    }

    /**
     * Intent keys and request codes, plus the saved-state keys that onSaveInstanceState and
     * onCreate must agree on.
     */
    companion object {
        private const val SECRET_ID_EXTRAS = "secret_id_extras"
        private const val BG_COLOR_EXTRAS = "bg_color_extras"
        private const val BG_TEXT_COLOR_EXTRA = "text_color_extras"
        private const val SECRET_NAME_EXTRA = "secret_name_extras"
        private const val SECRET_DESCRIPTION_EXTRA = "secret_desc_extras"
        private const val IS_SECRET_OPENED_FROM_TRASH_LIST = "is_secret_opened_from_trash_list"


        /**
         * Passed to the share sheet. It is not matched in onActivityResult.
         */
        private const val REQUEST_CODE_SHARE = 2122
        private const val REQUEST_CODE_SHARING_DETAILS = 2222
        /**
         * A result code returned by the sharing details screen, not an HTTP response.
         */
        private const val ERROR_CODE_SHARED_SECRET_NOT_FOUND_IN_USER_VAULT = 404
        private const val STATE_IS_SWIPE_TO_REFRESH_SHOWN = "state_is_swipe_to_refresh_shown"
        private const val STATE_IS_PROMPT_DIALOG_SHOWN = "state_is_prompt_dialog_shown"
        private const val STATE_IS_PROGRESS_DIALOG_SHOWN = "state_is_progress_dialog_shown"
        private const val STATE_ACTION_PROMPT_FOR = "state_action_prompt_for"
        private const val STATE_ACTION_PROMPT_ARG = "state_action_prompt_arg"
        /**
         * Launches the screen for one secret. Null colours are stored as -1, which onCreate reads
         * back as absent. When options are given they are passed as the launch bundle.
         */
        fun start(
            zuid: Long,
            context: Context,
            secretId: Long,
            bgColor: Int?,
            textColor: Int?,
            secretName: String? = null,
            secretDescription: String? = null,
            activityOptions: ActivityOptionsCompat? = null,
            isSecretOpenedFromTrashList: Boolean = false
        ) {
            Intent(context, SecretDetailsActivity::class.java).apply {
                // addZuid is used inside the VaultAppScreen scope so the intent carries the
                // account id.
                with(VaultAppScreen) { this@apply.addZuid(zuid) }
                putExtra(SECRET_ID_EXTRAS, secretId)
                putExtra(BG_COLOR_EXTRAS, bgColor ?: -1)
                putExtra(BG_TEXT_COLOR_EXTRA, textColor ?: -1)
                putExtra(SECRET_NAME_EXTRA, secretName)
                putExtra(SECRET_DESCRIPTION_EXTRA, secretDescription)
                putExtra(IS_SECRET_OPENED_FROM_TRASH_LIST, isSecretOpenedFromTrashList)
                if (activityOptions != null) context.startActivity(this, activityOptions.toBundle())
                else context.startActivity(this)
            }
        }
    }

    /**
     * Resources for each confirmable action: optional dialog title, confirmation message, progress
     * message and positive button text. Saved state stores the ordinal, so entry order must stay
     * fixed.
     */
    enum class SecretDetailActionPrompt(
            val promptDialogTitleRes: Int?,
            val promptDialogConformationMessageRes: Int,
            val progressDialogMessageRes: Int,
            val positiveButtonTextRes: Int
    ) {
        /**
         * The three trash-related prompts have no title and format the secret name into their
         * message.
         */
        DELETE(
                null,
                R.string.secret_list_fragment_delete_secret_message,
                R.string.secret_details_deleting_secret_progress_message,
                R.string.common_delete
        ),
        MOVE_TO_TRASH(
                null,
                R.string.move_secret_to_trash_confirmation_message,
                R.string.secret_details_move_secret_to_trash_progress_message,
                R.string.move_secret_to_trash_cta
        ),
        RESTORE_FROM_TRASH(
                null,
                R.string.restore_secret_from_trash_confirmation_message,
                R.string.secret_details_restore_from_trash_progress_message,
                R.string.restore_secret_from_trash_cta
        ),
        /**
         * Titled prompt whose message is formatted with the check-out minutes.
         */
        CHECK_OUT(
                R.string.access_request_check_out_prompt_title,
                R.string.access_request_check_out_conformation_message,
                R.string.access_request_check_out_progress_text,
                R.string.common_secret_check_out_btn_text
        ),
        /**
         * Titled prompt opened without an argument, so its message is used unformatted.
         */
        CHECK_IN(
                R.string.access_request_check_in_prompt_title,
                R.string.access_request_check_in_conformation_message,
                R.string.access_request_check_in_progress_text,
                R.string.access_request_check_in_prompt_btn_text
        )
    }
}
