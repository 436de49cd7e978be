/*
 * Lists authentication token kinds; NOT_SET stands for no chosen kind.
 */
package com.zoho.sdk.vault.model

import androidx.annotation.Keep

@Keep
enum class AuthenticationType constructor() {

    NOT_SET, IAM_AUTHTOKEN, IAM_OAUTHTOKEN, GOOGLE_OAUHTOKEN, SAML_AUTHTOKEN

}
