/*
 * Holds the ad unit ids, the Unity Ads settings and the interstitial interval, each defaulting to
 * empty, false or zero.
 */
package com.velnoza.sirenhead.mod.addon.mcpe.minecraft.retrofit

class ItemModel {
    var admob_banner: String = ""
    var admob_interstitial: String = ""
    var admob_native: String = ""
    var unity_game_id: String = ""
    var unity_test_mode: Boolean = false
    var intertitial_interval: Int = 0
}
