/*
 * Adapts a PromiseCallback to a React Native Promise: a link string is passed straight through,
 * and any failure is wrapped in AffiliateLinkException.
 */
package com.valvaza

import com.facebook.react.bridge.Promise
import unnamed.AffiliateLinkException
import unnamed.PromiseCallback

class AffiliateLinkCallback(val promise: Promise) : PromiseCallback<String, Exception> {
    override fun resolve(link: String) {
        promise.resolve(link)
    }

    override fun reject(exception: Exception) {
        promise.reject(AffiliateLinkException(exception))
    }
}
