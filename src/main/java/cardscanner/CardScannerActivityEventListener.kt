package cardscanner

import com.facebook.react.bridge.BaseActivityEventListener
import com.galritia.galritia.nativemodules.cardscanner.CardScannerModule

// TODO(helper): stub for the build
class CardScannerActivityEventListener(private val module: CardScannerModule) : BaseActivityEventListener()
