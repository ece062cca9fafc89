/*
 * Sets up the main screen's ads: startup runs first, then a banner and a native ad fill their
 * containers, and each button click asks for an interstitial.
 */
package com.velnoza.sirenhead.mod.addon.mcpe.minecraft

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper.initAdmobBanner
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper.initAdmobNative
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper.initMobileAds
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper.showInterstitial

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initMobileAds(this)
        // The true flag lets a failed AdMob banner fall back to a Unity banner rather than hide
        // the container.
        initAdmobBanner(this, requireViewById(R.id.banner_container), true)
        initAdmobNative(this, requireViewById(R.id.native_frame))
        requireViewById<Button>(R.id.show_interstitial).setOnClickListener { showInterstitial(this) }
    }
}
