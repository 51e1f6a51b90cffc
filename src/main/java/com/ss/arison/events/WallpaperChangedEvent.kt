package com.ss.arison.events

/** value: a colour int, or the uri of an image. */
class WallpaperChangedEvent(val value: String)
