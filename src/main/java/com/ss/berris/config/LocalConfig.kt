/*
 * Saves per-device ad state in "local_config": the interstitial index, which is also copied into
 * AdConfig.currentIndex, plus an error and a load time per index.
 */
package com.ss.berris.config

import android.content.Context
import com.ss.berris.ads.AdConfig

/** What this device saw of its ad units. */
class LocalConfig(ctx: Context) {

    private val prefs = ctx.getSharedPreferences("local_config", Context.MODE_PRIVATE)

    fun setCurrentAdIndex(index: Int) {
        AdConfig.currentIndex = index
        prefs.edit().putInt("ad_index", index).apply()
    }

    fun recordLoadError(index: Int, msg: String) {
        prefs.edit().putString("ad_error_$index", msg).apply()
    }

    /**
     * A successful load also clears that index's stored error.
     */
    fun recordLoaded(index: Int) {
        prefs.edit().remove("ad_error_$index").putLong("ad_loaded_$index", System.currentTimeMillis()).apply()
    }
}
