/*
 * Sets up and shows ads from AdMob and Unity Ads, using ad unit IDs and settings read from Prefs.
 * initMobileAds must run first: it copies the stored values into the shared ITEM_MODEL, and each
 * init function then treats an empty ID there as that network being off. Banners try AdMob and can
 * fall back to a Unity banner in the same container, while native ads come only from AdMob.
 * Interstitials share one module-level InterstitialAd and a countdown that spaces shows, with the
 * Unity "video" placement as the fallback.
 */
package com.velnoza.sirenhead.mod.addon.mcpe.minecraft.helper

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.R
import com.velnoza.sirenhead.mod.addon.mcpe.minecraft.retrofit.ItemModel

/**
 * Shared across all functions here; it holds empty defaults until initMobileAds copies the stored
 * settings into it.
 */
var ITEM_MODEL: ItemModel = ItemModel()
/**
 * Number of showInterstitial calls still to skip before the next show is attempted; 0 or less
 * means the next call tries to show.
 */
var intervalCounter = 0
/**
 * Stays null when no AdMob interstitial ID is stored, so every use goes through a safe call.
 */
var admobInterstitial: InterstitialAd? = null

fun initMobileAds(activity: Activity) {
    val prefs = Prefs(activity)
    ITEM_MODEL.admob_banner = prefs.admob_banner.toString()
    ITEM_MODEL.admob_interstitial = prefs.admob_interstitial.toString()
    ITEM_MODEL.admob_native = prefs.admob_native.toString()
    ITEM_MODEL.unity_game_id = prefs.unity_game_id.toString()
    ITEM_MODEL.unity_test_mode = prefs.unity_test_mode
    ITEM_MODEL.intertitial_interval = prefs.intertitial_interval


    // The AdMob SDK is initialized only if at least one of the three AdMob IDs is non-empty, and
    // the interstitial is preloaded straight away so it can be ready for the first
    // showInterstitial.
    if (ITEM_MODEL.admob_banner.isEmpty() && ITEM_MODEL.admob_interstitial.isEmpty() && ITEM_MODEL.admob_native.isEmpty()) {
        Log.d("LOG", "Admob disable")
    } else {
        Log.d("LOG", "Init Admob Ads")
        MobileAds.initialize(activity)
        initAdmobInterstitial(activity)
    }

    // An empty game ID skips Unity entirely, so neither UnityAds.initialize nor the listener is
    // set up.
    if (ITEM_MODEL.unity_game_id.isEmpty()) {
        Log.d("LOG", "Unity disable")
    } else {
        if (ITEM_MODEL.unity_test_mode) {
            Log.d("LOG", "Init Unity Ads Test Mode ")
            UnityAds.initialize(activity, ITEM_MODEL.unity_game_id, true)
        } else {
            Log.d("LOG", "Init Unity Ads Production ")
            UnityAds.initialize(activity, ITEM_MODEL.unity_game_id, false)
        }

        // This listener only logs; interval bookkeeping is done by the show functions, not here.
        UnityAds.addListener(object : IUnityAdsListener {
            override fun onUnityAdsReady(placementId: String) {
                Log.d("LOG", "onUnityAdsReady " + placementId)
            }

            override fun onUnityAdsStart(placementId: String) {
                Log.d("LOG", "onUnityAdsStart " + placementId)
            }

            override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState) {
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    Log.d("LOG", "onUnityAdsFinish " + placementId + " COMPLETED")
                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                    Log.d("LOG", "onUnityAdsFinish " + placementId + " SKIPPED")
                } else if (finishState == UnityAds.FinishState.ERROR) {
                    Log.d("LOG", "onUnityAdsFinish " + placementId + " ERROR")
                }
            }

            override fun onUnityAdsError(error: UnityAds.UnityAdsError, message: String) {
                Log.d("LOG", "onUnityAdsError " + message)
            }
        })
    }
}

