package cardscanner

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.JavaOnlyMap
import com.galritia.galritia.nativemodules.cardscanner.CardScanResult
import com.galritia.galritia.nativemodules.cardscanner.CardScannerModule

/**
 * Settles the module's pending scan promise with the card scan screen's result: the card number and
 * expiry date on success, a rejection on cancel or error. The promise is cleared either way.
 */
class CardScannerActivityEventListener(private val module: CardScannerModule) : BaseActivityEventListener() {

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    // This listener sees every activity result; only the card scanner's request code is handled
    // here.
    if (requestCode != module.REQUEST_CODE_CARD_SCANNER) return
    val promise = module.scanPromise ?: return
    // Cleared before settling, so a second result for the same request cannot settle the promise
    // again.
    module.scanPromise = null

    // A screen left with the back button returns no result; that is a cancel too.
    @Suppress("DEPRECATION")
    when (val result = data?.getSerializableExtra("result") as? CardScanResult) {
      is CardScanResult.Success ->
          promise.resolve(
              JavaOnlyMap().apply {
                // The expiry date may be an empty string, never null, so JS should test for empty.
                putString("cardNumber", result.value.cardNumber)
                putString("expiryDate", result.value.expiryDate)
              })
      is CardScanResult.Error -> promise.reject("scan_error", result.errorDescription)
      else -> promise.reject("scan_canceled", result?.errorDescription ?: "Scan canceled")
    }
  }
}
