/*
 * Holds three recording settings and converts them to and from a JSON string using matching keys.
 * fromJson returns null if the text is not JSON or any key is missing, since getString throws and
 * runCatching absorbs it.
 */
package com.zoho.apptics.core.quartz

import org.json.JSONObject

internal data class ZAQData(
    private val workspaceName: String,
    private val deptName: String,
    private val transformUrl: String,
) {
    /**
     * Not written by toJsonString, so a JSON round trip resets it to true.
     */
    var singleAppRecordingState: Boolean = true

    fun toJsonString(): String = JSONObject().apply {
        put(WORKSPACE_NAME, workspaceName)
        put(DEPT_NAME, deptName)
        put(TRANSFORM_URL, transformUrl)
    }.toString()

    companion object {
        private const val WORKSPACE_NAME = "workspaceName"
        private const val DEPT_NAME = "deptName"
        private const val TRANSFORM_URL = "transformUrl"

        fun fromJson(jsonString: String): ZAQData? = runCatching {
            JSONObject(jsonString).run {
                ZAQData(
                    workspaceName = getString(WORKSPACE_NAME),
                    deptName = getString(DEPT_NAME),
                    transformUrl = getString(TRANSFORM_URL)
                )
            }
        }.getOrNull()
    }
}
