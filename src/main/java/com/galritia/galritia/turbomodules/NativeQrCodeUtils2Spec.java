/*
 * Declares one abstract call that JavaScript can make on the native module named QRCodeUtils2,
 * which decodes a QR code from the file at the given URI and answers through a Promise.
 */
package com.galritia.galritia.turbomodules;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeQrCodeUtils2Spec extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * The module name spells QRCodeUtils2 with a capital QR while the class uses Qr. JavaScript
     * must use this string, not the class name.
     */
    public static final String NAME = "QRCodeUtils2";

    public NativeQrCodeUtils2Spec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @DoNotStrip
    public abstract void decodeQrCodeFromFileUri(String fileUri, Promise promise);
}
