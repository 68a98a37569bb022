/*
 * Registers the app's native modules with React Native. The legacy bridge modules come first in
 * the list and the turbo modules follow. Where two classes share a name, the turbo one is imported
 * under an alias to tell them apart.
 */
package com.galritia.galritia

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.galritia.galritia.nativemodules.cardscanner.CardScannerModule
import com.galritia.galritia.nativemodules.env.EnvironmentVariablesModule
import com.galritia.galritia.nativemodules.esim.ESimManagerModule
import com.galritia.galritia.nativemodules.geocoder.GeocoderModule
import com.galritia.galritia.nativemodules.legacyappmigration.LegacyAppMigrationModule
import com.galritia.galritia.nativemodules.qrcodeutils.QRCodeUtilsModule
import com.galritia.galritia.nativemodules.utils.NativeUtilsModule
import com.galritia.galritia.turbomodules.EsimManagerModule
import com.galritia.galritia.turbomodules.GSNativeUtilsModule
import com.galritia.galritia.turbomodules.LegacyPersistenceManagerModule
import com.galritia.galritia.turbomodules.QrCodeUtilsModule
import com.galritia.galritia.turbomodules.CardScannerModule as CardScanner2Module
import com.galritia.galritia.turbomodules.EnvironmentVariablesModule as EnvironmentVariables2Module
import com.galritia.galritia.turbomodules.GeocoderModule as Geocoder2Module

/**
 * The app's React Native package: creates every native module, legacy and turbo; no views.
 */
class GalritiaPackage : ReactPackage {

  /**
   * Each call builds a new list of fourteen new modules, seven legacy and seven turbo, all bound
   * to the given context. LegacyPersistenceManagerModule later builds a second
   * LegacyAppMigrationModule of its own.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(
      CardScannerModule(reactContext),
      ESimManagerModule(reactContext),
      GeocoderModule(reactContext),
      NativeUtilsModule(reactContext),
      QRCodeUtilsModule(reactContext),
      EnvironmentVariablesModule(reactContext),
      LegacyAppMigrationModule(reactContext),
      CardScanner2Module(reactContext),
      EsimManagerModule(reactContext),
      Geocoder2Module(reactContext),
      GSNativeUtilsModule(reactContext),
      EnvironmentVariables2Module(reactContext),
      QrCodeUtilsModule(reactContext),
      LegacyPersistenceManagerModule(reactContext)
    )

  /**
   * The list is empty because this package registers no view managers.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    emptyList()
}
