/*
 * Names the three outcomes a purchase reports: single, VIP, or none.
 */
package com.ss.berris

object Purchases {
    enum class PurchaseResult { PURCHASED_SINGLE, PURCHASED_VIP, NOT_PURCHASED }
}
