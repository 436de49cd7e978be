/*
 * Specializes the live list for ArrayList, copying a list item by item through the subclass's
 * per-element deepCopy, and derives live lists whose contents are recomputed whenever a source
 * list changes.
 */
package com.zoho.sdk.vault.model

abstract class LiveArrayList<E>(arrayList: ArrayList<E> = arrayListOf()) :
    LiveMutableList<E, ArrayList<E>>(arrayList) {

    companion object {
        fun <X, Y> map(
            source: LiveArrayList<X>,
            cloneFunction: (element: Y) -> Y,
            mapFunction: (listToBeCopied: List<X>) -> List<Y>
        ): LiveArrayList<Y> {
            val outputList = object : LiveArrayList<Y>() {
                override fun deepCopy(element: Y): Y {
                    return cloneFunction(element)
                }
            }
            // Each source value goes through mapFunction, is wrapped in a new ArrayList and
            // posted, so the output updates asynchronously after the source.
            outputList.mediatorLiveData.addSource(source.mediatorLiveData) { originalListOfListData ->
                outputList.postValue(ArrayList(mapFunction(originalListOfListData)))
            }
            return outputList
        }
    }

    fun liveFilter(filterFunction: (list: List<E>) -> List<E>): LiveArrayList<E> {
        return map(this, { deepCopy(it) }, {
            return@map filterFunction(it)
        })
    }

    /**
     * Element-wise copy: an empty input yields an empty new list.
     */
    override fun deepCopy(listToBeCopied: ArrayList<E>): ArrayList<E> {
        val list = ArrayList<E>()
        for (item in listToBeCopied) {
            list.add(deepCopy(item))
        }
        return list
    }
    public override fun postValue(value: ArrayList<E>) {
        super.postValue(value)
    }

    abstract fun deepCopy(element: E): E
}
