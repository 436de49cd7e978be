/*
 * Draws one dot per page of the attached ViewPager, centred horizontally, and redraws when a page
 * is selected. The height is the dot diameter plus the vertical padding. Nothing is drawn before
 * setViewPager is called, or while the pager's adapter is missing or empty.
 */
package com.zoho.vault.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zoho.sdk.vault.extensions.dpInPx
import com.zoho.vault.extension.getColorAccent
import com.zoho.vault.extension.getThemeHintTextColor

/**
 * A row of dots, one per page of the attached [ViewPager]; the dot of the current page is drawn in
 * the accent colour.
 */
class SlideDotView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var viewPager: ViewPager? = null
    private val dotRadius = 4.dpInPx.toFloat()
    private val dotGap = 8.dpInPx.toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (dotRadius * 2 + paddingTop + paddingBottom).toInt()
        super.onMeasure(widthMeasureSpec, resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        if (count == 0) return
        // Example in dp: 3 pages make a row 3·8 + 2·8 = 40 wide, so the first centre sits 4 right
        // of (width − 40)/2 and each next centre is 16 further on.
        val totalWidth = count * dotRadius * 2 + (count - 1) * dotGap
        var x = (width - totalWidth) / 2 + dotRadius
        val y = height / 2f
        for (index in 0 until count) {
            paint.color = if (index == pager.currentItem) context.getColorAccent() else context.getThemeHintTextColor()
            canvas.drawCircle(x, y, dotRadius, paint)
            x += dotRadius * 2 + dotGap
        }
    }
}
