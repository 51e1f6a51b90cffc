/*
 * init stores the activity and the result listener. It must run before login or any read of
 * listener, because both are lateinit and throw until set. onActivityResult and destroy do nothing
 * unless a provider overrides them.
 */
package indi.shinado.piping.account

import android.app.Activity
import android.content.Intent

/** A sign-in platform: [login] answers through the listener given to [init]. */
abstract class AbsLogin {

    protected lateinit var activity: Activity

    lateinit var listener: OnLoginResultListener
        private set

    open fun init(activity: Activity, listener: OnLoginResultListener) {
        this.activity = activity
        this.listener = listener
    }

    abstract fun login()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun destroy() {}

    interface OnLoginResultListener {
        fun onFailed()
        fun onSucceed(from: String?, user: UserInfo?, token: String?)
    }
}
