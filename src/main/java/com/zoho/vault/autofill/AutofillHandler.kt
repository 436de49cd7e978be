/*
 * Handles Android autofill fill and save requests by turning a parsed client screen into fill
 * responses, or into an add or edit secret screen. onInit must run first to set the executors and
 * the verification repositories. onFillRequest and onSaveRequest both check the package signature,
 * pick a per-user LocalAutofillDataSource through initializeDataSource, and then run
 * searchFillableFields on a background thread. That search loads field types, rebuilds the shared
 * clientViewMetadata and responseAdapter, sorts the hints into username, password or OTP, and
 * calls one of its callbacks. Later steps read those two mutable properties, so they see whatever
 * the most recent search stored.
 */
package com.zoho.vault.autofill

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.service.autofill.FillResponse
import android.view.inputmethod.InlineSuggestionsRequest
import androidx.core.util.Pair
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.GsonBuilder
import com.zoho.sdk.vault.autofill.ClientParser
import com.zoho.sdk.vault.autofill.data.ClientViewMetadata
import com.zoho.sdk.vault.autofill.data.ClientViewMetadataBuilder
import com.zoho.sdk.vault.autofill.data.DataCallback
import com.zoho.sdk.vault.autofill.data.adapter.DatasetAdapter
import com.zoho.sdk.vault.autofill.data.source.PackageVerificationDataSource
import com.zoho.sdk.vault.autofill.data.source.local.DefaultFieldTypesLocalJsonSource
import com.zoho.sdk.vault.autofill.data.source.local.DigitalAssetLinksRepository
import com.zoho.sdk.vault.autofill.data.source.local.LocalAutofillDataSource
import com.zoho.sdk.vault.autofill.data.source.local.SharedPrefsPackageVerificationRepository
import com.zoho.sdk.vault.autofill.data.source.local.dao.AutofillDao
import com.zoho.sdk.vault.autofill.data.source.local.db.AutofillDatabase
import com.zoho.sdk.vault.autofill.model.BasicSecretDetailsParcelable
import com.zoho.sdk.vault.autofill.model.DatasetWithFilledAutofillFields
import com.zoho.sdk.vault.autofill.model.FieldTypeWithHeuristics
import com.zoho.sdk.vault.autofill.util.AutofillUtil
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.extensions.associatedDomain
import com.zoho.sdk.vault.extensions.d
import com.zoho.sdk.vault.extensions.topPrivateDomainUrl
import com.zoho.sdk.vault.extensions.hasPasswordDotsOnly
import com.zoho.sdk.vault.extensions.hasPasswordDotsOnlyExceptForLastChar
import com.zoho.sdk.vault.extensions.isKnownBrowser
import com.zoho.sdk.vault.extensions.searchString
import com.zoho.sdk.vault.extensions.toURL
import com.zoho.sdk.vault.extensions.urlToSearch
import com.zoho.sdk.vault.extensions.v
import com.zoho.sdk.vault.util.AppExecutor
import com.zoho.sdk.vault.util.KnownBrowser
import com.zoho.sdk.vault.util.Util
import com.zoho.sdk.vault.util.Vault
import com.zoho.vault.R
import com.zoho.vault.analytics.VaultEvent
import com.zoho.vault.analytics.analytics
import com.zoho.vault.autofill.adapter.ResponseAdapter
import com.zoho.vault.ui.common.AppEntryPoint
import com.zoho.vault.ui.edit.EditSecretActivity
import com.zoho.vault.util.VaultDelegate
import com.zoho.vault.util.VaultUtil
import java.util.HashMap
import java.util.Timer

/**
 * Default methods read and overwrite the state properties that implementers supply, so one
 * implementer instance carries state from one request to the next.
 */
@TargetApi(Build.VERSION_CODES.O)
interface AutofillHandler : AppEntryPoint {

	/**
	 * Replaced on every successful field load in searchFillableFields; addManualDataset,
	 * autofillDataset and the save flow read it, so they are only valid after that load has run.
	 */
	var clientViewMetadata: ClientViewMetadata

	/**
	 * Assigned in onInit; every bgThread and uiThread call below depends on it being set first.
	 */
	var appExecutors: AppExecutor

	/**
	 * Only readable when isLocalAutofillDataSourceInitialized returns true, and reused only while
	 * its zuid equals the requested user.
	 */
	var localAutofillDataSourceCache: LocalAutofillDataSource

