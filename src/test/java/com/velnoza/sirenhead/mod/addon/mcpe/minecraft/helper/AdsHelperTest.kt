/*
 * Checks the ad helpers under Robolectric: the shared Prefs file, network startup, banners and
 * their Unity fallback, native ads and the interstitial interval. Each test starts from a fresh
 * ItemModel, a zero counter and no interstitial. Ad callbacks are posted to the main looper, so
 * steps are followed by idle(), and outcomes are read from container children and from counts of
 * messages logged under the tag LOG.
 */
package com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.R
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.retrofit.ItemModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Matches the ca-app-pub-digits/digits form the AdMob classes accept, so loads with it fill; ids
 * such as wrong fail with error code 1.
 */
const val ADMOB_ID = "ca-app-pub-3940256099942544/6300978111"

@RunWith(RobolectricTestRunner::class)
class AdsHelperTest {
    /**
     * JUnit builds a new instance for each test; old is a view already in a container, used to
     * tell whether a helper replaced it.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = RelativeLayout(activity)
    private val old = View(activity)

    @Before
    fun reset() {
        ITEM_MODEL = ItemModel()
        intervalCounter = 0
        admobInterstitial = null
        // Leaves Unity Ads uninitialised, since initialize accepts only a non-empty all-digit id,
        // so isReady is false and Unity banners fail until a test initialises it again.
        UnityAds.initialize(activity, "", false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logged(message: String) = ShadowLog.getLogsForTag("LOG").count { it.msg == message }

    @Test
    fun prefsShareOneFileNamedAfterThePackageWithDefaults() {
        val prefs = Prefs(activity)
        assertFalse(prefs.privacy_policy)
        assertTrue(prefs.first_loading)
        assertEquals("", prefs.admob_banner)
        assertEquals("", prefs.more_app)
        assertFalse(prefs.unity_test_mode)
        assertEquals(0, prefs.intertitial_interval)
        prefs.admob_native = ADMOB_ID
        prefs.intertitial_interval = 4
        // A new Prefs on the same context reads the earlier write, so all instances share one
        // store: the private file named after the package.
        assertEquals(ADMOB_ID, Prefs(activity).admob_native)
        val file = activity.getSharedPreferences(activity.packageName, Activity.MODE_PRIVATE)
        assertEquals(4, file.getInt("intertitial_interval", 0))
    }

    @Test
    fun initMobileAdsCopiesPrefsAndStartsTheNetworksThatAreSet() {
        initMobileAds(activity)
        // With nothing stored, the two disable messages add up to two and no interstitial is made.
        assertEquals(2, logged("Admob disable") + logged("Unity disable"))
        assertNull(admobInterstitial)

        Prefs(activity).apply {
            admob_interstitial = ADMOB_ID
            unity_game_id = "1234567"
            unity_test_mode = true
            intertitial_interval = 3
        }
        // Each call reads Prefs again, so the values written above reach ITEM_MODEL.
        initMobileAds(activity)
        idle()
        assertEquals(ADMOB_ID, ITEM_MODEL.admob_interstitial)
        assertEquals("1234567", ITEM_MODEL.unity_game_id)
        assertEquals(3, ITEM_MODEL.intertitial_interval)
        assertEquals(1, logged("Init Admob Ads"))
        assertTrue(admobInterstitial!!.isLoaded)
        assertEquals(1, logged("Init Unity Ads Test Mode "))
        assertTrue(logged("onUnityAdsReady video") > 0)

        // With test mode off, startup takes the production path, and the non-digit id makes
        // initialize report an invalid game id.
        Prefs(activity).apply { unity_game_id = "not-digits"; unity_test_mode = false }
        initMobileAds(activity)
        idle()
        assertEquals(1, logged("Init Unity Ads Production "))
        assertTrue(logged("onUnityAdsError Invalid game id not-digits") > 0)
    }

    @Test
    fun admobBannerIsScreenWideAndShowsOnLoad() {
        ITEM_MODEL.admob_banner = ADMOB_ID
        container.visibility = View.GONE
        initAdmobBanner(activity, container)
        idle()
        val metrics = activity.resources.displayMetrics
        val adView = container.getChildAt(0) as AdView
        // Width in dp is screen pixels over density, truncated; for example, 1080 px at density
        // 2.625 gives 411.
        assertEquals((metrics.widthPixels / metrics.density).toInt(), adView.adSize!!.width)
        assertEquals(View.VISIBLE, container.visibility)
    }

    @Test
    fun failedAdmobBannerHidesTheContainerOrFallsBackToUnity() {
        ITEM_MODEL.admob_banner = "wrong"
        initAdmobBanner(activity, container)
        idle()
        assertEquals(View.GONE, container.visibility)

        ITEM_MODEL.unity_game_id = "1234567"
        // Unity banners load only once Unity Ads is initialised, so a game id alone is not enough.
        UnityAds.initialize(activity, "1234567", false)
        val fallback = RelativeLayout(activity)
        initAdmobBanner(activity, fallback, true)
        idle()
        // A single child means the Unity banner took the container over rather than sitting beside
        // a failed AdMob view.
        assertEquals(1, fallback.childCount)
        assertTrue(fallback.getChildAt(0) is BannerView)

        ITEM_MODEL.admob_banner = ""
        val noAdmob = RelativeLayout(activity)
        initAdmobBanner(activity, noAdmob, true)
        idle()
        assertTrue(noAdmob.getChildAt(0) is BannerView)
    }

    @Test
    fun unityBannerReplacesTheContainerOnlyWithAGameId() {
        container.addView(old)
        initUnityBanner(activity, container)
        idle()
        assertSame(old, container.getChildAt(0))

        ITEM_MODEL.unity_game_id = "1234567"
        UnityAds.initialize(activity, "1234567", false)
        initUnityBanner(activity, container)
        idle()
        assertEquals(1, container.childCount)
        assertEquals("banner", (container.getChildAt(0) as BannerView).placementId)
    }

    @Test
    fun nativeAdReplacesTheFrameAndAFailedLoadLeavesIt() {
        val frame = FrameLayout(activity)
        frame.addView(old)
        ITEM_MODEL.admob_native = "wrong"
        initAdmobNative(activity, frame)
        idle()
        // A failed native load keeps the old view and logs the error code.
        assertSame(old, frame.getChildAt(0))
        assertEquals(1, logged("Failed to load Admob native ad: 1"))

        ITEM_MODEL.admob_native = ADMOB_ID
        initAdmobNative(activity, frame)
        idle()
        assertEquals(1, frame.childCount)
        val adView = frame.getChildAt(0) as UnifiedNativeAdView
        // The headline and call to action come from the loaded ad, so the ad's fields are bound
        // into the layout's views.
        assertEquals("Ad for $ADMOB_ID", adView.requireViewById<TextView>(R.id.ad_headline).text)
        assertEquals("Open", adView.requireViewById<TextView>(R.id.ad_call_to_action).text)
        assertEquals(adView.nativeAd!!.body, adView.requireViewById<TextView>(R.id.ad_body).text)
    }

    @Test
    fun admobInterstitialSkipsTheIntervalAndReloadsWhenClosed() {
        // Only Prefs is given the interval here; the skips below follow it.
        Prefs(activity).intertitial_interval = 2
        ITEM_MODEL.admob_interstitial = ADMOB_ID
        initAdmobInterstitial(activity)
        idle()
        showInterstitial(activity)
        // Showing spends the ad; the close callback, run by idle, loads it again.
        assertFalse(admobInterstitial!!.isLoaded)
        idle()
        assertTrue(admobInterstitial!!.isLoaded)
        // With interval 2, the first call showed and set the counter to 2; these two calls skip
        // and count it down, and the next call shows again.
        showInterstitial(activity)
        showInterstitial(activity)
        assertEquals(1, logged("Interstitial admob Show"))
        showInterstitial(activity)
        assertEquals(2, logged("Interstitial admob Show"))
    }

    @Test
    fun unityIsTheInterstitialFallbackOnlyWhenReady() {
        Prefs(activity).intertitial_interval = 1
        showInterstitial(activity)
        // With no AdMob interstitial and Unity not ready, nothing shows and no interval starts.
        assertEquals(1, logged("Interstitial unity not loaded"))
        assertEquals(0, intervalCounter)

        UnityAds.initialize(activity, "1234567", false)
        showInterstitial(activity)
        assertEquals(1, logged("Interstitial unity ads Show"))
        assertEquals(1, intervalCounter)
    }

    @Test
    fun unityInterstitialStartsTheStoredInterval() {
        Prefs(activity).apply { unity_game_id = "1234567"; intertitial_interval = 3 }
        initMobileAds(activity)
        showInterstitialUnity(activity)
        idle()
        assertTrue(logged("onUnityAdsFinish video COMPLETED") > 0)
        // The direct Unity show set the counter to 3, so three calls skip and the fourth shows.
        repeat(3) { showInterstitial(activity) }
        assertEquals(1, logged("Interstitial unity ads Show"))
        showInterstitial(activity)
        assertEquals(2, logged("Interstitial unity ads Show"))
    }
}
