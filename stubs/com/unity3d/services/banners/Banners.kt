// Stand-in for Unity Ads banners: it serves no real ads. A banner loads once Unity Ads is
// initialised; the callback is posted to the main looper, never made inside the call.
package com.unity3d.services.banners

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.unity3d.ads.UnityAds

class UnityBannerSize private constructor() {
    companion object {
        /**
         * Ignores context, while the real call sizes the banner to the screen.
         */
        fun getDynamicSize(context: Context) = UnityBannerSize()
    }
}

class BannerErrorInfo(val errorMessage: String)

class BannerView(activity: Activity, val placementId: String, size: UnityBannerSize) : View(activity) {
    interface IListener {
        fun onBannerLoaded(bannerView: BannerView?)
        fun onBannerClick(bannerView: BannerView?)
        fun onBannerFailedToLoad(bannerView: BannerView?, errorInfo: BannerErrorInfo?)
        fun onBannerLeftApplication(bannerView: BannerView?)
    }

    private var listener: IListener? = null

    fun setListener(listener: IListener) {
        this.listener = listener
    }

    fun load() {
        Handler(Looper.getMainLooper()).post {
            if (UnityAds.initialized) {
                listener?.onBannerLoaded(this)
            } else {
                listener?.onBannerFailedToLoad(this, BannerErrorInfo("Unity Ads is not initialised"))
            }
        }
    }
}