	fun isLocalAutofillDataSourceInitialized(): Boolean

	/**
	 * Rebuilt together with clientViewMetadata each time fields load, so it always wraps the
	 * latest metadata.
	 */
	var responseAdapter: ResponseAdapter

	/**
	 * Passed to AutofillDatabase when the DAO is created.
	 */
	val defaultFieldTypesSource: DefaultFieldTypesLocalJsonSource
	/**
	 * Shared by every LocalAutofillDataSource built in initializeDataSource.
	 */
	val autofillDao: AutofillDao

	/**
	 * Holds the timer from the last delayed fill; onFillRequest cancels it before scheduling
	 * another, so a newer request replaces a pending one on releases before VANILLA_ICE_CREAM.
	 */
	var multipleAutofillCallCancellingTimer: Timer?

	var packageVerificationRepository: PackageVerificationDataSource

	/**
	 * Set in onInit from the package manager.
	 */
	var dalRepository: DigitalAssetLinksRepository

	/**
	 * Handed to the logout listener; may be null.
	 */
	val lifecycleOwner: LifecycleOwner?

	val inlineSuggestionsRequest: InlineSuggestionsRequest?

	val context: Context
		get() = Util.applicationContext

	/**
	 * The receiver from the latest onFillRequest, which unregisters it before registering a new
	 * one so only one logout listener stays active.
	 */
	var logoutBroadcastReceiver: BroadcastReceiver?

	fun clearUserSpecificCache(zuid: Long, dataSource: LocalAutofillDataSource) {
		// The zuid argument is not used; the given data source is cleared as a whole.
		dataSource.clear()
	}

	/**
	 * Must run before any fill or save request, since it creates the executors and repositories
	 * those flows use.
	 */
	fun onInit() {
		onAppEntry()
		appExecutors = AppExecutor()

		// Wipes this named preferences file completely on every init, so none of its entries
		// survive into a new initialization.
		context.getSharedPreferences(
			"com.example.android.autofill.service.datasource.LocalAutofillDataSource",
			Context.MODE_PRIVATE
		).edit().apply {
			clear()
			apply()
		}

		// Both repositories come from getInstance calls that take the package manager or context.
		dalRepository = DigitalAssetLinksRepository.getInstance(context.packageManager)
		packageVerificationRepository =
			SharedPrefsPackageVerificationRepository.getInstance(
				context
			)
	}

	/**
	 * Builds the field-type source from app resources, parsing with a default Gson instance.
	 */
	fun createDefaultFieldTypesSource(): DefaultFieldTypesLocalJsonSource {
		return DefaultFieldTypesLocalJsonSource.getInstance(
			context.resources,
			GsonBuilder()
				.create()
		)
	}


	/**
	 * Uses its own new AppExecutor rather than appExecutors, so it can be called before onInit has
	 * assigned that property.
	 */
	fun createAutofillDao(): AutofillDao {
		return AutofillDatabase.getInstance(
			context = context,
			defaultFieldTypesSource = defaultFieldTypesSource,
			appExecutors = AppExecutor()
		)
			.autofillDao()
	}

	/**
	 * With no inline request the result is 19. With one, it is two less than the request's
	 * maximum, for example a maximum of 5 gives 3.
	 */
	private fun getNumberOfAutofillSuggestionsRecommended(): Int {
		var maxSuggestionCount = 19
		inlineSuggestionsRequest?.let {
			maxSuggestionCount = it.maxSuggestionCount - 2
		}
		return maxSuggestionCount
	}

	/**
	 * Reuses the cached source when it exists and belongs to this user; otherwise builds one from
	 * that user's vault and replaces the cache. For example, a request for user B after user A
	 * swaps the cache to B.
	 */
	private fun initializeDataSource(currentUserZuid: Long): LocalAutofillDataSource {
		VaultUtil.isZohoUserLoggedIn(currentUserZuid)
		val dataSource: LocalAutofillDataSource
		if (!isLocalAutofillDataSourceInitialized() || localAutofillDataSourceCache.zuid != currentUserZuid) {
			val vaultDatabase = Vault.getVault(currentUserZuid)
			dataSource = LocalAutofillDataSource.getInstance(
				currentUserZuid,
				vaultDatabase.secretProvider,
				autofillDao,
				appExecutors,
				context
			)
			localAutofillDataSourceCache = dataSource
		} else {
			dataSource = localAutofillDataSourceCache
		}
		return dataSource
	}

