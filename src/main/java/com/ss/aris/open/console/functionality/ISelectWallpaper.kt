/*
 * Declares one call, selectWallpaper, for code that starts choosing a wallpaper.
 */
package com.ss.aris.open.console.functionality

interface ISelectWallpaper {
    fun selectWallpaper()
}
