/*
 * Supplies the shared behaviour of a secrets list screen: search, empty state, a paged list with
 * selection, and opening a secret. The vault is looked up from zuid on each access, and its secret
 * and chamber providers feed both the view model factory and the list adapter. The empty-state
 * text, empty-state image and search hint are each chosen from the search state, the active filter
 * and the chamber filter. The adapter getter connects the view model's selection, load-more state
 * and retry to the list. Implementers supply the two selection-mode checks that the adapter's
 * callbacks call.
 */
package com.zoho.vault.ui.secrets

import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.interfaces.ZohoAppScreen
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.interfaces.BaseScreen
import com.zoho.vault.ui.common.EntityListAbstract
import com.zoho.vault.ui.common.GeneralListScreen
import com.zoho.vault.ui.common.SearchablePage
import com.zoho.vault.ui.details.SecretDetailsActivity

internal interface SecretListScreen : BaseScreen, SearchablePage<SecretAttributes>, EntityListAbstract<SecretInfo, Secret, SecretAttributes, SecretListViewModel, SecretListItemViewHolder, SecretPagedListAdapter>, GeneralListScreen<SecretListAttributes>, ZohoAppScreen {

    /**
     * Resolved through Vault.getVault on every access, because an interface cannot keep the
     * instance in a field.
     */
    private val vault: Vault
        get() = Vault.getVault(zuid)
    val currentUser: CurrentUser
        get() = vault.currentUser


