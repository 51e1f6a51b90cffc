// Stand-in for the billing SDK (not to be had here): the purchase dialog offers a single theme or VIP,
// and the store answers unpaid.
package billing

import android.app.Activity
import android.app.AlertDialog
import com.ss.berris.Purchases.PurchaseResult

object PurchaseDialogs {

    /** The store: whether the product was paid for. */
    var store: (product: String) -> Boolean = { false }

    fun showPurchase(activity: Activity, from: String, then: (PurchaseResult) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Go premium")
            .setItems(arrayOf("Single theme", "VIP")) { _, which ->
                EventLogger.log(activity, "purchase_${from}_$which")
                then(when {
                    !store(if (which == 0) "single_theme" else "vip") -> PurchaseResult.NOT_PURCHASED
                    which == 0 -> PurchaseResult.PURCHASED_SINGLE
                    else -> PurchaseResult.PURCHASED_VIP
                })
            }
            .show()
    }
}
