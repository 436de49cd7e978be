/*
 * Has three modes, where EDIT and ADD both count as editable and READ_ONLY alone does not.
 */
package com.zoho.sdk.vault.model

enum class EditMode{

    READ_ONLY,EDIT,ADD;

    fun isReadOnly(): Boolean = this == READ_ONLY

    fun isEditable(): Boolean = this != READ_ONLY
}
