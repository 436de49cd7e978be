package com.zoho.sdk.vault.interfaces

import android.os.Parcelable

interface BaseAttributes : Parcelable {
  // Number of page requested for fetch
  var pageCount: Int
  var isOnline: Boolean
  /**
   * Defaults to false; implementations override it when some attribute cannot be sent to the API.
   */
  val hasAttributeUnsupportedByApi: Boolean
    get() = false
  var searchString : String?

  /**
   * This will return true if attribute is set to -1
   * -1 indicates, no pagination is used to fetch data
   */
  val isNoPagination: Boolean
    get() = pageCount == -1

  /**
   * No pagination will be used to fetch data
   */
  fun setNoPagination() {
    pageCount = -1
  }

  var isSearch : Boolean

}
