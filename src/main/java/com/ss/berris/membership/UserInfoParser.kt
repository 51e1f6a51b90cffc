/*
 * Maps a cloud "Users" row to a UserInfo. Some keys differ from field names: "name" goes to
 * nickName, "profile" to profilePic, "phone" to phoneNumber and "isVIP" to isVIPPremium.
 */
package com.ss.berris.membership

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.ISObject

object UserInfoParser {

    /** The user of a "Users" row, as LoginActivity.saveNewUser writes it; null for a row never saved. */
    fun parse(row: ISObject): UserInfo? {
        // A row without an objectId gives null instead of a user with no id.
        val objectId = row.objectId ?: return null
        return UserInfo().apply {
            id = objectId
            platformId = row.getString("platformId")
            language = row.getString("language")
            location = row.getString("location")
            nickName = row.getString("name")
            email = row.getString("email")
            profilePic = row.getString("profile")
            // A missing points value becomes "{}", so getPoints then reads 0.
            points = row.getString("points") ?: "{}"
            phoneNumber = row.getString("phone")
            invitationCode = row.getString("invitationCode")
            isVIPPremium = row.getBoolean("isVIP")
        }
    }
}
