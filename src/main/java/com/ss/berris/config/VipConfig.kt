package com.ss.berris.config

object VipConfig {

    /** Invited users that make a user VIP. */
    fun requiredInvitations() = 5
}
