/*
 * Maps any UpdatedSecretDetails to a fresh, empty Any, discarding every field of the input.
 */
package com.zoho.sdk.vault.providers

import com.zoho.sdk.vault.model.UpdatedSecretDetails

private object ShareSecretsToUserGroupMapper : (UpdatedSecretDetails) -> Any {
    override fun invoke(it: UpdatedSecretDetails): Any = Any()
}
