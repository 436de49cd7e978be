// Part of the stand-in for the vault service (see VaultStandInServer): the endpoints of VaultApi.kt (quick-add websites from websites.json)
// (and the store's subscription endpoints of PaymentsApi.kt), with the keys the app's models read.
package com.zoho.vault.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Answers the vault app's HTTP calls by matching path, operation and method in order, and reads or
 * changes each user's JSON vault through VaultStore, with every write wrapped in store.change.
 * Salt, captcha and subscription calls need no user. Any other call without a zuid gets a 401
 * failure envelope. SharingRoutes gets each call first, so its paths take precedence over the ones
 * here. The when branches put exact paths such as masterpasswordpolicy, availablesecrets,
 * sharing/updatefile and chambers/bulkdelete before the startsWith prefixes that would otherwise
 * catch them. Apart from that 401, errors come back as HTTP 200 with an Envelope failure. Secrets,
 * files and chambers refer to one another by id, so deleting a secret also removes its stored
 * files and takes its id out of every chamber.
 */
internal class VaultRoutes(private val store: VaultStore) {

    private val sharing = SharingRoutes(store)

    private val now: Long get() = System.currentTimeMillis()

    fun route(r: Request): Reply {
        val p = r.path
        // Endpoints that need no signed-in user.
        when {
            p == "/api/rest/json/v1/user/salt" -> return ok("GENERATE_SALT", jsonOf("salt" to randomBase64(64)))
            p == "/api/rest/json/v1/user/captcha" -> return ok("CAPTCHA", jsonOf("digest" to randomBase64(16)))
            p == "/restapi/private/v1/json/mobileappsubscription" ->
                // The store's subscription service is not part of this stand-in: no plans, no subscription.
                return Reply.ok(jsonOf("result" to "failure", "message" to "Subscriptions are not available from this server"))
        }
        val zuid = r.zuid ?: return Reply.json(401, Envelope.failure(r.operation ?: "AUTH", "Invalid OAuth token", "INVALID_OAUTHTOKEN"))
        sharing.route(zuid, r)?.let { return it }
        return when {
            p == "/api/json/login" && r.operation == "GET_LOGIN" -> getLogin(zuid)
            p == "/api/json/login" && r.operation == "OPEN_VAULT" -> openVault(zuid)
            p == "/api/json/secrets" && r.operation == "GET_PASSWORD_POLICIES" -> ok("GET_PASSWORD_POLICIES", policyDetails())
            p == "/api/json/secrets" && r.operation == "FAVORITES" -> favourites(zuid, r)
            p == "/api/json/secrets" && r.operation == "GET_SECRET_FILES" -> secretFiles(zuid, r)
            p == "/api/json/quickadd" && r.operation == "GET_QUICKADD_WEBSITES" -> quickAddWebsites(r)
            p == "/api/json/audit" && r.operation == "M_AUDIT" -> audit(zuid, r)
            p == "/api/rest/json/v1/passwordPolicies/masterpasswordpolicy" -> ok("MASTER_PASSWORD_POLICY", jsonOf("policy_id" to 0))
            p.startsWith("/api/rest/json/v1/passwordPolicies/") -> {
                val id = p.substringAfterLast('/').toLongOrNull()
                if (id == DEFAULT_POLICY_ID) ok("GET_POLICY", defaultPolicy()) else fail("GET_POLICY", "No such password policy", "POLICY_NOT_FOUND")
            }
            p == "/api/rest/json/v1/user/signup" && r.method == "POST" -> signUp(zuid, r, null)
            p == "/api/rest/json/v1/user/createorg" && r.method == "POST" -> signUp(zuid, r, r.param("orgName"))
            p == "/api/rest/json/v1/license" -> ok("LICENSE", JsonArray().apply { add(license(zuid)) })
            p.startsWith("/api/rest/json/v1/user/") -> orgUser(zuid, p.substringAfterLast('/'))
            p == "/api/rest/json/v1/secrets/availablesecrets" -> availableSecrets(zuid)
            p == "/api/rest/json/v1/secrets/trashedsecrets" -> listSecrets(zuid, r, trashed = true)
            p == "/api/rest/json/v1/secrets/emptytrash" && r.method == "DELETE" -> emptyTrash(zuid)
            p == "/api/rest/json/v1/secrets" && r.method == "GET" -> listSecrets(zuid, r, trashed = false)
            p == "/api/rest/json/v1/secrets" && r.method == "PUT" -> trash(zuid, r)
            p == "/api/rest/json/v1/secrets" && r.method == "DELETE" -> deleteSecrets(zuid, r)
            p == "/api/rest/json/v2/secrets" && r.method == "POST" -> addSecret(zuid, r)
            p.startsWith("/api/rest/json/v2/secrets/") && r.method == "PUT" -> editSecret(zuid, r, p.substringAfterLast('/'))
            p.startsWith("/api/rest/json/v1/secrets/sharing/updatefile/") -> updateFiles(zuid, r, p.substringAfterLast('/'))
            p.startsWith("/api/rest/json/v1/secrets/") && r.method == "GET" -> getSecret(zuid, p.substringAfterLast('/'))
            p == "/api/rest/json/v2/chambers" -> listChambers(zuid, r)
            p == "/api/rest/json/v1/chambers" && r.method == "POST" -> saveChamber(zuid, r, null, append = false)
            p == "/api/rest/json/v1/chambers/bulkdelete" -> deleteChambers(zuid, r)
            p.startsWith("/api/rest/json/v1/chambers/") && r.method == "POST" -> saveChamber(zuid, r, p.substringAfterLast('/'), append = false)
            p.startsWith("/api/rest/json/v1/chambers/") && r.method == "PUT" -> saveChamber(zuid, r, p.substringAfterLast('/'), append = true)
            p.startsWith("/api/rest/json/v1/chambers/") && r.method == "DELETE" -> deleteChamber(zuid, p.substringAfterLast('/'))
            p == "/api/rest/json/v1/feedback/send" -> feedback(zuid, r)
            else -> Reply.notFound()
        }
    }

