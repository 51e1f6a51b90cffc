/*
 * Reads booleans and ints from the shared config store. It falls back to InternalConfigs.defaults,
 * then to false or 0.
 */
package prefs

import indi.shinado.piping.config.InternalConfigs

/** Reads the config store that InternalConfigs sets up. */
class Preferences {

    /**
     * Read at construction, so InternalConfigs must already exist or this throws.
     */
    private val store = InternalConfigs.store

    /**
     * "ads_enabled" falls back to true. A key missing from defaults, or with a default of another
     * type, gives false.
     */
    fun getBoolean(key: String) = store.getBoolean(key, InternalConfigs.defaults[key] as? Boolean ?: false)

    fun getInt(key: String) = store.getInt(key, InternalConfigs.defaults[key] as? Int ?: 0)

    object PrefKey {
        fun interstitialOnLaunch() = "interstitial_on_launch"
        fun adsEnabled() = "ads_enabled"
        fun watchedRewardUnlocked() = "watched_reward_unlocked"
        fun requiredWatchCount() = "required_watch_count"
    }
}
