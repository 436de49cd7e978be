/*
 * Carries list-screen options across Parcel boundaries. writeToParcel writes the fields in a fixed
 * order and createFromParcel reads them back in that same order, so any change must be made to
 * both. Booleans travel as 0/1 ints.
 */
package com.zoho.vault.ui.secrets

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.zoho.vault.ui.common.ListAttributes
import com.zoho.vault.ui.login.ShortcutsActivity

@Keep
data class SecretListAttributes(val listMode: Int = 0, override val defaultScreenTitleIfAny: String? = null,
                                val defaultSearchHintIfAny: String? = null, val isShowCopyButton: Boolean = false,
                                val isShowAddFab: Boolean = true, val hasClickListenerAsActivityInterface: Boolean = false,
                                val action: ShortcutsActivity.RedirectIdentifier? = null) : ListAttributes {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(listMode)
            writeString(defaultScreenTitleIfAny)
            writeString(defaultSearchHintIfAny)
            writeInt(if (isShowCopyButton) 1 else 0)
            writeInt(if (isShowAddFab) 1 else 0)
            writeInt(if (hasClickListenerAsActivityInterface) 1 else 0)
            // A lone 0 stands for null. Otherwise a 1 marker is followed by the enum constant's
            // name, which valueOf turns back into the constant.
            if (action == null) writeInt(0)
            else {
                writeInt(1)
                writeString(action.name)
            }
        }
    }

    class Creator : Parcelable.Creator<SecretListAttributes> {
        override fun createFromParcel(source: Parcel): SecretListAttributes {
            val listMode = source.readInt()
            val screenTitle = source.readString()
            val searchHint = source.readString()
            val isShowCopyButton = source.readInt() != 0
            val isShowAddFab = source.readInt() != 0
            val hasClickEvent = source.readInt() != 0
            // valueOf throws IllegalArgumentException if the written name matches no current
            // constant.
            val action = if (source.readInt() == 0) null else ShortcutsActivity.RedirectIdentifier.valueOf(source.readString()!!)
            return SecretListAttributes(listMode, screenTitle, searchHint, isShowCopyButton, isShowAddFab, hasClickEvent, action)
        }

        override fun newArray(size: Int): Array<SecretListAttributes?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SecretListAttributes> = Creator()
    }
}
