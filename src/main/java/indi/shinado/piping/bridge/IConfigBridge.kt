/*
 * Lists the states an unlock flow reports, from loading through ad, reward and purchase.
 */
package indi.shinado.piping.bridge

interface IConfigBridge {
    enum class Status {
        NONE, LOADING, LOADED, FAILED, CAMPAIGN_DISPLAYED, WATCHED, REWARDED, APPLIED, PURCHASED, AD_DISPLAYED, AD_NOT_DISPLAYED
    }
}
