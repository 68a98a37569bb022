/*
 * Runs a full-screen camera screen that reads a payment card and hands the outcome back as
 * activity result extras. Startup checks or requests the camera permission, then binds a preview
 * and a 1280x720 image analysis use case. Each analysis frame goes to CardAnalyzer on a single
 * background thread, which passes it with the preview size to a lazily created CardReader. The
 * reader's callbacks, the cancel button and a denied permission all end in finishScan. The flash
 * button switches the device torch through the system CameraManager and is live only once the
 * camera provider has been obtained.
 */
package com.galritia.galritia.nativemodules.cardscanner

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.core.view.ViewCompat

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.galritia.galritia.MenuConstants
import com.galritia.galritia.R
import com.google.mlkit.common.sdkinternal.MlKitContext

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors


class CardScannerActivity : AppCompatActivity() {
  /**
   * Shows the camera feed; its on-screen width and height are also passed to the reader with every
   * frame.
   */
  private lateinit var previewView: PreviewView
  /**
   * Single thread, so analyze calls run one at a time and the lazy creation of cardScanner is not
   * raced; it is shut down in onDestroy.
   */
  private lateinit var cameraExecutor: ExecutorService
  /**
   * Stays null until the first frame arrives, then is created on the analysis thread and reused
   * for later frames.
   */
  private var cardScanner: CardReader? = null
  private lateinit var flashButton: ImageButton
  /**
   * Set once the provider future resolves in startCamera; until then a flash tap flips
   * flashEnabled but changes nothing else.
   */
  private var cameraProvider: ProcessCameraProvider? = null
  /**
   * Desired torch state; it is reset to false when the torch call throws.
   */
  private var flashEnabled = false
  /**
   * Must be registered as a field initializer, because activity result launchers have to be
   * registered before the activity is started. A denial ends the scan as Canceled, not Error.
   */
  private val permissionLauncher =
      registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
          startCamera()
        } else {
          finishScan(CardScanResult.Canceled("Permission denied"))
        }
      }
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Lets the layout draw edge to edge behind the system bars.
    WindowCompat.setDecorFitsSystemWindows(window, false)

    setContentView(R.layout.activity_card_scanner)
    val root = findViewById<FrameLayout>(R.id.root)
    // The listener hands the insets back untouched, so the root does not pad itself for the system
    // bars.
    ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets -> insets }

    Log.d("[DEBUG]", "Activity: ${CardScannerActivity::class.java.simpleName} launching...")

    try {
      // Locks on the MlKitContext class so concurrent callers cannot initialize it twice; a
      // failure is only logged and the screen still opens.
      synchronized(MlKitContext::class.java) {
        MlKitContext.initializeIfNeeded(this)
      }
    } catch (e: Exception) {
      Log.e(CardScannerActivity::class.java.simpleName, "Failed to initialize ML Kit", e)
    }

    previewView = findViewById(R.id.previewView)
    // Created before either path to startCamera, because the analyzer is attached to this executor
    // there.
    cameraExecutor = Executors.newSingleThreadExecutor()

    findViewById<ImageButton>(R.id.btnCancel).setOnClickListener {
      finishScan(CardScanResult.Canceled("User canceled"))
    }

    flashButton = findViewById(R.id.flashButton)
    flashButton.setOnClickListener {
      // The state is flipped before the provider check, so the icon and toast below always show
      // the new state.
      flashEnabled = !flashEnabled

      cameraProvider?.let { provider ->
        val cameraManager =
            getSystemService(Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager

        try {
          // The torch is switched on the first id in the system camera list, whatever lens was
          // bound for scanning.
          val cameraId = cameraManager.cameraIdList[0]

          if (flashEnabled) {
            cameraManager.setTorchMode(cameraId, true)
            flashButton.setImageResource(MenuConstants.flashOnIcon)
            Toast.makeText(this, "Flash is On", Toast.LENGTH_SHORT).show()
          } else {
            cameraManager.setTorchMode(cameraId, false)
            flashButton.setImageResource(MenuConstants.flashOffIcon)
            Toast.makeText(this, "Flash is Off", Toast.LENGTH_SHORT).show()
          }
        } catch (e: Exception) {
          Toast.makeText(this, "Flash not available", Toast.LENGTH_SHORT).show()
          // Any failure, such as a device without a flash unit, falls back to the off state.
          flashEnabled = false
        }
      }
    }

    // With the permission already granted the camera starts at once; otherwise the launcher
    // callback decides between startCamera and a Canceled result.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_GRANTED) {
      startCamera()
    } else {
      permissionLauncher.launch(Manifest.permission.CAMERA)
    }
  }

  companion object {
    @JvmField val initialIndex = 0
  }

  private fun startCamera() {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

    // The listener runs on the main executor, so binding happens on the main thread after the
    // provider future completes.
    cameraProviderFuture.addListener(
        {
          val cameraProvider = cameraProviderFuture.get()
          this.cameraProvider = cameraProvider

          val preview =
              Preview.Builder().build().also { preview ->
                preview.setSurfaceProvider(previewView.surfaceProvider)
              }

          // Prefers the back camera and falls back to the front one when the device has no back
          // lens.
          val facing =
              if (cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA))
                  CameraSelector.LENS_FACING_BACK
              else CameraSelector.LENS_FACING_FRONT

          val cameraSelector = CameraSelector.Builder().requireLensFacing(facing).build()

          // The target resolution is a request; CameraX picks the nearest size the camera
          // supports.
          val imageAnalysis =
              ImageAnalysis.Builder().setTargetResolution(Size(1280, 720)).build().apply {
                setAnalyzer(cameraExecutor, CardAnalyzer())
              }

          // Clears earlier bindings first, so another call to startCamera does not bind use cases
          // twice.
          cameraProvider.unbindAll()
          cameraProvider.bindToLifecycle(
              this,
              cameraSelector,
              preview,
              imageAnalysis,
          )
        },
        ContextCompat.getMainExecutor(this),
    )
  }

  /**
   * The caller always receives RESULT_OK and tells success, cancel and error apart from the
   * extras: the whole result object plus its value and errorDescription as separate entries.
   */
  private fun finishScan(result: CardScanResult) {
    val resultIntent = Intent()
    resultIntent.putExtra("result", result)
    resultIntent.putExtra("value", result.value)
    resultIntent.putExtra("errorDescription", result.errorDescription)
    setResult(RESULT_OK, resultIntent)
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Lets an analysis already running finish, but no new frames are accepted afterwards.
    cameraExecutor.shutdown()
  }

  /* ---------------- Camera Analyzer ---------------- */

  private inner class CardAnalyzer() : ImageAnalysis.Analyzer {
    /**
     * Called on cameraExecutor for each frame produced by the bound ImageAnalysis.
     */
    override fun analyze(imageProxy: ImageProxy) {
      if (cardScanner == null) {
        cardScanner = CardReader.create()
      }

      val width = imageProxy.width
      val height = imageProxy.height

      val previewWidth = previewView.width
      val previewHeight = previewView.height

      // The reader receives the preview's on-screen size, not the frame's own width and height
      // read above.
      cardScanner?.read(
          imageProxy,
          Size(previewWidth, previewHeight),
          object : CardScanCallback {
            override fun onCardDetected(cardNumber: String?, expiryDate: String?) {

              Log.d("CardScanner", "Card detected")

              // A detection without a card number is ignored and scanning goes on; a missing
              // expiry becomes an empty string.
              if (cardNumber != null) {
                val data =
                    CardData(
                        cardNumber = cardNumber,
                        expiryDate = expiryDate ?: "",
                    )

                finishScan(CardScanResult.Success(data))
              }
            }

            // Any reader error ends the scan at once with an Error result.
            override fun onScanError(error: String?) {
              finishScan(CardScanResult.Error(error))
            }
          },
      )
    }
  }

}
