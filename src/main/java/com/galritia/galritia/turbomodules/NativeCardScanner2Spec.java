/*
 * Declares the single abstract scanCard entry point that JavaScript can call on the native module
 * named CardScanner2, with the work left to a subclass.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeCardScanner2Spec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "CardScanner2";

    public NativeCardScanner2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * scanCard takes no input, and its outcome is delivered only through the Promise. The
     * implementation must resolve or reject it once the scan ends.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void scanCard(Promise promise);
}
