/*
 * Declares two abstract lookups that JavaScript can call on the native module named
 * EnvironmentVariables2. getValue reads one key and getAll reads the whole set, and each answers
 * through a Promise.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeEnvironmentVariables2Spec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "EnvironmentVariables2";

    public NativeEnvironmentVariables2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * What reaches the Promise when the key has no value is left to the implementation.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void getValue(String key, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getAll(Promise promise);
}
