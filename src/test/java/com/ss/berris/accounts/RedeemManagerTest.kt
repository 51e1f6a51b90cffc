/*
 * Robolectric tests of redeeming codes stored as rows of the Premium table, either through the
 * dialog opened by tapping row 7 or by calling RedeemManager.redeem. A successful redeem binds the
 * row to the user, turns on premium in AppPreferences and clears the lock drawable on row 5. Codes
 * that are absent or bound elsewhere show an error instead. When logged out, redeeming starts
 * LoginActivity and finishes after sign-in.
 */
package com.ss.berris.accounts

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.iris.launcher.matrix.R
import com.ss.berris.agreeAndLogin
import com.ss.berris.dialogText
import com.ss.berris.home.BaseHome
import com.ss.berris.idle
import com.ss.berris.impl.AppPreferences
import com.ss.berris.latestDialog
import com.ss.berris.putRow
import com.ss.berris.row
import com.ss.berris.saas.LCObject
import com.ss.berris.signIn
import com.ss.berris.startHome
import com.ss.berris.started
import com.ss.berris.tap
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RedeemManagerTest {

    private lateinit var home: BaseHome

    @Before
    fun setUp() {
        // Empties the in-process tables of the LCObject stub, so rows put by one test are never
        // found by the next.
        LCObject.tables.clear()
        home = startHome()
    }

    private fun logInAs(id: String) = UserManager(home).login(UserInfo().also { it.id = id }, 0)

    private fun redeemFromDialog(code: String) {
        // Row 7 opens the redeem dialog; idle() after the click runs the lookup and save, which
        // the storage stubs answer by posting to the main looper.
        home.tap(7)
        latestDialog().findViewById<EditText>(R.id.redeem_code_input).setText(code)
        latestDialog().findViewById<View>(R.id.btn_go_redeem).performClick()
        idle()
    }

    /**
     * Index 2 of compoundDrawables is the right-hand drawable of row 5's title; its presence marks
     * the premium item as locked.
     */
    private fun premiumLocked() = home.row(5).findViewById<TextView>(R.id.config_title).compoundDrawables[2] != null

    @Test
    fun redeemFromDialogMakesPremium() {
        logInAs("u1")
        val row = putRow("Premium", "code" to "NEO-1")
        assertTrue(premiumLocked())
        redeemFromDialog("NEO-1")
        assertEquals("u1", row.getString("userId"))
        assertEquals(home.packageName, row.getString("packageName"))
        assertTrue(AppPreferences(home).isPremium())
        assertTrue(latestDialog().findViewById<View>(R.id.btn_ok) != null)
        assertFalse(premiumLocked())
    }

    @Test
    fun codesThatCannotBeRedeemed() {
        logInAs("u1")
        putRow("Premium", "code" to "OTHER-USER", "userId" to "u2")
        // Same user as the login but a different package, so the package is checked even when the
        // user matches.
        putRow("Premium", "code" to "OTHER-APP", "userId" to "u1", "packageName" to "other.app")
        val cases = mapOf("NONE" to R.string.redeem_code_not_found, "OTHER-USER" to R.string.redeem_user_not_matched,
            "OTHER-APP" to R.string.redeem_package_not_matched)
        cases.forEach { (code, error) ->
            RedeemManager(home).redeem(code)
            idle()
            assertTrue(code, dialogText().contains(home.getString(error)))
        }
        assertFalse(AppPreferences(home).isPremium())
    }

    @Test
    fun loginFirstThenRedeems() {
        val row = putRow("Premium", "code" to "NEO-2", "isVIP" to true)
        redeemFromDialog("NEO-2")
        started<LoginActivity>(home)
        agreeAndLogin()
        signIn("neo@matrix.io")
        assertEquals(UserManager(home).getUser()!!.id, row.getString("userId"))
        // A row marked isVIP is bound to the user only; its packageName stays null.
        assertNull(row.getString("packageName"))
        assertTrue(AppPreferences(home).isPremium())
    }

    @Test
    fun dismissedLoginCancelsAndCodeAloneWaitsForLogin() {
        putRow("Premium", "code" to "NEO-3", "isVIP" to true)
        redeemFromDialog("NEO-3")
        started<LoginActivity>(home)
        latestDialog().dismiss()
        idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // Redeeming the same code again, now without the dialog, still routes to login and then
        // succeeds, so the cancelled attempt did not use up the code.
        RedeemManager(home).redeem("NEO-3")
        idle()
        started<LoginActivity>(home)
        agreeAndLogin()
        signIn("neo@matrix.io")
        assertTrue(AppPreferences(home).isPremium())
    }
}