fun initUnityBanner(activity: Activity, adViewContainer: RelativeLayout) {
    if (ITEM_MODEL.unity_game_id.isEmpty()) {
        Log.d("LOG", "Unity banner disable")
    } else {
        Log.d("LOG", "Unity banner init")
        // Clears whatever the container holds, including an AdMob AdView that failed to load, so
        // the Unity banner is the only ad in it.
        adViewContainer.removeAllViews()
        // Create a new BannerView:
        val bannerView = BannerView(activity, "banner", UnityBannerSize.getDynamicSize(activity))

        // Set a listener to get callbacks for various events:
        bannerView.setListener(object : BannerView.IListener {
            override fun onBannerLeftApplication(bannerView: BannerView?) {
                // Called when an ad request is about to open an external application.
                Log.d("LOG", "onBannerLeftApplication ")
            }

            override fun onBannerClick(bannerView: BannerView?) {
                // Called when the banner is clicked.
                Log.d("LOG", "onBannerClick ")
            }

            override fun onBannerLoaded(bannerView: BannerView?) {
                // Called when banner successfully loads an ad.
                Log.d("LOG", "onBannerLoaded ")
                // Added only when the container is empty, so a second load callback does not stack
                // another banner.
                if (adViewContainer.childCount == 0) {
                    adViewContainer.addView(bannerView)
                }
            }

            override fun onBannerFailedToLoad(
                bannerView: BannerView?,
                errorInfo: BannerErrorInfo?
            ) {
                // Called when the banner fails to load an ad. You can find the reason for the failure in the errorInfo.
                Log.d("LOG", "onBannerFailedToLoad ")
            }
        })

        bannerView.load()
    }
}

/**
 * With secondaryBanner true, a missing AdMob ID or a failed AdMob load falls through to
 * initUnityBanner on the same container; otherwise a failure just hides the container.
 */
fun initAdmobBanner(activity: Activity, adViewContainer: RelativeLayout, secondaryBanner: Boolean = false) {
    if (ITEM_MODEL.admob_banner.isEmpty()) {
        Log.d("LOG", "Admob Banner disable")
        if (secondaryBanner) {
            initUnityBanner(activity, adViewContainer)
        }
    } else {
        val adView = AdView(activity)
        // The AdView is added before it has an ad, so getAdSize below most likely sees a width of
        // 0 and uses the screen width.
        adViewContainer.addView(adView)
        adView.adUnitId = ITEM_MODEL.admob_banner
        adView.adSize = getAdSize(activity, adView)
        adView.loadAd(AdRequest.Builder().build())
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                adViewContainer.visibility = View.VISIBLE
                Log.d("LOG", "Adaptive Admob loaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.d("LOG", "Adaptive Admob failed to load")
                if (secondaryBanner) {
                    initUnityBanner(activity, adViewContainer)
                } else {
                    // Hiding the container keeps an empty banner slot from taking up layout space.
                    adViewContainer.visibility = View.GONE
                }
            }
        }
    }
}

/**
 * Returns an anchored adaptive banner size for the current orientation, with the width given in
 * dp.
 */
fun getAdSize(activity: Activity, adView: AdView): AdSize {
    // Determine the screen width (less decorations) to use for the ad width.
    val display = activity.windowManager.defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)

    val density = outMetrics.density

    var adWidthPixels = adView.width.toFloat()

    // If the ad hasn't been laid out, default to the full screen width
    if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
    }

    // Converts pixels to dp and truncates, for example 1080 px at density 2.75 gives 392 dp.
    val adWidth = (adWidthPixels / density).toInt()

    // Get adaptive ad size and return for setting on the ad view.
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
}

/**
 * Each loaded native ad is inflated into the small layout and replaces anything already in
 * adFrame; a failed load is only logged and leaves the frame unchanged.
 */
