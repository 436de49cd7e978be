/*
 * Binds one secret row of a RecyclerView list and reacts to selection mode by overriding hooks of
 * VaultEntityListItemViewHolder. The companion create() inflates the layout, attaches the
 * lifecycle owner and wraps the caller's click handler so that a tap hides the keyboard, builds a
 * shared-element transition and reads the icon colours before it forwards the secret. bindTo()
 * fills the static views through the base class, then swaps LiveData observers for the icon and
 * the password subtitle. The holder keeps the current icon and subtitle LiveData in fields, so
 * every rebind and onViewRecycled() can detach the previous secret's observers before the row
 * shows another secret.
 */
package com.zoho.vault.ui.secrets

import com.zoho.vault.views.SecretIconView
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil

import com.zoho.sdk.vault.db.SecretDatum
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.extensions.copyToClipboard
import com.zoho.sdk.vault.extensions.hasAccess
import com.zoho.sdk.vault.extensions.hasFileAndPasswordViewAccess
import com.zoho.sdk.vault.extensions.isWebAccount
import com.zoho.sdk.vault.extensions.layoutInflater
import com.zoho.sdk.vault.extensions.secretIcon
import com.zoho.sdk.vault.extensions.showSecureData
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretIcon
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.providers.SecretProvider
import com.zoho.sdk.vault.providers.SecretTypeProvider
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.sdk.vault.util.Util
import com.zoho.vault.R
import com.zoho.vault.databinding.SecretListItemBinding
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getThemeBackgroundColor
import com.zoho.vault.extension.getThemeIconColor
import com.zoho.vault.extension.hideKeyboard
import com.zoho.vault.extension.setFilterColor
import com.zoho.vault.extension.setThemeIconColor
import com.zoho.vault.extension.toast
import com.zoho.vault.extension.toastVaultError
import com.zoho.vault.ui.common.VaultEntityListItemViewHolder
import com.zoho.vault.util.UserPreference
import com.zoho.vault.util.VaultAlert
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil

/**
 * Most constructor arguments go straight to the base class, which owns null vs value binding,
 * selection state and the error/retry layout. This class adds the secret-specific views and the
 * providers that fill them.
 */
