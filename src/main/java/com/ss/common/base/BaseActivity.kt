/*
 * Gives activities debug logging tagged with their class name, and provides the call that creates
 * the shared config store.
 */
package com.ss.common.base

import android.app.Activity
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import indi.shinado.piping.config.InternalConfigs

open class BaseActivity : AppCompatActivity() {

    fun logFromActivity(msg: String) {
        Log.d(javaClass.simpleName, msg)
    }
}

object ActivityInitializer {

    /** Sets up the config store for the activity. */
    fun init(activity: Activity) {
        // Only the constructor's side effect matters; the instance itself is dropped.
        InternalConfigs(activity)
    }
}
