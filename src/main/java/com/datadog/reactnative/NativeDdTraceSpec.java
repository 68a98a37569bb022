/*
 * Declares the abstract tracing calls that JavaScript can make on the native module named DdTrace.
 * startSpan opens a span for an operation name, and finishSpan closes one identified by a traceId.
 * Both take a context map and a millisecond timestamp and answer through a Promise.
 */
package com.datadog.reactnative;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.io.IOException;

/**
 * NativeDdTraceSpec - TurboModule Spec for DdTrace
 * Contains all the @ReactMethod declarations for the DdTrace TurboModule.
 */
public abstract class NativeDdTraceSpec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "DdTrace";

    public NativeDdTraceSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * timestampMs arrives as a double because JavaScript numbers cross the bridge that way.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void startSpan(String operation,
                                   ReadableMap context,
                                   double timestampMs,
                                   Promise promise);

    /**
     * finishSpan is the only method in these specs declared to throw IOException, a checked
     * exception. Any subclass may throw it, and Java callers must catch it or declare it.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void finishSpan(String traceId,
                                    ReadableMap context,
                                    double timestampMs,
                                    Promise promise) throws IOException;
}
