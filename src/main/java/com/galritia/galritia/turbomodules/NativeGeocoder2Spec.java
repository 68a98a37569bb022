/*
 * Declares the abstract geocoding calls that JavaScript can make on the native module named
 * Geocoder2. One works from a params map and one from an address string, and each is settled
 * through its Promise.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeGeocoder2Spec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "Geocoder2";

    public NativeGeocoder2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * geocodePosition takes its input as a ReadableMap, so the fields it needs are read by the
     * implementation rather than typed here, unlike the single string that geocodeAddress takes.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void geocodePosition(ReadableMap params, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void geocodeAddress(String address, Promise promise);
}
