/*
 * Wraps a context so it resolves resources under the given theme.
 */
package com.ss.berris.home

import android.content.Context
import android.view.ContextThemeWrapper

class HomeContextWrapper(context: Context, themeRes: Int) : ContextThemeWrapper(context, themeRes)
