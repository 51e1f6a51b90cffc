// Stand-in for the analytics SDK (not to be had here): writes events to the log.
package com.ss.berris.analytics

import android.content.Context
import android.util.Log

object Analytics {
    fun sendEvent(ctx: Context, category: String, event: String) {
        Log.d("Analytics", "$category: $event")
    }
}
