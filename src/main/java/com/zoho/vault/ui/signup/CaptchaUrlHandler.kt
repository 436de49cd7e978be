/*
 * Observes the captcha URL result of the sign-up screen and loads the image with Glide into the
 * captcha view of the passphrase-creation binding. On success, the fragment's captcha progress is
 * turned on before the request starts, and the request listener turns it off whether the load
 * fails or succeeds. On an error response, the progress is turned off and the error is reported
 * through toastVaultError.
 */
package com.zoho.vault.ui.signup

import android.graphics.drawable.Drawable
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zoho.sdk.vault.rest.ApiErrorResponse
import com.zoho.sdk.vault.rest.ApiResponse
import com.zoho.sdk.vault.rest.ApiSuccessResponse
import com.zoho.vault.databinding.FragmentPassphraseCreationBinding
import com.zoho.vault.extension.toastVaultError
import java.net.URL

/**
 * Loads each new captcha image into the captcha view, keeping the progress shown until the image
 * has loaded or failed. A failed digest fetch is reported and stops the progress.
 */
internal class CaptchaUrlHandler(
    private val passphraseCreation: FragmentPassphraseCreationBinding,
    private val fragment: SignUpNativeFragment
) : Observer<ApiResponse<URL>> {
    override fun onChanged(value: ApiResponse<URL>) {
        when (value) {
            is ApiSuccessResponse -> {
                // Turned on before Glide starts, since the listener below is the only place that
                // turns it off for this request.
                fragment.showCaptchaProgress(true)
                // Every digest gives a new image, so nothing is cached.
                Glide.with(fragment)
                    .load(value.data.toString())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            fragment.showCaptchaProgress(false)
                            // Returning false here and in onResourceReady lets Glide carry on with
                            // its default handling, such as putting the failure or loaded drawable
                            // on the target; the listener only ends the progress.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            fragment.showCaptchaProgress(false)
                            return false
                        }
                    })
                    .into(passphraseCreation.captchaImageView)
            }
            is ApiErrorResponse -> {
                fragment.showCaptchaProgress(false)
                value.toastVaultError()
            }
        }
    }
}
