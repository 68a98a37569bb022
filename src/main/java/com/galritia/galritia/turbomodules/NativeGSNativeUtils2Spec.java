/*
 * Declares the abstract view and permission helpers that JavaScript can call on the native module
 * named GSNativeUtils2, implemented by a subclass. The view methods pick their target by a viewTag
 * string, by a numeric node handle, or take all views at once. Every call answers through a
 * Promise.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeGSNativeUtils2Spec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "GSNativeUtils2";

    public NativeGSNativeUtils2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void updateFilterTouchesWhenObscuredForView(String viewTag, Promise promise);

    /**
     * nodeHandle is a boxed Double, unlike the primitive doubles used elsewhere, so it can be
     * null. An implementation must check for null before unboxing, or it throws
     * NullPointerException.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void updateFilterTouchesWhenObscuredForViewWithNodeHandle(Double nodeHandle, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void updateFilterTouchesWhenObscuredForAllViews(Promise promise);

    /**
     * Takes the permission name as a plain string and returns the answer only through the Promise.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void shouldShowPermissionRationale(String permission, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void clearView(String viewTag, Promise promise);
}
