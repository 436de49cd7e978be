package com.zoho.sdk.vault.model

import android.graphics.Bitmap
import androidx.annotation.Keep

/**
 *This class depicts information related to an icon a secret contains, like logo Identifier,favIcon etc... We can use this class for 3 reasons.Favorite Icon Priority, Tooltip info.
 *In case of Favorite Icon priority we can use [secretId], [secretLogoIdentifier], [secretTypeId], [websiteId], [favIconUrl]. Second is we can use these properties for inorder to show tooltip . LastText is for incase we need to show a bitmap for secret.For this we can use [bitmap]
 * @property secretId the desired secrets id we want to fetch the logo of.
 * @property websiteId  the desired secret's website id we want to fetch the logo of.
 * @property secretLogoIdentifier secretLogoIdentifier of the desired secret.
 * @property initialText The initial text that we need to show at a perticular place
 * @property color The logo background color of particular secret
 * @property secretTypeId secret type of the desired secret.
 * @property favIconUrl The favicon URL of the website if the secret is a webpage url based secret.it is pertinent only if the [secretTypeId] is SecretType.PASSWORD (default type) or secret logo identifier is "default_web_page_url".
 * @property bitmap the bitmap of particular information.
 * @see SecretType
 */
@Keep
data class SecretIcon(
    val bitmap: Bitmap? = null,
    val secretId: Long? = null,
    val secretLogoIdentifier: String? = null,
    val websiteId: Long? = null,
    val favIconUrl: String? = null,
    val secretTypeId: Long = -1,
    val initialText: String? = null,
    val color: Int? = null
)
