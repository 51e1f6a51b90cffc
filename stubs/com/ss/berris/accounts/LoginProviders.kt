// Stand-in for Google sign-in (not to be had here): asks for the account's e-mail in a plain input
// dialog; an empty field fails.
package com.ss.berris.accounts

import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import indi.shinado.piping.account.AbsLogin
import indi.shinado.piping.account.UserInfo

object LoginProviders {

    class DefaultLogin : AbsLogin() {

        override fun login() {
            val input = EditText(activity)
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            input.hint = "E-mail"
            AlertDialog.Builder(activity)
                .setTitle("Sign in with Google")
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val email = input.text.toString().trim()
                    // Any non-blank text succeeds as the account; unlike Google sign-in, nothing
                    // is checked.
                    if (email.isEmpty()) {
                        listener.onFailed()
                    } else {
                        val user = UserInfo()
                        user.platformId = email
                        user.email = email
                        user.nickName = email.substringBefore('@')
                        listener.onSucceed("Google", user, null)
                    }
                }
                .show()
        }
    }
}
