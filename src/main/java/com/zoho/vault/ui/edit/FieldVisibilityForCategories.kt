/*
 * Holds per-category defaults for which edit fields start out shown, plus whether the notes field
 * is offered at all, and looks them up by exact category name from a fixed set. Entries that
 * override nothing keep every initial flag false and notes shown, so only "File Store" starts with
 * attachments visible and only "Secure Note" hides notes.
 */
package com.zoho.vault.ui.edit

class FieldVisibilityForCategories(
    val categoryName: String,
    val isShowTotpInitially: Boolean = false,
    val isShowUrlInitially: Boolean = false,
    val isShowNotesInitially: Boolean = false,
    val isShowTagsInitially: Boolean = false,
    val isShowDescriptionInitially: Boolean = false,
    val isShowAttachmentsInitially: Boolean = false,
    val isShowNotes: Boolean = true
) {

    companion object {
        private val fieldVisibilities = setOf(
            FieldVisibilityForCategories("Web Account"),
            FieldVisibilityForCategories("Health Care"),
            FieldVisibilityForCategories("File Store", isShowAttachmentsInitially = true),
            FieldVisibilityForCategories("Unix"),
            FieldVisibilityForCategories("Bank Account"),
            FieldVisibilityForCategories("Windows"),
            FieldVisibilityForCategories("Social Security Number"),
            FieldVisibilityForCategories("Payment Card"),
            FieldVisibilityForCategories("Secure Note", isShowNotes = false),
            FieldVisibilityForCategories("Address"),
            FieldVisibilityForCategories("Passkey")
        )

        /**
         * The lookup uses first, so a name with no entry throws NoSuchElementException instead of
         * returning a default. Matching is exact and case-sensitive, so "web account" does not
         * find "Web Account".
         */
        fun getFieldVisibilityByCategoryName(categoryName: String) : FieldVisibilityForCategories {
           return fieldVisibilities.first { it.categoryName == categoryName }
        }

    }

}
