// Small replacement for the QuadFlask colour picker's dialog builder (not served). A dialog of a few
// colour swatches: the one chosen is handed to the listener on OK.
package com.flask.colorpicker.builder

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes

/**
 * Unlike the library, which draws a colour wheel and whose setters return the builder for
 * chaining, this stub offers six fixed swatches and its setters return nothing.
 */
class ColorPickerDialogBuilder private constructor(private val context: Context) {

    private var selected = Color.BLACK
    private var okText = android.R.string.ok
    private var listener: (DialogInterface, Int, Array<Int>?) -> Unit = { _, _, _ -> }

    fun initialColor(initialColor: Int) {
        selected = initialColor
    }

    fun setPositiveButton(@StringRes ok: Int, listener: (DialogInterface, Int, Array<Int>?) -> Unit) {
        okText = ok
        this.listener = listener
    }

    fun build(): AlertDialog {
        val row = LinearLayout(context)
        val size = (40 * context.resources.displayMetrics.density).toInt()
        COLORS.forEach { color ->
            row.addView(View(context).apply {
                setBackgroundColor(color)
                contentDescription = String.format("#%06X", color and 0xFFFFFF)
                alpha = if (color == selected) 1f else 0.4f
                setOnClickListener {
                    selected = color
                    for (i in 0 until row.childCount) row.getChildAt(i).alpha = 0.4f
                    alpha = 1f
                }
            }, size, size)
        }
        return AlertDialog.Builder(context)
            .setView(row)
            .setPositiveButton(okText) { dialog, _ -> listener(dialog, selected, COLORS.toTypedArray()) }
            .create()
    }

    companion object {
        private val COLORS = listOf(Color.BLACK, Color.DKGRAY, Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA)

        fun with(context: Context) = ColorPickerDialogBuilder(context)
    }
}