fun initAdmobNative(activity: Activity, adFrame: FrameLayout) {
    if (ITEM_MODEL.admob_native.isEmpty()) {
        Log.d("LOG", "Admob Native disable")
    } else {
        val adLoaderBuilder =
            AdLoader.Builder(activity, ITEM_MODEL.admob_native).forUnifiedNativeAd { ad ->
                val adView = activity.layoutInflater
                    .inflate(R.layout.native_ads_layout_small, null) as UnifiedNativeAdView
                populateUnifiedNativeAdViewSmall(ad, adView)
                adFrame.removeAllViews()
                adFrame.addView(adView)
            }

        // Video in native ads starts with sound on.
        val videoOptions =
            VideoOptions.Builder().setStartMuted(false).build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        adLoaderBuilder.withNativeAdOptions(adOptions)

        val adLoader = adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("LOG", "Failed to load Admob native ad: $errorCode")
            }
        }).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }
}

fun populateUnifiedNativeAdViewSmall(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
    // requireViewById throws if the layout lacks one of these IDs, so native_ads_layout_small must
    // contain ad_headline, ad_body and ad_call_to_action.
    adView.requireViewById<TextView>(R.id.ad_headline).text = nativeAd.headline
    adView.requireViewById<TextView>(R.id.ad_body).text = nativeAd.body
    adView.requireViewById<Button>(R.id.ad_call_to_action).text = nativeAd.callToAction
    // Registering the ad on the view comes after the text assets are filled in.
    adView.setNativeAd(nativeAd)
}

/**
 * Creates a fresh InterstitialAd on each call and resets the countdown, so the first
 * showInterstitial afterwards attempts a show.
 */
fun initAdmobInterstitial(activity: Activity) {
    if (ITEM_MODEL.admob_interstitial.isEmpty()) {
        Log.d("LOG", "Admob Interstitial disable")
    } else {
        Log.d("LOG", "Init Admob Interstitial ")
        intervalCounter = 0
        // The application context is used here rather than the activity itself.
        admobInterstitial = InterstitialAd(activity.applicationContext)
        admobInterstitial?.adUnitId = ITEM_MODEL.admob_interstitial
        admobInterstitial?.loadAd(AdRequest.Builder().build())
        admobInterstitial?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                Log.d("LOG", "Interstitial admob loaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.d("LOG", "Interstitial admob failed to load")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                // Loads the next ad as soon as one is closed, so the single shared instance is
                // ready for a later show.
                admobInterstitial?.loadAd(AdRequest.Builder().build())
            }
        }
    }
}

/**
 * Example with an interval of 3: after a show the counter is 3, the next three calls only
 * decrement it to 2, 1 and 0, and the fourth call shows again; with interval 0 every call tries to
 * show.
 */
fun showInterstitial(activity: Activity) {
    if (intervalCounter <= 0) {
        // AdMob is preferred; Unity's "video" placement is used only when no AdMob interstitial is
        // loaded.
        if (admobInterstitial?.isLoaded == true) {
            admobInterstitial?.show()
            // The countdown restarts only after an ad is actually shown, so if neither network is
            // ready the next call tries again.
            intervalCounter = Prefs(activity).intertitial_interval
            Log.d("LOG", "Interstitial admob Show")
        } else {
            Log.d("LOG", "Interstitial admob not loaded")
            if (UnityAds.isReady("video")) {
                Log.d("LOG", "Interstitial unity ads Show")
                UnityAds.show(activity, "video")
                // Here the interval is read again from Prefs, not from ITEM_MODEL.
                intervalCounter = Prefs(activity).intertitial_interval
            } else {
                Log.d("LOG", "Interstitial unity not loaded")
            }
        }
    } else {
        intervalCounter--
    }
}

/**
 * Skips the countdown and AdMob entirely and shows the Unity "video" placement whenever it is
 * ready.
 */
fun showInterstitialUnity(activity: Activity) {
    Log.d("LOG", "Interstitial admob not loaded")
    if (UnityAds.isReady("video")) {
        Log.d("LOG", "Interstitial unity ads Show")
        UnityAds.show(activity, "video")
        // Unlike showInterstitial, this takes the interval from ITEM_MODEL, so it depends on
        // initMobileAds having run.
        intervalCounter = ITEM_MODEL.intertitial_interval
    } else {
        Log.d("LOG", "Interstitial unity not loaded")
    }
}