    /**
     * A new factory is built on each access, and create ignores modelClass, so it can only serve
     * requests for SecretListViewModel or one of its supertypes.
     */
    val viewModelFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory{
            /**
             * Creates a new instance of the given `Class`.
             *
             *
             *
             * @param modelClass a `Class` whose instance is requested
             * @return a newly created ViewModel
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SecretListViewModel(vault.secretProvider, vault.chamberProvider) as T
            }
        }

    /**
     * While search is shown, a blank query gives a prompt to search, and a typed query such as
     * "bank" gives the no-match message with "bank" filled in; outside search, the text only says
     * that no secrets exist.
     */
    override val emptinessDescription: String get() {
        return if (isSearchVisible) {
            if (searchString.isNullOrBlank()) {
                // A non-null chamberId means the list is limited to one chamber, so that chamber's
                // screen title goes into the message.
                if ((viewModel.getCurrentFilterAttribute()?.chamberId) != null) {
                    requireContext().getString(
                        R.string.secret_list_fragment_empty_view_search_current_chamber_text,
                        getScreenTitle()
                    )
                } else {
                    requireContext().getString(R.string.secret_list_fragment_empty_view_search_all_secrets_text)
                }
            } else {
                requireContext().getString(R.string.secret_list_empty_view_description_no_matching_secret_found, searchString)
            }
        } else {
            if ((viewModel.getCurrentFilterAttribute()?.chamberId) != null) {
                requireContext().getString(R.string.secret_list_no_secret_found_in_chamber)
            } else {
                requireContext().getString(R.string.secret_list_no_secret_found)
            }
        }
    }

    /**
     * Search mode shows the no-results image; otherwise the no-secrets image is shown.
     */
    override val emptinessImage: Drawable get() {
        return AppCompatResources.getDrawable(
            requireContext(), if (isSearchVisible) R.drawable.ic_no_search_results else R.drawable.ic_no_secrets)!!
    }

    override val initialListAttribute: SecretAttributes
        get() = entityAttributes

    override fun isProperSearchApiAvailable(): Boolean = true


    /**
     * Order of precedence: an explicit hint from listAttributes, then the trashed filter, then a
     * single chamber (named by the screen title), then all secrets.
     */
    override fun getQueryHint(): CharSequence {
            return if (listAttributes.defaultSearchHintIfAny != null) {
                listAttributes.defaultSearchHintIfAny!!
            } else {
                if (entityAttributes.secretFilter == SecretFilter.TRASHED)
                    requireContext().getString(R.string.secret_list_fragment_search_trashed_passwords_hint)
                else {
                    if (entityAttributes.chamberId != null) requireContext().getString(
                        R.string.secret_list_fragment_search_secret_from_particular_chamber_hint,
                        getScreenTitle()
                    )
                    else requireContext().getString(R.string.secret_list_fragment_search_across_all_secrets_hint)
                }
            }
        }
    /**
     * Answered by the provider's flag for whether secrets have been fetched, not by the current
     * list contents.
     */
    override val isEntityCachedAtLeastOnce: Boolean get() {
        return vault.secretProvider.isSecretsFetched()
    }

    override val entityPagedListAdapter: SecretPagedListAdapter
        get() {
            // This local is captured by the retry lambda below, so the offline double-tap timing
            // belongs to each adapter built by this getter.
            var lastRetryClickedInOffline = 0L
            return SecretPagedListAdapter(
                requireActivity(),
                viewModel.selectedSecrets,
                { isSelectableInSelectionMode(it!!) },
                { onSelectionOfNonSelectableSecretInSelectionMode(it!!) },
                viewModel.loadMoreNetworkState,
                viewModel.getCurrentFilterAttributeLive(),
                {
                    // When online, every retry goes straight to the view model.
                    if (isOnline())
                        viewModel.retry()
                    else {
                        val currentTime = System.currentTimeMillis()
                        val timeDiff = currentTime - lastRetryClickedInOffline
                        // Example: the first offline tap at time t finds the stored time 0, so it
                        // retries and stores t. A second tap at t+1500 is under 2000 ms, so it
                        // shows the toast and switches to offline mode. A tap at t+2500 is again
                        // 1000 ms after the stored time, so it does the same.
                        if (timeDiff < 2000L) {
                            lastRetryClickedInOffline = currentTime
                            showNotOnlineToast()
                            // repeated retry while offline: switch the list to offline mode
                            viewModel.switchIsOnline(false)
                        } else {
                            lastRetryClickedInOffline = currentTime
                            viewModel.retry()
                        }
                    }
                },
                listAttributes.listMode,
                viewModel.isSelectionMode,
                listAttributes.isShowCopyButton,
                { secretId: Long, activityOptions: ActivityOptionsCompat, bgColor: Int?, textColor: Int? ->
                    if (listAttributes.hasClickListenerAsActivityInterface) {
                        val activity = requireActivity()
                        if (activity is OnSecretSelectedCallback)
                            (activity as OnSecretSelectedCallback).onSecretSelected(secretId)
                        else {
                            throw RuntimeException("activity should implement OnSecretSelectionListener when hasClickListenerAsActivityInterface = true")
                        }
                    } else {
                        // Otherwise the details screen opens with the colours and transition
                        // options from the clicked row, and is told whether the list shows trash.
                        SecretDetailsActivity.start(
                            zuid,
                            requireContext(),
                            secretId,
                            bgColor = bgColor,
                            textColor = textColor,
                            activityOptions = activityOptions,
                            isSecretOpenedFromTrashList = entityAttributes.isTrash
                        )
                    }
                },
                vault.secretTypeProvider,
                vault.secretProvider,
                vault.websitesProvider
            )
        }

    /**
     * Called by the adapter when a secret that cannot be selected is tapped in selection mode; the
     * adapter lambda applies !!, so a null item throws before reaching here.
     */
    fun onSelectionOfNonSelectableSecretInSelectionMode(secretInfo: SecretInfo)


    /**
     * Implemented by a host activity that handles secret clicks itself, in place of the details
     * screen.
     */
    interface OnSecretSelectedCallback {
        fun onSecretSelected(secretId: Long)
    }

    /**
     * The adapter asks this for each secret in selection mode; a null item throws at the lambda's
     * !!.
     */
    fun isSelectableInSelectionMode(secretInfo: SecretInfo): Boolean
}
