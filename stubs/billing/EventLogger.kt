// Stand-in for the analytics SDK (not to be had here): writes events to the log.
package billing

import android.content.Context
import android.util.Log

object EventLogger {
    fun log(ctx: Context, event: String) {
        Log.d("EventLogger", event)
    }
}
