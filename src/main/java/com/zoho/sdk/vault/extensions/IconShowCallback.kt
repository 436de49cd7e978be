package com.zoho.sdk.vault.extensions

import android.graphics.Bitmap

/**
 * Callback interface to handle icon display
 *
 */
interface IconShowCallback {
    /**
     * To handle the set of the preloaded bitmap
     *
     * @param bitmap    Preloaded bitmap
     */
    fun onShowBitmap(bitmap: Bitmap)

    /**
     * To handle the setting default icon for a secret type
     *
     * @param secretTypesId     Secret type ID
     * @param color             Color to use
     * @param initialText    Initial text to display
     */
    fun onShowDefaultIcon(secretTypesId: Long,color:Int?, initialText: String?)

    /**
     * To handle the same icon is set from the file
     *
     * @param iconId        Icon ID/file path
     * @param filePath      Absolute path of the file
     */
    fun onShowIconFromFile(filePath: String, iconId: String)

    /**
     * To handle the same icon is fetched from an URL only when zuid & oauth token is non-null
     *
     * @param zuid          Zuid of the user who has requested/requesting icon
     * @param fetchUrl      URL from which the icon can be fetched
     * @param websiteId     For fetching with URL,website Id is needed to set as icon Id if there is no error
     * @param secretTypeId  Secret type ID
     * @param color         Color to use
     * @param initialText    Initial text to display
     */
    fun onShowWebsiteIconToBeFetchedWithOAuthToken(zuid:Long, fetchUrl: String, websiteId: Long, secretTypeId: Long, color: Int?, initialText: String?)

    /**
     * To handle the setting the API call for the icon is completed.
     *
     * @param url           URL from which the icon would have been fetched.
     * @param iconId        Icon ID/file path
     */
    fun setIconFromFavIconUrl(url: String, iconId: String)
}
