/*
 * Robolectric tests of the wallpaper choice behind row 1. A swatch from the colour picker is
 * stored and painted as the list background. Picking a file asks for permission (request code
 * 1203) before starting ACTION_GET_CONTENT, or starts ACTION_CHOOSER when the
 * wallpaper_system_chooser flag is set.
 */
package com.ss.berris.configs

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.iris.launcher.matrix.R
import com.ss.berris.answer
import com.ss.berris.impl.AppPreferences
import com.ss.berris.latestDialog
import com.ss.berris.list
import com.ss.berris.startHome
import com.ss.berris.tap
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {

    private val home = startHome()

    @Test
    fun plateColourIsStoredAndApplied() {
        home.tap(1)
        latestDialog().findViewById<View>(R.id.btn_from_plate).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        val swatches = ArrayList<View>()
        // The picker stub labels each swatch with its RGB as #%06X, so red, 0xFFFF0000, is found
        // as #FF0000; single() also checks that exactly one swatch matches.
        picker.window!!.decorView.findViewsWithText(swatches, "#FF0000", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        swatches.single().performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // The preference holds the colour int as a decimal string, -65536 for red.
        assertEquals(Color.RED.toString(), AppPreferences(home).getWallpaperColor(home.packageName))
        assertEquals(Color.RED, (home.list().background as ColorDrawable).color)
    }

    @Test
    fun systemChooserFlagAndFilePermission() {
        home.tap(1)
        latestDialog().findViewById<View>(R.id.btn_from_file).performClick()
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(1203, request.requestCode)
        shadowOf(home).nextStartedActivity // the permission request itself
        home.onRequestPermissionsResult(1203, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).nextStartedActivity.action)

        // commit() writes at once, so the flag is set before the next tap; that tap alone then
        // starts the chooser, without the dialog's file button.
        InternalConfigs.store.edit().putBoolean("wallpaper_system_chooser", true).commit()
        home.tap(1)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).nextStartedActivity.action)
    }
}
