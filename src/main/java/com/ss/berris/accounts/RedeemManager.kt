/*
 * Redeems a premium code against the remote "Premium" table and unlocks premium in the app. Both
 * public entry points register this instance on EventBus and call queryRedeemCode, which shows a
 * loading dialog and fetches the record whose "code" matches. checkLoginAndRedeem uses the
 * signed-in user or opens LoginActivity, parking the rest of the flow in onLoginCallback until
 * onUserLogin receives a UserLoginEvent. verifyAndRedeem then claims an unclaimed record or checks
 * ownership of a claimed one, and the flow ends in showErrorDialog or onRedeemSucceeded; callers
 * pair each run with unregisterBus.
 */
package com.ss.berris.accounts

import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.iris.launcher.matrix.R
import com.ss.berris.analytics.Analytics
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppPreferences

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RedeemManager(val context: Context) {

    private val userManager = UserManager(context)

    /**
     * Pending redemption step while the login screen is open; onUserLogin runs it once and resets
     * it to a no-op, so later login events do nothing here.
     */
    private var onLoginCallback: (UserInfo?) -> Unit = {}

    private var loadingDialog: AlertDialog? = null

    /**
     * Nulls the field after dismissing, so the error, success and abandoned-login paths can all
     * call it and a second call does nothing.
     */
    private fun dismissLoading(){
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Only the latest loading dialog is tracked; the ContextThemeWrapper gives the androidx
     * AlertDialog the AppCompat dialog theme it needs.
     */
    private fun showLoading(msg: Int){
        loadingDialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.Theme_AppCompat_Dialog))
            .setTitle(msg)
            .setView(R.layout.dialog_loading)
            .show()
    }

    private fun showPremiumDialog(){
        val d = Dialog(context, R.style.MGDialog)
        d.setContentView(R.layout.dialog_become_premium)
        d.show()
        d.findViewById<View>(R.id.btn_ok)?.setOnClickListener {
            d.dismiss()
        }
    }

    /**
     * A signed-in user goes straight to verification; otherwise the flow continues only after a
     * login event, and a null user from that event closes the loading dialog and runs then without
     * an error.
     */
    private fun checkLoginAndRedeem(code: String, premium: ISObject, then: ()->Unit){
        val user = userManager.getUser()
        if(user != null) {
            verifyAndRedeem(user, code, premium, "", then)
        }else{
            logEvent(context, "login")
            // continue the redemption once the login event arrives; a dismissed login ends it
            onLoginCallback = { loggedIn ->
                if (loggedIn != null) verifyAndRedeem(loggedIn, code, premium, "", then) else { dismissLoading(); then.invoke() }
            }
            LoginActivity.start(context, true)
        }
    }

    /**
     * An empty userId marks an unclaimed record: it is stamped with this user's id, nickname,
     * email and platform and saved, and redemption succeeds only after the save. A claimed record
     * passes only for the same user id, and a non-VIP record must also carry this app's package
     * name. For example, a non-VIP code claimed from another package fails with
     * redeem_package_not_matched even for its owner.
     */
    private fun verifyAndRedeem(user: UserInfo, code: String, premium: ISObject, platform: String, then: () -> Unit){
        logEvent(context, "logged_in")
        val isVip = premium.getBoolean("isVIP")
        val packageName = premium.getString("packageName")
        val userId = premium.getString("userId")
        if(userId.isNullOrEmpty()){
            logEvent(context, "id_nil")
            premium.put("userId", user.id)
            premium.put("nickname", user.nickName)
            premium.put("email", user.email)
            premium.put("platform", platform)
            // Only non-VIP codes are bound to this package on first claim; that stored name is
            // what the package check below compares against later.
            if(!isVip) {
                premium.put("packageName", context.packageName)
            }
            // If the save fails nothing is stored locally, so the code stays unredeemed on this
            // device.
            premium.save(object : ISucceedCallback{
                override fun onFail(msg: String?) {
                    logEvent(context, "failed2")
                    showErrorDialog(R.string.failed, then)
                }

                override fun onSucceed(msg: String?) {
                    logEvent(context, "redeem1stSucceed")
                    onRedeemSucceeded(code, then)
                }

            })
        }else{
            if(userId ==  user.id){
                logEvent(context, "userIdMatched")
                //valid now
                if(!isVip && packageName != context.packageName){
                    logEvent(context, "packageNotMatched")
                    showErrorDialog(R.string.redeem_package_not_matched, then)
                }else {
                    onRedeemSucceeded(code, then)
                }
            }else{
                logEvent(context, "notMatch")
                showErrorDialog(R.string.redeem_user_not_matched, then)
            }
        }
    }

    /**
     * The code is queried exactly as typed, and the loading dialog stays up until an error or
     * success path dismisses it.
     */
    private fun queryRedeemCode(code: String, then: ()-> Unit) {
        logEvent(context, "redeem")
        showLoading(R.string.loading)
        SaasFactory.getQuery(context, "Premium")
                .equalTo("code", code)
                .find(object: IFoundCallback{
                    override fun found(list: MutableList<out ISObject>?) {
                        if(list.isNullOrEmpty()){
                            logEvent(context, "notFound")
                            showErrorDialog(R.string.redeem_code_not_found, then)
                        }else{
                            // If several records share the code, only the first one returned is
                            // used.
                            val premium = list[0]
                            checkLoginAndRedeem(code, premium, then)
                        }
                    }

                    override fun onFailed() {
                        logEvent(context, "failed3")
                        showErrorDialog(R.string.failed, then)
                    }

                })
    }

    /**
     * then runs from the dismiss listener, so the caller continues only after the user closes the
     * error; the specific reason string is inserted into redeem_premium_failed_hint.
     */
    private fun showErrorDialog(msg: Int, then: () -> Unit){
        dismissLoading()
        AlertDialog.Builder(context)
                .setTitle(R.string.redeem_premium_failed)
                .setMessage(context.getString(R.string.redeem_premium_failed_hint, context.getString(msg)))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener {
                    then.invoke()
                }
                .show()
    }

    /**
     * Saves the code in AppPreferences and posts PremiumChangedEvent(true) so subscribers can
     * switch to premium; then runs at once, without waiting for the premium dialog to close.
     */
    private fun onRedeemSucceeded(code: String, then: ()-> Unit){
        logEvent(context, "succeed")
        AppPreferences(context).saveRedeemCode(code)
        EventBus.getDefault().post(PremiumChangedEvent(true))
        dismissLoading()
        showPremiumDialog()
        then.invoke()
    }

    /**
     * The Go and Cancel buttons call dismiss, which does not fire the cancel listener, so then
     * runs once for back or outside cancel, once for Cancel, and for Go only when the redemption
     * flow ends.
     */
    fun showRedeemDialog(then: ()-> Unit) {
        EventBus.getDefault().register(this)
        val d = Dialog(context, R.style.MGDialog)
        d.setContentView(R.layout.dialog_enter_redeem_code)
        d.setOnCancelListener { then.invoke() }
        d.show()

        val input = d.findViewById<EditText>(R.id.redeem_code_input)
        d.findViewById<View>(R.id.btn_go_redeem).setOnClickListener {
            queryRedeemCode(input.text.toString(), then)
            d.dismiss()
        }
        d.findViewById<View>(R.id.cancel).setOnClickListener {
            then.invoke()
            d.dismiss()
        }
    }

    /**
     * Any exception from unregistering is swallowed.
     */
    fun unregisterBus(){
        try {
            EventBus.getDefault().unregister(this)
        }catch (e: Exception){
        }
    }

    /**
     * Runs the redemption for a known code without the entry dialog, with a no-op completion.
     */
    fun redeem(code: String){
        EventBus.getDefault().register(this)
        queryRedeemCode(code, {})
    }

    /**
     * event.user may be null; the parked callback treats that as an abandoned login.
     */
    @Subscribe
    fun onUserLogin(event: UserLoginEvent){
        logEvent(context, "logged_in")
        onLoginCallback.invoke(event.user)
        onLoginCallback = {}
    }

    /**
     * Every redemption event is sent under the single "RedeemPremium" category.
     */
    companion object {
        fun logEvent(context: Context, event: String){
            Analytics.sendEvent(context, "RedeemPremium", event)
        }
    }
}
