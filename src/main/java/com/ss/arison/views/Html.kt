/*
 * Parses an HTML string into a styled Spanned in legacy mode.
 */
package com.ss.arison.views

import android.text.Html
import android.text.Spanned

fun String.htmlToSpanned(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