    private fun ok(name: String, details: JsonElement, message: String = "Success") = Reply.ok(Envelope.success(name, details, message))

    private fun fail(name: String, message: String, code: String, details: JsonElement = JsonObject()) = Reply.ok(Envelope.failure(name, message, code, details))

    //------------------------------------------------------------------ user, login, licence

    private fun userJson(zuid: String) = jsonOf(
        "user_auto_id" to store.userAutoId(zuid),
        "zuid" to zuid.toLong(),
        "username" to store.email(zuid).substringBefore('@'),
        "email" to store.email(zuid),
        "enabled" to true,
        "role" to if (store.isOrg()) "User,Admin,SuperAdmin" else "User,SuperAdmin"
    )

    private fun getLogin(zuid: String): Reply {
        val login = store.vault(zuid).getAsJsonObject("login") ?: return notSignedUp("GET_LOGIN", zuid)
        return ok("GET_LOGIN", login.deepCopy().apply { add("USER", userJson(zuid)) })
    }

    /**
     * A user with no vault organisation yet signs up in full (the app's account type chooser); one
     * whose organisation exists only creates the passphrase.
     */
    private fun notSignedUp(name: String, zuid: String): Reply =
        if (store.vault(zuid).has("org")) fail(name, "The passphrase has not been created yet", "PASSPHRASE_NOT_CREATED")
        else fail(name, "The user's organisation is not registered in Vault", "ORG_NOT_REGISTERED")

    private fun signUp(zuid: String, r: Request, orgName: String?): Reply {
        val passphrase = r.param("passphrase")
        val salt = r.param("salt")
        val iteration = r.param("iteration")?.toLongOrNull()
        if (passphrase.isNullOrEmpty() || salt.isNullOrEmpty() || iteration == null) {
            return fail("SIGNUP", "passphrase, salt and iteration are required", "INVALID_INPUT")
        }
        if (store.vault(zuid).has("login")) return fail("SIGNUP", "The passphrase has already been created", "PASSPHRASE_ALREADY_CREATED")
        store.change(zuid) { vault ->
            vault.add("login", jsonOf(
                "LOGIN" to (r.param("logtype") ?: "PBKDF2_AES"),
                "PASSPHRASE" to passphrase, "SALT" to salt, "ITERATION" to iteration,
                "CREATIONTIME" to now, "LASTMODFIEDTIME" to 0
            ))
            vault.addProperty("orgName", orgName ?: "")
            if (orgName != null) vault.add("org", jsonOf("name" to orgName, "edition" to (r.param("edition") ?: "P")))
        }
        return ok("SIGNUP", JsonObject(), "Your passphrase has been created")
    }

    private fun features(): List<String> =
        if (store.isOrg()) listOf("MobileAccess", "UserGroups", "ChamberSharing", "FileStoring", "Reports", "AccessControl", "OutsiderSharing", "AuditActivity", "ChangePassword")
        else listOf("MobileAccess", "FileStoring")

