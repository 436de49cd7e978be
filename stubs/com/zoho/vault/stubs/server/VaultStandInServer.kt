// Stand-in for the vault service the app talks to (its REST API in com/zoho/sdk/vault/rest/VaultApi.kt),
// which cannot be reached from here. A small working replacement on 127.0.0.1, port from a setting
// (com.zoho.vault.stubs.StandInConfig: vault.server.port). It keeps each user's vault — passphrase
// record, passwords, folders, files, favourites, audit trail — in memory, or in a folder given by the
// setting vault.server.data. It stores and returns the client's ciphertext as it came and never
// decrypts. Licence data is a real plan with its features (vault.server.plan: 8001 Free, default, or
// 8016 Enterprise); the subscription (store) endpoints answer failure. The organisation's users are the
// local users; sharing, user groups and access control are served from stored state (SharingRoutes),
// with what the web administrator would set up given through orgSetup() (OrgSetup).
//
// Start: `VaultStandInServer.start()` (a test; or `VaultStandInServer(port, folder).listen()`), or `main` (java -cp ... com.zoho.vault.stubs.server.VaultStandInServer [port]).
package com.zoho.vault.stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zoho.vault.stubs.StandInConfig
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.Executors

class VaultStandInServer(val port: Int = StandInConfig.serverPort, dataFolder: String? = StandInConfig.dataFolder) {

    private val store = VaultStore(dataFolder?.let { File(it) }, planFromSetting())
    private var server: HttpServer? = null

    /** The base URL the app reaches this server at (what the sign-in stand-in gives as accounts URL). */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Starts listening (once). */
    @Synchronized
    fun listen(): VaultStandInServer {
        if (server != null) return this
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "vault-standin-server").apply { isDaemon = true } }
            start()
        }
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val request = Request.from(exchange)
            VaultRoutes(store).route(request)
        } catch (e: Exception) {
            Reply.json(500, Envelope.failure("ERROR", e.toString(), "INTERNAL_ERROR"))
        }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    companion object {
        private var running: VaultStandInServer? = null

        private fun planFromSetting(): Int =
            (System.getProperty("vault.server.plan") ?: System.getenv("VAULT_SERVER_PLAN"))?.toIntOrNull() ?: VaultStore.PLAN_FREE

        /**
         * Starts the server (once per process) on [port], and makes it the setting the sign-in
         * stand-in reads, so the app signs in against this server.
         */
        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun start(port: Int = StandInConfig.serverPort): VaultStandInServer {
            running?.let { if (it.port == port) return it else it.stop() }
            System.setProperty("vault.server.port", port.toString())
            return VaultStandInServer(port).listen().also { running = it }
        }

        /** The organisation set-up (what its administrator does in the web app) of the running server. */
        @JvmStatic
        @Synchronized
        fun orgSetup(): OrgSetup = OrgSetup((running ?: error("the stand-in server is not running")).store)

        @JvmStatic
        @Synchronized
        fun stopRunning() {
            running?.stop()
            running = null
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toIntOrNull() ?: StandInConfig.serverPort
            val server = start(port)
            println("Vault stand-in server on ${server.baseUrl} (users: ${StandInConfig.users.joinToString { "${it.zuid}:${it.email}" }})")
            Thread.currentThread().join()
        }
    }
}

/** A request as the routes see it: method, path, query and form fields, JSON body, the caller's zuid. */
internal class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    val body: String,
    val zuid: String?
) {
    val operation: String? get() = query["OPERATION_NAME"]

    fun param(name: String): String? = query[name] ?: form[name]

    fun jsonBody(): JsonElement = JsonParser.parseString(body.ifBlank { "{}" })

    fun formJson(name: String): JsonElement = JsonParser.parseString(form[name]?.ifBlank { null } ?: "{}")

    companion object {
        fun from(exchange: HttpExchange): Request {
            val body = exchange.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
            val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val form = when {
                contentType.startsWith("application/x-www-form-urlencoded") -> parseQuery(body)
                contentType.startsWith("multipart/form-data") -> parseMultipart(body, contentType)
                else -> emptyMap()
            }
            val auth = exchange.requestHeaders.getFirst("Authorization").orEmpty()
            val token = auth.removePrefix("Zoho-oauthtoken").removePrefix("Bearer").trim()
            return Request(
                exchange.requestMethod.uppercase(),
                exchange.requestURI.rawPath.trimEnd('/').ifEmpty { "/" },
                parseQuery(exchange.requestURI.rawQuery.orEmpty()),
                form, body, StandInConfig.zuidOfToken(token)
            )
        }

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

        fun parseQuery(raw: String): Map<String, String> = raw.split('&').filter { it.isNotEmpty() }.associate {
            val eq = it.indexOf('=')
            if (eq < 0) decode(it) to "" else decode(it.substring(0, eq)) to decode(it.substring(eq + 1))
        }

        /** Text parts only (what the app sends as @Part strings); file parts are kept as text too. */
        private fun parseMultipart(body: String, contentType: String): Map<String, String> {
            val boundary = contentType.substringAfter("boundary=", "").trim('"').ifEmpty { return emptyMap() }
            return body.split("--$boundary").mapNotNull { part ->
                val name = Regex("name=\"([^\"]*)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
                val value = part.substringAfter("\r\n\r\n", "").removeSuffix("\r\n")
                name to value
            }.toMap()
        }
    }
}

internal class Reply(val status: Int, val contentType: String, val body: String) {
    companion object {
        private val gson = GsonBuilder().serializeNulls().create()
        fun json(status: Int, json: JsonElement) = Reply(status, "application/json; charset=UTF-8", gson.toJson(json))
        fun ok(json: JsonElement) = json(200, json)
        fun notFound() = Reply(404, "text/plain; charset=UTF-8", "Not found")
    }
}

/** The response envelope the app parses (model/VaultResponse.kt). */
internal object Envelope {
    fun success(name: String, details: JsonElement, message: String = "Success"): JsonObject =
        envelope(name, "Success", message, "", details)

    fun failure(name: String, message: String, errorCode: String, details: JsonElement = JsonObject()): JsonObject =
        envelope(name, "Failed", message, errorCode, details)

    private fun envelope(name: String, status: String, message: String, errorCode: String, details: JsonElement) =
        JsonObject().apply {
            add("operation", JsonObject().apply {
                addProperty("name", name)
                add("result", JsonObject().apply {
                    addProperty("status", status)
                    addProperty("message", message)
                    addProperty("error_code", errorCode)
                })
                add("details", details)
            })
        }
}

internal fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((k, v) in pairs) add(k, toJson(v))
}

internal fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    else -> JsonPrimitive(v.toString())
}

internal fun randomBase64(bytes: Int): String =
    Base64.getEncoder().encodeToString(ByteArray(bytes).also { SecureRandom().nextBytes(it) })
