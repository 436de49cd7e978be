// Part of the stand-in for the vault service (see VaultStandInServer): the organisation's users and
// user groups, sharing of passwords and folders (with users, groups and outsiders) and access control
// (requests, approval, check-out and check-in). The organisation's users are the stand-in's local users
// (StandInConfig); user groups, the users' sharing keys and access-control settings are stored data
// (what the web app would have set up: see OrgSetup). Shared passwords stay in their owner's vault, as
// the owner's ciphertext; nothing is decrypted here.
package com.zoho.vault.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.vault.stubs.StandInConfig

internal class SharingRoutes(private val store: VaultStore) {

    private val now: Long get() = System.currentTimeMillis()

    fun route(zuid: String, r: Request): Reply? {
        val p = r.path
        val last = p.substringAfterLast('/')
        return when {
            p == "/api/rest/json/v1/user/groups" -> ok("USER_GROUPS", toJson(groups().map { groupJson(it.key, it.value, null) }))
            p.startsWith("/api/rest/json/v1/usergroup/") -> groupDetail(last)
            p.startsWith("/api/rest/json/v1/user/") && r.method == "GET" && last.toLongOrNull() != null -> orgUser(last)
            p.startsWith("/api/rest/json/v1/sharing/secret/user/") -> secretUsers(zuid, last)
            p.startsWith("/api/rest/json/v1/sharing/chamber/user/") -> chamberUsers(zuid, last)
            p == "/api/rest/json/v1/sharing/secret/users/bulkshare" -> bulkShare(zuid, r, "sharedusers")
            p == "/api/rest/json/v1/sharing/secret/usergroups/bulkshare" -> bulkShare(zuid, r, "sharedgroups")
            p == "/api/rest/json/v1/sharing/chamber/user" -> shareChamber(zuid, r, "sharedusers")
            p == "/api/rest/json/v1/sharing/chamber/usergroup" -> shareChamber(zuid, r, "sharedgroups")
            p.startsWith("/api/rest/json/v1/sharing/secret/all/") && r.method == "GET" -> elaborateSharing(zuid, last)
            p.startsWith("/api/rest/json/v1/sharing/secret/all/") && r.method == "PUT" -> editSharing(zuid, r, last)
            p.startsWith("/api/rest/json/v1/secrets/sharing/details/") -> consolidatedSharing(zuid, last)
            p.startsWith("/api/rest/json/v1/sharing/secret/outsider/") -> shareWithOutsider(zuid, r, last)
            p.startsWith("/api/rest/json/v1/accesscontrol/") -> accessControl(zuid, r, p.removePrefix("/api/rest/json/v1/accesscontrol/"))
            else -> null
        }
    }

    private fun ok(name: String, details: JsonElement, message: String = "Success") = Reply.ok(Envelope.success(name, details, message))

    private fun fail(name: String, message: String, code: String) = Reply.ok(Envelope.failure(name, message, code))

    private fun str(o: JsonObject, key: String): String? =
        o.get(key)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    //------------------------------------------------------------------ organisation: users, groups

    private fun org(): JsonObject = store.vault(ORG)

    private fun users() = StandInConfig.users.map { it.zuid }

    private fun zuidOfUserId(userId: String): String? = users().find { store.userAutoId(it).toString() == userId }

    fun userJson(zuid: String, level: Int? = null) = jsonOf(
        "user_auto_id" to store.userAutoId(zuid), "zuid" to zuid.toLongOrNull(),
        "username" to store.email(zuid).substringBefore('@'), "email" to store.email(zuid), "enabled" to true,
        "role" to if (zuid == users().firstOrNull()) "User,Admin,SuperAdmin" else "User"
    ).apply { if (level != null) addProperty("sharinglevel", level) }

    private fun orgUser(userId: String): Reply =
        zuidOfUserId(userId)?.let { ok("GET_USER", userJson(it)) } ?: fail("GET_USER", "No such user in this organisation", "USER_NOT_FOUND")

    private fun groups(): Map<String, JsonObject> =
        (org().getAsJsonObject("usergroups") ?: JsonObject()).entrySet().associate { it.key to it.value.asJsonObject }

    private fun members(group: JsonObject) = group.getAsJsonArray("members")?.map { it.asString } ?: emptyList()

