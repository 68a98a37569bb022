/*
 * Declares the abstract calls that JavaScript can make on the native module named
 * LegacyPersistenceManager2. Four read the stored customer ID, email ID, session token and renewal
 * token, and clearUserInfo removes stored user info. None takes input, and each result comes back
 * only through the Promise.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeLegacyPersistenceManager2Spec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "LegacyPersistenceManager2";

    public NativeLegacyPersistenceManager2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void getCustomerID(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getEmailID(Promise promise);

    /**
     * clearUserInfo is the only call here that changes state, so what later reads return depends
     * on what the implementation clears.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void clearUserInfo(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getSessionToken(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getRenewalToken(Promise promise);
}
