// Stand-in for Google Mobile Ads (AdMob): it serves no real ads. A load fills when the ad unit id has
// AdMob's form ca-app-pub-<digits>/<digits> and otherwise fails with error code 1 (invalid request);
// every callback is posted to the main looper, never made inside the call.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

private val AD_UNIT_ID = Regex("ca-app-pub-\\d+/\\d+")

internal fun post(callback: () -> Unit) {
    Handler(Looper.getMainLooper()).post(callback)
}

// The listener is read when the callback runs, since callers set it after loadAd.
internal fun load(adUnitId: String, listener: () -> AdListener?, filled: () -> Unit) = post {
    if (AD_UNIT_ID.matches(adUnitId)) filled() else listener()?.onAdFailedToLoad(1)
}

object MobileAds {
    /**
     * Does nothing here, while the real call starts the SDK.
     */
    fun initialize(context: Context) {}
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int) {
    companion object {
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width)
    }
}

class VideoOptions private constructor() {
    class Builder {
        fun setStartMuted(startMuted: Boolean) = this
        fun build() = VideoOptions()
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId = ""
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    /**
     * No check here that adSize and adUnitId are set, unlike the real AdView, which throws if
     * either is missing.
     */
    fun loadAd(request: AdRequest) = load(adUnitId, { adListener }) { adListener?.onAdLoaded() }
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) = load(adUnitId, { adListener }) {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    // Showing spends the ad, and the stand-in closes it at once.
    fun show() {
        if (!isLoaded) return
        isLoaded = false
        post { adListener?.onAdClosed() }
    }
}

class AdLoader private constructor(private val builder: Builder) {
    fun loadAd(request: AdRequest) = load(builder.adUnitId, { builder.listener }) {
        builder.onAd(UnifiedNativeAd("Ad for ${builder.adUnitId}", "A native ad of the stand-in", "Open"))
    }

    class Builder(context: Context, internal val adUnitId: String) {
        internal var onAd: (UnifiedNativeAd) -> Unit = {}
        internal var listener: AdListener? = null

        fun forUnifiedNativeAd(onAd: (UnifiedNativeAd) -> Unit) = apply { this.onAd = onAd }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(this)
    }
}
