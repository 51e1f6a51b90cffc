package com.ss.berris

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.berris.home.BaseHome
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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
