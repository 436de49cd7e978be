// Stand-in for the maker's image-loading helper (part of its sign-in SDK, not available): what to load.
package com.zoho.accounts.zohoutil.coillib

data class ImageData(val imageUrl: String)
