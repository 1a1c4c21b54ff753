/*
 * Settles a React Native Promise from a PromiseCallback: every result resolves it with null, and
 * exceptions reject it unchanged.
 */
package com.valvaza

import com.facebook.react.bridge.Promise
import unnamed.PromiseCallback

class FirebaseInstanceIdCallback(val promise: Promise) : PromiseCallback<Any?, Exception> {
    override fun resolve(response: Any?) {
        promise.resolve(null)
    }

    override fun reject(exception: Exception) {
        promise.reject(exception)
    }
}