    private fun userConfig() = jsonOf(
        "ALLOW_ADD_SECRETS" to true, "ADD_FOLDER" to true, "ALLOW_SAME_NAME" to true, "ALLOW_MULTIPLE_URL" to true,
        "ALLOW_SHARING_SECRETS" to store.isOrg(), "DEFAULT_PASSWDPOLICY_ID" to DEFAULT_POLICY_ID, "MASTER_PASSWDPOLICY_ID" to 0,
        "OFFLINE_ACCESS" to true, "PASSPHRASE_PASTE" to true, "PERSONAL_SECRETS" to true, "ENTERPRISE_SECRETS" to store.isOrg(),
        "POLICY_USAGE" to 1, "SHARING_SECRETS_THIRD_PARTY" to store.isOrg(), "GEO_RESTRICT" to (geoRanges() != null),
        "ENTERPRISE_PASSWORDS_DELETION" to true, "FOLDERS_DELETION" to true
    )

    private fun license(zuid: String) = jsonOf(
        "ACCOUNT_AUTO_ID" to accountAutoId(zuid), "PLANID" to store.planId,
        "PLANNAME" to if (store.isOrg()) "Enterprise" else "Free",
        "PAYMENTOWNER" to zuid.toLong(), "FEATURES" to features(), "USERCONFIG" to userConfig(),
        "ALLOWED_GEO_RANGES" to (geoRanges() ?: JsonArray()), "EXPIRYDATE" to 0, "NO_OF_USERS" to 1,
        "PAYPERIOD" to if (store.isOrg()) "YEAR" else "", "PLANTYPE" to if (store.isOrg()) "PAID" else "FREE",
        "VAULTPLAN" to if (store.isOrg()) "ENTERPRISE" else "FREE", "IS_ENCRYPTED" to false,
        "ISONLINEPURCHASE" to false, "PROFILEID" to "", "DESCRIPTION" to ""
    )

    /**
     * The allowed locations that the organisation's administrator set (setting vault.server.georanges, JSON as the app's
     * GsonUtil reads it, coordinates [latitude, longitude]: [{"geoRangeName": "Office", "type": "circle",
     * "geoRangeValues": {"center_point": [12.83, 80.05], "radius": 500}}]), or null: no geo-restriction.
     */
    private fun geoRanges(): JsonArray? = System.getProperty("vault.server.georanges")?.let { JsonParser.parseString(it).asJsonArray }

    private fun accountAutoId(zuid: String) = (5000000000000L + (zuid.toLongOrNull() ?: 0L)).toString()

    private fun openVault(zuid: String): Reply {
        val vault = store.vault(zuid)
        if (!vault.has("login")) return notSignedUp("OPEN_VAULT", zuid)
        val orgName = vault.get("orgName")?.asString?.ifEmpty { null } ?: store.email(zuid).substringBefore('@')
        // Sharing is set up for a user once the organisation's administrator has given them sharing keys (OrgSetup).
        val keys = vault.getAsJsonObject("sharingkeys")
        return ok("OPEN_VAULT", jsonOf(
            "ZAAID" to accountAutoId(zuid), "ORGNAME" to orgName, "SECRETS" to JsonArray(),
            "SECRETTYPECOLUMNS" to secretTypes(), "SHARING_INITIATED" to (keys != null), "SHARING_APPROVED" to (keys != null),
            "FEATURES" to features(), "PLANID" to store.planId, "POLICY_USAGE" to 1, "rsaKeyType" to keys?.get("rsaKeyType"),
            "PRIVATEKEY" to (keys?.get("PRIVATEKEY") ?: ""), "SHARINGKEY" to (keys?.get("SHARINGKEY") ?: ""), "USER" to userJson(zuid), "USERCONFIG" to userConfig()
        ))
    }

    private fun orgUser(zuid: String, userId: String): Reply =
        if (userId == store.userAutoId(zuid).toString()) ok("GET_USER", userJson(zuid))
        else fail("GET_USER", "No such user in this organisation", "USER_NOT_FOUND")

