/*
 * Animates text on the main looper. A posted Runnable adds one letter plus the style's cursor per
 * run and reposts itself after DELAY ms. Its last run sets the full text and fires the callback.
 */
package com.ss.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.TextView

/** A TextView that types its text a letter at a time. */
class CodingTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private var typing: Runnable? = null

    fun startTyping(text: String, onDone: () -> Unit) {
        // Uses the default "_" cursor and wraps onDone as the callback.
        startTypingWithStyle(text, ButtonStyles.defaultStyle(), ClickCallback { onDone() })
    }

    fun startTypingWithStyle(text: String, style: ButtonStyles, callback: ClickCallback) {
        // Cancels any typing still queued, so two animations never interleave on this view.
        typing?.let { handler.removeCallbacks(it) }
        var typed = 0
        typing = object : Runnable {
            override fun run() {
                // Counts from 1. For "abc" the runs show "a_" and "ab_", then "abc" plus the
                // callback; an empty string finishes on the first run.
                typed++
                if (typed < text.length) {
                    setText(text.substring(0, typed) + style.cursor)
                    handler.postDelayed(this, DELAY)
                } else {
                    setText(text)
                    callback.onDone()
                }
            }
        }.also { handler.post(it) }
    }

    /** cursor: shown after the letters typed so far. */
    class ButtonStyles(val cursor: String) {
        companion object {
            fun defaultStyle() = ButtonStyles("_")
        }
    }

    fun interface ClickCallback {
        fun onDone()
    }

    companion object {
        private const val DELAY = 30L
    }
}
