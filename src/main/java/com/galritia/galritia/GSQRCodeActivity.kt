/*
 * Scans QR codes from the back camera or from a picked gallery image and returns the first one
 * found to the caller. onCreate builds an ML Kit scanner limited to QR codes, then binds a CameraX
 * preview and frame analysis use case once the provider is ready. Each frame is turned into a
 * bitmap, rotated, cropped to the focus overlay and passed to scanImage, while gallery images
 * reach scanImage through decodeUri. The first hit invokes and clears the companion-level
 * pendingCallback, stores a QRCode under "qr_code" for ScanContract to read, and finishes the
 * screen. Flash state lives in flashOn until a camera is bound, and messages sit in a card that a
 * TimeoutScheduler task tagged TOAST_ID hides.
 */
package com.galritia.galritia

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.graphics.drawable.AnimationDrawable
import android.media.Image
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.galritia.galritia.databinding.ActivityGsqrcodeBinding
import com.galritia.service.GSLogger
import com.galritia.utils.TimeoutScheduler
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.roundToInt

/**
 * Launched through ScanContract or an intent carrying an optional "use_flash" boolean; the camera
 * permission must already be granted, as onResume closes the screen otherwise.
 */
class GSQRCodeActivity : AppCompatActivity() {

    companion object {
        // The tag of the pending task that hides the screen's message
        private const val TOAST_ID = "com.galritia.galritia.GSQRCodeActivity.Toast"

        /**
         * Lives in the companion, so it outlives any single activity instance; scanImage invokes
         * it with the first barcode found and then clears it, so it fires at most once until set
         * again.
         */
        private var pendingCallback: ((Barcode?) -> Unit)? = null
    }

    /**
     * Passed to ImageDecoder.decodeBitmap in decodeUri so the image is decoded into a software
     * bitmap rather than with the decoder's default allocator.
     */
    class HeaderDecodedListener: ImageDecoder.OnHeaderDecodedListener {

        @RequiresApi(Build.VERSION_CODES.P)
        override fun onHeaderDecoded(
            decoder: ImageDecoder,
            info: ImageDecoder.ImageInfo,
            source: ImageDecoder.Source
        ) {
            //Defines how the image is decoded
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        }
    }

