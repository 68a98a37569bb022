/*
 * Drives CardScannerModule.scanCard through a React context. With no resumed host activity it
 * rejects at once. Otherwise it starts CardScannerActivity for a result and holds the promise in
 * scanPromise. The host's results reach the module through context.onActivityResult, which settles
 * the held promise and clears it so the next scan can start.
 */
package com.galritia.galritia.nativemodules.cardscanner

import com.galritia.galritia.R
import com.galritia.galritia.RecordingPromise
import com.galritia.galritia.TestSupport
import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CardScannerModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val module = CardScannerModule(context)

    @Test fun rejectsWithoutActivity() {
        val promise = RecordingPromise()
        module.scanCard(promise)
        assertEquals("no_activity", promise.rejected)
    }

    @Test fun oneScanAtATimeAndEachResultSettlesAndClearsThePromise() {
        // Grants the manifest permissions and creates the content providers before the first
        // activity is built.
        TestSupport.startProcess()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(host)
        val canceled = RecordingPromise()
        module.scanCard(canceled)
        val second = RecordingPromise()
        module.scanCard(second)
        // A scan already holds the promise, so the second is turned away without touching the
        // first.
        assertEquals("scan_in_progress", second.rejected)

        // The scan screen's own cancel button gives the result.
        val started = shadowOf(host).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(CardScannerActivity::class.java, started.intent).setup().get()
        screen.findViewById<View>(R.id.btnCancel).performClick()
        context.onActivityResult(host, started.requestCode, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals("scan_canceled", canceled.rejected)
        assertNull(module.scanPromise)

        val success = RecordingPromise()
        module.scanCard(success)
        val data = CardScanResult.Success(CardData("4111111111111111", "09/27"))
        // Sent through a parcel round trip, as a real result arrives, so the success payload is
        // read back from a fresh copy.
        context.onActivityResult(host, started.requestCode, Activity.RESULT_OK, marshalled(Intent().putExtra("result", data)))
        assertEquals(JavaOnlyMap.of("cardNumber", "4111111111111111", "expiryDate", "09/27"), success.value)
        assertNull(module.scanPromise)

        val failed = RecordingPromise()
        module.scanCard(failed)
        // The error result is passed without parcelling; both paths must reject and clear the
        // promise.
        context.onActivityResult(host, started.requestCode, Activity.RESULT_OK, Intent().putExtra("result", CardScanResult.Error("no text")))
        assertEquals("scan_error", failed.rejected)
        assertNull(module.scanPromise)
    }

    private fun marshalled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel)
    }
}
