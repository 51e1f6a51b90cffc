package com.ss.berris.impl

import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs

object ThemeSettings {

    /** A user is stored. */
    fun isLoggedIn() = InternalConfigs.store.contains(UserManager.KEY_USER)

    /** Each rewarded-ad load counts as a watch. */
    fun isInstantUnlock() = InternalConfigs.store.getBoolean("instant_unlock", false)
}