    /**
     * The result code is not read, so the caller gets null whenever the returned intent lacks a
     * "qr_code" extra, including when the screen is simply closed.
     */
    class ScanContract : ActivityResultContract<InputOptions?, QRCode?>() {
        override fun createIntent(context: Context, input: InputOptions?): Intent {
            return Intent(context, GSQRCodeActivity::class.java).apply {
                // With null options no extra is added, and onCreate falls back to flash off.
                input?.let {
                    putExtra("use_flash", input.useFlash)
                }
            }
        }

        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): QRCode? {
            // The typed getParcelableExtra overload exists only from API 33; older versions use
            // the untyped one, hence the deprecation suppression.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra<QRCode>("qr_code", QRCode::class.java)
            } else {
                intent?.getParcelableExtra("qr_code")
            }
        }
    }

    data class InputOptions(
        val useFlash: Boolean = false
    )

    /**
     * Stored in QRCode so the caller can tell a live camera scan from a picked image.
     */
    enum class ImageSource(val value: String) {
        CAMERA_IMAGE("Camera"),
        GALLERY_IMAGE("Gallery")
    }

    private lateinit var viewBinding: ActivityGsqrcodeBinding
    private lateinit var cameraPreview: Preview
    private var camera: Camera? = null
    private lateinit var imageAnalysis: ImageAnalysis
    /**
     * Created only once the camera provider is ready, so it stays null if the screen is destroyed
     * before that; onDestroy shuts it down.
     */
    private var cameraExecutor: ExecutorService? = null
    private var barcodeScanner: BarcodeScanner? = null
    /**
     * Desired torch state, kept even while no camera is bound so startCamera can apply it after
     * binding.
     */
    private var flashOn = false

    /**
     * Tries ImageDecoder first; on any exception it resolves the file path through the MediaStore
     * DATA column and decodes that file, then decodes the content stream directly. Returns null
     * when every route fails, and the gallery callback then shows a load failure message.
     */
    private fun decodeUri(uri: Uri): Bitmap? {

        try {
            val source = ImageDecoder.createSource(contentResolver, uri)
            val bitmap = ImageDecoder.decodeBitmap(source, HeaderDecodedListener())
            if (bitmap != null) {
                return bitmap
            }
        } catch (e: Exception) {
            GSLogger.error("Executing safely. Ignored exception: $e")
        }

        var bitmap: Bitmap? = null
        try {
            contentResolver?.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                cursor.moveToFirst()
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                bitmap = BitmapFactory.decodeFile(path)
                // The path may be missing or unreadable, so the content resolver's stream is tried
                // before giving up.
                if (bitmap == null) {
                    bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                    if (bitmap == null) {
                        GSLogger.error("Unable to decode bitmap for uri: $uri")
                    }
                }
            }
        } catch (e: Exception) {
            GSLogger.exception(e, "Unable to decode bitmap for uri: $uri")
        }

        return bitmap
    }

    /**
     * Restricting formats to QR means scanImage only receives QR codes in its results.
     */
    private fun setupBarcodeScanner() {
        val options =
            BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build()
        barcodeScanner = BarcodeScanning.getClient(options)
    }

    /**
     * Binding is asynchronous: the listener runs on the main executor once the provider future
     * completes, and only then are cameraPreview, imageAnalysis, cameraExecutor and camera
     * assigned.
     */
    private fun startCamera() {
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        val cameraProviderFuture = ProcessCameraProvider.getInstance(baseContext.applicationContext)

        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            //--Preview--//
            val rotation = viewBinding.previewView.display?.rotation ?: Surface.ROTATION_0
            cameraPreview = Preview.Builder()
                .setTargetRotation(rotation)
                .build().also {
                    it.setSurfaceProvider(viewBinding.previewView.surfaceProvider)
                }
            //--ImageAnalysis--//
            imageAnalysis = ImageAnalysis.Builder()
                .setTargetRotation(viewBinding.previewView.display?.rotation ?: Surface.ROTATION_0)
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
            cameraExecutor = Executors.newSingleThreadExecutor()
            imageAnalysis.setAnalyzer(cameraExecutor!!) { imageProxy: ImageProxy ->
                processImageProxy(imageProxy)
            }

            try {
                // Unbinding first keeps the same use cases from being bound twice if startCamera
                // runs again.
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector, cameraPreview, imageAnalysis)
                // Applies a flash state requested before the camera existed, such as the use_flash
                // extra.
                setFlash(flashOn)

            } catch (exc: Exception) {
                GSLogger.error("Use case binding failed", exc)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    private fun launchGalleryPicker() {
        galleryLauncher.launch(
            PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
        )
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the activity result API requires.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
        uri?.let {
            decodeUri(uri)?.let { bitmap ->
                GSLogger.info("image($uri) loaded. Scanning image...")
                scanImage(ImageSource.GALLERY_IMAGE,
                    InputImage.fromBitmap(bitmap, 0),
                    null,
                    true)
            } ?: run {
                showToast(getString(StringResources.imageLoadFailed))
            }
        } ?: run {
            GSLogger.info("No image selected")
        }
    }

    /**
     * Crops each frame to the focus overlay so only the region inside it is scanned; if any step
     * throws, the whole uncropped frame is scanned instead. The proxy is then handed to scanImage,
     * which closes it.
     */
    private fun processImageProxy(imageProxy: ImageProxy) {
        imageProxy.image ?: run {
            GSLogger.error("Image proxy image is null")
            return
        }
        var inputImage: InputImage? = null
        try {
            val canvasSize = Size(viewBinding.previewView.width,
                viewBinding.previewView.height)
            val focusRect = viewBinding.focusOverlay.getFocusRect()
            val adjustedRect = Rect().apply { focusRect.roundOut(this) }
            val mediaImage = imageProxy.image!!
            val originalBitmap = imageToBitmap(mediaImage)

            // A fixed 90-degree turn lines the frame up with the preview's coordinate space, so
            // the overlay rectangle can be mapped onto it.
            val matrix = Matrix()
            matrix.postRotate(90f)
            val rotatedBitmap = Bitmap.createBitmap(
                originalBitmap, 0, 0,
                originalBitmap.width, originalBitmap.height,
                matrix, true
            )

            // Maps view coordinates to bitmap pixels; a 480x640 rotated bitmap under a 1080x1440
            // preview gives 0.444 on both axes, so a focus rect at left 270, top 360, size 540x540
            // crops x 120, y 160, 240x240.
            val scaleX = rotatedBitmap.width.toFloat() / canvasSize.width
            val scaleY = rotatedBitmap.height.toFloat() / canvasSize.height

            val scaledBitmap = Bitmap.createBitmap(
                rotatedBitmap,
                (adjustedRect.left * scaleX).toInt(),
                (adjustedRect.top * scaleY).toInt(),
                (adjustedRect.width() * scaleX).toInt(),
                (adjustedRect.height() * scaleY).toInt()
            )

            rotatedBitmap.recycle()

            val rotation = imageProxy.imageInfo.rotationDegrees
            // Subtracts the 90 degrees already applied to the pixels, so a frame reported at 90 is
            // passed to the scanner as 0.
            inputImage = InputImage.fromBitmap(scaledBitmap, rotation - 90)
        } catch (e: Exception) {
            GSLogger.error("Executing safely. Ignored exception: $e")
        }

        // Fallback: the scanner gets the raw media image with its reported rotation and no
        // cropping.
        if (inputImage == null) {
            val mediaImage = imageProxy.image!!
            val rotation = imageProxy.imageInfo.rotationDegrees
            inputImage = InputImage.fromMediaImage(mediaImage, rotation)
        }

        scanImage(ImageSource.CAMERA_IMAGE, inputImage, imageProxy, false)
    }

    /**
     * isPicked is true only for gallery images, so the no-code message appears only for a picked
     * image, while live frames without a code pass silently.
     */
    private fun scanImage(
        imageSource: ImageSource,
        inputImage: InputImage,
        imageProxy: ImageProxy?,
        isPicked: Boolean) {
        barcodeScanner?.process(inputImage)
            ?.addOnSuccessListener { barcodes ->
                val qrCodeResult = barcodes.isNotEmpty()
                if (qrCodeResult) {
                    val barcode = barcodes.firstOrNull()
                    pendingCallback?.invoke(barcode)
                    pendingCallback = null
                    val qrCode = barcode?.let {
                        QRCode(barcode.rawValue,
                            barcode.displayValue,
                            barcode.boundingBox,
                            imageSource)
                    }
                    // Stored under "qr_code", the key ScanContract.parseResult reads.
                    val resultIntent = Intent().apply {
                        putExtra("qr_code", qrCode)
                    }
                    setResult(RESULT_CANCELED, resultIntent)
                    finish()
                } else if (isPicked) {
                    showToast(getString(StringResources.noQrCodeFound))
                }
            }
            ?.addOnFailureListener {
                GSLogger.exception(it, "Unable to scan QR Code")
            }
            ?.addOnCompleteListener {
                // Runs after success or failure, releasing the frame so CameraX can deliver the
                // next one; gallery scans pass null and nothing is closed.
                imageProxy?.close()
            }
    }

    /**
     * Records the state first so it survives until a camera exists; the torch and the button icon
     * change only when one is bound.
     */
    private fun setFlash(on: Boolean) {
        flashOn = on
        camera?.let { camera ->
            camera.cameraControl.enableTorch(flashOn)
            val drawableId = if (flashOn) {
                MenuConstants.flashOnIcon
            }
            else {
                MenuConstants.flashOffIcon
            }
            viewBinding.flashButton.setImageResource(drawableId)
        }
    }

    /**
     * Cancelling the earlier hide task first gives a new message its full duration instead of
     * letting a previous timer hide it early.
     */
    private fun showToast(text: String, duration: Duration = Duration.ofSeconds(5)) {
        TimeoutScheduler.cancel(TOAST_ID)
        viewBinding.toastText.text = text
        viewBinding.toastCard.visibility = View.VISIBLE
        TimeoutScheduler.schedule(TOAST_ID, duration.toMillis()) {
            viewBinding.toastCard.visibility = View.GONE
            viewBinding.toastText.text = ""
        }
    }

    private fun imageToBitmap(image: Image): Bitmap {
        // Builds an NV21 buffer from the Y plane followed by plane 2, row by row as a plane's rows
        // may be longer than the image width, then round-trips through JPEG at quality 50 to
        // obtain a Bitmap.
        val yBuffer = image.planes[0].buffer
        val vuBuffer = image.planes[2].buffer
        val yRowStride = image.planes[0].rowStride
        val vuRowStride = image.planes[2].rowStride

        val ySize = image.width * image.height
        // NV21 keeps chroma at quarter resolution as interleaved pairs, so that section takes half
        // as many bytes as luma; 640x480 gives 307200 luma bytes plus 153600 chroma bytes.
        val vuSize = ySize / 2

        val nv21 = ByteArray(ySize + vuSize)

        for (row in 0 until image.height) {
            // Seeks to each row's start by stride and copies exactly width bytes, dropping any
            // padding at the row end.
            yBuffer.position(row * yRowStride)
            yBuffer[nv21, row * image.width, image.width]
        }
        for (row in 0 until image.height / 2) {
            vuBuffer.position(row * vuRowStride)
            // Plane 2's buffer can end before a full width remains on its last row, so the copy is
            // capped at the bytes left.
            vuBuffer[nv21, ySize + row * image.width, minOf(image.width, vuBuffer.remaining())]
        }

        val yuvImage = YuvImage(nv21, ImageFormat.NV21, image.width, image.height, null)
        val out = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, yuvImage.width, yuvImage.height), 50, out)
        val imageBytes = out.toByteArray()
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    /**
     * The scanner is created before startCamera, so it exists before any analysed frame can
     * arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityGsqrcodeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        setupBarcodeScanner()
        startCamera()

        viewBinding.closeButton.setOnClickListener { finish() }

        // Before a camera is bound only the flag is stored; startCamera applies it on binding.
        setFlash(intent.getBooleanExtra("use_flash", false))

        viewBinding.flashButton.setOnClickListener { setFlash(!flashOn) }

        val button = viewBinding.galleryButton
        // Hidden until it can be placed below the focus rectangle, which is known only after
        // layout.
        button.visibility = View.GONE
        // Puts the button 24 dp below the focus rectangle; at density 3 with a bottom edge of 1200
        // px the top margin is 1272 px.
        val updateButtonPosition = {
            val top = viewBinding.focusOverlay.getFocusRect().bottom.toInt() +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f,
                Resources.getSystem().displayMetrics).roundToInt()
            (button.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(0, top, 0, 0)
            button.visibility = View.VISIBLE
        }
        // A bottom of 0 means the overlay has not computed its rectangle yet, so placement runs
        // once more after 500 ms whatever the result.
        button.post {
            if (viewBinding.focusOverlay.getFocusRect().bottom > 0) {
                updateButtonPosition()
            } else {
                button.postDelayed({
                    updateButtonPosition()
                }, 500)
            }
        }

        button.setOnClickListener { launchGalleryPicker() }

        val firstFrame = ContextCompat.getDrawable(this, ColorResources.scanLineFirstFrame)!!
        val secondFrame = ContextCompat.getDrawable(this, ColorResources.scanLineSecondFrame)!!

        // Alternates the two scan-line drawables at 300 ms and 200 ms in an endless loop.
        val animationDrawable = AnimationDrawable().apply {
            addFrame(firstFrame, 300)
            addFrame(secondFrame, 200)
            addFrame(firstFrame, 300)
            addFrame(secondFrame, 200)
            isOneShot = false
        }

        viewBinding.line.post {
            val lineWidthPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                Resources.getSystem().displayMetrics
            ).roundToInt()

            // Narrows the line by 1 dp against the focus rectangle's width, read after layout
            // through post.
            val width = viewBinding.focusOverlay.getFocusRect().width().toInt() - lineWidthPx

            val layoutParams = viewBinding.line.layoutParams as ConstraintLayout.LayoutParams

            layoutParams.width = width

            viewBinding.line.layoutParams = layoutParams
        }

        viewBinding.line.background = animationDrawable

        animationDrawable.start()
    }

    /**
     * Releases the analysis thread and the scanner; either one is still null if it was never
     * created, and the safe calls skip it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            cameraExecutor?.shutdownNow()
            barcodeScanner?.close()
        } catch (e: Exception) {
            GSLogger.error("Executing safely. Ignored exception: $e")
        }
    }

    /**
     * Checked on every resume, so revoking the camera permission while the screen is in the
     * background closes it on return.
     */
    override fun onResume() {
        super.onResume()

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PermissionChecker.PERMISSION_GRANTED) {
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops a pending hide task from touching views after the screen is no longer visible, and
        // hides the message itself, which no task is left to hide.
        TimeoutScheduler.cancel(TOAST_ID)
        viewBinding.toastCard.visibility = View.GONE
    }
}
