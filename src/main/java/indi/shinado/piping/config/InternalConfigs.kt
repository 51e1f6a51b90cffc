package indi.shinado.piping.config

import android.content.Context
import android.content.SharedPreferences
import prefs.Preferences

/** Its constructor sets up the app-wide config store that [Preferences] reads. */
class InternalConfigs(ctx: Context) {

    init {
        store = ctx.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    companion object {
        const val NAME = "internal_configs"

        lateinit var store: SharedPreferences

        /** The values read while the store holds none of its own. */
        val defaults: Map<String, Any> = mapOf(
            Preferences.PrefKey.adsEnabled() to true,
            Preferences.PrefKey.requiredWatchCount() to 3
        )
    }
}
