/*
 * Robolectric tests of the super theme dialog behind row 9, which unlocks after enough watched
 * ads, or through presses alone when instant_unlock is set; the result shows on row 9.
 */
package com.ss.berris.store

import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.TextView
import com.iris.launcher.matrix.R
import com.ss.berris.answer
import com.ss.berris.idle
import com.ss.berris.latestDialog
import com.ss.berris.row
import com.ss.berris.startHome
import com.ss.berris.tap
import com.ss.berris.texts
import com.ss.views.ProgressLineView
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuperThemeDialogTest {

    private val home = startHome()
    private lateinit var dialog: Dialog

    /** Presses the dialog's button, then answers the ad it shows, if any. */
    private fun press(ad: Int? = BUTTON_POSITIVE) {
        dialog.findViewById<View>(R.id.btn_earn_points).performClick()
        if (ad == null) idle() else answer(ad)
    }

    private fun text(id: Int) = dialog.findViewById<TextView>(id).text.toString()

    private fun open() {
        home.tap(9)
        dialog = latestDialog()
    }

    @Test
    fun requiredWatchesThenApply() {
        open()
        press()
        press()
        // Two watches show 66, matching 2 × 100 / 3 in integer division with three watches
        // required, as the button text also says.
        assertEquals(66, dialog.findViewById<ProgressLineView>(R.id.progressLineView).percent)
        assertEquals("Watch 1 more to unlock", text(R.id.button_ctv))
        press()
        assertEquals(home.getString(R.string.ready_to_apply), text(R.id.hint_ctv))
        press(BUTTON_NEGATIVE) // apply, then the interstitial preloaded beside the rewarded ads
        assertEquals(listOf("Super theme: APPLIED"), texts(home.row(9)))
    }

    @Test
    fun instantUnlockCountsEachLoad() {
        InternalConfigs.store.edit().putBoolean("instant_unlock", true).commit()
        open()
        // null answers no ad, so four presses of the button alone reach APPLIED.
        repeat(4) { press(null) }
        assertEquals(listOf("Super theme: APPLIED"), texts(home.row(9)))
    }
}
