/*
 * Starts BaseHome under Robolectric and checks the texts each list row shows, in order.
 */
package com.ss.berris

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseHomeTest {

    /** Also the README's start command: prints what BaseHome's screen shows. */
    @Test
    fun startShowsTheConfigList() {
        val home = startHome()
        // Each row's non-empty TextView texts joined with " | ", so the name row gives its title,
        // hint and value.
        val rows = (0 until home.list().adapter!!.itemCount).map { texts(home.row(it)).joinToString(" | ") }
        rows.forEach { println("BaseHome: $it") }
        // Eleven rows, in the order createItems builds them.
        assertEquals(
            listOf(
                "Matrix Launcher", "Wallpaper", "Key sounds", "Name | Shown on the home screen. | Neo", "Style | Classic",
                "Premium effects", "Log in", "Redeem a code", "Theme", "Super theme", "© Matrix Launcher"
            ), rows
        )
    }
}
