/*
 * Carries the new premium state; BaseHome locks or unlocks its premium row from it.
 */
package com.ss.berris.events

class PremiumChangedEvent(val isPremium: Boolean)
