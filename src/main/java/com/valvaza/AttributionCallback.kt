/*
 * Adapts a PromiseCallback to a React Native Promise: a successful AttributionResponse is turned
 * into a WritableMap by JustTrackSdkModule.mapAttribution, and failures are wrapped in
 * AttributionException.
 */
package com.valvaza

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import unnamed.AttributionException
import unnamed.AttributionResponse
import unnamed.PromiseCallback

class AttributionCallback(val promise: Promise) : PromiseCallback<AttributionResponse, Exception> {
    override fun resolve(response: AttributionResponse) {
        val map : WritableMap = JustTrackSdkModule.mapAttribution(response)

        promise.resolve(map)
    }

    override fun reject(exception: Exception) {
        promise.reject(AttributionException(exception))
    }
}
