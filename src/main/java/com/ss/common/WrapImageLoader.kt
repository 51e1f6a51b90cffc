/*
 * One shared instance sends image uris to Universal Image Loader.
 */
package com.ss.common

import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/** Universal Image Loader, set up on first use. */
class WrapImageLoader private constructor() {

    fun displayImage(uri: String, view: ImageView?) {
        // A null view is ignored, before the loader is touched.
        if (view == null) return
        val loader = ImageLoader.getInstance()
        // Initialised with defaults and the application context, so the loader holds no activity.
        if (!loader.isInited) loader.init(ImageLoaderConfiguration.createDefault(view.context.applicationContext))
        loader.displayImage(uri, view)
    }

    companion object {
        private val instance = WrapImageLoader()
        fun getInstance() = instance
    }
}
