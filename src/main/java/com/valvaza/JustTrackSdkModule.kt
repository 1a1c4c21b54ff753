/*
 * Exposes the tracking SDK to React Native JavaScript as a native module whose methods each settle
 * a Promise. init must succeed first: it builds the SDK and stores it in the sdk field that every
 * other method reads, and until then those reads throw and the promise is rejected. Event calls
 * translate names and units, fill an EventBuilder and publish synchronously. Attribution,
 * affiliate-link, Firebase and integration calls hand an SDK future to sdk.toPromise together with
 * one of the callback classes, which settles the promise. The companion helpers that convert
 * attribution responses into WritableMaps are shared with AttributionCallback.
 */
package com.valvaza

import android.content.Context
import android.os.Handler
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import unnamed.AttributionResponse
import unnamed.EventBuilder
import unnamed.EventUnit
import unnamed.ExistingJustTrackSdkBuilder
import unnamed.JustTrackSdk
import unnamed.JustTrackSdkBuilder
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import unnamed.UnknownEventException
import unnamed.UnknownUnitException
import java.util.concurrent.Future

class JustTrackSdkModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * React Native registers the module under this string, so JavaScript reaches it as
     * NativeModules.JustTrackSdk; renaming it breaks every JavaScript caller.
     */
    override fun getName(): String {
        return "JustTrackSdk"
    }

    /**
     * Assigned only in init. Reading it earlier throws UninitializedPropertyAccessException, which
     * each method's try turns into a rejection. A second init replaces the instance.
     */
    private lateinit var sdk : JustTrackSdk

    companion object {
        /**
         * Converts one attribution item into a map with the keys "id" (int) and "name".
         */
        fun mapItem(item: AttributionResponse.Item): WritableMap {
            val map = Arguments.createMap()
            map.putInt("id", item.id)
            map.putString("name", item.name)
            return map
        }

        /**
         * Builds the JavaScript attribution object: uuid as a string, nested maps for campaign,
         * channel and network, and optional fields written explicitly.
         */
        fun mapAttribution(response: AttributionResponse): WritableMap {
            val map = Arguments.createMap()
            map.putString("uuid", response.uuid.toString())
            map.putString("type", response.type)


            map.putMap("campaign", mapItem(response.campaign))
            map.putMap("channel", mapItem(response.channel))
            map.putMap("network", mapItem(response.network))


            // putNull keeps the key present with a null value, so JavaScript sees subId: null
            // rather than a missing property; the same holds for the two fields below.
            if (response.subId != null) {
                map.putString("subId", response.subId)
            } else {
                map.putNull("subId")
            }

            if (response.subAppId != null) {
                map.putString("subAppId", response.subAppId)
            } else {
                map.putNull("subAppId")
            }

            if (response.adSetId != null) {
                map.putString("adSetId", response.adSetId)
            } else {
                map.putNull("adSetId")
            }


            // Copied into a local so the null check smart-casts it for the field reads below.
            val recruiter = response.recruiter
            if (recruiter != null) {
                val recruiterMap = Arguments.createMap()

                recruiterMap.putString("advertiserId", recruiter.advertiserId)
                // The clientId property is exported under the JavaScript key "packageId".
                recruiterMap.putString("packageId", recruiter.clientId)

                map.putMap("recruiter", recruiterMap)
            } else {
                map.putNull("recruiter")
            }

            val createdAt = response.createdAt
            // WritableMap has no long setter, so the Long is widened to a Double, which is what
            // JavaScript numbers are anyway. The value stays exact up to 2^53, far beyond any
            // millisecond timestamp.
            map.putDouble("createdAt", (createdAt.time as Long).toDouble())

            return map
        }

        // Names with the "std_" prefix are mapped to the SDK's standard event names; unknown ones are rejected.
        fun toEventName(eventName: String): String {
            // Example: "std_session_app_open" becomes "session_app_open", "std_foo" throws, and
            // "level_up" is returned unchanged.
            return when {
                eventName == "std_usage_permission_given" -> "usage_permission_given"
                eventName == "std_usage_permission_required" -> "usage_permission_required"
                eventName == "std_usage_request_accepted" -> "usage_request_accepted"
                eventName == "std_usage_request_declined" -> "usage_request_declined"
                eventName == "std_usage_request_shown" -> "usage_request_shown"
                eventName == "std_app_resource_sink" -> "app_resource_sink"
                eventName == "std_app_resource_source" -> "app_resource_source"
                eventName == "std_session_app_open" -> "session_app_open"
                eventName == "std_progression_level_started" -> "progression_level_started"
                eventName == "std_progression_level_finished" -> "progression_level_finished"
                eventName == "std_progression_level_failed" -> "progression_level_failed"
                eventName == "std_session_button_clicked" -> "session_button_clicked"
                eventName == "std_session_screen_shown" -> "session_screen_shown"
                eventName == "std_registration_process_started" -> "registration_process_started"
                eventName == "std_registration_process_finished" -> "registration_process_finished"
                eventName == "std_registration_agegender_requested" -> "registration_agegender_requested"
                eventName == "std_registration_agegender_given" -> "registration_agegender_given"
                eventName == "std_registration_loginmethod_selected" -> "registration_loginmethod_selected"
                eventName == "std_registration_tos_shown" -> "registration_tos_shown"
                eventName == "std_registration_tos_accepted" -> "registration_tos_accepted"
                eventName == "std_registration_tos_declined" -> "registration_tos_declined"
                eventName == "std_registration_providerauthorization_started" -> "registration_providerauthorization_started"
                eventName == "std_registration_providerauthorization_finished" -> "registration_providerauthorization_finished"
                eventName == "std_inapppurchase_option_requested" -> "inapppurchase_option_requested"
                eventName == "std_inapppurchase_option_clicked" -> "inapppurchase_option_clicked"
                eventName == "std_inapppurchase_page_shown" ->  "inapppurchase_page_shown"
                eventName == "std_offerwall_dialog_shown" ->  "offerwall_dialog_shown"
                eventName == "std_offerwall_dialog_positive" -> "offerwall_dialog_positive"
                eventName == "std_offerwall_dialog_negative" -> "offerwall_dialog_negative"
                eventName == "std_offerwall_page_shown" ->  "offerwall_page_shown"
                eventName == "std_offerwall_app_clicked" ->  "offerwall_app_clicked"
                eventName == "std_offerwall_appstore_launched" ->  "offerwall_appstore_launched"
                eventName == "std_offerwall_app_installed" ->  "offerwall_app_installed"
                eventName == "std_ad_card_clicked" ->  "ad_card_clicked"
                eventName == "std_ad_card_closed" ->  "ad_card_closed"
                eventName == "std_ad_video_started" ->  "ad_video_started"
                eventName == "std_ad_video_completed" ->  "ad_video_completed"
                eventName == "std_ad_appstore_launched" ->  "ad_appstore_launched"
                eventName == "std_ad_app_installed" ->  "ad_app_installed"
                eventName == "std_session_loading_finished" -> "session_loading_finished"
                eventName == "std_session_tracking_start" -> "session_tracking_start"
                eventName == "std_session_tracking_duration" -> "session_tracking_duration"
                eventName == "std_session_tracking_end" -> "session_tracking_end"
                eventName == "std_session_notification_clicked" -> "session_notification_clicked"
                eventName == "std_session_notification_shown" -> "session_notification_shown"
                eventName == "std_session_dialog_shown" -> "session_dialog_shown"
                eventName == "std_session_dialog_negative" -> "session_dialog_negative"
                eventName == "std_session_dialog_positive" -> "session_dialog_positive"
                eventName == "std_session_dialog_neutral" -> "session_dialog_neutral"
                // when takes the first branch that matches, so this catch-all must stay below the
                // explicit entries; a new standard name added after it would always throw.
                eventName.startsWith("std_") -> throw UnknownEventException()
                else -> eventName
            }
        }

        /**
         * Returns whatever ExistingJustTrackSdkBuilder builds from the context and token. It does
         * not touch the module's sdk field.
         */
        fun getSdk(context : Context, apiToken: String) : JustTrackSdk{
            return ExistingJustTrackSdkBuilder(context, apiToken).build()
        }
    }

    /**
     * Publishes one event and resolves with null. Any thrown exception rejects the promise: an
     * unknown std_ name, an unknown unit or an uninitialized sdk. Example:
     * ("std_session_tracking_duration", null, null, null, 12.5, "std_seconds") publishes
     * "session_tracking_duration" with the value 12.5 in SECONDS.
     */
    @ReactMethod
    fun publishRichEvent(eventString: String,
                         dimension1: String?,
                         dimension2: String?,
                         dimension3: String?,
                         doubleValue: Double,
                         unitString: String?,
                         promise: Promise) {
        try {
            val eventName = JustTrackSdkModule.toEventName(eventString)

            val unit: EventUnit?

            if (unitString != null) {
                // The unit is parsed before the builder exists, so an unknown unit throws before
                // anything is published.
                unit = getUnitFromString(unitString)
            } else {
                unit = null
            }

            val eventBuilder = EventBuilder(eventName)

            // Null dimensions are skipped, which leaves the builder's own default in place.
            if (dimension1 != null)  {
                eventBuilder.setDimension1(dimension1)
            }
            if (dimension2 != null)  {
                eventBuilder.setDimension2(dimension2)
            }
            if (dimension3 != null)  {
                eventBuilder.setDimension3(dimension3)
            }

            // A value is attached only together with a unit; with a null unitString, doubleValue
            // is ignored. publishEvent relies on this by passing 0.0.
            if (unit != null) {
                eventBuilder.setValue(doubleValue, unit)
            }

            sdk.publishEvent(eventBuilder.build())
            // Resolves as soon as sdk.publishEvent returns, with no result value.
            promise.resolve(null)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * Builds the SDK from the application context, the token and the tracking id; a null
     * trackingId is passed on as it is. If the current activity is a LifecycleOwner, building is
     * deferred to the main looper, and the activity is attached there.
     */
    @ReactMethod
    fun init(apiToken: String, trackingId: String?, promise: Promise) {
        try {
            val builder = JustTrackSdkBuilder(reactApplicationContext, apiToken)
                    .setTrackingId(trackingId)

            val activity = currentActivity
            // The is check smart-casts activity, so lifecycle can be read in the posted block.
            if (activity != null && activity is LifecycleOwner) {
                val handler = Handler(reactApplicationContext.mainLooper)

                // post returns immediately and the outer try has already exited when the block
                // runs, so the block needs its own try to reject the promise on failure.
                handler.post {
                    try {
                        val lifecycle = activity.lifecycle
                        // isAtLeast(RESUMED) holds only in RESUMED. A STARTED activity that is not
                        // resumed is not passed, and the SDK is built without a current activity.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            builder.setCurrentActivity(activity)
                        }

                        // The field is assigned before resolving, so JavaScript that awaits init
                        // finds sdk set. Calls made before that promise resolves can still see it
                        // unset.
                        sdk = builder.build()
                        promise.resolve(null)
                    } catch (e: Exception) {
                        promise.reject(e)
                    }
                }
            } else {
                // With no activity, or one that is not a LifecycleOwner, the SDK is built
                // synchronously on the calling thread and no activity is attached.
                sdk = builder.build()
                promise.resolve(null)
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun getCachedAttribution(promise: Promise) {
        try {
            // A null result means nothing is cached, and JavaScript receives null. Otherwise it
            // receives the same map shape as attributeUser.
            val response = sdk.getCachedAttribution()

            if(response == null) {
                promise.resolve(null)
                return
            }

            val map = mapAttribution(response)

            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun attributeUser(promise: Promise) {
        try {
            // The method returns without waiting; the promise is settled later only through
            // AttributionCallback. Synchronous failures reach the catch below and are rejected
            // without the AttributionException wrapper.
            val future = sdk.attributeUser()
            sdk.toPromise(future, AttributionCallback(promise))
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun publishFirebaseInstanceId(firebaseInstanceId: String, promise: Promise) {
        try {
            // The unchecked cast makes the future's type argument match
            // FirebaseInstanceIdCallback's Any? result. The type argument is erased, so only the
            // Future type itself is checked at runtime.
            val future = sdk.publishFirebaseInstanceId(firebaseInstanceId) as Future<Any?>
            sdk.toPromise(future, FirebaseInstanceIdCallback(promise))
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun getAffiliateLink(targetPackageId: String?, promise: Promise) {
        try {
            // A null targetPackageId is passed to the SDK unchanged.
            val future = sdk.getAffiliateLink(targetPackageId);

            sdk.toPromise(future, AffiliateLinkCallback(promise))
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun integrateWithIronSource(promise: Promise) {
        try {
            // The same unchecked Future<Any?> cast as in publishFirebaseInstanceId, made here to
            // fit IntegrationCallback.
            val future = sdk.integrateWithIronSource() as Future<Any?>;

            sdk.toPromise(future, IntegrationCallback(promise))
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    /**
     * Publishes with dimensions only: the null unit means the 0.0 is never attached as a value.
     */
    @ReactMethod
    fun publishEvent(eventString: String,
                     dimension1: String?,
                     dimension2: String?,
                     dimension3: String?,
                     promise: Promise) {

        publishRichEvent(eventString, dimension1, dimension2, dimension3, 0.0, null, promise)
    }

    /**
     * Publishes a value without dimensions. If unitString is null, the value is dropped and only
     * the event name is published.
     */
    @ReactMethod
    fun publishUnitEvent(eventString: String,
                         doubleValue: Double,
                         unitString: String?,
                         promise: Promise) {

        publishRichEvent(eventString, null, null, null, doubleValue, unitString, promise)
    }

    /**
     * Matches the six std_ names exactly and case-sensitively; anything else, including "seconds"
     * without the prefix, throws UnknownUnitException. publishRichEvent calls it only with a
     * non-null string.
     */
    private fun getUnitFromString(unitString: String): EventUnit {
        return when {
            unitString == "std_seconds" -> EventUnit.SECONDS
            unitString == "std_currency" -> EventUnit.CURRENCY
            unitString == "std_milliseconds" -> EventUnit.MILLISECONDS
            unitString == "std_countAverage" -> EventUnit.COUNT_AVERAGE
            unitString == "std_count" -> EventUnit.COUNT
            unitString == "std_level" -> EventUnit.LEVEL
            else -> throw UnknownUnitException()
        }
    }
}
