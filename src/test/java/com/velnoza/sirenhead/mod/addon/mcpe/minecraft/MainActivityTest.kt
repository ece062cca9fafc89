/*
 * Starts the main activity under Robolectric with all three AdMob unit ids stored, then checks
 * that the ad containers hold ad views and that one click shows one interstitial.
 */
package com.velnoza.sirenhead.mod.addon.mcpe.minecraft

import android.os.Looper
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper.ADMOB_ID
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper.Prefs
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper.intervalCounter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTheAdsAndTheButtonShowsTheInterstitial() {
        // These are stored before the activity is built, since its startup copies these settings
        // from Prefs.
        Prefs(RuntimeEnvironment.getApplication()).apply {
            admob_banner = ADMOB_ID
            admob_native = ADMOB_ID
            admob_interstitial = ADMOB_ID
        }
        // A zero counter means no interval is pending, so the click shows the ad instead of
        // skipping it.
        intervalCounter = 0
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Ad callbacks are posted to the main looper, so the loads finish only once the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.requireViewById<RelativeLayout>(R.id.banner_container).getChildAt(0) is AdView)
        assertTrue(activity.requireViewById<FrameLayout>(R.id.native_frame).getChildAt(0) is UnifiedNativeAdView)
        activity.requireViewById<Button>(R.id.show_interstitial).performClick()
        // One exact log match under the tag LOG means the click showed the AdMob interstitial
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("LOG").count { it.msg == "Interstitial admob Show" })
    }
}
