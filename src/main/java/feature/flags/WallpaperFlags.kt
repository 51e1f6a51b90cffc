package feature.flags

import indi.shinado.piping.config.InternalConfigs

object WallpaperFlags {

    /** Hands wallpaper choice to the system chooser; off by default. */
    fun useSystemChooser() = InternalConfigs.store.getBoolean("wallpaper_system_chooser", false)
}
