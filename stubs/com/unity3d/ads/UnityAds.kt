// Stand-in for Unity Ads: it serves no real ads. Initialising succeeds for a game id of digits; every
// callback is posted to the main looper, never made inside the call.
package com.unity3d.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

interface IUnityAdsListener {
    fun onUnityAdsReady(placementId: String)
    fun onUnityAdsStart(placementId: String)
    fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState)
    fun onUnityAdsError(error: UnityAds.UnityAdsError, message: String)
}

object UnityAds {
    enum class FinishState { ERROR, SKIPPED, COMPLETED }
    enum class UnityAdsError { INVALID_ARGUMENT }

    private val listeners = mutableListOf<IUnityAdsListener>()
    internal var initialized = false
        private set

    private fun post(callback: (IUnityAdsListener) -> Unit) {
        Handler(Looper.getMainLooper()).post { listeners.toList().forEach(callback) }
    }

    fun initialize(activity: Activity, gameId: String, testMode: Boolean) {
        initialized = gameId.isNotEmpty() && gameId.all { it.isDigit() }
        if (initialized) {
            post { it.onUnityAdsReady("video") }
        } else {
            post { it.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Invalid game id $gameId") }
        }
    }

    fun addListener(listener: IUnityAdsListener) {
        listeners.add(listener)
    }

    /**
     * Ignores placementId, unlike the real SDK, which reports readiness per placement.
     */
    fun isReady(placementId: String) = initialized

    fun show(activity: Activity, placementId: String) {
        post { it.onUnityAdsStart(placementId) }
        post { it.onUnityAdsFinish(placementId, FinishState.COMPLETED) }
    }
}