    private fun secretTypes(): JsonObject {
        fun field(name: String, label: String, type: String, mandatory: Boolean = false) =
            jsonOf("NAME" to name, "LABEL" to label, "TYPE" to type, "IS_DELETED" to false, "PII" to false, "ISMANDATORY" to mandatory)
        val types = listOf(
            "Web Account" to listOf(field("username", "User Name", "text"), field("password", "Password", "password", true)),
            "Payment Card" to listOf(field("cardholder", "Card Holder Name", "text"), field("cardnumber", "Card Number", "password", true),
                field("expiry", "Expiry Date", "text"), field("cvv", "CVV", "password")),
            "Secure Note" to listOf(field("note", "Note", "textarea", true)),
            "Passkey" to listOf(field("username", "User Name", "text")),
            "Address" to listOf(field("address", "Address", "textarea", true), field("city", "City", "text"), field("country", "Country", "text")),
            "Bank Account" to listOf(field("bankname", "Bank Name", "text"), field("accountnumber", "Account Number", "password", true),
                field("ifsc", "Routing Code", "text")),
            "Windows" to listOf(field("username", "User Name", "text"), field("password", "Password", "password", true)),
            "Unix" to listOf(field("username", "User Name", "text"), field("password", "Password", "password", true)),
            "Health Care" to listOf(field("provider", "Provider", "text"), field("memberid", "Member ID", "password", true)),
            "File Store" to listOf(field("file", "File", "file", true)),
            "Social Security Number" to listOf(field("name", "Name", "text"), field("ssn", "Social Security Number", "password", true))
        )
        return JsonObject().apply {
            types.forEachIndexed { i, (name, fields) ->
                val id = 1000L + i
                add(id.toString(), jsonOf("SECRETTYPEID" to id, "NAME" to name, "STATUS" to true, "IS_INTERNAL" to false, "FIELDS" to fields))
            }
        }
    }

    //------------------------------------------------------------------ policies, audit, feedback

    private fun defaultPolicy() = jsonOf(
        "PASSWDRULE_AUTO_ID" to DEFAULT_POLICY_ID, "ISDEFAULT" to true, "STATUS" to true, "MINLENGTH" to 8, "MAXLENGTH" to 64,
        "NUMOFSPCLCHAR" to 1, "BEGINWITHLETTER" to false, "REQMIXEDCASE" to true, "REQNUMERALS" to true, "REQSPCLCHAR" to true,
        "NOTREQCHARS" to "", "PASSWDRULEDESC" to "At least 8 characters with mixed case, a numeral and a special character",
        "PASSWDRULENAME" to "Default", "PASSWORDAGE" to 0
    )

    private fun policyDetails() = jsonOf("POLICY_USAGE" to 1, "POLICIES" to listOf(defaultPolicy()))

    private fun audit(zuid: String, r: Request): Reply {
        val operations = r.formJson("INPUT_DATA").asJsonObject.get("operationDetails") ?: JsonArray()
        store.change(zuid) { vault -> vault.getAsJsonArray("audits").addAll(operations.asJsonArray) }
        return ok("M_AUDIT", JsonObject())
    }

    private fun feedback(zuid: String, r: Request): Reply {
        store.change(zuid) { vault ->
            vault.getAsJsonArray("feedback").add(jsonOf("subject" to r.form["subject"], "feedback" to r.form["feedback"], "time" to now))
        }
        return ok("FEEDBACK", JsonObject(), "Thank you for your feedback")
    }

    /**
     * The quick-add websites (stubs/.../server/websites.json): all of them for a first fetch (no timeStamp) or one older than
     * the data's, with their logos (Base64 PNG) only when asked (logo=true).
     */
    private fun quickAddWebsites(r: Request): Reply {
        val data = JsonParser.parseString(javaClass.getResource("websites.json")!!.readText()).asJsonObject
        val updated = data.get("lastUpdatedTimeStamp").asLong
        val sites = if ((r.query["timeStamp"]?.toLongOrNull() ?: 0L) >= updated) JsonArray() else data.getAsJsonArray("websites")
        if (r.query["logo"] != "true") sites.forEach { it.asJsonObject.remove("logo") }
        return ok("GET_QUICKADD_WEBSITES", jsonOf("deleted" to JsonArray(), "lastUpdatedTimeStamp" to updated, "websites" to sites))
    }

    //------------------------------------------------------------------ secrets

    private fun secrets(vault: JsonObject) = vault.getAsJsonObject("secrets")

    private fun str(o: JsonObject, key: String): String? = o.get(key)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    /** A field that may come as JSON or as a string holding JSON. */
    private fun jsonField(o: JsonObject, key: String): JsonElement? {
        val v = o.get(key) ?: return null
        if (v.isJsonPrimitive && v.asJsonPrimitive.isString) {
            val s = v.asString
            if (s.startsWith("{") || s.startsWith("[")) return JsonParser.parseString(s)
        }
        return v
    }

