package com.ss.berris

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iris.launcher.matrix.R
import com.ss.berris.home.BaseHome
import com.ss.berris.saas.LCObject
import indi.shinado.piping.saas.ISucceedCallback
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs what the main thread has queued, typing included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

fun startHome(): BaseHome = Robolectric.buildActivity(BaseHome::class.java).setup().get().also { idle() }

fun BaseHome.list() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

fun BaseHome.row(position: Int): View = list().findViewHolderForAdapterPosition(position)!!.itemView

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** The texts a view shows, in order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun BaseHome.tap(position: Int) = row(position).performClick()

/** Starts the activity that [from] asked for last, as Android would. */
inline fun <reified T : Activity> started(from: Activity): T =
    Robolectric.buildActivity(T::class.java, shadowOf(from).nextStartedActivity).setup().get().also { idle() }

/** Puts a row in the cloud-storage stand-in. */
fun putRow(table: String, vararg fields: Pair<String, Any?>) = LCObject().apply {
    setName(table)
    fields.forEach { (key, value) -> put(key, value) }
    save(object : ISucceedCallback {
        override fun onSucceed(objectId: String?) {}
        override fun onFail(error: String?) {}
    })
}

fun toast(): String = ShadowToast.getTextOfLatestToast().toString()

/** The login dialog, box ticked, then Login. */
fun agreeAndLogin() {
    latestDialog().findViewById<CheckBox>(R.id.checkbox).isChecked = true
    latestDialog().findViewById<View>(R.id.btn_login).performClick()
}

/** Answers the sign-in stand-in's e-mail question. */
fun signIn(email: String) {
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    (shadowOf(dialog).view as EditText).setText(email)
    answer(DialogInterface.BUTTON_POSITIVE)
}

/** Presses a button of the latest AlertDialog, such as an ad of the ads stand-in. */
fun answer(button: Int) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
    idle()
}

/** All the texts the latest dialog shows. */
fun dialogText() = texts(latestDialog().window!!.decorView).joinToString(" ")
