/*
 * Declares, as an abstract base, the logging methods that JavaScript can call on the native module
 * registered as DdLogs, with a subclass supplying the bodies. Each call brings a message and a
 * ReadableMap of extra context. The WithError variants also bring the error's kind, message and
 * stack. Each call reports completion through the Promise it is handed. getName hands the bridge
 * the NAME constant so that JavaScript can look the module up.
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
 * NativeDdLogsSpec - TurboModule Spec for DdLogs
 * Contains all the @ReactMethod declarations for the DdLogs TurboModule.
 */
public abstract class NativeDdLogsSpec extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * JavaScript finds this module by this exact string, so changing it breaks every call made
     * from that side.
     */
    public static final String NAME = "DdLogs";

    public NativeDdLogsSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void debug(String message, ReadableMap context, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void info(String message, ReadableMap context, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void warn(String message, ReadableMap context, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void error(String message, ReadableMap context, Promise promise);

    /**
     * The WithError variants take the error's kind, message and stack as three separate strings
     * rather than one object, so the JavaScript side must split an error into these fields before
     * calling.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void debugWithError(String message,
                                        String errorKind,
                                        String errorMessage,
                                        String errorStack,
                                        ReadableMap context,
                                        Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void infoWithError(String message,
                                       String errorKind,
                                       String errorMessage,
                                       String errorStack,
                                       ReadableMap context,
                                       Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void warnWithError(String message,
                                       String errorKind,
                                       String errorMessage,
                                       String errorStack,
                                       ReadableMap context,
                                       Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void errorWithError(String message,
                                        String errorKind,
                                        String errorMessage,
                                        String errorStack,
                                        ReadableMap context,
                                        Promise promise);
}