    private fun groupJson(id: String, group: JsonObject, level: Int?) = jsonOf(
        "usergroup_auto_id" to id.toLong(), "usergroupname" to str(group, "name"), "usercount" to members(group).size
    ).apply { if (level != null) addProperty("sharinglevel", level) }

    private fun groupDetail(id: String): Reply {
        val group = groups()[id] ?: return fail("USER_GROUP", "No such user group", "USER_GROUP_NOT_FOUND")
        return ok("USER_GROUP", jsonOf("groupname" to str(group, "name"), "description" to (str(group, "description") ?: ""),
            "username" to store.email(users().first()).substringBefore('@'), "groupmembers" to members(group).map { userJson(it) }))
    }

    //------------------------------------------------------------------ who sees which password

    /** A password with its owner, as one user of the organisation sees it. */
    class Found(val ownerZuid: String, val secret: JsonObject, val level: Int?)

    private fun sharingOf(o: JsonObject, kind: String): JsonObject = o.getAsJsonObject(kind) ?: JsonObject().also { o.add(kind, it) }

    private fun isShared(o: JsonObject) = listOf("sharedusers", "sharedgroups").any { (o.getAsJsonObject(it)?.size() ?: 0) > 0 }

    private fun chambersOf(ownerZuid: String, secretId: String) = store.vault(ownerZuid).getAsJsonObject("chambers").entrySet()
        .map { it.value.asJsonObject }.filter { c -> c.getAsJsonArray("secretids")?.any { it.asString == secretId } == true }

    /** The sharing level a user has on another user's password (direct, through a group, through a folder), or null. */
    private fun levelOf(viewerZuid: String, ownerZuid: String, secretId: String, secret: JsonObject): Int? {
        val userId = store.userAutoId(viewerZuid).toString()
        secret.getAsJsonObject("sharedusers")?.get(userId)?.let { return it.asInt }
        groups().filter { viewerZuid in members(it.value) }.keys.forEach { g ->
            secret.getAsJsonObject("sharedgroups")?.get(g)?.let { return it.asInt }
        }
        chambersOf(ownerZuid, secretId).forEach { c ->
            c.getAsJsonObject("sharedusers")?.get(userId)?.let { return it.asInt }
            groups().filter { viewerZuid in members(it.value) }.keys.forEach { g -> c.getAsJsonObject("sharedgroups")?.get(g)?.let { return it.asInt } }
        }
        return null
    }

    /** The passwords a user sees: their own and those shared with them (levels other than deny). */
    fun visible(zuid: String): List<Found> = users().plus(zuid).distinct().flatMap { owner ->
        store.vault(owner).getAsJsonObject("secrets").entrySet().mapNotNull { (id, s) ->
            val secret = s.asJsonObject
            if (owner == zuid) Found(owner, secret, null)
            else levelOf(zuid, owner, id, secret)?.takeIf { it != 0 && it != 100 }?.let { Found(owner, secret, it) }
        }
    }

    fun find(zuid: String, secretId: String): Found? = visible(zuid).find { str(it.secret, "secretid") == secretId }

    /** A password as [viewerZuid] receives it: the sharing fields, and access control's hiding of the data. */
    fun view(found: Found, viewerZuid: String): JsonObject {
        val s = found.secret
        val out = s.deepCopy()
        listOf("sharedusers", "sharedgroups", "accesscontrol", "outsiders").forEach { out.remove(it) }
        val shared = found.level != null || isShared(s) || chambersOf(found.ownerZuid, str(s, "secretid")!!).any { isShared(it) }
        out.addProperty("isshared", shared)
        out.addProperty("sharingtype", if (found.level != null) "SHARED_TO_ME" else if (shared) "SHARED_BY_ME" else "")
        out.addProperty("sharinglevel", found.level ?: 10)
        val control = s.getAsJsonObject("accesscontrol")
        out.addProperty("accesssctrlconfigured", control != null)
        out.addProperty("isDisplayAccessControlIcon", control != null)
        if (control != null && !isApprover(viewerZuid, found, control)) {
            val request = latestRequest(viewerZuid, str(s, "secretid")!!)
            val status = request?.get("status")?.asInt ?: -1
            out.addProperty("requeststatus", status)
            request?.let { out.add("accessrequestid", it.get("request_auto_id")) }
            if (status == APPROVED) out.add("checkout_timeout", request!!.get("checkout_timeout"))
            if (status == CHECK_OUT) {
                out.addProperty("timeremaining", remainingSeconds(request!!))
                out.add("checkout_timeout", control.get("checkout_timeout"))
            } else {
                // Without a check-out the password's data is withheld.
                out.add("secretData", JsonObject())
                out.add("notes", JsonNull.INSTANCE)
                out.add("customcolumn", JsonNull.INSTANCE)
            }
        }
        return out
    }

