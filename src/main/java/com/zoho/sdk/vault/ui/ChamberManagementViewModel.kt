/*
 * Backs a screen for adding or editing a folder (chamber): the UI writes the name, description,
 * parent folder id, checkbox states and selected secrets into this model, which loads the parent
 * folder on a background thread and then its owner. From the parent and its owner it derives which
 * sharing checkboxes and messages to show, and from those it works out the sharing direction. Name
 * and description are checked for illegal characters, and the save-readiness check combines those
 * errors, the sharing direction and the selected secrets. Subclasses supply `isFolderAdd` and,
 * when editing, `currentChamberToEdit`. `sharingDirection` must be observed before
 * `calculateSharingDirection` runs, or that method throws.
 */
package com.zoho.sdk.vault.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.Chamber
import com.zoho.sdk.vault.db.Secret
import com.zoho.sdk.vault.db.SecretInfo
import com.zoho.sdk.vault.db.SecretInfoImpl
import com.zoho.sdk.vault.db.Shareable
import com.zoho.sdk.vault.db.User
import com.zoho.sdk.vault.extensions.asCSV
import com.zoho.sdk.vault.extensions.getClone
import com.zoho.sdk.vault.extensions.getDistinct
import com.zoho.sdk.vault.extensions.getIllegalCharacters
import com.zoho.sdk.vault.extensions.isManageableByMe
import com.zoho.sdk.vault.extensions.isMe
import com.zoho.sdk.vault.extensions.isMine
import com.zoho.sdk.vault.extensions.isModifyAccessForMe
import com.zoho.sdk.vault.model.AccessLevel
import com.zoho.sdk.vault.model.Classification
import com.zoho.sdk.vault.model.CurrentUser
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.model.SecretAttributes
import com.zoho.sdk.vault.model.SecretFilter
import com.zoho.sdk.vault.model.SharingDirection
import com.zoho.sdk.vault.providers.ChamberProvider
import com.zoho.sdk.vault.providers.asUser
import com.zoho.sdk.vault.util.Util
import java.util.ArrayList
import java.util.HashSet

