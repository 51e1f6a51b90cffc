package com.ss.berris.membership

import android.app.Activity
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory

object InvitationManager {

    /**
     * Finds the users who signed up with info's invitation code ("invitedBy") and calls back with
     * info, those users and their count.
     */
    fun checkInvitations(activity: Activity, info: UserInfo, callback: (UserInfo, List<ISObject>, Int) -> Unit) {
        val code = info.invitationCode ?: return callback(info, emptyList(), 0)
        SaasFactory.getQuery(activity, "Users")
            .equalTo("invitedBy", code)
            .find(object : IFoundCallback {
                override fun found(list: List<ISObject>?) {
                    callback(info, list.orEmpty(), list?.size ?: 0)
                }

                override fun onFailed() {
                    callback(info, emptyList(), 0)
                }
            })
    }
}
