package com.zoho.sdk.vault.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Class represents a live data result that can be emitted by adding sources
 * and observed for updates
 */
internal class LiveResult<T>{

    private val mediatorLiveData: MediatorLiveData<T> = MediatorLiveData()

    fun resetResult(){
        // Clears the result for observers; posted, so it applies asynchronously on the main
        // thread.
        mediatorLiveData.postValue(null)
    }

    /**
     * Each added source delivers only its first non-null value and is then removed.
     */
    fun <S: T>addSource(source: LiveData<S>){
        source.supplyOnceTo(mediatorLiveData)
    }

    fun observe(owner: LifecycleOwner, observer: Observer<in T>) = mediatorLiveData.observe(owner, observer)
}