    private fun isYes(v: JsonElement?): Boolean = v != null && !v.isJsonNull &&
        v.asString.lowercase() in setOf("true", "yes", "1", "success", "enabled")

    /** Copies the add/edit request's fields onto the stored secret (request key -> response key). */
    private fun applySecretInput(vault: JsonObject, secret: JsonObject, input: JsonObject, zuid: String) {
        val plain = mapOf("secretname" to "secretname", "encsecretname" to "encsecretname", "encdescription" to "encdescription",
            "encryptedtags" to "encryptedtags", "classification" to "classification", "policyid" to "policyid",
            "totp" to "totp", "securenote" to "notes", "customcolumnnew" to "customcolumn", "secrettypeid" to "accounttype")
        for ((from, to) in plain) input.get(from)?.let { secret.add(to, it) }
        input.get("description")?.let { secret.add("description", it) }
        jsonField(input, "secretdata")?.let { secret.add("secretData", it) }
        jsonField(input, "encryptedurls")?.let { secret.add("encryptedurls", it) }
        // the server dates a new passkey (passkeycreationtime, which the app reads and does not send)
        jsonField(input, "passkeyData")?.let { secret.add("passkeyData", it.apply { if (isJsonObject && !asJsonObject.has("passkeycreationtime")) asJsonObject.addProperty("passkeycreationtime", now) }) }
        input.get("isshared")?.let { secret.addProperty("isshared", false) }
        jsonField(input, "chamberids")?.takeIf { it.isJsonArray }?.let { ids ->
            val chambers = vault.getAsJsonObject("chambers")
            ids.asJsonArray.forEach { id -> chambers.getAsJsonObject(id.asString)?.let { addToChamber(it, secret.get("secretid").asString) } }
        }
        // Files: new ones carry their data, which GET_SECRET_FILES returns later.
        val files = (secret.get("files")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray())
        jsonField(input, "deletedFiles")?.takeIf { it.isJsonArray }?.let { deleted ->
            val columns = deleted.asJsonArray.map { it.asString }.toSet()
            val kept = JsonArray()
            files.forEach { f -> if (str(f.asJsonObject, "column") in columns) vault.getAsJsonObject("files").remove(str(f.asJsonObject, "fileId")) else kept.add(f) }
            files.apply { while (size() > 0) remove(0) }.addAll(kept)
        }
        jsonField(input, "files")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { f ->
            val file = f.asJsonObject
            val fileId = store.newId(vault)
            vault.getAsJsonObject("files").add(fileId.toString(), jsonOf("data" to file.get("data"), "fileId" to fileId,
                "isShared" to false, "name" to file.get("name"), "column" to file.get("column"), "size" to file.get("size"), "secretid" to secret.get("secretid")))
            files.add(jsonOf("fileId" to fileId, "name" to file.get("name"), "size" to file.get("size"), "column" to file.get("column"), "expirydate" to 0))
        }
        secret.add("files", files)
        secret.addProperty("lastmodifiedtime", now)
        secret.add("ownerdetails", jsonOf("EMAIL" to store.email(zuid), "USERNAME" to store.email(zuid).substringBefore('@')))
    }

    private fun addSecret(zuid: String, r: Request): Reply {
        val input = r.formJson("INPUT_DATA").asJsonObject
        val secret = store.change(zuid) { vault ->
            val id = store.newId(vault)
            val secret = jsonOf(
                "secretid" to id, "secretname" to "", "description" to "", "secretmultipleurl" to JsonArray(), "encryptedurls" to JsonArray(),
                "tags" to "", "classification" to "P", "isshared" to false, "sharingtype" to "", "sharinglevel" to 10,
                "userid" to store.userAutoId(zuid), "accounttype" to null, "policyid" to DEFAULT_POLICY_ID,
                "autologon" to false, "autosubmit" to false, "isfavourites" to false, "istrashed" to false,
                "creationtime" to now, "lastmodifiedtime" to now, "secretData" to JsonObject(), "old_values" to JsonArray(),
                "requeststatus" to -1, "accesssctrlconfigured" to false, "isDisplayAccessControlIcon" to false
            )
            applySecretInput(vault, secret, input, zuid)
            secrets(vault).add(id.toString(), secret)
            secret
        }
        return ok("ADD_SECRET", secret, "The password has been added")
    }

