package com.zoho.sdk.vault.providers.session

/** Logged when user activity is ignored because the vault key is not open. */
internal const val NotifyUserActiveNotOpen = "notifyUserActive skipped: vault is not open"

/** Logged when user activity is ignored because the vault is being closed. */
internal const val NotifyUserActiveCloseInProgress = "notifyUserActive skipped: vault close in progress"
