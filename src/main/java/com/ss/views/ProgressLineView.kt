/*
 * Fills a full-height bar from the left edge across percent of the width, in the base text colour.
 * setProgress stores the value and asks for a redraw.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.iris.launcher.matrix.R

/** A line drawn across the given percent of its width. */
class ProgressLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply { color = context.resources.getColor(R.color.baseTextColor) }

    var percent = 0
        private set

    fun setProgress(percent: Int) {
        this.percent = percent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // percent is not clamped; at width 200 and percent 40 the bar ends at 80px.
        canvas.drawRect(0f, 0f, width * percent / 100f, height.toFloat(), paint)
    }
}
