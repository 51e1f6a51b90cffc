/*
 * Saves the logged-in user under "user" in the config prefs by copying each public UserInfo field
 * into JSON, and rebuilds it the same way.
 */
package indi.shinado.piping.account

import android.content.Context
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/** Keeps the logged-in user in the config store, as JSON. */
class UserManager(ctx: Context) {

    private val store = ctx.getSharedPreferences(InternalConfigs.NAME, Context.MODE_PRIVATE)

    fun getUser(): UserInfo? {
        // Gives null when no user is stored.
        val json = JSONObject(store.getString(KEY_USER, null) ?: return null)
        val user = UserInfo()
        // Only keys that are present are set; a field without a key keeps its default.
        UserInfo::class.java.fields.forEach { if (json.has(it.name)) it.set(user, json.get(it.name)) }
        return user
    }

    fun login(user: UserInfo, flag: Int) {
        val json = JSONObject()
        UserInfo::class.java.fields.forEach { json.put(it.name, it.get(user)) }
        store.edit().putString(KEY_USER, json.toString()).apply()
        // Posted after the write, so a subscriber calling getUser sees the new user.
        EventBus.getDefault().post(UserLoginEvent(user))
    }

    companion object {
        const val KEY_USER = "user"
    }
}
