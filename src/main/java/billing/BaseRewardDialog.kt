/*
 * Wraps one Dialog and one rewarded-ad attempt behind overridable hooks. A subclass calls
 * setContentLayout, then initLayout to show the dialog, and later showRewardedAd. Each attempt
 * ends in exactly one of the failure, reward or watched hooks.
 */
package billing

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.View
import com.iris.launcher.matrix.R
import com.ss.berris.ads.AdConfig
import com.ss.common.ads.Ad
import com.ss.common.ads.AdManager

/**
 * A dialog that earns its reward through rewarded ads. [showRewardedAd] drives the open hooks:
 * onAdLoading loads the ad, then onAdLoaded (the ad shows) or onAdFailed (and onCampaignDisplayed
 * when showCampaign is set); a closed ad gives onRewarded when watched to the end, else onAdWatched.
 */
open class BaseRewardDialog(val activity: Activity, val from: String, private val showCampaign: Boolean) {

    /**
     * The activity as a Context, used for the ad-unit lookup.
     */
    val context: Context = activity
    private var dialog: Dialog? = null

    var isAdShowing = false
        private set

    /**
     * Must run before initLayout and findViewById, because both do nothing or return null while
     * dialog is null. Each call replaces the dialog.
     */
    fun setContentLayout(layout: Int) {
        dialog = Dialog(activity, R.style.MGDialog).apply { setContentView(layout) }
    }

    fun <T : View> findViewById(id: Int): T? = dialog?.findViewById(id)

    fun initLayout() {
        dialog?.apply {
            // A back press or outside touch goes through onDismiss, so an override also sees
            // cancels.
            setOnCancelListener { onDismiss() }
            show()
        }
    }

    fun log(msg: String) {
        Log.d("RewardDialog", "$from: $msg")
    }

    open fun onDismiss() {
        dialog?.dismiss()
    }

    fun getAdType() = AdConfig.REWARDED

    fun showRewardedAd() {
        onAdLoading()
    }

    open fun onAdLoading() {
        // When AdManager gives no ad, the failure path runs with "none loaded".
        val ad = AdManager.addLoadedAd() ?: return noAd("none loaded")
        // REWARDED is 0, so this takes the first entry of the configured unit list.
        ad.prepare(activity, AdConfig.getAdUnit(context, AdConfig.REWARDED))
        ad.load(object : Ad.AdErrorListener {
            override fun onError(msg: String) = noAd(msg)

            override fun onLoaded(ad: Ad) {
                onAdLoaded()
                // Set after onAdLoaded has run, and true until the ad closes.
                isAdShowing = true
                ad.show(object : Ad.AdLoadListener {
                    override fun onOpened(ad: Ad) {}

                    override fun onClosed() {
                        // Cleared before the hooks run, so they already see no ad showing.
                        isAdShowing = false
                        // The ad's rewarded flag decides which close hook runs.
                        if (ad.rewarded) onRewarded() else onAdWatched()
                    }

                    override fun onClicked(ad: Ad) {}
                })
            }
        })
    }

    private fun noAd(msg: String) {
        log("rewarded ad error: $msg")
        onAdFailed()
        // The campaign hook runs only after onAdFailed, and only when the dialog was built with
        // showCampaign.
        if (showCampaign) onCampaignDisplayed()
    }

    open fun onAdLoaded() {}

    open fun onAdFailed() {}

    open fun onCampaignDisplayed() {}

    open fun onAdWatched() {}

    open fun onRewarded() {}
}
