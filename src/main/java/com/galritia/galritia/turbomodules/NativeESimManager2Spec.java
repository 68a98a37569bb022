/*
 * Declares the abstract profile-management methods that JavaScript can call on the native module
 * named ESimManager2. Lookup, delete, switch and renaming address a profile by a profileId string.
 * Setup and update take a ReadableMap of data instead. The support check, the listing and the
 * device ID call take no input, and each method replies through its Promise.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeESimManager2Spec extends ReactContextBaseJavaModule implements TurboModule {

    public static final String NAME = "ESimManager2";

    public NativeESimManager2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * setupEsim and updateEsim take a whole ReadableMap instead of a profileId, so the profile
     * they touch depends on the keys the implementation reads from it.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void setupEsim(ReadableMap data, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getEsimProfileInfo(String profileId, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void isEsimSupported(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getAllAccessibleEsimProfiles(Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void deleteEsim(String profileId, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void switchEsim(String profileId, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void updateEsim(ReadableMap data, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void getDeviceID(Promise promise);

    /**
     * This is the only method here that takes two strings: profileId first, then the new name.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void updateEsimDisplayName(String profileId, String name, Promise promise);
}