abstract class ChamberManagementViewModel(private val chamberProvider: ChamberProvider, application: Application) :
    AndroidViewModel(application) {

    /**
     * Returns the application context, which is used to resolve string resources for checkbox
     * labels and messages.
     */
    fun requireContext(): Context = getApplication<Application>()

    /**
     * Null in this class, so the logic treats the screen as not editing an existing folder until a
     * subclass overrides it. It is only read inside mapping lambdas and methods, never during
     * construction.
     */
    open val currentChamberToEdit: Chamber? = null
    val currentUser: CurrentUser get() = chamberProvider.currentUser

    /**
     * Typed as mutable and given no sources, so the UI sets these values directly. Each change
     * feeds the illegal-character checks below.
     */
    val folderName: MutableLiveData<String> = MediatorLiveData<String>()
    val folderDescription: MutableLiveData<String> = MediatorLiveData<String>()

    /**
     * Lazy because `supplyToSharingDirection` adds `parentFolderOwner` and the checkbox LiveData
     * as sources, and those are declared further down. Building it eagerly would hand `addSource`
     * fields that are not yet initialised.
     */
    open val sharingDirection: LiveData<SharingDirection> by lazy {
        MediatorLiveData<SharingDirection>().apply {
            supplyToSharingDirection(this)
        }
    }

    /**
     * Any change in the parent owner or either checkbox recomputes the direction from the current
     * values of all of them. The result goes through `postValue`, so it reaches observers
     * asynchronously.
     */
    open fun supplyToSharingDirection(mediatorLiveData: MediatorLiveData<SharingDirection>) {
        mediatorLiveData.addSource(parentFolderOwner) {
            mediatorLiveData.postValue(calculateSharingDirection())
        }
        mediatorLiveData.addSource(isShareToParentFolderOwnerCheckBoxCheckedByUser) {
            mediatorLiveData.postValue(calculateSharingDirection())
        }
        mediatorLiveData.addSource(isCloneSharingCheckBoxCheckedByUser) {
            mediatorLiveData.postValue(calculateSharingDirection())
        }
    }

    val parentFolderId: MutableLiveData<Long> = MediatorLiveData<Long>()

    /**
     * A null id posts null straight away. Otherwise the lookup runs on a background thread and
     * posts its result. Because of `switchMap`, a newer id replaces the previous inner LiveData,
     * so a slower earlier lookup no longer reaches observers.
     */
    val parentFolder: LiveData<Chamber?> = parentFolderId.switchMap {
        val parentFolderData = MutableLiveData<Chamber?>()
        if (it == null) {
            parentFolderData.postValue(null)
        } else {
            Util.bgThread {
                val chamberFromId = chamberProvider.getChamberById(it)
                parentFolderData.postValue(chamberFromId)
            }
        }
        parentFolderData
    }

    private val parentFolderSharingDirection = parentFolder.map { it?.sharingDirection }

    /**
     * With no parent the owner is null. If the current user owns the parent, the current user is
     * converted to a `User` locally. Otherwise the owner is fetched as an org user in the context
     * of that parent chamber.
     */
    val parentFolderOwner: LiveData<User?> = parentFolder.switchMap {
        if(it==null)
            MutableLiveData<User?>().apply { postValue(null) }
        else if (it.ownerId == currentUser.userId) {
            val currentUserAsUser = chamberProvider.currentUser.asUser
            MutableLiveData<User?>().apply { postValue(currentUserAsUser) }
        } else {
            chamberProvider.userProvider.fetchOrgUserLive(it.ownerId, Shareable.Type.CHAMBER, it.id)
        }
    }

    /**
     * Needs the plan, folder-sharing and approval flags all set. These flags, and the one below,
     * are read once when the model is built.
     */
    val isSharingPossible =
        currentUser.isSharingEnabledPlan && currentUser.hasFolderSharing && currentUser.isSharingApproved
    val isAssignParentAsOwnerOfSubFolders = currentUser.isAssignParentAsOwnerOfSubFolders

    /**
     * Reset to false every time the parent folder changes, so a tick made under one parent does
     * not carry over to another.
     */
    val isCloneSharingCheckBoxCheckedByUser: MutableLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            addSource(parentFolder) {
                postValue(false)
            }
        }

    val isShareToParentFolderOwnerCheckBoxCheckedByUser: MutableLiveData<Boolean> =
        MediatorLiveData<Boolean>().apply {
            addSource(parentFolder) {
                postValue(false)
            }
        }

    /**
     * Runs when the owner changes and reads the parent's current value at that moment. For
     * example, adding a folder under one's own SHARED_BY_ME parent with sharing possible gives
     * true. So does a SHARED_TO_ME parent where the current user has modify access.
     */
    val isShowCloneSharingCheckBox: LiveData<Boolean> = parentFolderOwner.map {
        val isAssignParentAsOwnerByDefault = it?.isMe(currentUser) ?: false && parentFolder.value?.sharingDirection == SharingDirection.SHARED_BY_ME
        val isAddtoSharedWithManageAccess: Boolean = parentFolder.value?.let {
            it.sharingDirection == SharingDirection.SHARED_TO_ME && it.isModifyAccessForMe(currentUser)
        } ?: false
        val chamberToEdit = currentChamberToEdit
        // Sharing options apply only while adding a folder or editing one's own folder
        val openedForAdd = isFolderAdd() || chamberToEdit?.isMine(currentUser.userId) ?: false

        openedForAdd && isSharingPossible && (isAssignParentAsOwnerByDefault || isAddtoSharedWithManageAccess)
    }

    /**
     * Shown when the parent belongs to someone else and the current user can modify it, but only
     * if the org does not already make the parent owner the owner of subfolders.
     */
    val isShowShareToParentFolderOwnerCheckBox: LiveData<Boolean> = parentFolderOwner.map {
        val shouldAddToEnabled = it != null && !it.isMe(currentUser) && parentFolder.value?.isModifyAccessForMe(currentUser) ?: false
        val chamberToEdit = currentChamberToEdit
        val openedForAdd = isFolderAdd() || chamberToEdit?.isMine(currentUser.userId) ?: false
        openedForAdd && isSharingPossible && !isAssignParentAsOwnerOfSubFolders && shouldAddToEnabled
    }

    /**
     * Same condition as the share-to-owner checkbox, but it requires the org setting to be on, so
     * at most one of the two is ever true.
     */
    val isShowParentOwnerChildFoldersOwnerInfoMessage: LiveData<Boolean> = parentFolderOwner.map {
        val isShowParentOwnerChildFoldersOwnerInfoMessage =
            it != null && !it.isMe(currentUser) && parentFolder.value?.isModifyAccessForMe(currentUser) ?: false
        val chamberToEdit = currentChamberToEdit
        val openedForAdd = isFolderAdd() || chamberToEdit?.isMine(currentUser.userId) ?: false
        openedForAdd && isSharingPossible && this.isAssignParentAsOwnerOfSubFolders && isShowParentOwnerChildFoldersOwnerInfoMessage
    }

    /**
     * A selected secret counts as non-sharable if it is classified personal or is not manageable
     * by the current user.
     */
    protected open fun getSelectedSecretsNonSharableByMe(): List<SecretInfo> =
        selectedPasswords.filter {
            it.classification == Classification.PERSONAL || !it.isManageableByMe(currentUser)
        }

    /**
     * Listens to both the folder and its owner because they arrive separately. Null is posted
     * until both the access level and the owner's name are known, and the wording depends on
     * whether the access level is MANAGE.
     */
    val shareToParentFolderOwnerCheckBoxText: LiveData<String?> = MediatorLiveData<String?>().apply {
        addSource(parentFolder) {
            val accessLevel: AccessLevel? = it?.accessLevel
            val parentFolderOwnerName: String? = parentFolderOwner.value?.name
            postValue(
                if (accessLevel != null && parentFolderOwnerName != null)
                    getShareToParentFolderOwnerCheckBoxText(accessLevel, parentFolderOwnerName)
                else null
            )
        }

        addSource(parentFolderOwner) {
            val parentFolderOwnerName: String? = it?.name
            val accessLevel: AccessLevel? = parentFolder.value?.accessLevel
            postValue(
                if (parentFolderOwnerName != null && accessLevel != null)
                    getShareToParentFolderOwnerCheckBoxText(accessLevel, parentFolderOwnerName)
                else null
            )
        }
    }.getDistinct()

    val parentOwnerChildFoldersOwnerInfoMessage: LiveData<String?> =
        MediatorLiveData<String?>().apply {
            addSource(parentFolder) {
                val accessLevel: AccessLevel? = it?.accessLevel
                val parentFolderOwnerName: String? = parentFolderOwner.value?.name
                postValue(
                    if (accessLevel != null && parentFolderOwnerName != null)
                        getParentOwnerChildFoldersOwnerByDefaultMessage(accessLevel, parentFolderOwnerName)
                    else null
                )
            }

            addSource(parentFolderOwner) {
                val parentFolderOwnerName: String? = it?.name
                val accessLevel: AccessLevel? = parentFolder.value?.accessLevel
                postValue(
                    if (parentFolderOwnerName != null && accessLevel != null)
                        getParentOwnerChildFoldersOwnerByDefaultMessage(accessLevel, parentFolderOwnerName)
                    else null
                )
            }
        }.getDistinct()

    /**
     * `deepCopy` copies `SecretInfoImpl` entries with `copy()` and casts everything else to
     * `Secret`. Any other `SecretInfo` type would throw `ClassCastException` here.
     */
    val selectedPasswords = object : LiveArrayList<SecretInfo>() {
        override fun deepCopy(e: SecretInfo): SecretInfo {
            return (e as? SecretInfoImpl)?.copy() ?: (e as Secret).copy()
        }
    }

    /**
     * Re-runs the non-sharable filter against the selection, so readiness can be recomputed when
     * the selection changes.
     */
    private val selectedSecretsNonSharableByMe = selectedPasswords.liveFilter {
        getSelectedSecretsNonSharableByMe()
    }

    /**
     * A null name gives an empty set, which means no error is reported.
     */
    private val invalidCharsInFolderName = folderName.map {
        it?.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN) ?: HashSet()
    }

    private val invalidCharsInFolderDescription = folderDescription.map {
        it?.getIllegalCharacters(Util.ILLEGAL_CHARACTERS_PATTERN) ?: HashSet()
    }

    /**
     * An empty set gives no error. Otherwise the message comes from
     * `getErrorMessageForIllegalCharacters`, which subclasses may override.
     */
    open val errorInFolderName: LiveData<String?> =
        invalidCharsInFolderName.map { if (it.isEmpty()) null else getErrorMessageForIllegalCharacters(it) }
    open val errorInFolderDescription: LiveData<String?> =
        invalidCharsInFolderDescription.map { if (it.isEmpty()) null else getErrorMessageForIllegalCharacters(it) }

    /**
     * Recomputes readiness whenever the name, either illegal-character set, the sharing direction
     * or the non-sharable selection changes. While this is observed, the mediator also observes
     * `sharingDirection`, which satisfies the observer check in `calculateSharingDirection`.
     */
    val isFolderReadyToSave_2: LiveData<Boolean> by lazy {
        MediatorLiveData<Boolean>().apply {
            addSource(folderName) { postValue(isFolderReadyToSave()) }
            addSource(invalidCharsInFolderName) { postValue(isFolderReadyToSave()) }
            addSource(invalidCharsInFolderDescription) { postValue(isFolderReadyToSave()) }
            addSource(sharingDirection) { postValue(isFolderReadyToSave()) }
            selectedSecretsNonSharableByMe.observeForever { postValue(isFolderReadyToSave()) }
        }
    }

    companion object {
        /**
         * For a shared folder, only enterprise secrets at MANAGE access or above may be
         * associated. For an unshared folder the default attributes apply.
         */
        fun getAssociatedSecretAttributes(isFolderShared: Boolean): SecretAttributes {
            return if (isFolderShared) {
                //When folder is shared, enterprise secrets with manage access are filtered
                SecretAttributes(
                    secretFilter = SecretFilter.ENTERPRISE,
                    minAccessLevelFilter = AccessLevel.MANAGE
                )
            } else SecretAttributes()
        }
    }

    /**
     * A tick on a hidden checkbox is ignored, so both checked and visible are required. The same
     * rule applies in `isSharingToParentOwner`.
     */
    fun isCloningParentSharing(): Boolean {
        return (isCloneSharingCheckBoxCheckedByUser.value == true) && (isShowCloneSharingCheckBox.value == true)
    }

    fun isSharingToParentOwner(): Boolean {
        return isShareToParentFolderOwnerCheckBoxCheckedByUser.value == true && isShowShareToParentFolderOwnerCheckBox.value == true
    }

    private fun getShareToParentFolderOwnerCheckBoxText(
        accessLevel: AccessLevel,
        parentFolderOwnerName: String
    ): String {
        return if (accessLevel == AccessLevel.MANAGE) {
            requireContext().getString(
                R.string.folder_add_screen_share_to_parent_folder_owner_with_manage_permission_checkbox_text,
                parentFolderOwnerName
            )
        } else {
            requireContext().getString(
                R.string.folder_add_screen_share_to_parent_folder_owner_with_modify_permission_checkbox_text,
                parentFolderOwnerName
            )
        }
    }

    private fun getParentOwnerChildFoldersOwnerByDefaultMessage(
        accessLevel: AccessLevel,
        parentFolderOwnerName: String
    ): String {
        return if (accessLevel == AccessLevel.MANAGE) {
            requireContext().getString(
                R.string.folder_add_screen_parent_folder_owner_child_folders_owner_and_shared_to_you_with_manage_permission_info_message,
                parentFolderOwnerName
            )
        } else {
            requireContext().getString(
                R.string.folder_add_screen_parent_folder_owner_child_folders_owner_and_shared_to_you_with_modify_permission_info_message,
                parentFolderOwnerName
            )
        }
    }

    @Deprecated(
        message = "observe and use {sharingDirection: LiveData<SharingDirection>} instead "
    )
    /**
     * Throws if nothing observes `sharingDirection`. The branches are tried in order and the first
     * match wins. Editing someone else's folder keeps its existing direction. An unknown owner
     * keeps the default. An owned parent gives SHARED_BY_ME only when cloning is active and the
     * parent is shared. For a foreign parent, the org setting gives SHARED_TO_ME; failing that, a
     * visible ticked share-to-owner box gives SHARED_BY_ME.
     */
    open fun calculateSharingDirection(): SharingDirection? {
        if (!sharingDirection.hasObservers()) {
            throw RuntimeException("sharingDirection has no observers")
        }

        val parentFolderOwnerIsMe = parentFolderOwner.value?.isMe(currentUser)

        // The default is the edited folder's current direction, or UNSHARED when adding. A branch
        // that sets nothing returns this default.
        var calculatedSharingDirection = currentChamberToEdit?.sharingDirection ?: SharingDirection.UNSHARED

        when {
            //If Folder sharing checkbox is not displayed, then existing sharing direction of the Folder is returned back
            currentChamberToEdit != null && !currentChamberToEdit!!.isMine(currentUser.userId) -> {
                calculatedSharingDirection = currentChamberToEdit!!.sharingDirection
            }

            // Parent folder owner is not known yet
            parentFolderOwnerIsMe == null -> {
            }

            // The parent's `isShared` is checked here as well, so cloning an unshared parent's
            // sharing leaves the default in place.
            parentFolderOwnerIsMe == true -> {
                val isAssignParentAsOwnerByDefault = isCloningParentSharing() &&
                        parentFolder.value?.isShared ?: false
                if (isAssignParentAsOwnerByDefault) {
                    calculatedSharingDirection = SharingDirection.SHARED_BY_ME
                }
            }

            // !parentFolderOwnerIsMe because it will be covered in previous condition
            isAssignParentAsOwnerOfSubFolders -> {
                calculatedSharingDirection = SharingDirection.SHARED_TO_ME
            }

            isSharingToParentOwner() -> {
                calculatedSharingDirection = SharingDirection.SHARED_BY_ME
            }
        }

        return calculatedSharingDirection
    }

    /**
     * Lists the illegal characters as comma-separated text.
     */
    open fun getErrorMessageForIllegalCharacters(illegalChars: HashSet<Char>): String? =
        illegalChars.asCSV

    /**
     * False until a name exists, both illegal-character sets are empty and a direction has been
     * computed. An UNSHARED folder skips the secret check. Any other direction requires that no
     * selected secret be non-sharable, so one personal secret in the selection blocks saving a
     * shared folder.
     */
    open fun isFolderReadyToSave(): Boolean {
        if (folderName.value.isNullOrEmpty() || invalidCharsInFolderName.value?.isNotEmpty() == true || invalidCharsInFolderDescription.value?.isNotEmpty() == true || sharingDirection.value == null) {
            return false
        }
        val shouldValidatePasswords = sharingDirection.value != SharingDirection.UNSHARED
        return !shouldValidatePasswords || getSelectedSecretsNonSharableByMe().isEmpty()
    }

    /**
     * Does nothing for a null or UNSHARED direction and returns an empty list. Otherwise it
     * removes the non-sharable secrets from every list passed in and from the selection, then
     * returns what was removed so the caller can report it.
     */
    fun removeUnsharablePasswordsIfNecessary(vararg otherLists: MutableList<SecretInfo>): List<SecretInfo> {
        if (sharingDirection.value == null || sharingDirection.value == SharingDirection.UNSHARED) {
            return ArrayList()
        }
        val selectedSecrets = getSelectedSecretsNonSharableByMe()
        if (selectedSecrets.isNotEmpty()) {
            otherLists.forEach {
                it.removeAll(selectedSecrets)
            }
            selectedPasswords.removeAll(selectedSecrets)
            return selectedSecrets
        }
        return ArrayList()
    }

    /**
     * Tells the visibility checks whether the screen is adding a new folder rather than editing
     * one.
     */
    abstract fun isFolderAdd(): Boolean
}