	/**
	 * Checks the signature and login, picks the data source, swaps the logout listener, then runs
	 * the field search in the background. Every outcome reaches the callback, except the
	 * skip-preference case, which returns without calling it.
	 */
	fun onFillRequest(
		context: Context,
		parser: ClientParser,
		currentUserZuid: Long?,
		secretId: Long?,
		clientStateBundle: Bundle?,
		callback: VaultFillCallback
	) {
		// The signature check runs before anything else, so an unverified package gets no
		// data-source work.
		if (isAppSignatureSuspicious(parser)) {
			callback.onFailure(context.getString(R.string.invalid_package_signature))
			return
		}

		// Returns without calling the callback at all.
		if (parser.clientAsVaultScreenWithAutofillPreference?.isSkipOreoAutofill == true) return
		if (currentUserZuid == null) {
			// A user-facing message is given only for a forced invocation; otherwise the failure
			// is silent (null).
			callback.onFailure(if (parser.isForcedInvoke) context.getString(R.string.oreo_autofill_error_toast_please_login_first) else null)
			return
		}
		val dataSource = initializeDataSource(currentUserZuid)

		// Unregisters the previous receiver so listeners do not pile up across repeated requests.
		if (logoutBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(context)
				.unregisterReceiver(logoutBroadcastReceiver!!)
		}

		// When this user logs out, the data source picked for this request is cleared.
		logoutBroadcastReceiver =
			dataSource.sessionManager.onUserLoggedOut(context, lifecycleOwner) {
				clearUserSpecificCache(currentUserZuid, dataSource)
			}

		// Wraps the whole search so it can run either right away or after a cancellable delay,
		// chosen below.
		val callAutofillDataset = {
			try {
				searchFillableFields(
					parser,
					clientStateBundle = clientStateBundle,
					dataSource = dataSource,
					onFillableFieldFound = { fieldTypesByAutofillHint, userNameHint, passwordHint ->
						if (!dataSource.sessionManager.isVaultOpenForAccess()) {
							// While the vault is not open for access, only the manual entry is
							// offered, marked as signed out if the user is no longer signed in.
							val fillResponse = FillResponse.Builder()
							val isUserSignedOut =
								!VaultUtil.isUserSignedIntoVault(currentUserZuid)
							addManualDataset(
								parser,
								currentUserZuid,
								fieldTypesByAutofillHint,
								userNameHint,
								passwordHint,
								clientStateBundle,
								callback,
								fillResponse,
								false,
								isUserSignedOut
							)
							return@searchFillableFields
						}

						if (secretId != null) {
							// A known secretId skips the matching search and fills that one secret
							// directly.
							autofillDataset(
								context,
								parser,
								fieldTypesByAutofillHint,
								secretId,
								dataSource,
								callback
							)
							return@searchFillableFields
						}

						val isBrowser = clientViewMetadata.isKnownBrowser()
						val searchString = clientViewMetadata.searchString
						val urlToSearch = clientViewMetadata.urlToSearch?.topPrivateDomainUrl?.toURL
						val searchInRootUrl = if (isBrowser) null else searchString
						d {
							"onFillableFieldFound: " +
								"isBrowser = $isBrowser, " +
								"searchString = $searchString, " +
								"urlToSearch = $urlToSearch" +
								", searchInRootUrl = $searchInRootUrl"
						}

						val numberOfSuggestions = getNumberOfAutofillSuggestionsRecommended()
						val isShowPasswordSubtitle = VaultUtil.getUserPreference(dataSource.zuid).isShowPasswordSubtitle
						dataSource.isMatchingDataAvailable(context, searchString, searchInRootUrl, urlToSearch, parser.isForcedInvoke,
							numberOfSuggestions, userNameHint, passwordHint, isShowPasswordSubtitle,
							{ datasets ->
								val fillResponse = FillResponse.Builder()
								// setDataSet returns how many datasets it added; a count different
								// from the input size is only logged, not treated as an error.
								val filledDataSet = responseAdapter.setDataSet(fillResponse, datasets, fieldTypesByAutofillHint)
								if (filledDataSet != datasets.size) {
									v { "filledDataSet = $filledDataSet and datasets.size = ${datasets.size}" }
								}

								// Matching datasets come first, then the manual entry, flagged as
								// a search result.
								addManualDataset(
									parser,
									currentUserZuid,
									fieldTypesByAutofillHint,
									userNameHint,
									passwordHint,
									clientStateBundle,
									callback,
									fillResponse,
									true
								)
							},
							{
								// With no matching data, the response holds only the manual entry,
								// marked as not a search result.
								val fillResponse = FillResponse.Builder()
								addManualDataset(
									parser,
									currentUserZuid,
									fieldTypesByAutofillHint,
									userNameHint,
									passwordHint,
									clientStateBundle,
									callback,
									fillResponse,
									false
								)
							})
					},
					onOtpFieldFound = { fieldTypesByAutofillHint ->
						val fillResponse = FillResponse.Builder()
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
							// OTP datasets are built only on P and later; the finished response
							// goes to onSuccess.
							responseAdapter.addOtpDataset(
								fillResponse,
								fieldTypesByAutofillHint,
								parser.isForcedInvoke,
								{
									callback.onSuccess(it.build())
								},
								{ callback.onFailure(VaultDelegate.INSTANCE.getString(R.string.common_something_went_wrong)) })
						} else {
							// Below P an OTP field produces a silent failure.
							callback.onFailure(null)
						}
					},
					onFailure = { msg ->
						appExecutors.uiThread {
							// Posted to the UI thread; the message is shown only for a forced
							// invocation.
							if (parser.isForcedInvoke) {
								callback.onFailure(msg)
							} else {
								callback.onFailure(null)
							}
						}

					}
				)
			} catch (illegalState: IllegalStateException) {
				// Catches only IllegalStateException thrown while this lambda runs, records it as
				// non-fatal, and ends the request with a silent failure.
				analytics.setNonFatalException(illegalState)
				illegalState.printStackTrace()
				callback.onFailure(null)
			}
		}

