/*
 * Converts dp to pixels by display density, so 10dp at density 2.0 gives 20.
 */
package indi.shinado.piping.utils

import android.content.Context

object DisplayUtil {
    fun dip2px(ctx: Context, dp: Float) = dp * ctx.resources.displayMetrics.density
}