    //------------------------------------------------------------------ sharing passwords and folders

    private val userLevels = listOf("manageusers" to 10, "logonusers" to 20, "viewusers" to 30, "modifyusers" to 40)

    private fun levelCode(kind: String, base: Int) = base + if (kind == "sharedgroups") 40 else 0

    private fun ownedSecret(zuid: String, id: String): JsonObject? = store.vault(zuid).getAsJsonObject("secrets").getAsJsonObject(id)

    private fun entitySharing(zuid: String, o: JsonObject, idKey: String, id: Long, nameKey: String, name: String?, offset: Int): JsonObject {
        val shared = o.getAsJsonObject("sharedusers") ?: JsonObject()
        val result = jsonOf(idKey to id, nameKey to name, "ownerid" to store.userAutoId(zuid))
        val byLevel = HashMap<Int, JsonArray>()
        val notShared = JsonArray()
        users().filter { it != zuid }.forEach { u ->
            val level = shared.get(store.userAutoId(u).toString())?.asInt
            if (level == null || level == offset) notShared.add(userJson(u)) else byLevel.getOrPut(level) { JsonArray() }.add(userJson(u, level))
        }
        result.add("notshared", notShared)
        userLevels.forEach { (key, base) -> result.add(key, byLevel[base + offset] ?: JsonArray()) }
        return result
    }

    private fun secretUsers(zuid: String, id: String): Reply {
        val s = ownedSecret(zuid, id) ?: return fail("SECRET_SHARING", "Only the owner can see this password's sharing", "PERMISSION_DENIED")
        return ok("SECRET_SHARING", entitySharing(zuid, s, "secret_auto_id", id.toLong(), "secretname", str(s, "secretname"), 0))
    }

    private fun chamberUsers(zuid: String, id: String): Reply {
        val c = store.vault(zuid).getAsJsonObject("chambers").getAsJsonObject(id)
            ?: return fail("CHAMBER_SHARING", "Only the owner can see this folder's sharing", "PERMISSION_DENIED")
        return ok("CHAMBER_SHARING", entitySharing(zuid, c, "chamber_auto_id", id.toLong(), "chambername", str(c, "chambername"), 100))
    }

    /** Sets the levels named in a `SharingDetail` JSON ({logonusers,viewusers,modifyusers,manageusers}: ids) on [o]. */
    private fun applyLevels(o: JsonObject, kind: String, detail: JsonObject, offset: Int, append: Boolean): Boolean {
        val known = if (kind == "sharedusers") users().map { store.userAutoId(it).toString() } else groups().keys.toList()
        val shared = sharingOf(o, kind)
        if (!append) shared.entrySet().map { it.key }.forEach { shared.remove(it) }
        var valid = true
        userLevels.forEach { (key, base) ->
            detail.getAsJsonArray(key)?.forEach { id ->
                if (id.asString in known) shared.addProperty(id.asString, levelCode(kind, base) + offset) else valid = false
            }
        }
        return valid
    }

    private fun bulkShare(zuid: String, r: Request, kind: String): Reply {
        val body = r.jsonBody().asJsonObject
        val ids = body.getAsJsonArray("secretIds")?.map { it.asString } ?: emptyList()
        val detail = body.getAsJsonObject("INPUT_DATA") ?: JsonObject()
        val append = body.get("isappend")?.asBoolean ?: true
        val updated = store.change(zuid) { _ ->
            val secrets = ids.map { ownedSecret(zuid, it) ?: return@change null }
            if (secrets.any { str(it, "classification") != "E" }) return@change emptyList<JsonObject>()
            secrets.forEach { if (!applyLevels(it, kind, detail, 0, append)) return@change null; it.addProperty("lastmodifiedtime", now) }
            secrets
        }
        return when {
            updated == null -> fail("SHARE_SECRETS", "Only passwords you own can be shared, with users of this organisation", "PERMISSION_DENIED")
            updated.isEmpty() -> fail("SHARE_SECRETS", "Personal passwords cannot be shared", "PERSONAL_SECRET_NOT_SHARABLE")
            else -> ok("SHARE_SECRETS", jsonOf("secretArray" to updated.map { view(Found(zuid, it, null), zuid) }), "The passwords have been shared")
        }
    }

