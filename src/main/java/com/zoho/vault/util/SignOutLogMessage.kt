/*
 * Lazily builds the sign-out log line from the zuid, the preference-retention flag and a comment.
 */
package com.zoho.vault.util

internal class SignOutLogMessage(
    private val zuid: Long,
    private val isRetainUserPreferences: Boolean,
    private val comment: String
) : () -> String {
    override fun invoke(): String {
        return "clearUserDetailsOnSignOut: zuid: $zuid, isRetainUserPreferences: $isRetainUserPreferences, comment: $comment"
    }
}
