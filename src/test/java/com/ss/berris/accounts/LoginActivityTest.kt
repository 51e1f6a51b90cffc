/*
 * Drives LoginActivity from the home screen's login row against the in-memory tables in
 * LCObject.tables. It checks what reaches the Users table, what UserManager stores, and whether
 * the activity finishes.
 */
package com.ss.berris.accounts

import android.app.ProgressDialog
import android.view.View
import com.iris.launcher.matrix.R
import com.ss.berris.agreeAndLogin
import com.ss.berris.home.BaseHome
import com.ss.berris.idle
import com.ss.berris.impl.AppPreferences
import com.ss.berris.latestDialog
import com.ss.berris.putRow
import com.ss.berris.saas.LCObject
import com.ss.berris.signIn
import com.ss.berris.startHome
import com.ss.berris.started
import com.ss.berris.tap
import com.ss.berris.toast
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var home: BaseHome

    @Before
    fun setUp() {
        // Empties every table, so each test starts with no Users rows.
        LCObject.tables.clear()
        home = startHome()
    }

    private fun openLogin(): LoginActivity {
        // Row 6 is the login item in BaseHome's list.
        home.tap(6)
        return started(home)
    }

    @Test
    fun signUpThenLogInAgainFindsTheAccount() {
        val login = openLogin()
        // The first login needs the policy box ticked; the email entered becomes the row's
        // platformId.
        agreeAndLogin()
        signIn("neo@matrix.io")
        // single() also fails unless exactly one row was created.
        val row = LCObject.tables["Users"]!!.single()
        assertEquals("neo@matrix.io", row.getString("platformId"))
        assertEquals(row.objectId, UserManager(home).getUser()!!.id)
        assertTrue(login.isFinishing)

        // The second login goes straight to sign-in, with no agree step, and must reuse the
        // existing row rather than add one.
        val again = openLogin()
        signIn("neo@matrix.io")
        assertEquals(1, LCObject.tables["Users"]!!.size)
        assertEquals(row.objectId, UserManager(home).getUser()!!.id)
        assertTrue(again.isFinishing)
    }

    @Test
    fun policyMustBeAgreedAndDismissFinishesWithoutUser() {
        val login = openLogin()
        // Login without the box ticked shows the not-agreed toast and keeps the dialog open.
        latestDialog().findViewById<View>(R.id.btn_login).performClick()
        assertEquals(home.getString(R.string.privacy_policy_not_agreed), toast())
        assertTrue(latestDialog().isShowing)

        // Dismissing finishes the activity and stores no user.
        latestDialog().dismiss()
        idle()
        assertTrue(login.isFinishing)
        assertNull(UserManager(home).getUser())
    }

    @Test
    fun vipRowIsWelcomedBackAndUnlocksPremium() {
        // An existing VIP row for this email, saved before login.
        putRow("Users", "platformId" to "trinity@matrix.io", "isVIP" to true)
        openLogin()
        agreeAndLogin()
        signIn("trinity@matrix.io")
        assertTrue(AppPreferences(home).isPremium())
        // Premium is already set; the stored user is checked only after the welcome dialog is
        // closed.
        latestDialog().findViewById<View>(R.id.btn_dismiss).performClick()
        idle()
        assertEquals(LCObject.tables["Users"]!!.single().objectId, UserManager(home).getUser()!!.id)
    }

    @Test
    fun emailLoginWithoutAccountFails() {
        val login = openLogin()
        val user = UserInfo()
        user.email = "nobody@matrix.io"
        // Calls the provider's listener directly, as the "ARIS-Email" platform, with an email that
        // has no account; no Users table may be created.
        login.loginProvider.listener.onSucceed("ARIS-Email", user, null)
        idle()
        assertEquals(home.getString(R.string.login_failed), toast())
        assertTrue(login.isFinishing)
        assertNull(LCObject.tables["Users"])
    }

    @Test
    fun storedUserMissingOnServerClosesProgress() {
        // Stores a user whose id has no row, so opening login must not leave a ProgressDialog
        // showing.
        UserManager(home).login(UserInfo().also { it.id = "gone" }, 0)
        openLogin()
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
    }
}