    private fun shareChamber(zuid: String, r: Request, kind: String): Reply {
        val input = r.formJson("INPUT_DATA").asJsonObject
        val ids = input.getAsJsonArray("chamberids")?.map { it.asString } ?: emptyList()
        val result = store.change(zuid) { vault ->
            val success = JsonArray()
            ids.forEach { id ->
                val chamber = vault.getAsJsonObject("chambers").getAsJsonObject(id) ?: return@change null
                if (!applyLevels(chamber, kind, input, 100, false)) return@change null
                // The folder's passwords come re-encrypted with the organisation's key: they become enterprise passwords.
                input.getAsJsonArray("secrets")?.map { it.asJsonObject }?.filter { str(it, "chamberid") == id }?.forEach { entry ->
                    entry.getAsJsonArray("secretData")?.forEach { v -> reEncrypted(vault, v.asJsonObject) }
                }
                val shared = isShared(chamber)
                chamber.addProperty("isshared", shared)
                chamber.addProperty("sharingtype", if (shared) "SHARED_BY_ME" else "")
                success.add(jsonOf("chamberId" to id.toLong(), "opMsg" to jsonOf("isShared" to shared, "sharingType" to if (shared) "SHARED_BY_ME" else "")))
            }
            success
        } ?: return fail("SHARE_CHAMBER", "Only folders you own can be shared, with users of this organisation", "PERMISSION_DENIED")
        return ok("SHARE_CHAMBER", jsonOf("success" to result), "The folder has been shared")
    }

    private fun reEncrypted(vault: JsonObject, v: JsonObject) {
        val secret = vault.getAsJsonObject("secrets").getAsJsonObject(str(v, "SECRET_AUTO_ID") ?: return) ?: return
        mapOf("SECRETDATA" to "secretData", "CUSTOMCOLUMN" to "customcolumn", "SECURENOTE" to "notes", "totp" to "totp",
            "passkeyData" to "passkeyData", "encsecretname" to "encsecretname", "encdescription" to "encdescription",
            "encryptedurls" to "encryptedurls", "encryptedtags" to "encryptedtags").forEach { (from, to) ->
            v.get(from)?.takeIf { !it.isJsonNull }?.let { value ->
                secret.add(to, if (value.isJsonPrimitive && value.asString.startsWith("{")) JsonParser.parseString(value.asString) else value)
            }
        }
        if (v.get("IS_SHARED")?.asBoolean == true) secret.addProperty("classification", "E")
    }

    private fun sharedUsersList(o: JsonObject) = (o.getAsJsonObject("sharedusers") ?: JsonObject()).entrySet()
        .mapNotNull { (id, level) -> zuidOfUserId(id)?.let { userJson(it, level.asInt) } }

    private fun outsiders(s: JsonObject) = (s.getAsJsonArray("outsiders") ?: JsonArray()).map { o ->
        jsonOf("email" to o.asJsonObject.get("email"), "isComplete" to o.asJsonObject.get("isComplete"))
    }

    private fun elaborateSharing(zuid: String, id: String): Reply {
        val s = ownedSecret(zuid, id) ?: return fail("SECRET_SHARING", "Only the owner can see this password's sharing", "PERMISSION_DENIED")
        val chambers = chambersOf(zuid, id)
        return ok("SECRET_SHARING", jsonOf(
            "secret_auto_id" to id, "secretname" to str(s, "secretname"), "ownerid" to store.userAutoId(zuid),
            "SHAREDTOUSERS" to sharedUsersList(s),
            "SHAREDTOUSERGROUPS" to (s.getAsJsonObject("sharedgroups") ?: JsonObject()).entrySet()
                .mapNotNull { (g, level) -> groups()[g]?.let { groupJson(g, it, level.asInt) } },
            "CHAMBERTOUSERS" to chambers.filter { (it.getAsJsonObject("sharedusers")?.size() ?: 0) > 0 }
                .map { c -> jsonOf("chamber_auto_id" to c.get("chamberid"), "chambername" to c.get("chambername"), "users" to sharedUsersList(c)) },
            "CHAMBERTOUSERGROUPS" to chambers.filter { (it.getAsJsonObject("sharedgroups")?.size() ?: 0) > 0 }
                .map { c -> jsonOf("chamber_auto_id" to c.get("chamberid"), "chambername" to c.get("chambername"),
                    "usergroups" to c.getAsJsonObject("sharedgroups").entrySet().mapNotNull { (g, l) -> groups()[g]?.let { groupJson(g, it, l.asInt) } }) },
            "ONETIMEACCESS" to outsiders(s)
        ))
    }

