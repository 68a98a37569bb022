/*
 * Tests GSQRCodeActivity under Robolectric: the ScanContract's intent and result parsing, closing
 * without camera permission, turning a padded YUV_420_888 frame into NV21, and the toast shown
 * when a picked image can't be loaded. RecordingYuvImage is a shadow that replaces
 * YuvImage.compressToJpeg and keeps the NV21 bytes in a companion field. The frame test inspects
 * those bytes after calling imageToBitmap.
 */
package com.galritia.galritia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.OutputStream
import java.nio.ByteBuffer
import java.time.Duration

/** Keeps the NV21 data of the last frame compressed, as Robolectric has no JPEG encoder for it. */
@Implements(YuvImage::class)
class RecordingYuvImage {
    @RealObject private lateinit var image: YuvImage

    /**
     * Writes one byte and reports success, so the caller carries on as it would after a real
     * compression.
     */
    @Implementation fun compressToJpeg(rectangle: Rect, quality: Int, stream: OutputStream): Boolean {
        compressed = image.yuvData
        stream.write(0)
        return true
    }

    companion object {
        /**
         * This field is shared across tests and is not reset; the frame test reads it right after
         * its own conversion.
         */
        var compressed: ByteArray? = null
    }
}

@RunWith(RobolectricTestRunner::class)
class GSQRCodeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun device() = TestSupport.startProcess()

    private fun open() = Robolectric.buildActivity(GSQRCodeActivity::class.java).setup().get()

    @Test fun scanContractCarriesFlashAndReadsQrCodeBack() {
        val contract = GSQRCodeActivity.ScanContract()
        val intent = contract.createIntent(app, GSQRCodeActivity.InputOptions(useFlash = true))
        assertEquals(GSQRCodeActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("use_flash", false))

        val code = QRCode("raw", "shown", Rect(1, 2, 3, 4), GSQRCodeActivity.ImageSource.CAMERA_IMAGE)
        val parcel = Parcel.obtain()
        Intent().putExtra("qr_code", code).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The result comes back through a real parcel round trip. RESULT_CANCELED still yields the
        // code, so parsing goes by the qr_code extra, and a null intent gives null even with
        // RESULT_OK.
        assertEquals(code, contract.parseResult(Activity.RESULT_CANCELED, Intent.CREATOR.createFromParcel(parcel)))
        assertNull(contract.parseResult(Activity.RESULT_OK, null))
    }

    @Test fun opensWithCameraPermissionAndClosesWithout() {
        // Without the CAMERA grant the activity finishes right after setup; once the grant is
        // given, the next activity stays open.
        assertTrue(open().isFinishing)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertFalse(open().isFinishing)
    }

    @Test @Config(shadows = [RecordingYuvImage::class])
    fun cameraFrameWhoseRowsAreLongerThanItsWidthBecomesPlainNv21() {
        // A flat 16x8 frame, each plane row padded with zeros to 24 bytes.
        fun plane(rows: Int, value: Byte, lastRow: Int) = object : Image.Plane() {
            // Each row has a stride of 24 bytes: the first 16 hold the value and the rest are
            // zeros. The last row is cut to lastRow bytes, so the Y plane is 24*7+16 = 184 bytes
            // and each chroma plane is 24*3+15 = 87 bytes.
            private val bytes = ByteBuffer.allocateDirect(24 * (rows - 1) + lastRow)
                .apply { for (i in 0 until capacity()) put(i, if (i % 24 < 16) value else 0) }
            override fun getRowStride() = 24
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = bytes
        }
        val frame = object : Image() {
            private val frames = arrayOf(plane(8, 200.toByte(), 16), plane(4, 128.toByte(), 15), plane(4, 128.toByte(), 15))
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 16
            override fun getHeight() = 8
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = frames
            override fun close() {}
        }
        // imageToBitmap is private, so it is reached by reflection, on an activity that is built
        // but not set up.
        val toBitmap = GSQRCodeActivity::class.java.getDeclaredMethod("imageToBitmap", Image::class.java).apply { isAccessible = true }
        toBitmap.invoke(Robolectric.buildActivity(GSQRCodeActivity::class.java).get(), frame)
        // NV21 holds the 16*8 = 128 luma bytes first, so no padding zero may appear: the first 128
        // bytes must all be 200 and the next 63 all 128.
        assertEquals(List(128) { 200.toByte() } + List(63) { 128.toByte() }, RecordingYuvImage.compressed!!.take(191))
    }

    @Test fun undecodablePickedImageShowsLoadFailedToastUntilItsTime() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open()
        activity.findViewById<View>(R.id.galleryButton).performClick()
        val pick = shadowOf(activity).peekNextStartedActivityForResult().intent
        // A file URI that points at no file makes loading the picked image fail.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///no/such/image.png")))

        val card = activity.findViewById<View>(R.id.toastCard)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(app.getString(StringResources.imageLoadFailed), activity.findViewById<TextView>(R.id.toastText).text.toString())
        // Idling the main looper for five seconds lets the toast's timeout run and hide the card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, card.visibility)
    }
}
