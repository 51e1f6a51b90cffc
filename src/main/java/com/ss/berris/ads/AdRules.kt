package com.ss.berris.ads

import prefs.Preferences

object AdRules {

    /** An interstitial is preloaded beside a rewarded ad only, while ads are on. */
    fun shouldLoad(adType: Int, id: Int) =
        adType == AdConfig.REWARDED && id != AdConfig.REWARDED && Preferences().getBoolean(Preferences.PrefKey.adsEnabled())
}
