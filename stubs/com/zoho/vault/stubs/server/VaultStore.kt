// Part of the stand-in for the vault service (see VaultStandInServer): each user's stored vault, in
// memory, and written to <data folder>/vault-<zuid>.json after each change when a data folder is set.
package com.zoho.vault.stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.vault.stubs.StandInConfig
import java.io.File

internal class VaultStore(private val folder: File?, private val defaultPlanId: Int) {
    /** The plan, read from the setting (vault.server.plan) on each use, so a change of setting takes effect. */
    val planId: Int get() = System.getProperty("vault.server.plan")?.toIntOrNull() ?: defaultPlanId
    private val gson = GsonBuilder().serializeNulls().setPrettyPrinting().create()
    private val vaults = HashMap<String, JsonObject>()

    companion object {
        const val PLAN_FREE = 8001
        const val PLAN_ENTERPRISE = 8016
    }

    /**
     * The stored vault of a user: "login" (the passphrase record, absent before sign-up), "secrets"
     * and "chambers" (by id), "files" (file data by file id), "audits", "feedback", "nextId".
     */
    @Synchronized
    fun vault(zuid: String): JsonObject = vaults.getOrPut(zuid) {
        val file = folder?.let { File(it, "vault-$zuid.json") }
        if (file != null && file.exists()) JsonParser.parseString(file.readText()).asJsonObject
        else JsonObject().apply {
            add("secrets", JsonObject())
            add("chambers", JsonObject())
            add("files", JsonObject())
            add("audits", JsonArray())
            add("feedback", JsonArray())
            addProperty("nextId", 3000000000000L + zuid.hashCode().toLong().and(0xffff) * 100000)
        }
    }

    @Synchronized
    fun <T> change(zuid: String, block: (JsonObject) -> T): T {
        val vault = vault(zuid)
        val result = block(vault)
        folder?.let {
            it.mkdirs()
            File(it, "vault-$zuid.json").writeText(gson.toJson(vault))
        }
        return result
    }

    fun newId(vault: JsonObject): Long {
        val id = vault.get("nextId").asLong
        vault.addProperty("nextId", id + 1)
        return id
    }

    fun userAutoId(zuid: String): Long = 2000000000000L + (zuid.toLongOrNull() ?: zuid.hashCode().toLong())

    fun email(zuid: String): String = StandInConfig.user(zuid)?.email ?: "$zuid@example.test"

    fun isOrg(): Boolean = planId != PLAN_FREE
}
