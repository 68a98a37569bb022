/*
 * Declares the abstract native entry points for the module named DdSdk. initialize takes a
 * configuration map. The other methods set attributes, user data and tracking consent, send
 * telemetry, clear all data or pass along webview messages. Every method except the two listener
 * hooks answers through a Promise, and a subclass provides the bodies.
 */
package com.datadog.reactnative;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * NativeDdSdkSpec - TurboModule Spec for DdSdk
 * Contains all the @ReactMethod declarations for the DdSdk TurboModule.
 */
public abstract class NativeDdSdkSpec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "DdSdk";

    public NativeDdSdkSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The whole configuration arrives as one ReadableMap, so its keys are read and checked by the
     * implementation, not by this signature.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void initialize(ReadableMap configuration, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void sendTelemetryLog(String message,
                                          ReadableMap attributes,
                                          ReadableMap config,
                                          Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void setAttributes(ReadableMap attributes, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void telemetryDebug(String message, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void telemetryError(String message,
                                        String stack,
                                        String kind,
                                        Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void setTrackingConsent(String trackingConsent, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void setUserInfo(ReadableMap user, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void setUser(
            ReadableMap data,
            Promise promise
    );

    @ReactMethod
    @DoNotStrip
    public abstract void addUserExtraInfo(ReadableMap data, Promise promise);

    /**
     * addListener and removeListeners are the hooks that React Native's NativeEventEmitter calls
     * when JavaScript subscribes or unsubscribes. They return nothing and take no Promise.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void addListener(String eventName);

    /**
     * count is a double because JavaScript numbers cross the bridge as doubles. It gives how many
     * listeners were removed, for example 2.0 after two unsubscribes.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void removeListeners(double count);

    @ReactMethod
    @DoNotStrip
    public abstract void clearAllData(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void consumeWebviewEvent(String message, Promise promise);
}
