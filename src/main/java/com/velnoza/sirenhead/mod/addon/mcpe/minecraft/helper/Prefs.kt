/*
 * Typed properties backed by SharedPreferences, where each getter reads the stored value and each
 * setter writes it right away. Nothing is cached in the object, so separate instances always see
 * the same data.
 */
package com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context) {
    /**
     * The preferences file is named after the app's package and opened in private mode.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    var privacy_policy: Boolean
        get() = prefs.getBoolean("privacy_policy", false)
        set(value) = prefs.edit().putBoolean("privacy_policy", value).apply()

    var first_loading: Boolean
        get() = prefs.getBoolean("first_loading", true)
        set(value) = prefs.edit().putBoolean("first_loading", value).apply()

    var admob_banner: String?
        get() = prefs.getString("admob_banner", "")
        set(value) = prefs.edit().putString("admob_banner", value).apply()

    var admob_interstitial: String?
        get() = prefs.getString("admob_interstitial", "")
        set(value) = prefs.edit().putString("admob_interstitial", value).apply()

    var admob_native: String?
        get() = prefs.getString("admob_native", "")
        set(value) = prefs.edit().putString("admob_native", value).apply()

    var unity_game_id: String?
        get() = prefs.getString("unity_game_id", "")
        set(value) = prefs.edit().putString("unity_game_id", value).apply()

    var unity_test_mode: Boolean
        get() = prefs.getBoolean("unity_test_mode", false)
        set(value) = prefs.edit().putBoolean("unity_test_mode", value).apply()

    var more_app: String?
        get() = prefs.getString("more_app", "")
        set(value) = prefs.edit().putString("more_app", value).apply()

    var intertitial_interval: Int
        get() = prefs.getInt("intertitial_interval", 0)
        set(value) = prefs.edit().putInt("intertitial_interval", value).apply()

}
