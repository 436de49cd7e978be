/*
 * Wraps a MutableList in a MediatorLiveData so it can be both edited like a list and observed with
 * lifecycle awareness. Lists entering through the constructor or postValue are deep-copied by the
 * subclass's deepCopy, so the caller's instance stays detached. Each observer callback also
 * receives its own deep copy. Reads and edits go to a single working list: at first the LiveData's
 * initial copy, and after any postValue the copy postValue stored.
 */
package com.zoho.sdk.vault.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Every mutation goes straight to the most recently stored or posted list and is then reposted, so observers
 * hear of each change.
 */
abstract class LiveMutableList<E, LM : MutableList<E>>(private val initalValue: LM) : MutableList<E> {
    /**
     * Written only by postValue. Once set, it replaces the LiveData value as the working list.
     * Volatile so a list stored on one thread is seen by others.
     */
    @Volatile
    private var lastPostedList: LM? = null

    /**
     * Before any postValue this falls back to the value set by the initializer below. The !!
     * relies on that value being non-null.
     */
    private val mutableList get() = lastPostedList ?: mediatorLiveData.value!!

    internal fun getDeepCopy(list:LM):LM {
        return deepCopy(list)
    }

    /**
     * Starts with a copy, so later edits to the constructor's list do not reach this object.
     */
    protected val mediatorLiveData: MediatorLiveData<LM> = MediatorLiveData<LM>().apply {
        value = getDeepCopy(initalValue)
    }

    abstract fun deepCopy(listToBeCopied: LM):LM

    fun notifiyDataChanged() {
        postUpdateToLiveData()
    }

    /**
     * Reposts the working list itself, not a copy. Observers are still insulated because every
     * observe wrapper hands out a deep copy.
     */
    internal fun postUpdateToLiveData() {
        mediatorLiveData.postValue(mutableList)
    }

    /**
     * Posts only when the underlying list reports a change. Otherwise returns false without
     * notifying.
     */
    override fun add(element: E): Boolean {
       return if (mutableList.add(element)) {
            postUpdateToLiveData()
            true
        } else {
            false
        }
    }

    override fun add(index: Int, element: E) {
        mutableList.add(index, element)
        postUpdateToLiveData()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        return if (mutableList.addAll(elements)) {
            postUpdateToLiveData()
            true
        } else {
            false
        }

    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        val addAll=mutableList.addAll(index, elements)
        if(addAll){
            postUpdateToLiveData()
        }
        return addAll
    }

    override fun remove(element: E): Boolean {
        return if (mutableList.remove(element)) {
            postUpdateToLiveData()
            true
        }else{
            false
        }
    }

    /**
     * An out-of-range index throws before anything is posted.
     */
    override fun removeAt(index: Int): E {
        val element=mutableList.removeAt(index)
        postUpdateToLiveData()
        return element
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        return if (mutableList.removeAll(elements)) {
            postUpdateToLiveData()
            true
        }else{
            false
        }
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        return if (mutableList.retainAll(elements)) {
            postUpdateToLiveData()
            true
        }else{
            false
        }
    }

    /**
     * Notifies only if the new element is unequal to the replaced one. For example, setting "a"
     * over an equal "a" posts nothing.
     */
    override fun set(index: Int, element: E): E {
        val prevElement = mutableList.set(index, element)
        if (prevElement != mutableList[index]) {
            postUpdateToLiveData()
        }
        return prevElement
    }

    /**
     * An already empty list is left alone and nobody is notified.
     */
    override fun clear() {
        if (!mutableList.isEmpty()) {
            mutableList.clear()
            postUpdateToLiveData()
        }
    }

    override val size: Int get() = mutableList.size

    override fun get(index: Int): E = mutableList[index]
    override fun contains(element: E): Boolean = mutableList.contains(element)
    override fun containsAll(elements: Collection<E>): Boolean = mutableList.containsAll(elements)
    override fun indexOf(element: E): Int = mutableList.indexOf(element)
    override fun isEmpty(): Boolean = mutableList.isEmpty()

    /**
     * Wrapped so that removal through the iterator also posts. Changes made through listIterator
     * or subList below reach the working list but post nothing until notifiyDataChanged is called.
     */
    override fun iterator(): MutableIterator<E> {
        val iterator = mutableList.iterator()
        return object : MutableIterator<E> {
            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }

            override fun next(): E {
                return iterator.next()
            }

            override fun remove() {
                iterator.remove()
                postUpdateToLiveData()
            }

        }
    }

    override fun lastIndexOf(element: E) = mutableList.lastIndexOf(element)

    override fun listIterator(): MutableListIterator<E> = mutableList.listIterator()
    override fun listIterator(index: Int): MutableListIterator<E> = mutableList.listIterator(index)
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<E> =
        mutableList.subList(fromIndex, toIndex)

    /**
     * Stores and posts a deep copy. For example, posting list A and then adding to A leaves this
     * object unchanged.
     */
    protected open fun postValue(value: LM) {
        val copy = getDeepCopy(value)
        lastPostedList = copy
        mediatorLiveData.postValue(copy)
    }

    /**
     * Each delivery passes a fresh deep copy, so the callback may change it freely.
     */
    fun observe(owner: LifecycleOwner, onChanged: (LM) -> Unit): Observer<LM> {
        val observer = Observer<LM> {
            onChanged(getDeepCopy(it))
        }
        mediatorLiveData.observe(owner, observer)
        return observer
    }

    /**
     * The observer stays registered until the callback returns true. Returning false keeps it for
     * later values.
     */
    fun observeOnce(owner: LifecycleOwner, onChanged: (LM) -> Boolean) {
        val observer = object : Observer<LM> {
            override fun onChanged(list: LM) {
                    if (onChanged.invoke(getDeepCopy(list))) {
                        removeObserver(this)
                }
            }
        }
        mediatorLiveData.observe(owner, observer)

    }

    /**
     * Not bound to a lifecycle. Keep the returned observer to pass to removeObserver.
     */
    fun observeForever(onChanged: (LM) -> Unit): Observer<LM> {
        val observer = Observer<LM> {
            onChanged(getDeepCopy(it))
        }
        mediatorLiveData.observeForever(observer)
        return observer
    }

    fun removeObserver(observer: Observer<in LM>) {
        mediatorLiveData.removeObserver(observer)
    }
}
