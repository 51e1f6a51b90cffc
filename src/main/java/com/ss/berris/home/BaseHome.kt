/*
 * Builds the home screen as a RecyclerView of ConfigItems. Their callbacks open the wallpaper
 * picker, a name input, login, code redemption and two theme dialogs. onCreate sets up the config
 * store first and builds items and the adapter before it registers on EventBus, so event handlers
 * find both ready. Wallpaper and premium changes arrive as events, or from showPremiumPrompt, and
 * rewrite rows at fixed positions in items; the WALLPAPER and PREMIUM constants must match that
 * order. Results from the theme dialogs are written into those rows' titles.
 */
package com.ss.berris.home

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.PurchaseDialogs
import com.iris.launcher.matrix.R
import com.ss.arison.events.WallpaperChangedEvent
import com.ss.berris.Purchases.PurchaseResult
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.accounts.RedeemManager
import com.ss.berris.configs.ConfigAdapter
import com.ss.berris.configs.ConfigInputDialog
import com.ss.berris.configs.ConfigItem
import com.ss.berris.configs.WallpaperActivity
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.store.BaseThemeDialog
import com.ss.berris.store.SuperThemeDialog
import com.ss.common.base.ActivityInitializer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The app's start: one list of config items that reaches every job. */
open class BaseHome : WallpaperActivity(), ConfigAdapter.IGoPremium {

    private lateinit var list: RecyclerView
    private lateinit var adapter: ConfigAdapter
    /**
     * Fixed-order rows; the companion positions and the positions passed to callbacks index into
     * this list.
     */
    private lateinit var items: List<ConfigItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates InternalConfigs, so the config store exists before anything reads Preferences.
        ActivityInitializer.init(this)
        list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        setContentView(list)
        items = createItems()
        adapter = ConfigAdapter(this, this)
        list.adapter = adapter
        adapter.setNewData(items)
        // Registered only after items and adapter are set, because both handlers use them.
        EventBus.getDefault().register(this)
        // An empty stored value, meaning no wallpaper yet, leaves the background unchanged.
        applyWallpaper(bPref.getWallpaperColor(currentPkg))
    }

    private fun createItems(): List<ConfigItem> {
        val preview = "drawable://" + R.drawable.preview
        // With nothing stored, the row shows black as a colour int string, "-16777216".
        val wallpaper = bPref.getWallpaperColor(currentPkg).ifEmpty { Color.BLACK.toString() }
        // The order sets positions 0 to 10: wallpaper at 1 and premium effects at 5 match the
        // companion, and login at 6 is the row the tests tap.
        return listOf(
            ConfigItem(ConfigItem.TYPE_GROUP, getString(R.string.app_name)),
            ConfigItem(ConfigItem.TYPE_COLOR, getString(R.string.wallpaper), wallpaper) { _, _ -> selectWallpaper() },
            ConfigItem(ConfigItem.TYPE_BOOLEAN, getString(R.string.config_sound), "true"),
            ConfigItem(ConfigItem.TYPE_TEXT, getString(R.string.config_name), "Neo", R.string.config_name_hint) { position, _ ->
                ConfigInputDialog(this).showTextInput(items[position].value, R.string.config_name, arrayOf(R.string.config_name_hint)) {
                    // Stores the typed name and redraws only that row.
                    items[position].value = it
                    adapter.notifyItemChanged(position)
                }
            },
            ConfigItem(ConfigItem.TYPE_ENUMERATE, getString(R.string.config_style), "0", options = listOf("Classic", "Rain", preview)),
            ConfigItem(ConfigItem.TYPE_BOOLEAN, getString(R.string.config_premium_effects), "false", isLocked = !bPref.isPremium()),
            iconItem(R.string.login) { LoginActivity.start(this) },
            iconItem(R.string.redeem_code) { RedeemManager(this).showRedeemDialog {} },
            iconItem(R.string.theme) { position -> BaseThemeDialog(this, "home", preview).showAndNotify { showStatus(position, it) } },
            iconItem(R.string.super_theme) { position -> SuperThemeDialog(this, "home", preview).showAndNotify { showStatus(position, it) } },
            ConfigItem(ConfigItem.TYPE_COPYRIGHT, "")
        )
    }

    /**
     * A TEXT_ICON row whose callback ignores the value and passes only the row's position to open.
     */
    private fun iconItem(title: Int, open: (position: Int) -> Unit) =
        ConfigItem(ConfigItem.TYPE_TEXT_ICON, getString(title), icon = R.drawable.ic_config) { position, _ -> open(position) }

    private fun showStatus(position: Int, status: Any) {
        // Keeps the title up to its first colon, or the whole title if it has none, then appends
        // the status. "Theme" becomes "Theme: A", and a later "B" gives "Theme: B" instead of
        // stacking.
        items[position].title = items[position].title.substringBefore(':') + ": " + status
        adapter.notifyItemChanged(position)
    }

    /** A colour int, or the uri of an image. */
    private fun applyWallpaper(value: String) {
        // A decimal colour int such as "-16777216" sets the colour and the wallpaper row's value.
        // Any other non-empty value is opened as a content uri, and the row's value stays as it
        // was.
        val color = value.toIntOrNull()
        if (color != null) {
            list.setBackgroundColor(color)
            items[WALLPAPER].value = value
            adapter.notifyItemChanged(WALLPAPER)
        } else if (value.isNotEmpty()) {
            // If openInputStream returns null, the background is set to null.
            list.background = contentResolver.openInputStream(Uri.parse(value))?.use { Drawable.createFromStream(it, value) }
        }
    }

    @Subscribe
    fun onWallpaperChanged(event: WallpaperChangedEvent) {
        applyWallpaper(event.value)
    }

    @Subscribe
    fun onPremiumChanged(event: PremiumChangedEvent) {
        // The row is locked exactly when the user is not premium.
        items[PREMIUM].isLocked = !event.isPremium
        adapter.notifyItemChanged(PREMIUM)
    }

    override fun showPremiumPrompt() {
        PurchaseDialogs.showPurchase(this, "home") {
            // Single and VIP purchases both unlock the row directly, without posting an event.
            if (it != PurchaseResult.NOT_PURCHASED) onPremiumChanged(PremiumChangedEvent(true))
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /** Positions of the wallpaper item and of the item locked while the user is not premium. */
        const val WALLPAPER = 1
        const val PREMIUM = 5
    }
}
