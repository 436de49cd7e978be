package com.zoho.sdk.vault.ui

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import com.zoho.sdk.vault.interfaces.BaseAttributes
import com.zoho.sdk.vault.model.LiveArrayList
import com.zoho.sdk.vault.repository.VaultEntityRepository
import com.zoho.sdk.vault.util.Util

import java.util.concurrent.atomic.AtomicBoolean

@Suppress("PropertyName")
abstract class VaultEntitiesViewModel<ListEntity : Any, DBEntity, EntityAttributes : BaseAttributes> internal constructor(
        private val entityRepository: VaultEntityRepository<ListEntity, DBEntity, EntityAttributes>
) : ViewModel() {

    private var filterAttributeBeforeSearch: EntityAttributes? = null
    private var previousAttributes: EntityAttributes? = null

    private val isSkipRefreshOnNextDataLoad = AtomicBoolean(false)

    /**
     * Selection items are deep-copied through the subclass so stored selections do not share state
     * with list items.
     */
    val selectedEntities = object : LiveArrayList<ListEntity>() {
        override fun deepCopy(value: ListEntity): ListEntity = with(this@VaultEntitiesViewModel) { value.deepCopy() }
    }

    val isSelectionMode = MutableLiveData<Boolean>()

    private val filterAttributes = MutableLiveData<EntityAttributes>()

    private val repoResult = filterAttributes.map {
        // Each new attributes value builds a fresh repository result with a size argument of 30.
        entityRepository.getEntities(it, 30).also { repo ->
            // A pending skip (set when closing a search) suppresses this one refresh
            if (!isSkipRefreshOnNextDataLoad.compareAndSet(true, false) && it.isOnline) {
                repo.refresh(it)
            }
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    val refreshState = repoResult.switchMap { it.refreshState }
    val entities = repoResult.switchMap { it.pagedList }
    val loadMoreNetworkState = repoResult.switchMap { it.loadMoreNetworkState }

    abstract val currentTitleSwitchMapFunction: (filterAttributes: EntityAttributes) -> LiveData<String>?

    /**
     * Each new filter value asks the subclass for a fresh title LiveData.
     */
    val currentListTitle = filterAttributes.switchMap { currentTitleSwitchMapFunction.invoke(it) }

    fun performDeepCopy(attribute: EntityAttributes): EntityAttributes {
        return attribute.deepCopy()
    }

    abstract fun ListEntity.deepCopy(): ListEntity

    abstract fun EntityAttributes.deepCopy(): EntityAttributes

    internal abstract fun updateCurrentFreshEntry(attributes: EntityAttributes)

    /**
     * This method must be called whenever the [EntityAttributes] changes.
     *
     * @param previousAttributes was the old attribute before change. This can be null if there
     * aren't any old attributes
     * @param newAttributes is the new attributes being set.
     */
    internal open fun onEntityAttributesChanged(previousAttributes: EntityAttributes?, newAttributes: EntityAttributes) {
        // This method is created so that we can override it in child class to get notified whenever attribute changes.
        // This things can be used to update list of entities being displayed.

        if (!newAttributes.isEqualsIgnoreAllOnlineCases(previousAttributes)) {

            if (newAttributes.isOnline) {
                // Runs off the calling thread; only online attributes update the fresh entry.
                Util.bgThread {
                    updateCurrentFreshEntry(newAttributes)
                }
            }

            // is a search i.e a new search string is being tried
            if (previousAttributes != null && !previousAttributes.isSearch && newAttributes.isSearch) {
                // Copied so the pre-search filter stays intact while search attributes are
                // changed; closeSearch restores from this copy.
                filterAttributeBeforeSearch = previousAttributes.deepCopy()
                onSearchStart()
            }
        }
    }

    open fun onSearchStart() {
        // Called when a new search starts.
        // These methods can be used to collapse expand search views and fab.
    }

    open fun onSearchEnd() {
        // This must be called when close search is called.
        // This can be used to restore the view to its state prior to search
    }

    /**
     * Do not call this method in a fun or a setter
     * */
    fun getCurrentFilterAttributeLive(): LiveData<EntityAttributes> {
        return filterAttributes
    }

    @MainThread
    fun refreshListCache() {
        getCurrentFilterAttribute()?.let {
            updateCurrentFreshEntry(it)
        }
    }

    /**
     * Triggers data fetch for [EntityAttributes]. Online attributes equal to the current value are skipped.
     * @return boolean represents whether new value was posted or not
     */
    @MainThread
    fun showEntity(newAttributes: EntityAttributes): Boolean {
        val old = getCurrentFilterAttribute()
        // Online attributes equal to the current value are dropped here; offline ones are always
        // reposted, so re-showing an offline filter reloads it.
        if (newAttributes.isOnline && newAttributes == old) {
            return false
        }
        // A copy is stored so that later edits to the caller's object cannot change the remembered
        // previous attributes.
        previousAttributes = old?.let { it.deepCopy() }
        onEntityAttributesChanged(old, newAttributes)
        // postValue delivers on the main thread later, so getCurrentFilterAttribute still returns
        // the old value until then.
        filterAttributes.postValue(newAttributes)
        return true
    }

    /**Retry any failed requests.*/
    @MainThread
    fun retry(): Boolean {
        // Returns false when no repository result exists yet or it has no retry action.
        repoResult.value?.retry?.let {
            return it()
        }
        return false
    }

    /** Refreshes the list with the latest data. */
    @MainThread
    fun refresh() {
        // Does nothing until filterAttributes has produced a repository result.
        filterAttributes.value?.let { repoResult.value?.refresh?.invoke(it) }
    }

    @MainThread
    fun closeSearch(): Boolean {
        filterAttributeBeforeSearch?.let {
            filterAttributeBeforeSearch = null
            // Set before showEntity so the map in repoResult consumes it on the restored
            // attributes and skips their refresh.
            isSkipRefreshOnNextDataLoad.set(true)
            if (!showEntity(it)) {
                isSkipRefreshOnNextDataLoad.set(false)
            }
            onSearchEnd()
            return true
        }
        return false
    }

    internal open fun applySearchAttributes(entityAttributes: EntityAttributes, searchString: String?, isOnline: Boolean?, isApiFetch: Boolean) {
        /**
         * The attributes has to have 2 variables at least: isSearch and searchString.
         * This method can be overriden to add more variables of the [entityAttributes]*/
        entityAttributes.isSearch = true
        entityAttributes.searchString = searchString
        if (isOnline != null) {
            entityAttributes.isOnline = isOnline
        }
    }

    @MainThread
    fun setSearchString(searchString: String?, isOnline: Boolean? = null, isApiFetch: Boolean = true
                        , searchAttributeModifier: ((EntityAttributes) -> Unit)? = null): Boolean {
        getCurrentFilterAttribute()?.let {
            // The search is built on a copy; editing the current value in place would make
            // showEntity see it as equal to the old one.
            val new = it.deepCopy()
            applySearchAttributes(new, searchString, isOnline, isApiFetch)
            searchAttributeModifier?.invoke(new)
            return showEntity(new)
        }
        return false
    }

    @MainThread
    fun switchIsOnline(isOnline: Boolean): Boolean {
        getCurrentFilterAttribute()?.let {
            // Returns false when the mode already matches, without posting anything.
            if (it.isOnline != isOnline) {
                val new = it.deepCopy()
                new.isOnline = isOnline
                showEntity(new)
                return true
            }
        }
        return false
    }

    fun isSearchResult(): Boolean {
        // A missing filter counts as not being a search.
        return getCurrentFilterAttribute()?.isSearch?.let { it } ?: false
    }

    fun getSearchString(): String? {
        return getCurrentFilterAttribute()?.searchString
    }

    fun getCurrentFilterAttribute(): EntityAttributes? {
        // Callers get a copy, so changing the returned attributes never alters the value held in
        // filterAttributes.
        return filterAttributes.value?.let { it.deepCopy() }
    }

    /**
     * Returns false for a null other, so the first attributes ever shown always count as a change.
     */
    internal fun EntityAttributes.isEqualsIgnoreAllOnlineCases(other: EntityAttributes?, ignoring: Boolean = true): Boolean {
        if (other == null) return false
        // Both sides are copied before isOnline is forced to true, so neither the caller's
        // attributes nor the stored value is changed by the comparison.
        return other.deepCopy().apply { if (ignoring) isOnline = true } == this.deepCopy().apply { if (ignoring) isOnline = true }
    }
}