		// From VANILLA_ICE_CREAM onward the search runs immediately with no delay and no
		// cancellation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			appExecutors.bgThread(callAutofillDataset)
		} else {
			// Earlier releases cancel any pending run and schedule a new one. The delay passed is
			// 100 for forced invocations, 11 above O_MR1, and otherwise 300.
			multipleAutofillCallCancellingTimer?.cancel()
			multipleAutofillCallCancellingTimer =
				appExecutors.bgThread(
					when {
						parser.isForcedInvoke -> 100
						Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 -> 11
						else -> 300
					}.toLong(),
					callAutofillDataset
				)

		}

	}

	/**
	 * Loads field types asynchronously and then calls exactly one of the callbacks: fillable
	 * fields, OTP fields, or failure.
	 */
	@Throws(IllegalStateException::class)
	private fun searchFillableFields(
		parser: ClientParser,
		isSaveRequest: Boolean = false,
		clientStateBundle: Bundle? = null,
		dataSource: LocalAutofillDataSource,
		onFillableFieldFound: (HashMap<String, FieldTypeWithHeuristics>, usernameAutofillHint: String?, passwordAutofillHint: String?) -> Unit,
		onOtpFieldFound: ((HashMap<String, FieldTypeWithHeuristics>) -> Unit)? = null,
		onFailure: (msg: String?) -> Unit
	) {
		// Everything below runs only after the data source delivers the hint-to-field-type map.
		val dataCallback = object : DataCallback<HashMap<String, FieldTypeWithHeuristics>> {
			override fun onLoaded(data: HashMap<String, FieldTypeWithHeuristics>) {
				val fieldTypesByAutofillHint = data

				d { "fieldTypesByAutofillHint: $fieldTypesByAutofillHint" }
				val packageName = parser.eventPackageName
				val datasetAdapter = DatasetAdapter(parser)

				val clientViewMetadataBuilder = ClientViewMetadataBuilder(
					parser,
					fieldTypesByAutofillHint,
					packageName,
					isSaveRequest
				)
				// Overwrites the shared metadata that later steps of this request read.
				clientViewMetadata =
					clientViewMetadataBuilder.buildClientViewMetadata(clientStateBundle)

				// Recreated on each load with this app's package name and the current inline
				// request.
				responseAdapter = ResponseAdapter(
					context,
					clientViewMetadata,
					context.packageName,
					datasetAdapter,
					inlineSuggestionsRequest
				)

				// Keeps only the hints on screen that the data source knows field types for.
				val fieldTypesForAutofillHints =
					dataSource.getFieldTypesForAutofillHints(clientViewMetadata.allHints)

				val matchingHints =
					fieldTypesForAutofillHints.map { it.fillableFieldType.typeName }
				d { "matching hints : $matchingHints, \nall hints : ${clientViewMetadata.allHints}" }

				// intersect keeps the order of matchingHints, and the last username hint is taken.
				// For example, if username types U1 then U2 both match, U2 is used.
				val usernameAutofillHints =
					matchingHints.intersect(LocalAutofillDataSource.USERNAME_HINTS)
				val matchingUserNameHint = usernameAutofillHints.lastOrNull()

				// The first matching password hint is used, in the same order.
				val passwordHints =
					matchingHints.intersect(LocalAutofillDataSource.PASSWORD_HINTS)
				val matchingPasswordHint = passwordHints.firstOrNull()

				val otpHints =
					matchingHints.intersect(LocalAutofillDataSource.OTP_HINTS)
				val matchingOtpFieldHint = otpHints.firstOrNull()

				// A save needs both a username and a password hint and at least one fillable node;
				// it never falls through to the fill branches.
				if (isSaveRequest) {
					if (matchingUserNameHint == null
						|| matchingPasswordHint == null
						|| clientViewMetadata.fillableNodes.isEmpty()
					) {
						onFailure.invoke(VaultDelegate.INSTANCE.getString(R.string.oreo_autofill_error_toast_no_fillable_fields_found))
					} else {
						onFillableFieldFound.invoke(
							fieldTypesByAutofillHint,
							matchingUserNameHint,
							matchingPasswordHint
						)
					}
					return
				}

				when {
					// Both a username and a password field were found
					(matchingUserNameHint != null && matchingPasswordHint != null) -> {
						// If more than two hints match and one of them is neither username nor
						// password, the form is reported as unsupported instead of being filled.
						if (matchingHints.size > 2 && dataSource.isThereFieldOtherThanUserNameAndPassword(
								matchingHints
							)
						) {
							onFailure.invoke(VaultDelegate.INSTANCE.getString(R.string.oreo_autofill_error_toast_fill_unsupported))
						} else {
							onFillableFieldFound.invoke(
								fieldTypesByAutofillHint,
								matchingUserNameHint,
								matchingPasswordHint
							)
						}
					}

					// A single username or password field
					matchingHints.size == 1 &&
						(matchingUserNameHint != null || matchingPasswordHint != null) -> {
						// This branch is taken only when exactly one hint matches in total and it
						// is a username or a password.
						onFillableFieldFound.invoke(
							fieldTypesByAutofillHint,
							matchingUserNameHint,
							matchingPasswordHint
						)
					}

					// onSaveRequest passes no OTP callback, but save requests return earlier, so
					// only fill requests reach this branch.
					matchingOtpFieldHint != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> onOtpFieldFound!!.invoke(
						fieldTypesByAutofillHint
					)

					else -> onFailure.invoke(VaultDelegate.INSTANCE.getString(R.string.oreo_autofill_error_toast_no_fillable_fields_found))
				}
			}

			// The data source's message is passed on unchanged, including null.
			override fun onDataNotAvailable(msg: String?) {
				onFailure.invoke(msg)
			}
		}

		// Starts the asynchronous load; the results come back through dataCallback.
		dataSource.getFieldTypeByAutofillHints(dataCallback)
	}

	/**
	 * Builds one dataset for the given secretId and returns it with its secret through onAutofill.
	 */
	@Throws(IllegalStateException::class)
	private fun autofillDataset(
		context: Context,
		parser: ClientParser,
		fieldTypesByAutofillHint: HashMap<String, FieldTypeWithHeuristics>,
		secretId: Long,
		dataSource: LocalAutofillDataSource,
		callback: VaultFillCallback
	) {
		val knownBrowser = clientViewMetadata.getAsKnownBrowser()
		val isAllTabsUnderSameAssistStructure = knownBrowser?.isAllTabsUnderOneAssistStructure

		val targetPackageName = clientViewMetadata.targetPackageName
		val associatedDomain = clientViewMetadata.associatedDomain

		// When the browser keeps all tabs in one structure and no web domain is known, the request
		// fails before any lookup is made.
		if (isAllTabsUnderSameAssistStructure == true && associatedDomain.webDomain == null) {
			callback.onFailure(VaultDelegate.INSTANCE.getString(R.string.common_something_went_wrong))
			return
		}

		dataSource.getAutofillDataset(
			context,
			clientViewMetadata.allHints,
			secretId,
			object : DataCallback<Pair<Secret, DatasetWithFilledAutofillFields>> {
				override fun onLoaded(data: Pair<Secret, DatasetWithFilledAutofillFields>) {
					// Both halves of the pair are asserted non-null; a missing half throws.
					val secret = data.first!!
					val datasetWithFilledFields = data.second!!
					val datasetName = datasetWithFilledFields.autofillDataset.datasetName
					val secretSubtitle = datasetWithFilledFields.secretSubtitle

					val packageName = context.packageName
					val remoteViewsForDataset = RemoteViewsHelper.viewsForDataset(
						packageName,
						datasetName,
						datasetWithFilledFields.iconUri,
						secretSubtitle
					)
					// Built with the same target package and associated domain as the metadata;
					// buildDataset can return null, which is reported as a generic failure.
					val dataset = DatasetAdapter(parser).buildDataset(
						fieldTypesByAutofillHint,
						datasetWithFilledFields,
						remoteViewsForDataset,
						null,
						targetPackageName,
						associatedDomain,
						null
					)

					if (dataset == null) {
						callback.onFailure(VaultDelegate.INSTANCE.getString(R.string.common_something_went_wrong))
					} else {
						callback.onAutofill(dataset, secret)
					}
				}

				override fun onDataNotAvailable(msg: String?) {
					// Uses the source's message, or the secret-not-found text when that message is
					// null.
					callback.onFailure(
						msg
							?: VaultDelegate.INSTANCE.getString(R.string.oreo_autofill_error_toast_secret_not_found_toast)
					)
				}
			})
	}

	/**
	 * Adds the manual entry to the response, then posts success or failure on the UI thread.
	 */
	private fun addManualDataset(
		parser: ClientParser,
		zuid: Long,
		hints: HashMap<String, FieldTypeWithHeuristics>,
		usernameAutofillHint: String?,
		passwordAutofillHint: String?,
		clientState: Bundle?,
		callback: VaultFillCallback,
		fillResponse: FillResponse.Builder,
		isSearchResult: Boolean,
		isUserSignedOut: Boolean = false,
	) {
		val url = clientViewMetadata.urlToSearch?.topPrivateDomainUrl?.toURL
		val searchString = clientViewMetadata.searchString
		val clientAsVaultScreenWithAutofillPreference = parser.clientAsVaultScreenWithAutofillPreference
		// The account switcher is shown unless a preference exists that turns it off; no
		// preference means it is shown.
		val isShowAccountSwitcherVal = clientAsVaultScreenWithAutofillPreference == null || clientAsVaultScreenWithAutofillPreference.isShowAccountSwitcher
		// A false return from the adapter becomes a failure, with a message only for a forced
		// invocation.
		if (responseAdapter.addManualDataset(zuid, fillResponse, hints, usernameAutofillHint, passwordAutofillHint, searchString, url, isSearchResult, clientState, isUserSignedOut, isShowAccountSwitcherVal)) {
			appExecutors.uiThread{
				callback.onSuccess(fillResponse.build())
			}
		} else {
			appExecutors.uiThread{
				callback.onFailure(
					if (parser.isForcedInvoke) VaultDelegate.INSTANCE.getString(
						R.string.common_something_went_wrong
					) else null
				)
			}
		}
	}

	/**
	 * Suspicious exactly when putPackageSignatures returns false for the event's package.
	 */
	fun isAppSignatureSuspicious(parser: ClientParser) =
		!packageVerificationRepository.putPackageSignatures(parser.eventPackageName)

	/**
	 * Checks the signature, resolves the user, then searches fields in the background and opens an
	 * edit or add screen filled with the captured values.
	 */
	fun onSaveRequest(
		parser: ClientParser,
		targetPackageName: String,
		clientStateBundle: Bundle?,
		callback: VaultSaveCallback
	) {
		if (isAppSignatureSuspicious(parser)) {
			callback.onFailure(context.getString(R.string.invalid_package_signature))
			return
		}
		// A zuid of 0 in the bundle counts as absent, so the current user is used instead; with no
		// user at all, it returns without calling the callback.
		val zuidForSaveRequest = clientStateBundle?.getLong(AutofillUtil.EXTRA_ZUID)?.takeIf { it != 0L }
			?: VaultUtil.getCurrentUserZuid()
			?: return

		val dataSource = initializeDataSource(zuidForSaveRequest)

		// Runs the search with isSaveRequest true, so only the username and password check
		// applies.
		appExecutors.bgThread {
			searchFillableFields(
				parser,
				isSaveRequest = true,
				clientStateBundle = clientStateBundle,
				dataSource = dataSource,
				onFillableFieldFound = { _, _, _ ->
					val secretName = clientViewMetadata.searchString
					val secretDetailsToBeParcelled = BasicSecretDetailsParcelable()
					secretDetailsToBeParcelled.secretName = secretName ?: ""
					secretDetailsToBeParcelled.url = clientViewMetadata.associatedDomain.value?.toString()
					val knownBrowser = KnownBrowser.getByPackageName(targetPackageName)
					clientViewMetadata.fillableNodes.forEach { fillableNode ->
						if (LocalAutofillDataSource.USERNAME_HINTS.contains(fillableNode.autofillHint)) {
							// Nodes with a username hint set the username; every other node is
							// treated as the password. Later nodes overwrite earlier ones, and
							// each filledValue is asserted non-null.
							secretDetailsToBeParcelled.username = fillableNode.filledValue!!
						} else {
							val passwordDotIssue = knownBrowser?.hasPasswordDotIssueDuringAutoSave
								?: false
							// A password made only of mask dots, or dots except for the last
							// character, is saved as empty. Analytics record whether the browser
							// is known to have this issue.
							if (fillableNode.filledValue!!.hasPasswordDotsOnly) {
								d {
									"all star issue in autoSave. targetPackageName = $targetPackageName, password = ${fillableNode.filledValue}"
								}
								if (passwordDotIssue) analytics.addEvent(VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_KNOWN_APP) else analytics.addEvent(
									VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_UNKNOWN_APP
								)
								secretDetailsToBeParcelled.password = ""
							} else if (fillableNode.filledValue!!.hasPasswordDotsOnlyExceptForLastChar) {
								d {
									"all star but one issue in autoSave. targetPackageName = $targetPackageName"
								}
								if (passwordDotIssue) analytics.addEvent(VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_BUT_ONE_KNOWN_APP) else analytics.addEvent(
									VaultEvent.AUTO_SAVE_PASSWORD_ALL_STARS_BUT_ONE_UNKNOWN_APP
								)
								secretDetailsToBeParcelled.password = ""
							} else {
								secretDetailsToBeParcelled.password = fillableNode.filledValue!!
							}
						}
					}
					d { "searchString = $secretName, username = ${secretDetailsToBeParcelled.username}" }

					val itemId = clientStateBundle?.getLong(AutofillUtil.EXTRA_SECRET_ID) ?: 0L
					if (itemId != 0L) {
						// A nonzero secret id in the client state opens an edit of that secret;
						// otherwise a new web secret is added. Either way, success is reported
						// after the screen is launched.
						analytics.addEvent(VaultEvent.AUTO_SAVE_EDIT_INVOKED)
						EditSecretActivity.editSecretWithPrefilledPasswordUpdates(
							zuidForSaveRequest,
							context,
							null,
							itemId,
							null,
							null,
							secretDetailsToBeParcelled,
							true,
							true
						)
					} else {
						analytics.addEvent(VaultEvent.AUTO_SAVE_ADD_INVOKED)
						EditSecretActivity.addSecret(
							zuidForSaveRequest,
							context,
							null,
							dataSource.secretTypeProvider.webSecretId,
							null,
							secretDetailsToBeParcelled.secretName,
							null,
							VaultDelegate.INSTANCE.getString(R.string.edit_secret_activity_add_secret_title_for_website),
							null,
							false,
							true,
							null,
							null,
							secretDetailsToBeParcelled,
							true,
							true)
					}
					callback.onSuccess()
				},
				onFailure = {
					callback.onFailure(it)
				})
		}

	}

}