    /** The owner's edit of a password's direct sharing: the lists given replace the stored ones. */
    private fun editSharing(zuid: String, r: Request, id: String): Reply {
        val body = r.jsonBody().asJsonObject
        val done = store.change(zuid) { _ ->
            val s = ownedSecret(zuid, id) ?: return@change false
            listOf("SHAREDTOUSERS" to ("sharedusers" to "user_auto_id"), "SHAREDTOUSERGROUPS" to ("sharedgroups" to "usergroup_auto_id"))
                .forEach { (key, target) ->
                    val list = body.getAsJsonArray(key) ?: return@forEach
                    val shared = sharingOf(s, target.first)
                    shared.entrySet().map { it.key }.forEach { shared.remove(it) }
                    list.forEach { e ->
                        val entry = e.asJsonObject
                        val level = entry.get("sharinglevel").asInt
                        val who = str(entry, target.second) ?: return@forEach
                        if (level == 0 || level == 88888) shared.remove(who) else shared.addProperty(who, level)
                    }
                }
            s.addProperty("lastmodifiedtime", now)
            true
        }
        return if (done) ok("EDIT_SHARING", JsonObject(), "The sharing has been updated")
        else fail("EDIT_SHARING", "Only the owner can change this password's sharing", "PERMISSION_DENIED")
    }

    private fun consolidatedSharing(zuid: String, id: String): Reply {
        val found = find(zuid, id) ?: return fail("SHARING_DETAILS", "No such password", "SECRET_NOT_FOUND")
        val s = found.secret
        val everyone = users().filter { it != found.ownerZuid }
            .mapNotNull { u -> levelOf(u, found.ownerZuid, id, s)?.let { userJson(u, it) } }
        return ok("SHARING_DETAILS", jsonOf("ONETIMEACCESS" to outsiders(s), "SHAREDTOUSERS" to everyone,
            "OWNERDETAILS" to jsonOf("EMAIL" to store.email(found.ownerZuid), "USERNAME" to store.email(found.ownerZuid).substringBefore('@'),
                "SECRETNAME" to str(s, "secretname"))))
    }

    /** One-time access for someone outside the organisation: the data comes encrypted with a one-time key. */
    private fun shareWithOutsider(zuid: String, r: Request, id: String): Reply {
        val email = r.form["email"]
        if (email.isNullOrBlank() || !email.contains('@')) return fail("OUTSIDER_SHARING", "A valid email address is required", "INVALID_INPUT")
        if (r.form["keyAuth"].isNullOrEmpty() || r.form["salt"].isNullOrEmpty()) return fail("OUTSIDER_SHARING", "keyAuth and salt are required", "INVALID_INPUT")
        val found = find(zuid, id) ?: return fail("OUTSIDER_SHARING", "No such password", "SECRET_NOT_FOUND")
        if (found.level != null && found.level !in setOf(10, 50, 110, 150)) {
            return fail("OUTSIDER_SHARING", "Only users who manage this password can share it", "PERMISSION_DENIED")
        }
        val secret = store.change(found.ownerZuid) { _ ->
            val outsiders = found.secret.getAsJsonArray("outsiders") ?: JsonArray().also { found.secret.add("outsiders", it) }
            outsiders.add(jsonOf("email" to email, "isComplete" to false, "message" to r.form["message"], "max_allowed_time" to r.form["max_allowed_time"],
                "salt" to r.form["salt"], "iteration" to r.form["iteration"], "keyAuth" to r.form["keyAuth"], "file" to r.form["file"],
                "sharedby" to store.userAutoId(zuid), "time" to now))
            found.secret
        }
        return ok("OUTSIDER_SHARING", view(Found(found.ownerZuid, secret, found.level), zuid), "The password has been shared with $email")
    }

    //------------------------------------------------------------------ access control

    private fun requests(): JsonObject = org().getAsJsonObject("requests") ?: JsonObject().also { org().add("requests", it) }

