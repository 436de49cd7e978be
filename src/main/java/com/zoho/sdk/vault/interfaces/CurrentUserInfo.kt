/*
 * Exposes the signed-in user's IDs, name, email, accounts base URL and role set, extending
 * IZohoAccount.
 */
package com.zoho.sdk.vault.interfaces

import com.zoho.sdk.vault.model.UserRole
import com.zoho.sdk.vault.util.IZohoAccount

interface CurrentUserInfo : IZohoAccount {
  val zuid: Long
  val userId: Long
  val userName: String?
  override val emailId: String
  override val accountsBaseURL: String
  val roles: HashSet<UserRole>
}