    private fun editSecret(zuid: String, r: Request, id: String): Reply {
        val input = r.formJson("INPUT_DATA").asJsonObject
        val secret = store.change(zuid) { vault ->
            val secret = secrets(vault).getAsJsonObject(id) ?: return@change null
            // History of changed fields: the old ciphertext of each field listed in "oldvalues".
            jsonField(input, "oldvalues")?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.forEach { (column, old) ->
                val history = secret.getAsJsonArray("old_values") ?: JsonArray().also { secret.add("old_values", it) }
                val entry = history.map { it.asJsonObject }.find { str(it, "COLUMNNAME") == column }
                    ?: jsonOf("SECRETHISTORY_AUTO_ID" to store.newId(vault), "SECRET_AUTO_ID" to id.toLong(), "COLUMNNAME" to column,
                        "OLDVALUE" to JsonArray()).also { history.add(it) }
                entry.getAsJsonArray("OLDVALUE").add(jsonOf("timestamp" to now, "oldvalue" to old))
            }
            if (r.form["passkeyDeleted"] == "true") secret.add("passkeyData", JsonNull.INSTANCE)
            applySecretInput(vault, secret, input, zuid)
            secret
        } ?: return fail("EDIT_SECRET", "No such password", "SECRET_NOT_FOUND")
        return ok("EDIT_SECRET", secret, "The password has been updated")
    }

    private fun getSecret(zuid: String, id: String): Reply {
        val found = sharing.find(zuid, id) ?: return fail("GET_SECRET", "No such password", "SECRET_NOT_FOUND")
        return ok("GET_SECRET", sharing.view(found, zuid))
    }

    private fun availableSecrets(zuid: String): Reply {
        val list = JsonArray()
        sharing.visible(zuid).map { it.secret }.forEach { s ->
            list.add(jsonOf("secretid" to s.get("secretid"), "lastmodifiedtime" to s.get("lastmodifiedtime")))
        }
        return ok("AVAILABLE_SECRETS", list)
    }

    private fun listSecrets(zuid: String, r: Request, trashed: Boolean): Reply {
        val vault = store.vault(zuid)
        val name = r.query["secretName"].orEmpty().lowercase()
        val type = r.query["secretType"]
        val chamber = r.query["chamberId"]?.let { vault.getAsJsonObject("chambers").getAsJsonObject(it) ?: return fail("GET_SECRETS", "No such folder", "CHAMBER_NOT_FOUND", JsonArray()) }
        val inChamber = chamber?.getAsJsonArray("secretids")?.map { it.asString }?.toSet()
        var list = sharing.visible(zuid).map { sharing.view(it, zuid) }
            .filter { it.get("istrashed").asBoolean == trashed }
            .filter { name.isEmpty() || str(it, "secretname").orEmpty().lowercase().contains(name) }
            .filter { type == null || str(it, "accounttype") == type }
            .filter { inChamber == null || str(it, "secretid") in inChamber }
        list = when (r.query["filter"]) {
            "FAVOURITE" -> list.filter { it.get("isfavourites").asBoolean }
            "PERSONAL" -> list.filter { str(it, "classification") == "P" }
            "ENTERPRISE" -> list.filter { str(it, "classification") == "E" }
            "SHARED_BY_ME", "SHARED_TO_ME" -> list.filter { str(it, "sharingtype") == r.query["filter"] }
            "ALL_SHARED" -> list.filter { it.get("isshared").asBoolean }
            "OWNED_BY_ME" -> list.filter { str(it, "sharingtype") != "SHARED_TO_ME" }
            "PASSKEYS" -> list.filter { it.get("passkeyData")?.isJsonNull == false }
            "RECENTLY_ADDED" -> list.sortedByDescending { it.get("creationtime").asLong }
            "RECENTLY_USED", "MOST_USED" -> list.sortedByDescending { it.get("lastmodifiedtime").asLong }
            else -> list
        }
        if (r.query["filter"] !in setOf("RECENTLY_ADDED", "RECENTLY_USED", "MOST_USED")) {
            list = list.sortedBy { str(it, "secretname").orEmpty().lowercase() }
            if (r.query["isAsc"] == "false") list = list.reversed()
        }
        val rows = r.query["rowPerPage"]?.toIntOrNull() ?: 100
        val page = r.query["pageNum"]?.toIntOrNull() ?: 0
        if (rows > 0) list = list.drop(page * rows).take(rows)
        return ok(if (trashed) "TRASHED_SECRETS" else "GET_SECRETS", toJson(list))
    }

