/*
 * Fills the shared product-tour slide layout with the app name, a fixed welcome caption and the
 * round launcher icon. The binding is inflated in onCreateView and filled in onViewCreated, so it
 * must not be read before the view exists.
 */
package com.zoho.vault.ui.tour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zoho.vault.R
import com.zoho.vault.databinding.ProductTourSlideBinding

/**
 * The first slide of the tour for a newly signed-up user: a welcome before the feature slides.
 */
class TutorTourSlideFragment : Fragment() {

    private lateinit var binding: ProductTourSlideBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProductTourSlideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.preText.text = getString(R.string.app_name)
        binding.caption.text = "Your vault is ready. Swipe to see what you can do with it."
        binding.slideImage.setImageResource(R.mipmap.ic_launcher_round)
    }

    companion object {
        /**
         * Takes no arguments, so every instance made here is the same slide.
         */
        fun newInstance() = TutorTourSlideFragment()
    }
}
