/*
 * Maps any UpdatedSecretDetails to a new plain Any, ignoring all of the input's contents.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.UpdatedSecretDetails

private object ShareSecretsToUsersMapper :
    (UpdatedSecretDetails) -> Any {
    override fun invoke(it: UpdatedSecretDetails): Any = Any()
}