    private fun trash(zuid: String, r: Request): Reply {
        val passwords = r.jsonBody().asJsonObject.getAsJsonArray("passwords") ?: JsonArray()
        val result = store.change(zuid) { vault ->
            JsonArray().apply {
                passwords.forEach { p ->
                    val id = str(p.asJsonObject, "secretid") ?: return@forEach
                    val secret = secrets(vault).getAsJsonObject(id) ?: return@forEach
                    val trashed = isYes(p.asJsonObject.get("istrashed"))
                    secret.addProperty("istrashed", trashed)
                    secret.addProperty("lastmodifiedtime", now)
                    add(jsonOf("istrashed" to trashed, "secretid" to id.toLong()))
                }
            }
        }
        return ok("TRASH", result, "Done")
    }

    private fun removeSecrets(vault: JsonObject, ids: List<String>): JsonObject {
        val deleted = JsonArray()
        val undeleted = JsonArray()
        ids.forEach { id ->
            val secret = secrets(vault).remove(id)?.asJsonObject
            if (secret == null) { undeleted.add(id.toLongOrNull() ?: 0L); return@forEach }
            deleted.add(id.toLong())
            secret.getAsJsonArray("files")?.forEach { f -> vault.getAsJsonObject("files").remove(str(f.asJsonObject, "fileId")) }
            vault.getAsJsonObject("chambers").entrySet().forEach { (_, c) -> removeFromChamber(c.asJsonObject, id) }
        }
        return jsonOf("DELETED" to deleted, "UNDELETED" to undeleted)
    }

    private fun emptyTrash(zuid: String): Reply {
        val result = store.change(zuid) { vault ->
            removeSecrets(vault, secrets(vault).entrySet().filter { it.value.asJsonObject.get("istrashed").asBoolean }.map { it.key })
        }
        return ok("EMPTY_TRASH", result, "The trash has been emptied")
    }

    private fun deleteSecrets(zuid: String, r: Request): Reply {
        val ids = JsonParser.parseString(r.form["secretIds"] ?: "[]").asJsonArray.map { it.asString }
        val result = store.change(zuid) { vault -> removeSecrets(vault, ids) }
        return ok("DELETE_SECRETS", result, "The passwords have been deleted")
    }

    private fun favourites(zuid: String, r: Request): Reply {
        val list = r.formJson("INPUT_DATA").asJsonObject.getAsJsonArray("favorites") ?: JsonArray()
        store.change(zuid) { vault ->
            list.forEach { f ->
                val secret = secrets(vault).getAsJsonObject(str(f.asJsonObject, "secretid") ?: return@forEach) ?: return@forEach
                secret.addProperty("isfavourites", isYes(f.asJsonObject.get("favorite")))
            }
        }
        return ok("FAVORITES", JsonObject(), "Favourites updated")
    }

    private fun secretFiles(zuid: String, r: Request): Reply {
        val secretId = r.query["secretId"]
        val fileId = r.query["fileId"]
        val files = store.vault(zuid).getAsJsonObject("files").entrySet().map { it.value.asJsonObject }
            .filter { str(it, "secretid") == secretId && (fileId == null || str(it, "fileId") == fileId) }
            .map { f -> f.deepCopy().apply { remove("secretid") } }
        return ok("GET_SECRET_FILES", jsonOf("FILEDATA" to files))
    }

    /** Re-encrypted file data for a secret (when its classification changes): replaces the data by fileId. */
    private fun updateFiles(zuid: String, r: Request, secretId: String): Reply {
        val list = JsonParser.parseString(r.form["FILEDATA"] ?: "[]").asJsonArray
        store.change(zuid) { vault ->
            list.forEach { f ->
                val stored = vault.getAsJsonObject("files").getAsJsonObject(str(f.asJsonObject, "fileId") ?: return@forEach) ?: return@forEach
                if (str(stored, "secretid") == secretId) stored.add("data", f.asJsonObject.get("data"))
            }
        }
        return ok("UPDATE_FILES", JsonObject(), "Files updated")
    }

    //------------------------------------------------------------------ folders

    private fun addToChamber(chamber: JsonObject, secretId: String) {
        val ids = chamber.getAsJsonArray("secretids")
        if (ids.none { it.asString == secretId }) ids.add(secretId)
        chamber.addProperty("secretcount", ids.size())
    }

