/*
 * Shows a theme preview dialog where the user can earn the theme by watching a rewarded ad, buy
 * it, or cancel, and reports one final status to the callback given to showAndNotify. Reward
 * callbacks inherited from BaseRewardDialog move the shared status field through states such as
 * LOADING, LOADED, WATCHED, REWARDED and FAILED. The buttons, and onRewarded in one case, lead to
 * onDismiss. onDismiss either reports PURCHASED at once or lets decideAdFlow choose between
 * showing a preloaded interstitial and reporting straight away. showAndNotify is the entry point,
 * because onResult does nothing until it is set.
 */
package com.ss.berris.store

import android.app.Activity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import billing.BaseRewardDialog
import billing.EventLogger
import billing.PurchaseDialogs
import com.iris.launcher.matrix.R
import com.ss.berris.Purchases.PurchaseResult
import com.ss.berris.ads.AdConfig
import com.ss.berris.ads.AdRules
import com.ss.berris.config.LocalConfig
import com.ss.common.WrapImageLoader
import com.ss.common.ads.Ad
import com.ss.common.ads.AdManager
import com.ss.views.CodingTextView
import prefs.Preferences
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.DisplayUtil

open class BaseThemeDialog(activity: Activity, from: String, private val preview: String, showCampaign: Boolean = true) :
    BaseRewardDialog(activity, from, showCampaign) {

    /**
     * Result callback, replaced by showAndNotify and invoked from onDismiss, decideAdFlow or the
     * interstitial listener.
     */
    private var onResult: (IConfigBridge.Status) -> Unit = {}

    /**
     * Last known step of the reward flow, NONE until a callback changes it; onDismiss and
     * decideAdFlow read it to pick the reported result.
     */
    private var status: IConfigBridge.Status = IConfigBridge.Status.NONE
    /**
     * Interstitial preloaded by loadInterstitial; while it is null, showInterstitialAd makes no
     * show call.
     */
    private var loadedAd: Ad? = null

    init {
        // Created only for the side effects of its constructor
        InternalConfigs(activity)
    }

    private val localConfig = LocalConfig(activity)

    /**
     * Read once at construction; when true, onAdWatched treats a watched ad as a full reward.
     */
    private val adsEnabled = Preferences().getBoolean(Preferences.PrefKey.interstitialOnLaunch())

    /**
     * Keeps the reward-not-finished hint from being typed more than once per dialog.
     */
    private var hintShown: Boolean = false

    /**
     * The callback is stored before doShow so that any result the dialog produces reaches it.
     */
    fun showAndNotify(then: (IConfigBridge.Status) -> Unit) {
        onResult = then
        doShow()
    }

    open fun doShow() {
        EventLogger.log(activity, "f_${from}_show")

        log("doShow")
        setContentLayout(R.layout.dialog_earn_point_4_themes)
        val screenShot = findViewById<ImageView>(R.id.theme_screenshot)
        screenShot?.apply {
            WrapImageLoader.getInstance().displayImage(preview, this)
            // Starts the screenshot 100dp to the left, so the animation slides it back to its
            // laid-out position while fading it to full opacity.
            translationX = DisplayUtil.dip2px(this@BaseThemeDialog.context, -100f)
            animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
        // Listeners are bound here, before initLayout; setButtonLabel later replaces the
        // earn-points listener.
        bindActions()
        initLayout()
    }

    /**
     * Types the label onto the button. Only after typing finishes is the earn-points button
     * enabled and its listener swapped from starting a rewarded ad to marking APPLIED and
     * dismissing, so the same button first earns the theme and then applies it.
     */
    fun setButtonLabel(label: Int) {
        findViewById<CodingTextView>(R.id.button_ctv)?.startTypingWithStyle(
            context.getString(label),
            CodingTextView.ButtonStyles.defaultStyle(),
            object : CodingTextView.ClickCallback {
                override fun onDone() {
                    findViewById<View>(R.id.btn_earn_points)?.apply {
                        isEnabled = true
                    }

                    findViewById<View>(R.id.btn_earn_points)?.setOnClickListener {
                        setStatus(IConfigBridge.Status.APPLIED)
                        log("dismiss1")
                        onDismiss()
                    }
                }
            })
    }

    fun getSelf() = this


    fun getPreviewUrl() = preview

    protected fun getStatus() = status

    private fun loadInterstitial() {
        // A fresh index is taken and mapped to an ad unit; if AdManager returns no ad, nothing is
        // prepared, loaded or recorded.
        val adIndex = AdConfig.nextId()
        val adUnit = AdConfig.getAdUnit(context, adIndex)

        AdManager.addLoadedAd()?.apply {
            prepare(activity, adUnit)
            // The index is saved before loading so that the error and loaded records below refer
            // to the same index.
            localConfig.setCurrentAdIndex(adIndex)
            log("loading ad....$adIndex, $adUnit")

            load(object : Ad.AdErrorListener {
                override fun onError(msg: String) {
                    log("ad error: $msg")
                    localConfig.recordLoadError(adIndex, msg)
                }

                override fun onLoaded(ad: Ad) {
                    log("ad loaded")
                    localConfig.recordLoaded(adIndex)
                    // Keeps the prepared instance from the apply block, not the callback argument,
                    // for showInterstitialAd.
                    loadedAd = this@apply
                }
            })
        }
    }

    private fun showInterstitialAd() {
        // Closing the ad reports APPLIED if the theme was applied and AD_DISPLAYED otherwise.
        val result = loadedAd?.show(object : Ad.AdLoadListener {
            override fun onOpened(ad: Ad) {

            }

            override fun onClosed() {
                val s =
                    if (status == IConfigBridge.Status.APPLIED) IConfigBridge.Status.APPLIED else IConfigBridge.Status.AD_DISPLAYED

                EventLogger.log(context, "f_${from}_$s")
                onResult(s)
            }

            override fun onClicked(ad: Ad) {

            }
        })

        // A show result other than noErrorCode() is taken as the ad not showing, so the current
        // status is reported here instead of from onClosed.
        if (Ad.AdErrorListener.noErrorCode() != result) {
            EventLogger.log(context, "f_${from}_$status")
            onResult(status)
        }
    }

    fun enableButton(label: Int = R.string.apply) {
        setButtonLabel(label)
    }

    /**
     * Until setButtonLabel runs, the earn-points button starts a rewarded ad. Only single or VIP
     * purchases set PURCHASED; any other purchase result leaves the dialog open.
     */
    fun bindActions() {
        findViewById<View>(R.id.btn_earn_points)?.apply {
            setOnClickListener {
                showRewardedAd()
            }
        }

        findViewById<View>(R.id.btn_go_premium)?.setOnClickListener {
            PurchaseDialogs
                .showPurchase(activity, from, {
                    if (it == PurchaseResult.PURCHASED_SINGLE
                        || it == PurchaseResult.PURCHASED_VIP
                    ) {
                        setStatus(IConfigBridge.Status.PURCHASED)
                        log("dismiss4")
                        onDismiss()
                    }
                })
        }

        findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
            log("dismiss5")
            onDismiss()
        }
    }

    protected fun setStatus(s: IConfigBridge.Status) {
        status = s
    }

    /**
     * PURCHASED skips any ad. Every other status goes through decideAdFlow; for example,
     * cancelling before watching with ads enabled shows an interstitial.
     */
    override fun onDismiss() {
        super.onDismiss()
        log("on dismiss -> $status")

        if (status == IConfigBridge.Status.PURCHASED) {
            onResult(status)
        } else {
            decideAdFlow()
        }
    }

    /**
     * The adsEnabled preference is read again at each dismiss. For example, APPLIED with ads on
     * and no ad showing shows an interstitial. FAILED or CAMPAIGN_DISPLAYED is reported as FAILED.
     * WATCHED with ads off is reported as AD_NOT_DISPLAYED.
     */
    private fun decideAdFlow() {
        val showAds = Preferences().getBoolean(Preferences.PrefKey.adsEnabled())
        log("showAds: $status, $showAds")

        if (status == IConfigBridge.Status.APPLIED) {
            if (showAds && !isAdShowing) {
                showInterstitialAd()
            } else {
                EventLogger.log(context, "f_${from}_$status")
                onResult(IConfigBridge.Status.APPLIED)
            }
        } else if (status == IConfigBridge.Status.FAILED || status == IConfigBridge.Status.CAMPAIGN_DISPLAYED) {
            EventLogger.log(context, "f_${from}_$status")
            onResult(IConfigBridge.Status.FAILED)
        } else if (showAds) {
            showInterstitialAd()
        } else {
            EventLogger
                .log(context, "f_${from}_${IConfigBridge.Status.AD_NOT_DISPLAYED}")
            onResult(IConfigBridge.Status.AD_NOT_DISPLAYED)
        }
    }

    override fun onAdLoading() {
        status = IConfigBridge.Status.LOADING
        super.onAdLoading()
    }

    override fun onAdFailed() {
        status = IConfigBridge.Status.FAILED
        super.onAdFailed()
    }

    override fun onCampaignDisplayed() {
        status = IConfigBridge.Status.CAMPAIGN_DISPLAYED
        super.onCampaignDisplayed()
    }

    /**
     * With the flag set, a watched ad counts as rewarded. Otherwise status becomes WATCHED and a
     * hint says the reward is not finished; that hint is typed only once.
     */
    override fun onAdWatched() {
        if (adsEnabled) {
            onRewarded()
        } else {
            super.onAdWatched()
            status = IConfigBridge.Status.WATCHED
            if (!hintShown) {
                hintShown = true
                findViewById<CodingTextView>(R.id.hint_ctv)?.startTypingWithStyle(
                    context.getString(R.string.reward_not_finish),
                    CodingTextView.ButtonStyles.defaultStyle(),
                    CodingTextView.ClickCallback { }
                )
            }
        }
    }

    /**
     * If the watchedRewardUnlocked preference is set, the status becomes APPLIED and the dialog
     * dismisses at once. Otherwise the earn button is disabled while the ready hint types, and
     * then enableButton turns it into the apply button.
     */
    override fun onRewarded() {
        status = IConfigBridge.Status.REWARDED

        val rewardUnlocked = Preferences().getBoolean(Preferences.PrefKey.watchedRewardUnlocked())
        if (rewardUnlocked) {
            status = IConfigBridge.Status.APPLIED
            log("dismiss6")
            onDismiss()
        } else {
            findViewById<View>(R.id.btn_earn_points)?.apply {
                isEnabled = false
            }

            // If this expression yields null, as when the hint view is missing, the button is
            // enabled right away instead of after typing.
            findViewById<CodingTextView>(R.id.hint_ctv)?.startTypingWithStyle(
                context.getString(R.string.ready_to_apply),
                CodingTextView.ButtonStyles.defaultStyle(),
                object : CodingTextView.ClickCallback {
                    override fun onDone() {
                        enableButton()
                    }
                })?: enableButton()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        status = IConfigBridge.Status.LOADED

        // An interstitial is preloaded only while no ad is showing and AdRules allows it for this
        // ad type and the next index, so that one can be ready when decideAdFlow runs.
        if (!isAdShowing && AdRules.shouldLoad(getAdType(), AdConfig.nextId())) {
            log("load interstitial ad")
            loadInterstitial()
        }
    }

}