class SecretListItemViewHolder(
    internal val binding: SecretListItemBinding,
    private val networkStateLive: LiveData<out NetworkState?>,
    private val secretAttributesLive: LiveData<SecretAttributes>,
    private val onClicked: (secret: SecretInfo, animate: Boolean) -> Unit,
    private val isShowCopyPasswordButton: Boolean,
    private val lastItemPosition: MutableLiveData<out Int?>,
    private val notifyItemChangedForPosition: (Int) -> Unit,
    private val listMode: Int,
    private val isSelectionModeForClickableSelectableList: MutableLiveData<Boolean>?,
    private val maxSelectionLimitInSelectionMode: Int,
    private val selectedSecrets: LiveArrayList<out SecretInfo?>,
    private val isSelectableInSelectionMode: (SecretInfo) -> Boolean,
    private val onSelectionOfNonSelectableSecretInSelectionMode: (SecretInfo) -> Unit,
    private val diffCallback: DiffUtil.ItemCallback<in SecretInfo>,
    private val retryCallback: () -> Boolean,
    private val secretTypeProvider: SecretTypeProvider,
    private val secretProvider: SecretProvider,
    private val websitesProvider: WebsitesProvider,
    private val userPreference: UserPreference,
    private val currentUser: CurrentUser
) : VaultEntityListItemViewHolder<SecretInfo, SecretAttributes>(
    binding.root, networkStateLive, secretAttributesLive,
    onClicked, lastItemPosition, notifyItemChangedForPosition,
    listMode, isSelectionModeForClickableSelectableList, maxSelectionLimitInSelectionMode,
    selectedSecrets, diffCallback, retryCallback
) {
    // If the resource cannot be resolved this stays null: the tint step is skipped and
    // setImageDrawable(null) leaves the lock view empty.
    private val lockDrawable: Drawable? //Loaded once and reused on every bind.

    private var liveIcon: LiveData<SecretIcon>? = null
    // Kept so that showSecretSubtitle, hideSecretSubtitle and onViewRecycled can remove the
    // observer of the previously bound secret before another one is attached.
    private var secretSubtitleLiveData: LiveData<SecretDatum>? = null

    init {
        // Resolved through the VaultDelegate.INSTANCE context, not the item view's context. It is
        // tinted later, at bind time, with the theme icon colour.
        lockDrawable = AppCompatResources.getDrawable(
            VaultDelegate.INSTANCE, R.drawable.ic_list_access_control_lock
        )
    }

    // Read on every access, so a changed preference applies at the next bindTo without recreating
    // the holder.
    private val isShowPasswordSubtitle: Boolean
        get() {
            return userPreference.isShowPasswordSubtitle
        }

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

    // All five checks must pass: the constructor flag, a web-account type, general access,
    // file/password view access, and not trashed. Both the value bind and the exit from selection
    // mode use this rule, so the button's visibility stays consistent between them.
    private val SecretInfo.hasCopyToClipBoardButton: Boolean
        get() {
            return isShowCopyPasswordButton && this.isWebAccount(secretTypeProvider) && this.hasAccess && this.hasFileAndPasswordViewAccess && !this.isTrashed
        }

    // Indicators that are hidden keep their alpha. The lock view is not faded through alpha.
    // Instead its background becomes the theme background with alpha (1 - alpha) * 200, drawn over
    // white. For alpha 1 the overlay alpha is 0, giving plain white. For alpha 0.25 it is 150 of
    // 255, a strong theme tint.
    private fun setAlpha(alpha: Float) {
        binding.apply {
            secretImageView.alpha = alpha
            secretNameTextView.alpha = alpha
            secretSubtitle.alpha = alpha
            hasPasskeyIndication.alpha = alpha
            if (isSharedIndication.visibility == View.VISIBLE) {
                isSharedIndication.alpha = alpha
            }
            if (secretLockImageView.visibility == View.VISIBLE) {
                val context = secretLockImageView.context
                secretLockImageView.setBackgroundColor(
                    ColorUtils.compositeColors(
                        ColorUtils.setAlphaComponent(
                            context.getThemeBackgroundColor(),
                            ((1 - alpha) * 200).toInt()
                        ), Color.WHITE
                    )
                )
            }
        }
    }

    override fun isEntitySelectableInSelectionMode(vaultEntity: SecretInfo): Boolean {
        return isSelectableInSelectionMode(vaultEntity)
    }

    override fun onSelectionOfNonSelectableEntityInSelectionMode(vaultEntity: SecretInfo) {
        onSelectionOfNonSelectableSecretInSelectionMode(vaultEntity)
    }

    // The empty click and long-click listeners replace those from an earlier bind, so tapping a
    // placeholder row cannot act on the secret the recycled view last showed. Returning true
    // consumes the long click.
    override fun onBindViewWhenEntityNull() {
        binding.apply {
            secretNamePlaceholder.visibility = View.VISIBLE
            secretIconPlaceholder.visibility = View.VISIBLE
            secretImageView.setImageResource(R.color.placeholderColor)
            isSharedIndication.visibility = View.GONE
            copyToClipboardButton.visibility = View.GONE
            secretCard.setOnClickListener { }
            secretCard.setOnLongClickListener { true }
        }
    }

    // Text is set directly from the entity. The subtitle is cleared here and filled later by the
    // LiveData that bindTo attaches.
    override fun onBindViewWithValue(vaultEntity: SecretInfo) {
        binding.apply {
            secretNamePlaceholder.visibility = View.GONE
            secretIconPlaceholder.visibility = View.GONE
            // Only list mode 0 drops the card background. Other modes keep the layout's
            // background.
            if (listMode == 0)
                secretCard.background = null
            secretNameTextView.text = vaultEntity.name
            secretSubtitle.text = ""

            // First pass over the one badge view: for any shared direction it sets the shared icon
            // and its description. The second pass below computes the final visibility and may
            // swap the image.
            val sharedIndicationVisible = if (vaultEntity.sharingDirection != SharingDirection.UNSHARED) {
                isSharedIndication.setImageDrawable(
                    AppCompatResources.getDrawable(
                            isSharedIndication.context,
                            R.drawable.ic_list_shared_indication
                    )
                )
                isSharedIndication.contentDescription =
                        isSharedIndication.context.getString(R.string.secret_list_item_shared_icon_description)
                true
            } else {
                false
            }
            isSharedIndication.visibility = if (sharedIndicationVisible) View.VISIBLE else View.GONE


            // Final badge cases: enterprise secret for a non-org user shows the enterprise icon.
            // Enterprise secret for an org user shows the shared icon only if it is shared,
            // keeping the description from the first pass. Non-enterprise secret for an org user
            // shows the personal icon. Otherwise the badge is hidden. Example: an unshared
            // personal secret for a non-org user gets false in both passes and ends GONE.
            val instituteIndicationVisible = if (vaultEntity.classification == Classification.ENTERPRISE) {
                if (!currentUser.isOrgUser) {
                    isSharedIndication.setImageDrawable(
                            AppCompatResources.getDrawable(
                                    isSharedIndication.context,
                                    R.drawable.ic_filter_enterprise
                            )
                    )
                    isSharedIndication.contentDescription =
                            isSharedIndication.context.getString(R.string.secret_list_item_enterprise_password_icon_description)
                    true
                } else if (vaultEntity.sharingDirection != SharingDirection.UNSHARED) {
                    isSharedIndication.setImageDrawable(
                            AppCompatResources.getDrawable(
                                    isSharedIndication.context,
                                    R.drawable.ic_list_shared_indication
                            )
                    )
                    true
                } else {
                    false
                }
            } else if (currentUser.isOrgUser) {
                isSharedIndication.setImageDrawable(
                        AppCompatResources.getDrawable(
                                isSharedIndication.context,
                                R.drawable.ic_filter_personal
                        )
                )
                isSharedIndication.contentDescription =
                        isSharedIndication.context.getString(R.string.secret_list_item_personal_password_icon_description)
                true
            } else {
                false
            }

            // This assignment decides the badge's visibility for every case, since it runs after
            // the first pass.
            isSharedIndication.visibility = if (instituteIndicationVisible) View.VISIBLE else View.GONE

            // The icon tint is reapplied on every bind, so the button follows the current theme.
            copyToClipboardButton.apply {
                setThemeIconColor()
                val copyButtonVisible = if (vaultEntity.hasCopyToClipBoardButton) {
                    setOnClickListener {
                        // On success a snackbar names the copied secret, unless system toasts on
                        // copy are enabled. On failure the error is toasted only if
                        // toastVaultError yields a message.
                        vaultEntity.copyToClipboard(secretProvider, true, { secretName ->
                            if (!Util.isSystemToastsOnCopy) {
                                VaultAlert.showSnackBar(
                                    this@SecretListItemViewHolder.itemView,
                                    String.format(
                                        //Can also use resources.getString and pass the string with format to resources and get the final format.
                                        context.getString(R.string.secret_list_copy_password_to_clipboard_message),
                                        secretName
                                    )
                                )
                            }
                        }) { error ->
                            error.toastVaultError()?.let { msg -> msg.toast() }
                        }
                    }
                    true
                } else {
                    false
                }
                visibility = if (copyButtonVisible) View.VISIBLE else View.GONE
            }
            // The lock shows only for secrets with access control configured. The one shared
            // drawable is re-tinted with the theme icon colour each time it is set.
            binding.secretLockImageView.apply {
                visibility = if(vaultEntity.isAccessControlConfiguredForSecret) View.VISIBLE else View.GONE

                lockDrawable?.let {
                    it.setFilterColor(context.getThemeIconColor())
                }
                setImageDrawable(lockDrawable)
            }
        }
    }

    // Called by the base class when selection mode starts or ends for this row.
    // isEntityManageableByMe decides whether the row looks selectable or dimmed.
    override fun adjustViewsOnSelectionModeChange(
        vaultEntity: SecretInfo,
        isEnteringSelectionMode: Boolean,
        isEntityManageableByMe: Boolean,
        isEntitySelected: Boolean
    ) {
        binding.apply {
            // Leaving selection mode restores full opacity and applies the same copy-button rule
            // as a normal bind.
            if (!isEnteringSelectionMode) { //Exiting secret selection mode.
                selectionIndicator.visibility = View.GONE
                setAlpha(1.0f)
                copyToClipboardButton.visibility =
                        if (vaultEntity.hasCopyToClipBoardButton) View.VISIBLE else View.GONE
            } else { //Entering secret selection mode.
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift in selection mode.
                copyToClipboardButton.visibility = View.INVISIBLE
                // A manageable row shows the indicator: a check on the accent colour when
                // selected, transparent otherwise. A row that cannot be managed is dimmed to 0.25
                // and has no indicator.
                if (isEntityManageableByMe) {
                    selectionIndicator.apply {
                        if (isEntitySelected) {
                            setImageDrawable(
                                AppCompatResources.getDrawable(context, R.drawable.ic_check)
                            )
                            setBackgroundColor(context.getColorAccent())
                        } else {
                            setImageResource(android.R.color.transparent)
                            setBackgroundColor(Color.TRANSPARENT)
                        }
                        visibility = View.VISIBLE
                    }
                    setAlpha(1f)
                } else {
                    setAlpha(0.25f)
                    selectionIndicator.visibility = View.GONE
                }
            }
        }
    }

    // Views handed to the base class for selection-indicator handling, the icon and the check
    // overlay.
    override fun getSelectionIndicatorViews(): List<View> =
        listOf<View>(binding.secretImageView, binding.selectionIndicator)

    // Only the card is registered for click handling by the base class.
    override fun getClickableViews(): List<View> =
        listOf<View>(binding.secretCard)

    // The limit passed to the constructor fills the message's format argument, e.g. a limit of 10
    // shows that number in the toast.
    override fun onSelectionOfMoreThanAllowedItemsInSelectionMode(vaultEntity: SecretInfo) {
        VaultDelegate.INSTANCE.getString(
            R.string.secret_list_fragment_multi_select_maximum_limit_reached,
            this.maxSelectionLimitInSelectionMode
        ).toast()
    }

    // super.bindTo runs first so base-class binding is done before the passkey indicator and
    // observers are updated. A non-null rpid marks a secret with a passkey.
    override fun bindTo(vaultEntity: SecretInfo?) {
        super.bindTo(vaultEntity)
        if (vaultEntity != null) {
            if(vaultEntity.rpid != null) {
                binding.hasPasskeyIndication.visibility = View.VISIBLE
            } else {
                binding.hasPasskeyIndication.visibility = View.GONE
            }
            val secretId = vaultEntity.secretId
            val lifecycleOwner = this.lifecycleOwner
            // Without a lifecycle owner no icon or subtitle observer is attached, and both keep
            // whatever the view last showed.
            if (lifecycleOwner != null) {
                // Removing the old icon observer first stops a late emission for the previously
                // bound secret from painting this row.
                liveIcon?.removeObservers(lifecycleOwner)
                liveIcon = vaultEntity.secretIcon(websitesProvider)
                liveIcon?.observe(lifecycleOwner) { secretIcon: SecretIcon? ->
                    binding.secretImageView.setSecretIcon(secretIcon!!, websitesProvider)
                }
                // The subtitle path is chosen from the preference at each bind: showing attaches a
                // new observer, hiding removes the current one.
                if (isShowPasswordSubtitle) {
                    showSecretSubtitle(secretId)
                } else {
                    hideSecretSubtitle()
                }
            }
        }
    }

    // The observer in showSecretSubtitle passes false so it stays attached. A later emission with
    // a value while the vault is open can then show the subtitle again.
    fun hideSecretSubtitle(isRemoveObserver: Boolean = true) {
        if (isRemoveObserver) {
            lifecycleOwner?.let {
                secretSubtitleLiveData?.removeObservers(it)
            }
        }
        binding.secretSubtitle.text = ""
        binding.subtitleContainer.visibility = View.GONE
    }

    // The text is cleared before the new LiveData is observed, so the previous secret's subtitle
    // is not visible while the new value loads.
    fun showSecretSubtitle(secretId: Long) {
        binding.secretSubtitle.text = ""
        lifecycleOwner?.let {
            secretSubtitleLiveData?.removeObservers(it)
            secretSubtitleLiveData =
                secretProvider.getPasswordSubtitleLive(secretId)
            secretSubtitleLiveData?.observe(it) { subtitle: SecretDatum? ->
                if (subtitle != null && secretProvider.keyHandle.isVaultOpen) {
                    bindSecretSubtitleWithValue(subtitle)
                } else {
                    hideSecretSubtitle(isRemoveObserver = false)
                }
            }
        }
    }

    // Detaches both observers and blanks the subtitle and icon, so a recycled view neither keeps
    // receiving updates nor briefly shows the old secret's data.
    fun onViewRecycled() {
        lifecycleOwner?.let {
            secretSubtitleLiveData?.removeObservers(it)
            liveIcon?.removeObservers(it)
        }
        binding.apply {
            secretSubtitle.text = ""
            secretImageView.setImageResource(android.R.color.transparent)
        }
    }

    // showSecureData fills the text view asynchronously. The container becomes visible only once
    // the resulting text is non-blank, and the content description then includes that text. No
    // access hides the container.
    private fun bindSecretSubtitleWithValue(secretSubtitle: SecretDatum) {
        binding.secretSubtitle.showSecureData(
            secureData = secretSubtitle.secureData,
            secretProvider = secretProvider,
            isManuallyAccessByUser = false,
            onCompleteListener = {
                val subtitleTextAvailable = binding.secretSubtitle.text.isNotBlank()
                binding.subtitleContainer.visibility =
                    if (subtitleTextAvailable) View.VISIBLE else View.GONE
                binding.secretSubtitle.apply {
                    contentDescription = context.getString(
                        R.string.secret_list_subtitle_content_description,
                        text
                    )
                }
            },
            onNoAccess = { error ->
                binding.subtitleContainer.visibility = View.GONE
            }
        )
    }

    companion object {
        /**
         * Inflated with attachToParent false because the RecyclerView attaches item views itself.
         * Setting binding.lifecycleOwner is what the lifecycleOwner property later returns, so
         * bindTo can attach observers only after this.
         */
        fun create(
            lifecycleOwner: LifecycleOwner,
            parent: ViewGroup,
            networkStateLive: LiveData<out NetworkState?>,
            secretAttributesLive: LiveData<SecretAttributes>,
            onSecretClicked: (secretId: Long, optionsCompat: ActivityOptionsCompat, backgroundColor: Int?, textColor: Int?) -> Unit,
            isShowCopyPasswordButton: Boolean,
            lastItemPosition: MutableLiveData<out Int?>,
            notifyItemChangedForPosition: (Int) -> Unit,
            listMode: Int,
            isSelectionModeForClickableSelectableList: MutableLiveData<Boolean>?,
            maxSelectionLimitInSelectionMode: Int,
            selectedSecrets: LiveArrayList<out SecretInfo?>,
            isSelectableInSelectionMode: (SecretInfo) -> Boolean,
            onSelectionOfNonSelectableSecretInSelectionMode: (SecretInfo) -> Unit,
            diffCallback: DiffUtil.ItemCallback<in SecretInfo>,
            retryCallback: () -> Boolean,
            secretTypeProvider: SecretTypeProvider,
            secretProvider: SecretProvider,
            websitesProvider: WebsitesProvider,
            userPreference: UserPreference,
            currentUser: CurrentUser
        ): SecretListItemViewHolder {
            val binding = SecretListItemBinding.inflate(
                parent.context.layoutInflater, parent, false
            )
            binding.lifecycleOwner = lifecycleOwner
            // The animate flag is ignored. The activity comes from the view context, then the
            // lifecycle owner as an Activity, then as a Fragment's activity. It is used to hide
            // the keyboard of any focused view and to build the transition on the image container.
            val onClicked = { secret: SecretInfo, _: Boolean ->
                val context = binding.secretCard.context
                val activity =
                    (context as? Activity) ?: (lifecycleOwner as? Activity) ?: (lifecycleOwner as? Fragment)?.activity!!
                activity.currentFocus?.let { focusedView ->
                    focusedView.hideKeyboard()
                }
                val compat = VaultUtil.makeSceneTransition(
                    activity,
                    androidx.core.util.Pair.create<View, String>(
                        binding.secretImageContainer, context.getString(
                            R.string.secret_detail_avatar_transition
                        )
                    )
                )

                binding.secretImageView.getBgAndTextColor(object : SecretIconView.OnImageChangeListener { override fun onChange(bgColor: Int?, textColor: Int?) {
                    // The caller is invoked only from the icon view's colour callback, so the
                    // secret id, the transition and the background and text colours reach it
                    // together.
                    onSecretClicked.invoke(
                        secret.secretId,
                        compat,
                        bgColor,
                        textColor
                    )
                } })
            }
            // create() supplies the wrapped click lambda in place of the caller's id-based
            // handler. All other arguments pass through unchanged.
            return SecretListItemViewHolder(
                binding,
                networkStateLive,
                secretAttributesLive,
                onClicked,
                isShowCopyPasswordButton,
                lastItemPosition,
                notifyItemChangedForPosition,
                listMode,
                isSelectionModeForClickableSelectableList,
                maxSelectionLimitInSelectionMode,
                selectedSecrets,
                isSelectableInSelectionMode,
                onSelectionOfNonSelectableSecretInSelectionMode,
                diffCallback,
                retryCallback,
                secretTypeProvider,
                secretProvider,
                websitesProvider,
                userPreference,
                currentUser
            )
        }
    }
}
