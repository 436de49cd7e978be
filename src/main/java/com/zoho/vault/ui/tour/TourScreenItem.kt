/*
 * Each constant bundles the string resources for a tour slide's title and description and the
 * drawable played as its GIF. TourActivity sends constants through the intent by ordinal, so their
 * declaration order is what those integers refer to. TourActivity filters PASSKEYS, OREO_AUTOFILL
 * and LEGACY_AUTOFILL by SDK level and keeps SWIFT_LOGIN and DARK_MODE everywhere.
 */
package com.zoho.vault.ui.tour

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zoho.vault.R

@Suppress("unused")
enum class TourScreenItem(
        @StringRes val titleRes: Int,
        @StringRes val descriptionRes: Int,
        @DrawableRes val gifRes: Int) {
    PASSKEYS(
            titleRes = R.string.tour_passkey_title,
            descriptionRes = R.string.tour_passkey_description,
            gifRes = R.drawable.tour_passkey_gif
    ),
    OREO_AUTOFILL(
            titleRes = R.string.tour_autofill_oreo_title,
            descriptionRes = R.string.tour_autofill_oreo_description,
            gifRes = R.drawable.tour_autofill_oreo_gif
    ),
    LEGACY_AUTOFILL(
            titleRes = R.string.tour_autofill_legacy_title,
            descriptionRes = R.string.tour_autofill_legacy_description,
            gifRes = R.drawable.tour_autofill_legacy_gif
    ),
    SWIFT_LOGIN(
            titleRes = R.string.tour_fingerprint_title,
            descriptionRes = R.string.tour_fingerprint_description,
            gifRes = R.drawable.tour_fingerprint_gif
    ),
    DARK_MODE(
            titleRes = R.string.tour_dark_mode_title,
            descriptionRes = R.string.tour_dark_mode_description,
            gifRes = R.drawable.tour_dark_mode_gif
    )
}
