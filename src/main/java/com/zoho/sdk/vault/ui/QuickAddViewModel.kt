/*
 * Backs a quick-add screen. Text set on searchString becomes a live list of matching websites, and
 * the popular-sites list is built from a string array resource once and then cached.
 */
package com.zoho.sdk.vault.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import com.zoho.sdk.vault.R
import com.zoho.sdk.vault.db.Website
import com.zoho.sdk.vault.providers.WebsitesProvider
import com.zoho.sdk.vault.util.Util

class QuickAddViewModel internal constructor(
    private val websitesProvider: WebsitesProvider
) : ViewModel() {
    private var popularSitesCache: LiveData<List<Website>>? = null

    val searchString = MutableLiveData<String>()

    /**
     * switchMap drops the previous query's LiveData whenever searchString changes, so only the
     * latest search feeds searchResult.
     */
    var searchResult: LiveData<List<Website>> = searchString.switchMap {
        websitesProvider.getSearchResultLiveData(it)
    }
        private set

    fun getPopularSites(): LiveData<List<Website>> {
        if (popularSitesCache == null) {
            popularSitesCache = websitesProvider
                .getAllMatchingQuickAddSitesLiveData(
                    Util.applicationContext.resources.getStringArray(R.array.popular_sites)
                        .toList()
                )
        }
        return popularSitesCache!!
    }

}
