/*
 * Shows one tour slide: a caption, an optional pre-text line and a GIF that Glide loads from a
 * drawable id, all taken from the arguments written by newInstance. gifResource stays null until
 * Glide's callback delivers the drawable, and it is shared with onResume and onPause. Playback
 * starts only after the fragment has been resumed at least once. onResume replays from the first
 * frame, and onPause parks the GIF back on its opening frame.
 */
package com.zoho.vault.ui.tour

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zoho.sdk.vault.extensions.isVisible
import com.zoho.vault.databinding.ProductTourSlideBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import java.util.concurrent.atomic.AtomicBoolean

class GenericTourSlideFragment : Fragment() {

    private lateinit var binding: ProductTourSlideBinding
    private var gifResource: GifDrawable? = null
    private lateinit var glideRequest: RequestBuilder<GifDrawable>
    private var title: String = ""
    private var preText: String? = null
    /**
     * Stays -1 only when no arguments were set.
     */
    private var imageId: Int = -1
    /**
     * Set in onResume and checked in onResourceReady. A GIF that finishes loading before the first
     * resume stays still until onResume restarts it; one that loads afterwards starts at once.
     */
    private val isFragmentShownAtLeastOnce = AtomicBoolean(false)
    private val handlerForGif = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Throws if the title argument is missing; newInstance always stores a non-null title.
            title = it.getString(ARG_TITLE)!!
            preText = it.getString(ARG_PRE_TEXT)
            imageId = it.getInt(ARG_IMAGE_ID)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = ProductTourSlideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.caption.setText(title)
        // A null pre-text hides its view instead of showing empty text.
        if (preText == null) {
            binding.preText.isVisible = false
        } else {
            binding.preText.setText(preText)
        }
        glideRequest = Glide.with(binding.slideImage).asGif().load(imageId)
        glideRequest.into(object : CustomTarget<GifDrawable>() {

            override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                binding.slideImage.setImageDrawable(resource)
                gifResource = resource
                // Only an already-resumed slide plays on load, so slides prepared off-screen do
                // not animate.
                if (isFragmentShownAtLeastOnce.get()) {
                    resource.start()
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                binding.slideImage.setImageDrawable(placeholder)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        isFragmentShownAtLeastOnce.set(true)
        // Stop first so startFromFirstFrame restarts a GIF that may still be running.
        gifResource?.let {
            it.stop()
            it.startFromFirstFrame()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stop the GIF, then after a delay restart it from the first frame and stop it
        // again a few milliseconds later.
        gifResource?.let { gif ->
            gif.stop()
            // Timeline after pause: stopped at once, rewound and started at 300 ms, and stopped
            // again at 400 ms. This leaves the drawable on its opening frame.
            handlerForGif.postDelayed({
                gif.stop()
                gif.startFromFirstFrame()
                handlerForGif.postDelayed({
                    gif.stop()
                }, 100)
            }, 300)
        }
    }

    companion object {
        fun newInstance(title: String, preText: String?, imageId: Int): GenericTourSlideFragment {
            return GenericTourSlideFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_PRE_TEXT, preText)
                    putInt(ARG_IMAGE_ID, imageId)
                }
            }
        }

        private const val ARG_TITLE = "title"
        private const val ARG_PRE_TEXT = "pre_text"
        private const val ARG_IMAGE_ID = "image_id"
    }
}
