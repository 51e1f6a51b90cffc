/*
 * Runs sign-in for the launcher account. onCreate sets up a login provider, starts a premium check
 * for any stored user id, and shows a dialog that asks for privacy-policy consent. When the
 * provider reports success, signInToAris finds the user's row in the "Users" table, or creates
 * one, and passes it to checkVipStatus. That leads either to a welcome-back dialog or straight to
 * completeLogin. The flag finishOnDismiss is shared: every planned close of loginDialog clears it
 * first, so that closing does not post a null login event and finish the activity.
 */
package com.ss.berris.accounts

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import com.iris.launcher.matrix.R
import com.ss.berris.config.VipConfig
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppPreferences
import com.ss.berris.impl.ThemeSettings
import com.ss.berris.membership.InvitationManager
import com.ss.berris.membership.UserInfoParser
import com.ss.berris.policy.PolicyActivity
import com.ss.berris.saas.LCObject
import com.ss.berris.saas.LCQuery
import com.ss.common.base.ActivityInitializer
import com.ss.common.base.BaseActivity
import indi.shinado.piping.account.AbsLogin
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {

    /**
     * Consent dialog built by showLoginDialog; stays null when ThemeSettings reports the user
     * already logged in, so every use is null-safe or follows its creation.
     */
    var loginDialog: Dialog? = null
    /**
     * Read from the "flag" extra in onCreate; value 3 swaps the dialog texts for the sharing
     * wording, and completeLogin passes it to UserManager.login.
     */
    private var flag: Int = 0
    private lateinit var userManager: UserManager
    val loginProvider: AbsLogin = LoginProviders.DefaultLogin()
    /**
     * While true, dismissing loginDialog counts as the user backing out: it posts
     * UserLoginEvent(null) and finishes.
     */
    private var finishOnDismiss: Boolean = true

    /**
     * Writes a new row built from info, with platform always "Google" whatever the sign-in path. A
     * returned objectId becomes info.id and login completes; a failure or null id only shows a
     * toast. The progress dialog is dismissed in each case.
     */
    private fun saveNewUser(dialog: Dialog, info: UserInfo) {
        // Set before the row is built so the stored row and the UserInfo later handed to
        // completeLogin carry the same code.
        info.invitationCode = generateInvitationCode()

        val userRow = LCObject()
        userRow.setName("Users")
        userRow.put("platformId", info.platformId)
        userRow.put("platform", "Google")
        userRow.put("language", info.language)
        userRow.put("location", info.location)
        userRow.put("name", info.nickName)
        userRow.put("email", info.email)
        userRow.put("profile", info.profilePic)
        userRow.put("points", info.points)
        userRow.put("phone", info.phoneNumber)
        userRow.put("invitationCode", info.invitationCode)

        userRow.save(object : ISucceedCallback {
            override fun onFail(error: String?) {
                dialog.dismiss()
                Toast.makeText(this@LoginActivity, error ?: "error:1", Toast.LENGTH_LONG).show()
            }

            override fun onSucceed(objectId: String?) {
                // With no id the user stays on the login dialog after the "error:2" toast.
                if (objectId != null) {
                    info.id = objectId
                    logFromActivity("sign up succeed: " + objectId)
                    completeLogin(info)
                } else
                    Toast.makeText(this@LoginActivity, "error:2", Toast.LENGTH_LONG).show()

                dialog.dismiss()
            }
        })
    }

    /**
     * A user flagged VIP gets local VIP set, a PremiumChangedEvent and the welcome dialog.
     * Otherwise the invitation count decides: below VipConfig.requiredInvitations() login
     * completes plainly, at or above it the welcome dialog shows, without setting the preference
     * or posting the event.
     */
    private fun checkVipStatus(dialog: Dialog, info: UserInfo) {
        val pref = AppPreferences(this)
        if (info.isVIPPremium) {
            logFromActivity("this dude is VIP! Welcome back!")
            pref.setVip(true)
            EventBus.getDefault().post(PremiumChangedEvent(true))
            showWelcomeBackDialog(info)
        } else {
            logFromActivity("this dude is not VIP, checking invitation")
            InvitationManager.checkInvitations(this@LoginActivity, info, { _, _, vipCount ->
                if (vipCount < VipConfig.requiredInvitations()) {
                    logFromActivity("dah, not VIP")
                    completeLogin(info)
                } else {
                    showWelcomeBackDialog(info)
                }
            })
        }

        // Runs right after the branch starts, without waiting for the invitation callback; any
        // exception from dismiss is only printed.
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Checks the stored user id at startup. A found, parsable row goes to checkVipStatus. A
     * missing or unparsable row only closes the progress dialog and leaves the login dialog open,
     * and nothing is created here.
     */
    private fun queryPremiumStatus(id: String) {
        logFromActivity("checking premium")

        val dialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait))
        val args = LCQuery()
        args.setName("Users")
        args.equalTo("objectId", id)
                .find(object : IFoundCallback {
                    override fun found(list: List<out ISObject>?) {
                        if (list == null || list.isEmpty()) {
                            logFromActivity("account not found, sigining up")
                            dialog.dismiss()
                        } else {
                            val info = UserInfoParser.parse(list[0])
                            if (info != null) {
                                logFromActivity("account found, id: " + info.id)
                                checkVipStatus(dialog, info)
                            } else {
                                logFromActivity("account is null, signing up")
                                dialog.dismiss()
                            }
                        }
                    }

                    override fun onFailed() {
                        Toast.makeText(this@LoginActivity, "error:3", Toast.LENGTH_LONG).show()
                        dialog.dismiss()
                    }
                })

    }

    /**
     * finishOnDismiss is cleared before loginDialog closes, so the activity stays open; login
     * completes when this dialog is dismissed by its button or any other way.
     */
    private fun showWelcomeBackDialog(info: UserInfo) {
        finishOnDismiss = false
        loginDialog?.dismiss()
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_welcome_back)
        dialog.setOnDismissListener { completeLogin(info) }
        dialog.show()
        dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Seconds since the epoch in lowercase hex, e.g. 1700000000 gives "6553f100". Sign-ups in the
     * same second get equal codes.
     */
    private fun generateInvitationCode(): String = java.lang.Long.toHexString(System.currentTimeMillis() / 1000)

    companion object {
        // flag 4 implies directLogin, so either sets the "directLogin" extra; "from" is passed
        // through as given.
        fun start(context: Context, directLogin: Boolean = false, flag: Int = 0, from: Int = 0) {
            val intent = Intent(context, LoginActivity::class.java).putExtra("flag", flag).putExtra("from", from)
            if (directLogin || flag == 4) intent.putExtra("directLogin", true)
            context.startActivity(intent)
        }

    }


    /**
     * An already logged-in user skips consent and goes straight to the provider; otherwise the
     * dialog is built and shown before its views are looked up.
     */
    private fun showLoginDialog() {
        if (ThemeSettings.isLoggedIn()) {
            loginProvider.login()
        } else {
            loginDialog = Dialog(this, R.style.MGDialog)

            loginDialog!!.setContentView(R.layout.dialog_login_premium)

            loginDialog!!.setOnDismissListener {
                if (finishOnDismiss) {
                    EventBus.getDefault().post(UserLoginEvent(null))
                    logFromActivity("finish 3")
                    finish()
                }
            }
            loginDialog!!.show()
            val policy = getString(R.string.privacy_policy_en)
            val pMsg = getString(R.string.agree_privacy_policy, policy)

            val pSpan = SpannableStringBuilder(pMsg)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    PolicyActivity.start(this@LoginActivity, 2)
                }
            }
            // The formatted message must contain the policy name, since a missing name gives -1
            // and makes setSpan fail.
            val start = pMsg.indexOf(policy)
            pSpan.setSpan(clickableSpan, start, start + policy.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)

            val policyText = loginDialog!!.findViewById<TextView>(R.id.checkbox_text)
            // Without LinkMovementMethod the TextView would not deliver clicks to the
            // ClickableSpan.
            policyText.movementMethod = LinkMovementMethod.getInstance()
            policyText.text = pSpan

            if (3 == flag) {
                loginDialog!!.findViewById<TextView>(R.id.login_title_tv).setText(R.string.login_to_share)
                loginDialog!!.findViewById<TextView>(R.id.login_subtitle_tv).setText(R.string.login_to_share_content)
            }

            loginDialog!!.findViewById<View>(R.id.btn_login).setOnClickListener {
                // Login starts only after the consent checkbox is ticked; otherwise a toast
                // explains why.
                if (loginDialog!!.findViewById<CheckBox>(R.id.checkbox).isChecked)
                    loginProvider.login()
                else
                    Toast.makeText(this@LoginActivity, R.string.privacy_policy_not_agreed, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The flag is cleared before dismiss so the dismiss listener does not also post a null login
     * event. The user is then stored with flag and the activity finishes.
     */
    private fun completeLogin(user: UserInfo) {
        finishOnDismiss = false
        loginDialog?.dismiss()
        UserManager(this).login(user, flag)
        logFromActivity("finish 1")
        finish()
    }

    /**
     * The platform string picks the lookup column: "ARIS-Email" uses email, "ARIS-Phone" uses
     * phone, and any other value, null included, uses platformId.
     */
    private fun signInToAris(signInPlatform: String?, user: UserInfo) {
        logFromActivity("signing in to Aris")
        val dialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait))
        val args = LCQuery()
        args.setName("Users")

        var isEmailLogin = false
        val query = if (signInPlatform == "ARIS-Email") {
            isEmailLogin = true
            args.equalTo("email", user.email)
        } else {
            when (signInPlatform) {
                "ARIS-Phone" -> {
                    args.equalTo("phone", user.phoneNumber)
                }
                else -> {
                    args.equalTo("platformId", user.platformId)
                }
            }
        }
        query.find(object : IFoundCallback {
            override fun found(list: List<out ISObject>?) {
                if (list == null || list.isEmpty()) {
                    // Email logins never create accounts; a missing row fails the login and closes
                    // the activity.
                    if (isEmailLogin) {
                        Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_LONG).show()
                        dialog.dismiss()
                        logFromActivity("finish 5")
                        finish()
                    } else {

                        logFromActivity("account not found, sigining up")
                        saveNewUser(dialog, user)
                    }
                } else {
                    val info = UserInfoParser.parse(list[0])
                    if (info != null) {
                        // Merges points: pref.calculatePoints combines the server value with local
                        // state, and the result is written back into info before the VIP check, so
                        // completeLogin stores the merged value.
                        val server = info.getPoints(this@LoginActivity)
                        val pref = AppPreferences(this@LoginActivity)
                        val local = pref.getLocalPoints()
                        val new = pref.calculatePoints(server)
                        info.putPoints(this@LoginActivity, new)
                        logFromActivity("account found, id: " + info.id + ". server: " + server + ", local: " + local + ", new: " + new + ". json: " + info.points)
                        checkVipStatus(dialog, info)
                    } else {
                        // Same rule as an empty result: an unparsable row fails an email login but
                        // creates a new row for other platforms.
                        if (isEmailLogin) {
                            Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_LONG).show()
                            dialog.dismiss()
                            logFromActivity("finish 4")
                            finish()
                        } else {
                            logFromActivity("account is null, signing up")
                            saveNewUser(dialog, user)
                        }
                    }
                }
            }

            // A failed query only closes the progress dialog, so the user can retry from the login
            // dialog.
            override fun onFailed() {
                Toast.makeText(this@LoginActivity, "error:3", Toast.LENGTH_LONG).show()
                dialog.dismiss()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwarded so a provider that launched another activity for sign-in receives its result.
        loginProvider.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityInitializer.init(this)
        flag = intent?.getIntExtra("flag", 0) ?: 0
        intent?.getIntExtra("from", 0)
        userManager = UserManager(this)

        // Must run before showLoginDialog, which may call loginProvider.login at once; a success
        // without a user is ignored.
        loginProvider.init(this, object : AbsLogin.OnLoginResultListener {
            override fun onFailed() {
                Toast.makeText(this@LoginActivity, R.string.login_failed, Toast.LENGTH_LONG).show()
            }

            override fun onSucceed(from: String?, user: UserInfo?, token: String?) {
                logFromActivity("login succeed from 3rd platform")
                if (user != null) signInToAris(from, user)
            }
        })

        // With a stored non-empty id the premium check starts, and the login dialog below is shown
        // in any case, so both can be active together.
        val user = userManager.getUser()
        if (user != null) {
            val id = user.id
            if (id != null && id.length > 0) queryPremiumStatus(id)
        }

        showLoginDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the provider set up in onCreate.
        loginProvider.destroy()
    }
}
