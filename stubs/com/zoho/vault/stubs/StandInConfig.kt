// Settings shared by the stand-ins (sign-in SDK, replacement server): where the server listens and
// which local users exist. Nothing here is a fixed address of a real service: the server is on the
// loopback address, on the port given by a setting.
package com.zoho.vault.stubs

/**
 * Read from system properties first, then from environment variables:
 * - `vault.server.port` / `VAULT_SERVER_PORT`: the replacement server's port (default 8765);
 * - `vault.standin.users` / `VAULT_STANDIN_USERS`: the local users, `zuid:email` separated by commas
 *   (default one user, `1000001:user@example.test`);
 * - `vault.server.data` / `VAULT_SERVER_DATA`: a folder where the server keeps its data between runs
 *   (default: in memory only).
 */
object StandInConfig {
    const val DEFAULT_PORT = 8765
    private const val TOKEN_PREFIX = "standin-oauth-"

    private fun setting(property: String, env: String): String? =
        System.getProperty(property)?.takeIf { it.isNotBlank() } ?: System.getenv(env)?.takeIf { it.isNotBlank() }

    @JvmStatic
    val serverPort: Int
        get() = setting("vault.server.port", "VAULT_SERVER_PORT")?.toIntOrNull() ?: DEFAULT_PORT

    /** The accounts URL of every local user; the app's own rule (accounts -> vault) keeps it as is. */
    @JvmStatic
    val serverBaseUrl: String
        get() = "http://127.0.0.1:$serverPort"

    @JvmStatic
    val dataFolder: String?
        get() = setting("vault.server.data", "VAULT_SERVER_DATA")

    data class LocalUser(val zuid: String, val email: String) {
        val displayName: String get() = email.substringBefore('@')
    }

    @JvmStatic
    val users: List<LocalUser>
        get() = (setting("vault.standin.users", "VAULT_STANDIN_USERS") ?: "1000001:user@example.test")
            .split(',')
            .map { it.trim() }
            .filter { it.contains(':') }
            .map { LocalUser(it.substringBefore(':').trim(), it.substringAfter(':').trim()) }

    @JvmStatic
    fun user(zuid: String): LocalUser? = users.find { it.zuid == zuid }

    /** The token the sign-in stand-in hands out and the server accepts for that user. */
    @JvmStatic
    fun tokenFor(zuid: String): String = TOKEN_PREFIX + zuid

    /** The zuid a token was given to, or null when it is not one of the stand-in's tokens. */
    @JvmStatic
    fun zuidOfToken(token: String?): String? =
        token?.takeIf { it.startsWith(TOKEN_PREFIX) }?.removePrefix(TOKEN_PREFIX)?.takeIf { user(it) != null }
}
