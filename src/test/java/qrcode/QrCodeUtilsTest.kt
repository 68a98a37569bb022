package qrcode

import com.galritia.galritia.RecordingPromise
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QrCodeUtilsTest {
    @Test fun rejectsAFileThatDoesNotExist() {
        val promise = RecordingPromise()
        QrCodeUtils(RuntimeEnvironment.getApplication()).decodeFromUri("file:///no/such/qr.png", promise)
        assertEquals("image_load_failed", promise.rejected)
    }
}
