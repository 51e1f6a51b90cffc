/*
 * Variant of the theme dialog that needs several rewarded ads before the theme can be applied. It
 * swaps in a super-theme layout and counts rewards in watchedCount against requiredCount, which is
 * read from preferences. After each reward it updates a progress line and the hint. Once the count
 * is reached, the status becomes REWARDED and enableButton turns the earn button into the apply
 * button; dismissal and result reporting stay in the base class.
 */
package com.ss.berris.store

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import billing.SuperThemeInfo
import com.iris.launcher.matrix.R
import com.ss.arison.views.htmlToSpanned
import com.ss.berris.impl.ThemeSettings
import com.ss.common.WrapImageLoader
import com.ss.views.CodingTextView
import com.ss.views.ProgressLineView
import prefs.Preferences
import indi.shinado.piping.bridge.IConfigBridge

/**
 * Defaults showCampaign to false, unlike the base dialog's default of true.
 */
class SuperThemeDialog(activity: Activity, from: String, preview: String, showCampaign: Boolean = false) :
    BaseThemeDialog(activity, from, preview, showCampaign) {

    private val preferences = Preferences()
    /**
     * Read once at construction; doShow and onRewarded format it into the hint texts.
     */
    private val requiredCount = preferences.getInt(Preferences.PrefKey.requiredWatchCount())
    private var watchedCount = 0


    /**
     * Unlike the base version, this logs no show event and puts the preview in the banner without
     * animation.
     */
    override fun doShow() {
        log("show????")
        setContentLayout(R.layout.dialog_earn_point_super_themes)
        val subtitle = findViewById<TextView>(R.id.apply_super_theme_subtitle)
        subtitle?.text = context.getString(
            R.string.apply_super_theme_4_free_content,
            SuperThemeInfo.getThemeInfo(),
            requiredCount
        ).htmlToSpanned()
        val hintCtv = findViewById<TextView>(R.id.hint_ctv)
        hintCtv?.text = context.getString(
            R.string.watch_ads_to_apply_super_theme,
            watchedCount, requiredCount
        )

        WrapImageLoader.getInstance().displayImage(getPreviewUrl(), findViewById<ImageView>(R.id.banner))
        bindActions()
        initLayout()
    }

    override fun onAdLoading() {
        // With instant unlock, loading an ad counts as a reward immediately and the base loading
        // step is skipped.
        if (ThemeSettings.isInstantUnlock())
            onRewarded()
        else
            super.onAdLoading()
    }

    /**
     * Overrides the base reward handling, so the watchedRewardUnlocked preference is not checked
     * here. For example, with requiredCount 3, the first reward gives remaining 2, percentage 33.3
     * shown as 33, and status WATCHED; the third reward gives 100 and REWARDED.
     */
    override fun onRewarded() {
        watchedCount++

        val remaining = requiredCount - watchedCount
        val percentage = watchedCount.toFloat() / requiredCount * 100f
        findViewById<ProgressLineView>(R.id.progressLineView)?.setProgress(percentage.toInt())

        if (watchedCount >= requiredCount) {
            setStatus(IConfigBridge.Status.REWARDED)
            findViewById<TextView>(R.id.hint_ctv)?.setText(R.string.ready_to_apply)
            enableButton()
        } else {
            setStatus(IConfigBridge.Status.WATCHED)
            findViewById<TextView>(R.id.hint_ctv)?.text =
                context.getString(
                    R.string.watch_ads_to_apply_super_theme,
                    watchedCount,
                    remaining
                )

            findViewById<CodingTextView>(R.id.button_ctv)?.startTyping(
                context.getString(
                    R.string.watch_x_more_to_unlock,
                    remaining
                ), {}
            )
        }
    }

}
