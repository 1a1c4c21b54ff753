/*
 * Wraps libphonenumber for JavaScript. It lists the supported region codes in sorted order and
 * maps a region to its calling code and display name. It also builds or validates a number from a
 * calling code and a national number, both given as strings. Every method resolves or rejects its
 * promise, and it logs the exception before rejecting.
 */
package de.miralor.applike.rsmodule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import unnamed.AppLogger;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class ALNativePhoneHelper extends ReactContextBaseJavaModule {

    public ALNativePhoneHelper(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ALNativePhoneHelper";
    }

    /**
     * Looks the method up by reflection, trying getSupportedRegions first and then
     * getSupportedCountries. If neither call works, the error is logged and an empty set is
     * returned, which gives an empty region list.
     */
    @SuppressWarnings("unchecked")
    private Set<String> getSupportedRegions(PhoneNumberUtil phoneUtil) {
        try {
            return (Set<String>) phoneUtil.getClass().getMethod("getSupportedRegions").invoke(phoneUtil);
        } catch (NoSuchMethodException e) {
            try {
                return (Set<String>) phoneUtil.getClass().getMethod("getSupportedCountries").invoke(phoneUtil);
            } catch (Exception e1) {
                AppLogger.error("Could not get supported regions", e);
            }
        } catch (Exception e) {
            AppLogger.error("Could not get supported regions", e);
        }
        return new HashSet<>();
    }

    @ReactMethod
    public void getListOfRegions(Promise promise) {
        try {
            WritableArray regionNamesWritableArray = Arguments.createArray();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The TreeSet sorts the codes alphabetically, so {"US","AT","DE"} becomes AT, DE, US.
            Set<String> regionNames = new TreeSet<>(this.getSupportedRegions(phoneUtil));

            for (String name : regionNames) {
                regionNamesWritableArray.pushString(name);
            }
            promise.resolve(regionNamesWritableArray);
        } catch (Exception e11) {
            AppLogger.error("Could not get list of regions", e11, this.getReactApplicationContext());
            promise.reject(e11);
        }
    }

    @ReactMethod
    public void getPhoneInfoForRegion(String region, Promise promise) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // libphonenumber returns 0 for an unknown or invalid region.
            int code = phoneUtil.getCountryCodeForRegion(region);
            String regionName = "";
            // "ZZ" (unknown region) and "001" (non-geographic entity) have no country name, so
            // they keep the empty name. For "DE" under an English default locale, the result is
            // code "49" and name "Germany".
            if (region != null && !region.equals("ZZ") && !region.equals("001")) {
                regionName = new Locale("", region).getDisplayCountry(Locale.getDefault());
            }

            WritableMap map = Arguments.createMap();
            map.putString("code", String.valueOf(code));
            map.putString("name", regionName);
            promise.resolve(map);
        } catch (Exception e2) {
            AppLogger.error("Could not get phone info for region", e2, this.getReactApplicationContext());
            promise.reject(e2);
        }
    }

    @ReactMethod
    public void getPhoneNumber(String code, String number, Promise promise) {
        try {
            PhoneNumber phone = new PhoneNumber();
            // Non-numeric text throws NumberFormatException here, which rejects the promise.
            phone.setCountryCode(Integer.valueOf(code));
            // Parsing as a long drops leading zeros. For example, code "49" and number
            // "015112345678" give "+4915112345678".
            phone.setNationalNumber(Long.valueOf(number));
            promise.resolve("+" + phone.getCountryCode() + phone.getNationalNumber());
        } catch (Exception e3) {
            AppLogger.error("Could not get number", e3, this.getReactApplicationContext());
            promise.reject(e3);
        }
    }

    @ReactMethod
    public void isValidNumber(String code, String number, Promise promise) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber phone = new PhoneNumber();
            phone.setCountryCode(Integer.valueOf(code));
            phone.setNationalNumber(Long.valueOf(number));
            // Checks the parsed number, so the same parsing rules as in getPhoneNumber apply.
            boolean valid = phoneUtil.isValidNumber(phone);
            promise.resolve(valid);
        } catch (Exception e2) {
            AppLogger.error("Could not validate number", e2, this.getReactApplicationContext());
            promise.reject(e2);
        }
    }
}
