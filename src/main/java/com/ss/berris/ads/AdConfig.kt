package com.ss.berris.ads

import android.content.Context
import indi.shinado.piping.config.InternalConfigs

object AdConfig {

    /** The rewarded unit; the interstitial units follow it. */
    const val REWARDED = 0
    private const val INTERSTITIALS = 2
    private const val UNITS = "rewarded-0,interstitial-1,interstitial-2"

    /** The last interstitial loaded, as LocalConfig records it. */
    var currentIndex = 0

    /** The interstitial to load next: the units take turns. */
    fun nextId() = currentIndex % INTERSTITIALS + 1

    /** The unit of the given id from the config store's "ad_units" list; empty when there is none. */
    fun getAdUnit(ctx: Context, id: Int): String =
        (ctx.getSharedPreferences(InternalConfigs.NAME, Context.MODE_PRIVATE).getString("ad_units", null) ?: UNITS)
            .split(',').getOrElse(id) { "" }
}
