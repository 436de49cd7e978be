package com.zoho.sdk.vault.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.zoho.sdk.vault.exceptions.VaultResponseException
import com.zoho.sdk.vault.repository.ListDataSource
import com.zoho.sdk.vault.repository.NetworkState
import com.zoho.sdk.vault.util.PagingRequestHelper
import com.zoho.sdk.vault.util.Util

fun <T, R: T> LiveData<R>.supplyTo(mediatorLiveData: MediatorLiveData<T>) {
    // postValue lets the source emit from any thread; each value reaches the mediator later on the
    // main thread.
    this.let { mediatorLiveData.addSource(it, mediatorLiveData::postValue) }
}

fun <T, R:T> LiveData<R>.supplyOnceTo(mediatorLiveData: MediatorLiveData<T>) {
    val sourceLiveData = this
    // Nulls are ignored; only the first non-null value is forwarded and then the source is
    // detached.
    mediatorLiveData.addSource(sourceLiveData) {
        if (it != null) {
            mediatorLiveData.apply {
                postValue(it)
                removeSource(sourceLiveData)
            }
        }
    }
}

/**
 * Get an event type of live data that emits value once and remove the previous from observer's
 * will prevent a previous value to emit to new observer
 */
val <T> LiveData<T>.event: LiveData<T>
    get() {
        val result = MediatorLiveData<T>()
        result.addSource(this) {
            it?.let {
                result.removeSource(this)
                // value is set synchronously so current observers see the data before the queued
                // null replaces it, keeping later observers from receiving the old value. Setting
                // value requires the main thread.
                result.value = it
                //To call observers with null when observers are pugged in before data arrives from network
                result.postValue(null)
            }
        }
        return result
    }


/**
 * Get a single live data which remove source on first data arrival
 */
val <T> LiveData<T>.single: LiveData<T>
    get() {
        val result = MediatorLiveData<T>()
        result.addSource(this) {
            it?.let {
                result.removeSource(this)
                result.postValue(it)
            }
        }
        return result
    }

fun <T> LiveData<T>.getDistinct(): LiveData<T> {
    val distinctLiveData = MediatorLiveData<T>()

    val observer = object : Observer<T> {
        private var initialized = false
        private var lastObj: T? = null

        override fun onChanged(obj: T) {
            if (!initialized) {
                initialized = true
                lastObj = obj
                distinctLiveData.postValue(lastObj)
            } else if (obj == null && lastObj != null || obj != lastObj) {
                lastObj = obj
                distinctLiveData.postValue(lastObj)
            }
        }
    }

    distinctLiveData.addSource(this, observer)

    return distinctLiveData
}

/**
 * This can be used to return a live data representing request status of paging repository classes
 */
fun PagingRequestHelper.createStatusLiveData(): LiveData<NetworkState> {
    val liveData = MutableLiveData<NetworkState>()
    addListener { report: PagingRequestHelper.StatusReport ->
        when {
            report.hasRunning() -> liveData.postValue(NetworkState.LOADING)
            report.hasError() -> liveData.postValue(NetworkState.error(getVaultException(report)))
            else -> liveData.postValue(NetworkState.LOADED)
        }
    }
    return liveData
}

private fun getVaultException(report: PagingRequestHelper.StatusReport): VaultResponseException{
    // Uses the first request type whose error has a message; if none has one, the first error is
    // described by its string form.
    return PagingRequestHelper.RequestType.values().mapTo(mutableListOf()){
        report.getErrorFor(it)?.let { throwable -> throwable.message?.let{error->VaultResponseException(error, throwable)} }
    }.filterNotNull().firstOrNull() ?: PagingRequestHelper.RequestType.values()
        .mapNotNull { report.getErrorFor(it) }.first()
        .let { throwable -> VaultResponseException(throwable.toString(), throwable) }
}


fun <T> List<T>.asPagedList(): PagedList<T> {
    val dataSourceFactory = ListDataSource(this)
    val pagedListConfig = PagedList.Config.Builder()
        .setEnablePlaceholders(false)
        .setPageSize(100).build()
    return PagedList.Builder(dataSourceFactory, pagedListConfig)
        .setNotifyExecutor(Util.executor.mainThread())
        .setFetchExecutor(Util.executor.networkIO())
        .setBoundaryCallback(null)
        .setInitialKey(null)
        .build()
}