    private fun isApprover(zuid: String, found: Found, control: JsonObject): Boolean =
        zuid == found.ownerZuid || control.getAsJsonArray("approvers")?.any { it.asString == store.userAutoId(zuid).toString() } == true

    private fun remainingSeconds(request: JsonObject): Long =
        ((request.get("checkouttime").asLong + request.get("checkout_timeout").asLong * 60_000L - now) / 1000L).coerceAtLeast(0)

    /** A check-out whose time has run out is over (checked in by the timeout). */
    private fun expire(request: JsonObject) {
        if (request.get("status").asInt == CHECK_OUT && remainingSeconds(request) == 0L) request.addProperty("status", TIMED_OUT)
    }

    private fun latestRequest(zuid: String, secretId: String): JsonObject? = requests().entrySet().map { it.value.asJsonObject }
        .filter { str(it, "requester") == zuid && str(it, "secret_auto_id") == secretId }
        .onEach { expire(it) }.maxByOrNull { it.get("TIMESTAMP").asLong }

    private fun requestJson(q: JsonObject) = jsonOf(
        "request_auto_id" to q.get("request_auto_id"), "reason" to q.get("reason"), "status" to q.get("status"),
        "secretname" to q.get("secretname"), "secreturl" to q.get("secreturl"), "sectype_auto_id" to q.get("sectype_auto_id"),
        "TIMESTAMP" to q.get("TIMESTAMP"), "username" to store.email(str(q, "requester")!!).substringBefore('@'),
        "user_auto_id" to store.userAutoId(str(q, "requester")!!)
    )

    private fun operation(name: String, q: JsonObject, message: String) = ok(name, jsonOf("opMsg" to message, "opStatus" to true,
        "requeststatus" to q.get("status"), "accessrequestid" to q.get("request_auto_id"),
        "checkout_timeout" to if (q.get("status").asInt in setOf(APPROVED, CHECK_OUT)) q.get("checkout_timeout") else null), message)

    private fun accessControl(zuid: String, r: Request, rest: String): Reply {
        val op = rest.substringBefore('/')
        val id = rest.substringAfter('/', "")
        return store.change(ORG) { _ ->
            when {
                op == "allrequests" || op == "adminrequests" -> listRequests(zuid, r, op == "adminrequests")
                op == "requestaccess" -> requestAccess(zuid, r, id)
                op == "checkin" -> {
                    val q = latestRequest(zuid, id)?.takeIf { it.get("status").asInt == CHECK_OUT }
                        ?: return@change fail("CHECK_IN", "This password is not checked out by you", "NOT_CHECKED_OUT")
                    q.addProperty("status", CHECK_IN)
                    operation("CHECK_IN", q, "The password has been checked in")
                }
                else -> {
                    val q = requests().getAsJsonObject(id)?.also { expire(it) }
                        ?: return@change fail("ACCESS_REQUEST", "No such access request", "REQUEST_NOT_FOUND")
                    val found = find(str(q, "requester")!!, str(q, "secret_auto_id")!!)
                        ?: return@change fail("ACCESS_REQUEST", "The password is no longer shared with the requester", "SECRET_NOT_FOUND")
                    val isRequester = str(q, "requester") == zuid
                    val isApprover = isApprover(zuid, found, found.secret.getAsJsonObject("accesscontrol") ?: JsonObject())
                    handleRequest(op, r, q, found, isRequester, isApprover)
                }
            }
        }
    }

    private fun listRequests(zuid: String, r: Request, forApproval: Boolean): Reply {
        val status = r.query["status"]?.toIntOrNull()
        val name = r.query["secretName"].orEmpty().lowercase()
        var list = requests().entrySet().map { it.value.asJsonObject }.onEach { expire(it) }.filter { q ->
            if (forApproval) {
                val found = find(str(q, "requester")!!, str(q, "secret_auto_id")!!)
                found != null && str(q, "requester") != zuid && isApprover(zuid, found, found.secret.getAsJsonObject("accesscontrol") ?: JsonObject())
            } else str(q, "requester") == zuid
        }.filter { status == null || status < 0 || it.get("status").asInt == status }
            .filter { name.isEmpty() || str(it, "secretname").orEmpty().lowercase().contains(name) }
            .sortedByDescending { it.get("TIMESTAMP").asLong }
        if (r.query["isAsc"] == "true") list = list.reversed()
        val rows = r.query["rowPerPage"]?.toIntOrNull() ?: 100
        val page = r.query["pageNum"]?.toIntOrNull() ?: 0
        if (rows > 0) list = list.drop(page * rows).take(rows)
        return ok("ACCESS_REQUESTS", toJson(list.map { requestJson(it) }))
    }

