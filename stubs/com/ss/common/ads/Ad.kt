// Stand-in for the ads SDK (not to be had here): an ad is a plain dialog that the viewer closes
// early or watches to the end; an empty unit has no ad to load.
package com.ss.common.ads

import android.app.Activity
import android.app.AlertDialog

class Ad {

    private lateinit var activity: Activity
    private var unit = ""

    /** Whether the viewer watched the ad last shown to the end. */
    var rewarded = false
        private set

    fun prepare(activity: Activity, unit: String) {
        this.activity = activity
        this.unit = unit
    }

    fun load(listener: AdErrorListener) {
        if (unit.isEmpty()) listener.onError("no ad unit") else listener.onLoaded(this)
    }

    fun show(listener: AdLoadListener): Int {
        rewarded = false
        AlertDialog.Builder(activity)
            .setTitle("Ad: $unit")
            .setNegativeButton("Close") { _, _ -> }
            .setPositiveButton("Watch to the end") { _, _ -> rewarded = true }
            .setOnDismissListener { listener.onClosed() }
            .show()
        listener.onOpened(this)
        return AdErrorListener.noErrorCode()
    }

    interface AdErrorListener {
        fun onError(msg: String)
        fun onLoaded(ad: Ad)

        companion object {
            fun noErrorCode() = 0
        }
    }

    interface AdLoadListener {
        fun onOpened(ad: Ad)
        fun onClosed()
        fun onClicked(ad: Ad)
    }
}

object AdManager {
    fun addLoadedAd(): Ad? = Ad()
}
