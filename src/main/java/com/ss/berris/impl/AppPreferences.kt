package com.ss.berris.impl

import android.content.Context

class AppPreferences(ctx: Context) {

    private val prefs = ctx.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun setVip(vip: Boolean) {
        prefs.edit().putBoolean("vip", vip).apply()
    }

    /** VIP, or a premium code was redeemed. */
    fun isPremium() = prefs.getBoolean("vip", false) || prefs.contains("redeem_code")

    fun getLocalPoints() = prefs.getInt("points", 0)

    /** Merges the server's points with this device's: the larger count is kept, here and returned. */
    fun calculatePoints(server: Int): Int {
        val points = maxOf(server, getLocalPoints())
        prefs.edit().putInt("points", points).apply()
        return points
    }

    fun saveRedeemCode(code: String) {
        prefs.edit().putString("redeem_code", code).apply()
    }

    fun getWallpaperColor(pkg: String) = prefs.getString("wallpaper_color_$pkg", "")!!

    fun setWallpaperColor(pkg: String, value: String) {
        prefs.edit().putString("wallpaper_color_$pkg", value).apply()
    }
}
