/*
 * Gates both touch handling and touch interception on touchScrollable; when it is false the pager
 * neither swipes nor takes touches from its pages, and setCurrentItem still changes pages.
 */
package com.zoho.vault.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off ([touchScrollable]), leaving page changes to code.
 */
class CustomViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    var touchScrollable = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = touchScrollable && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = touchScrollable && super.onInterceptTouchEvent(ev)
}
