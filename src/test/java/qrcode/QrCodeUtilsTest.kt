/*
 * Checks that QRCodeUtilsModule rejects a file URI that names no file with "image_load_failed".
 * The MediaStore shadow declared here decodes the URI's actual stream, so a missing file becomes
 * an error instead of an image.
 */
package qrcode

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.galritia.galritia.Modules
import com.galritia.galritia.RecordingPromise
import com.galritia.galritia.TestSupport
import com.galritia.galritia.nativemodules.qrcodeutils.QRCodeUtilsModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The platform's MediaStore reads the image file, where Robolectric's stand-in makes up an image for any path. */
@Implements(MediaStore.Images.Media::class)
class FileReadingMediaStore {
    companion object {
        @JvmStatic @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap? = resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileReadingMediaStore::class])
class QrCodeUtilsTest {
    @Test fun rejectsAFileThatDoesNotExist() {
        // The module is called in the app's started process, as React Native would call it.
        TestSupport.startProcess()
        val promise = RecordingPromise()
        (Modules.get("QRCodeUtils") as QRCodeUtilsModule).decodeQrCodeFromFileUri("file:///no/such/qr.png", promise)
        assertEquals("image_load_failed", promise.rejected)
    }
}
