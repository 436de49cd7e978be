// Stand-in for the maker's sign-in SDK (not available): the rows of AccountChooserBottomSheetDialog.
package com.zoho.accounts.zohoaccounts

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.accounts.zohoutil.coillib.ImageErrorCodes
import com.zoho.accounts.zohoutil.coillib.ImageLoadingLibrary
// The app's R carries the same ids as this package's R (which lists only the symbols src/main/java reads).
import com.zoho.vault.R

internal class AccountsDialogListAdapter(
    private val context: Context?,
    private val accounts: List<UserData>?,
    private val listener: OnAccountClickedListener
) : RecyclerView.Adapter<AccountsDialogListAdapter.AccountViewHolder>() {

    interface OnAccountClickedListener {
        fun onAccountClicked(userData: UserData)

        fun onTokenError(errorCode: IAMErrorCodes)
    }

    class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tvName)!!
        val email: TextView = view.findViewById<TextView>(R.id.tvEmail)!!
        val photo: ImageView = view.findViewById<ImageView>(R.id.ivUserImage)!!
        val current: ImageView = view.findViewById<ImageView>(R.id.ivIsCurrentImage)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder =
        AccountViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.account_chooser_row, parent, false))

    override fun getItemCount(): Int = accounts?.size ?: 0

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val user = accounts!![position]
        holder.name.text = user.displayName
        holder.email.text = user.email
        val currentZuid = IAMOAuth2SDK.getInstance(context ?: holder.itemView.context).getCurrentUser()?.zuid
        holder.current.visibility = if (user.zuid == currentZuid) View.VISIBLE else View.GONE
        user.getPhoto(holder.itemView.context, object : ImageLoadingLibrary.PhotoFetchCallback {
            override fun photoFetchComplete(bitmap: Bitmap?, isProfileChanged: Boolean) {
                if (bitmap != null) holder.photo.setImageBitmap(bitmap)
            }

            override fun photoFetchFailed(error: ImageErrorCodes) {}
        })
        holder.itemView.setOnClickListener { listener.onAccountClicked(user) }
    }
}
