/*
 * Declares the abstract payment methods that JavaScript can call on the native module named
 * ApplePayManager2. They cover a capability check, starting a transaction from a ReadableMap, and
 * completing or cancelling its processing. Each method reports its outcome through a Promise, and
 * the work lives in a subclass.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeApplePayManager2Spec extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * getName returns this string, and JavaScript finds the module by it, so renaming it breaks
     * those lookups.
     */
    public static final String NAME = "ApplePayManager2";

    public NativeApplePayManager2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void canMakeApplePayments(Promise promise);

    /**
     * Cancel takes a transactionId while complete takes none, so only cancellation names the
     * transaction it targets.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void cancelApplePayProcessing(String transactionId, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void completeApplePayProcessing(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void startApplePayTransaction(ReadableMap transaction, Promise promise);
}