    private fun requestAccess(zuid: String, r: Request, secretId: String): Reply {
        val found = find(zuid, secretId) ?: return fail("REQUEST_ACCESS", "No such password", "SECRET_NOT_FOUND")
        val control = found.secret.getAsJsonObject("accesscontrol")
            ?: return fail("REQUEST_ACCESS", "Access control is not configured for this password", "ACCESS_CONTROL_NOT_CONFIGURED")
        if (isApprover(zuid, found, control)) return fail("REQUEST_ACCESS", "You can use this password without a request", "REQUEST_NOT_NEEDED")
        val open = latestRequest(zuid, secretId)?.takeIf { it.get("status").asInt in setOf(PENDING, APPROVED, CHECK_OUT, APPROVED_FOR_LATER) }
        if (open != null) return fail("REQUEST_ACCESS", "A request for this password is already open", "REQUEST_ALREADY_RAISED")
        val input = r.formJson("INPUT_DATA").asJsonObject
        val reason = str(input, "reason").orEmpty()
        if (reason.isBlank()) return fail("REQUEST_ACCESS", "A reason is required", "INVALID_INPUT")
        val id = store.newId(org())
        val urls = found.secret.getAsJsonArray("secretmultipleurl")
        val q = jsonOf("request_auto_id" to id, "requester" to zuid, "owner" to found.ownerZuid, "secret_auto_id" to secretId.toLong(),
            "secretname" to found.secret.get("secretname"), "secreturl" to if (urls != null && urls.size() > 0) urls[0] else "",
            "sectype_auto_id" to found.secret.get("accounttype"), "reason" to reason,
            "requestlater" to (input.get("requestlater")?.asBoolean ?: false), "futuretime" to input.get("futureTime")?.takeIf { it.isJsonObject }?.asJsonObject?.let { t ->   // the chosen local time, as epoch millis
                java.util.Calendar.getInstance().apply { set(t.get("year").asInt, t.get("month").asInt, t.get("day").asInt, t.get("hour").asInt, t.get("min").asInt, 0); set(java.util.Calendar.MILLISECOND, 0) }.timeInMillis },
            "status" to PENDING, "TIMESTAMP" to now, "checkout_timeout" to (control.get("checkout_timeout")?.asLong ?: 30L),
            "approvals" to JsonArray())
        requests().add(id.toString(), q)
        return operation("REQUEST_ACCESS", q, "Your request has been sent for approval")
    }

    private fun handleRequest(op: String, r: Request, q: JsonObject, found: Found, isRequester: Boolean, isApprover: Boolean): Reply {
        val status = q.get("status").asInt
        fun denied() = fail(op.uppercase(), "You cannot do this with this request", "PERMISSION_DENIED")
        fun wrongState() = fail(op.uppercase(), "The request is not in a state that allows this", "INVALID_REQUEST_STATUS")
        return when (op) {
            "request" -> if (r.method == "DELETE") {
                if (!isRequester) denied()
                else if (status in setOf(PENDING, APPROVED, CHECK_OUT)) wrongState()
                else { requests().remove(str(q, "request_auto_id")); ok("DELETE_REQUEST", JsonObject(), "The request has been deleted") }
            } else if (!isRequester && !isApprover) denied() else ok("ACCESS_REQUEST", detailsJson(q, found))
            "approve", "reject" -> {
                if (!isApprover || isRequester) denied()
                else if (status != PENDING) wrongState()
                else {
                    val approve = op == "approve"
                    q.addProperty("status", if (!approve) REJECTED else if (q.get("requestlater").asBoolean) APPROVED_FOR_LATER else APPROVED)
                    q.getAsJsonArray("approvals").add(jsonOf("request_auto_id" to q.get("request_auto_id"),
                        "reason" to str(r.formJson("INPUT_DATA").asJsonObject, "reason").orEmpty(), "status" to q.get("status"), "TIMESTAMP" to now,
                        "username" to store.email(r.zuid!!).substringBefore('@'), "user_auto_id" to store.userAutoId(r.zuid)))
                    operation(op.uppercase(), q, if (approve) "The request has been approved" else "The request has been rejected")
                }
            }
            "cancel" -> if (!isRequester) denied() else if (status !in setOf(PENDING, APPROVED, APPROVED_FOR_LATER)) wrongState()
                else { q.addProperty("status", CANCELLED); operation("CANCEL", q, "The request has been cancelled") }
            "checkout" -> if (!isRequester) denied() else if (status != APPROVED) wrongState() else {
                q.addProperty("status", CHECK_OUT)
                q.addProperty("checkouttime", now)
                val s = found.secret
                ok("CHECK_OUT", jsonOf("secretid" to s.get("secretid"), "requeststatus" to CHECK_OUT, "customcolumn" to s.get("customcolumn"),
                    "secretData" to s.get("secretData"), "notes" to s.get("notes"), "checkout_timeout" to q.get("checkout_timeout"),
                    "passkeyData" to s.get("passkeyData")), "The password has been checked out")
            }
            "forcecheckin" -> if (!isApprover) denied() else if (status != CHECK_OUT) wrongState()
                else { q.addProperty("status", CHECK_IN); operation("FORCE_CHECK_IN", q, "The password has been checked in") }
            else -> Reply.notFound()
        }
    }