    private fun removeFromChamber(chamber: JsonObject, secretId: String) {
        val ids = chamber.getAsJsonArray("secretids")
        ids.firstOrNull { it.asString == secretId }?.let { ids.remove(it) }
        chamber.addProperty("secretcount", ids.size())
    }

    /** The chamber as the app reads it (the stored secret ids stay on the server). */
    private fun chamberJson(chamber: JsonObject) = chamber.deepCopy().apply { remove("secretids") }

    private fun saveChamber(zuid: String, r: Request, id: String?, append: Boolean): Reply {
        val input = r.formJson("INPUT_DATA").asJsonObject
        val chamber = store.change(zuid) { vault ->
            val chambers = vault.getAsJsonObject("chambers")
            val chamber = if (id == null) {
                val newId = store.newId(vault)
                jsonOf("chamberid" to newId, "chambername" to "", "description" to "", "chamberuserid" to store.userAutoId(zuid),
                    "ischconnotsharablesecrets" to false, "isshared" to false, "sharinglevel" to 10, "level" to null,
                    "sharingtype" to "", "secretcount" to 0, "chamLevel" to 0, "isHaveSubChamber" to false,
                    "children" to JsonArray(), "parentchid" to null, "secretids" to JsonArray()
                ).also { chambers.add(newId.toString(), it) }
            } else chambers.getAsJsonObject(id) ?: return@change null
            if (!append) {
                input.get("chambername")?.let { chamber.add("chambername", it) }
                input.get("chamberdesc")?.let { chamber.add("description", it) }
                input.get("parentchid")?.let { chamber.add("parentchid", it) }
            }
            val secretIds = jsonField(input, "chambersecrets")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
            if (secretIds != null) {
                if (!append) chamber.add("secretids", JsonArray())
                secretIds.filter { secrets(vault).has(it) }.forEach { addToChamber(chamber, it) }
                chamber.addProperty("secretcount", chamber.getAsJsonArray("secretids").size())
            }
            chamber
        } ?: return fail("CHAMBER", "No such folder", "CHAMBER_NOT_FOUND")
        return if (append) ok("EDIT_CHAMBER", chamberJson(chamber), "The folder has been updated")
        else ok(if (id == null) "ADD_CHAMBER" else "EDIT_CHAMBER", jsonOf("chamberObj" to chamberJson(chamber)),
            if (id == null) "The folder has been added" else "The folder has been updated")
    }

    private fun listChambers(zuid: String, r: Request): Reply {
        val name = r.query["chamberName"].orEmpty().lowercase()
        var list = store.vault(zuid).getAsJsonObject("chambers").entrySet().map { it.value.asJsonObject }
            .filter { name.isEmpty() || str(it, "chambername").orEmpty().lowercase().contains(name) }
            .sortedBy { str(it, "chambername").orEmpty().lowercase() }
        if (r.query["isAsc"] == "false") list = list.reversed()
        val rows = r.query["rowPerPage"]?.toIntOrNull() ?: 100
        val start = (r.query["sid"]?.toIntOrNull() ?: 1) - 1
        if (rows > 0) list = list.drop(start).take(rows)
        return ok("GET_CHAMBERS", toJson(list.map { chamberJson(it) }))
    }

    private fun deleteChamber(zuid: String, id: String): Reply {
        val removed = store.change(zuid) { vault -> vault.getAsJsonObject("chambers").remove(id) }
            ?: return fail("DELETE_CHAMBER", "No such folder", "CHAMBER_NOT_FOUND")
        return ok("DELETE_CHAMBER", JsonObject(), "The folder ${str(removed.asJsonObject, "chambername").orEmpty()} has been deleted")
    }

    private fun deleteChambers(zuid: String, r: Request): Reply {
        val ids = r.formJson("INPUT_DATA").asJsonObject.getAsJsonArray("chamberids")?.map { it.asString } ?: emptyList()
        val deleteSecrets = r.form["delSecret"] == "true"
        store.change(zuid) { vault ->
            ids.forEach { id ->
                val chamber = vault.getAsJsonObject("chambers").remove(id)?.asJsonObject ?: return@forEach
                if (deleteSecrets) {
                    chamber.getAsJsonArray("secretids").forEach { s ->
                        secrets(vault).getAsJsonObject(s.asString)?.addProperty("istrashed", true)
                    }
                }
            }
        }
        return ok("DELETE_CHAMBERS", JsonObject(), "The folders have been deleted")
    }

    companion object {
        const val DEFAULT_POLICY_ID = 1L
    }
}
