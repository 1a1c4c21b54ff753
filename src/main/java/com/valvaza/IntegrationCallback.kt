/*
 * Settles a React Native Promise from a PromiseCallback, discarding the result by resolving with
 * null and rejecting with the exception as it is.
 */
package com.valvaza

import com.facebook.react.bridge.Promise
import unnamed.PromiseCallback

class IntegrationCallback(val promise: Promise) : PromiseCallback<Any?, Exception> {
    override fun resolve(response: Any?) {
        promise.resolve(null)
    }

    override fun reject(exception: Exception) {
        promise.reject(exception)
    }
}
