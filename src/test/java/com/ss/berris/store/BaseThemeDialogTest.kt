/*
 * Robolectric tests of the theme dialog behind row 8, whose outcome shows as the first text of
 * that row ("Theme", or "Theme: " plus a status). Ad dialogs are answered positive to watch to the
 * end and negative to close early. Buying goes through the PurchaseDialogs stub, whose store
 * decides whether payment happened.
 */
package com.ss.berris.store

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import billing.PurchaseDialogs
import com.iris.launcher.matrix.R
import com.ss.berris.answer
import com.ss.berris.idle
import com.ss.berris.latestDialog
import com.ss.berris.row
import com.ss.berris.startHome
import com.ss.berris.tap
import com.ss.berris.texts
import indi.shinado.piping.config.InternalConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class BaseThemeDialogTest {

    private val home = startHome()

    private lateinit var theme: Dialog

    private fun open() {
        home.tap(8)
        theme = latestDialog()
    }

    private fun status() = texts(home.row(8)).first()

    private fun click(id: Int) {
        theme.findViewById<View>(id).performClick()
        idle()
    }

    private fun buy(item: Int) {
        click(R.id.btn_go_premium)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        idle()
    }

    @After
    fun unpaid() {
        // store is a property of a singleton object, so a test that makes it pay would otherwise
        // leave later tests paid.
        PurchaseDialogs.store = { false }
    }

    @Test
    fun watchToTheEndThenApply() {
        open()
        click(R.id.btn_earn_points)
        // Closing the ad early shows reward_not_finish; only a full watch turns the button into
        // apply.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(texts(theme.window!!.decorView).joinToString().contains(home.getString(R.string.reward_not_finish)))
        click(R.id.btn_earn_points)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(home.getString(R.string.apply), theme.findViewById<TextView>(R.id.button_ctv).text)
        click(R.id.btn_earn_points)
        answer(DialogInterface.BUTTON_NEGATIVE) // the interstitial preloaded beside the rewarded ad
        assertEquals("Theme: APPLIED", status())
    }

    @Test
    fun cancelAndFailedAd() {
        InternalConfigs.store.edit().putBoolean("ads_enabled", false).commit()
        open()
        click(R.id.btn_cancel)
        assertEquals("Theme: AD_NOT_DISPLAYED", status())

        // ads_enabled stays false from above; an empty ad_units value now turns cancelling into
        // FAILED rather than AD_NOT_DISPLAYED.
        InternalConfigs.store.edit().putString("ad_units", "").commit()
        open()
        click(R.id.btn_earn_points)
        click(R.id.btn_cancel)
        assertEquals("Theme: FAILED", status())
    }

    @Test
    fun purchaseUnlocksOnlyWhenPaid() {
        open()
        // Item 0 is the single theme; with the store unpaid, the status stays the bare "Theme".
        buy(0)
        assertEquals("Theme", status())
        PurchaseDialogs.store = { true }
        buy(1)
        assertEquals("Theme: PURCHASED", status())
    }
}
