// Stand-in for the maker's sign-in SDK (not available): why a token check is forced.
package com.zoho.accounts.zohoaccounts.constants

enum class ForceTokenReason {
    INVALID_OAUTH_TOKEN,
    SCOPE_MISMATCH
}
