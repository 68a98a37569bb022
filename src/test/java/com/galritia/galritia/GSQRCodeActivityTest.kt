package com.galritia.galritia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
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
import java.time.Duration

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
        assertEquals(code, contract.parseResult(Activity.RESULT_CANCELED, Intent.CREATOR.createFromParcel(parcel)))
        assertNull(contract.parseResult(Activity.RESULT_OK, null))
    }

    @Test fun opensWithCameraPermissionAndClosesWithout() {
        assertTrue(open().isFinishing)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertFalse(open().isFinishing)
    }

    @Test fun undecodablePickedImageShowsLoadFailedToastUntilItsTime() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = open()
        activity.findViewById<View>(R.id.galleryButton).performClick()
        val pick = shadowOf(activity).peekNextStartedActivityForResult().intent
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///no/such/image.png")))

        val card = activity.findViewById<View>(R.id.toastCard)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(app.getString(StringResources.imageLoadFailed), activity.findViewById<TextView>(R.id.toastText).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, card.visibility)
    }
}
