/*
 * Declares the abstract set of monitoring calls that JavaScript can make on the native module
 * named DdRum, with a subclass doing the work. Views and resources follow start/stop pairs matched
 * by a key. Actions pair startAction and stopAction by type and name. addAction, addError,
 * addTiming and the rest record single events or query state. Most calls carry a ReadableMap of
 * context and a timestampMs, and every call reports back through a Promise.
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
 * NativeDdRumSpec - TurboModule Spec for DdRum
 * Contains all the @ReactMethod declarations for the DdRum TurboModule.
 */
public abstract class NativeDdRumSpec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "DdRum";

    public NativeDdRumSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * timestampMs is a double because JavaScript numbers cross the bridge as doubles. A 13-digit
     * millisecond count still fits exactly, since a double holds every integer up to 2^53.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void startView(String key,
                                   String name,
                                   ReadableMap context,
                                   double timestampMs,
                                   Promise promise);

    /**
     * stopView gets no name, only the key that was passed to startView, so the key is what ties
     * the two calls together.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void stopView(String key,
                                  ReadableMap context,
                                  double timestampMs,
                                  Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void startAction(String type,
                                     String name,
                                     ReadableMap context,
                                     double timestampMs,
                                     Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void stopAction(String type,
                                    String name,
                                    ReadableMap context,
                                    double timestampMs,
                                    Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void addAction(String type,
                                   String name,
                                   ReadableMap context,
                                   double timestampMs,
                                   Promise promise);

    /**
     * Like a view, a resource is tracked by its key from startResource to stopResource. The method
     * and url are supplied only here, at the start.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void startResource(String key,
                                       String method,
                                       String url,
                                       ReadableMap context,
                                       double timestampMs,
                                       Promise promise);

    /**
     * statusCode and size arrive as doubles for the same bridge reason as timestamps. An
     * implementation that needs integers must narrow them, for example 200.0 to 200.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void stopResource(String key,
                                      double statusCode,
                                      String kind,
                                      double size,
                                      ReadableMap context,
                                      double timestampMs,
                                      Promise promise);

    /**
     * The parameter order differs from the neighbouring methods: type comes after timestampMs,
     * just before the promise, so callers must keep that position.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void addError(String message,
                                  String source,
                                  String stacktrace,
                                  ReadableMap context,
                                  double timestampMs,
                                  String type,
                                  Promise promise);

    /**
     * Unlike the other recording calls, addTiming takes only a name, with no context map and no
     * timestamp.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void addTiming(String name, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getCurrentSessionId(Promise promise);

    /**
     * The flag value arrives wrapped in a ReadableMap rather than as a bare value. This lets one
     * signature carry a value of any JavaScript type.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void addFeatureFlagEvaluation(String name, ReadableMap value, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void stopSession(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void addViewLoadingTime(boolean overwrite, Promise promise);
}