    private fun detailsJson(q: JsonObject, found: Found): JsonObject {
        val control = found.secret.getAsJsonObject("accesscontrol") ?: JsonObject()
        val admins = JsonObject()
        (listOf(found.ownerZuid) + (control.getAsJsonArray("approvers")?.mapNotNull { zuidOfUserId(it.asString) } ?: emptyList()))
            .distinct().forEach { admins.add(store.userAutoId(it).toString(), userJson(it)) }
        return jsonOf("admins" to admins, "approvals" to q.get("approvals"), "futuretime" to q.get("futuretime"), "reason" to q.get("reason"),
            "request_auto_id" to q.get("request_auto_id"), "requestlater" to q.get("requestlater"), "secret_auto_id" to q.get("secret_auto_id"),
            "dual_approval" to (control.get("dual_approval") ?: false), "status" to q.get("status"),
            "timeout" to (control.get("timeout") ?: 24), "checkout_timeout" to q.get("checkout_timeout"), "timestamp" to q.get("TIMESTAMP"),
            "user_auto_id" to store.userAutoId(str(q, "requester")!!))
    }

    companion object {
        const val ORG = "_org"
        const val PENDING = 1
        const val APPROVED = 2
        const val REJECTED = 3
        const val CHECK_OUT = 4
        const val CHECK_IN = 5
        const val TIMED_OUT = 6
        const val CANCELLED = 7
        const val APPROVED_FOR_LATER = 8
    }
}

/**
 * What the organisation's administrator sets up in the web app, which the mobile app never does:
 * a user's sharing keys (the RSA private key encrypted by that user's own key, and the organisation's
 * key encrypted to that user's public key — both made by the administrator's client), user groups,
 * and access control on a password. The server stores what it is given.
 */
class OrgSetup internal constructor(private val store: VaultStore) {

    fun setSharingKeys(zuid: String, privateKey: String, sharingKey: String, rsaKeyType: String) {
        store.change(zuid) { vault ->
            vault.add("sharingkeys", jsonOf("PRIVATEKEY" to privateKey, "SHARINGKEY" to sharingKey, "rsaKeyType" to rsaKeyType))
        }
    }

    /** Adds a user group of local users (zuids); returns its id. */
    fun addUserGroup(name: String, memberZuids: List<String>): Long = store.change(SharingRoutes.ORG) { org ->
        val id = store.newId(org)
        val groups = org.getAsJsonObject("usergroups") ?: JsonObject().also { org.add("usergroups", it) }
        groups.add(id.toString(), jsonOf("name" to name, "members" to memberZuids))
        id
    }

    /** Turns on access control for an owner's password: requests need an approver; a check-out lasts [checkoutMinutes]. */
    fun configureAccessControl(ownerZuid: String, secretId: Long, approverZuids: List<String>, checkoutMinutes: Int) {
        store.change(ownerZuid) { vault ->
            val secret = vault.getAsJsonObject("secrets").getAsJsonObject(secretId.toString()) ?: error("no password $secretId")
            secret.add("accesscontrol", jsonOf("approvers" to approverZuids.map { store.userAutoId(it).toString() },
                "checkout_timeout" to checkoutMinutes, "timeout" to 24, "dual_approval" to false))
        }
    }
}
