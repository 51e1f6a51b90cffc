/*
 * Shows the privacy-policy text in a padded TextView under the policy title.
 */
package com.ss.berris.policy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.iris.launcher.matrix.R
import com.ss.common.base.BaseActivity

/** Shows the privacy policy. */
class PolicyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.privacy_policy_en)
        setContentView(TextView(this).apply {
            // These paddings are raw pixels, not dp.
            setPadding(48, 48, 48, 48)
            setText(R.string.privacy_policy)
        })
    }

    companion object {
        /**
         * Starts the activity from the given context, with type as the "type" intent extra.
         */
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, PolicyActivity::class.java).putExtra("type", type))
        }
    }
}
