package com.zoho.sdk.vault.db

/**
 * Table and column names of the chamber tables, for the queries that are written with them.
 * Columns are objects whose SYNTAX is the column name as it stands in SQL.
 */
object DatabaseSchema {
    const val CHAMBER_TABLE_NAME = "chamber_table"

    object CHAMBER_ID { const val SYNTAX = "chamberId" }
    object CHAMBER_NAME { const val SYNTAX = "name" }
    object CHAMBER_SHARED { const val SYNTAX = "isShared" }
    object CHAMBER_SHARINGTYPE { const val SYNTAX = "sharingDirection" }
    object CHAMBER_CHNOTSHARALE { const val SYNTAX = "isNotSharable" }
    object CHAMBER_ISCHNOTSHARABLE { const val SYNTAX = "isNotSharable" }
    object CHAMBER_SORT_NAME { const val SYNTAX = "sortName" }
    object CHAMBER_NESTED_NAME { const val SYNTAX = "nestedName" }
    object CHAMBER_NESTED_CHAMBER_ID { const val SYNTAX = "nestedChamberId" }
    object CHAMBER_LEVEL { const val SYNTAX = "chamberLevel" }
    object CHAMBER_PARENTID { const val SYNTAX = "parentChamberId" }

    const val CHAMBER_HIERARCHY_TABLE_NAME = "chamber_hierarchy_table"
    const val CHAMBER_HIERARCHY_CHAMBERID = "chamberId"
    const val CHAMBER_HIERARCHY_PARENT_CHAMBERID = "parentChamberId"
    const val CHAMBER_HIERARCHY_PATH_LENGTH = "levelDiff"

    const val CHAMBERFRESHSECRETS_TABLE_NAME = "chamber_fresh_secrets_entry"

    object CHAMBERFRESHSECRETS_SECRETID { const val SYNTAX = "secretId" }
}
