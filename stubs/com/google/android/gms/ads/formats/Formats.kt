// Stand-in for the native ad formats of Google Mobile Ads (AdMob): it serves no real ads.
package com.google.android.gms.ads.formats

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.VideoOptions

class UnifiedNativeAd(val headline: String, val body: String, val callToAction: String)

class NativeAdOptions private constructor() {
    class Builder {
        fun setVideoOptions(videoOptions: VideoOptions) = this
        fun build() = NativeAdOptions()
    }
}

class UnifiedNativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var nativeAd: UnifiedNativeAd? = null
        private set

    /**
     * Only stores the ad here, while the real view also registers its asset views.
     */
    fun setNativeAd(ad: UnifiedNativeAd) {
        nativeAd = ad
    }
}
