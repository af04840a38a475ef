/*
 * Runs the back camera on a preview surface, decodes its frames one at a time on a background
 * thread with ZXing, and returns the first bar code read as the activity's result. The surface
 * callbacks start the camera, and stopCamera tears it down on pause or when the surface goes. Each
 * frame goes from the camera callback to the decoder thread, then back to the main thread, where a
 * frame from a stale camera is dropped.
 */
package com.ei.controls.scan

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.ei.R
import com.ei.controls.fragments.ReFragment
import com.ei.utils.Log
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Shows the back camera and reads the bar codes in its frames. The first code read ends the
 * activity with it as result ("EXTRA_BAR_CODE", see EiBarCodeScannerActivity.getBarCode).
 */
class EiBarCodeScannerFragment : ReFragment(R.layout.lisa_bar_code_scanner_ei), SurfaceHolder.Callback {

    private var camera: Camera? = null
    private var decoderThread: HandlerThread? = null
    private val reader = MultiFormatReader()

    private val surfaceView: SurfaceView?
        get() = view?.findViewById(R.id.lisa_bar_code_preview)

    override fun onResume() {
        super.onResume()
        // A surface that is already valid won't report surfaceCreated to a callback added now, so
        // the camera is started directly.
        surfaceView?.holder?.let { it.addCallback(this); if (it.surface.isValid) surfaceCreated(it) }
    }

    override fun onPause() {
        surfaceView?.holder?.removeCallback(this)
        stopCamera()
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Each camera start gets its own decoder thread, which stopCamera quits.
        val thread = HandlerThread("EiBarCodeDecoder").also { it.start() }
        decoderThread = thread
        try {
            camera = Camera.open()?.apply {
                setDisplayOrientation(90)
                setPreviewDisplay(holder)
                startPreview()
                requestFrame(this, Handler(thread.looper))
            }
        } catch (e: Exception) {
            Log.e(e)
            stopCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) = stopCamera()

    /**
     * Each frame is decoded on the decoder thread; a frame without a code asks for the next one.
     */
    private fun requestFrame(camera: Camera, decoder: Handler) {
        camera.setOneShotPreviewCallback { data, cam ->
            val size = cam.parameters.previewSize
            decoder.post {
                val code = decode(data, size.width, size.height)
                Handler(Looper.getMainLooper()).post {
                    // A frame decoded after stopCamera, or for a camera that has since been
                    // replaced, is dropped here.
                    if (this.camera !== cam) return@post
                    if (code != null) deliver(code) else requestFrame(cam, decoder)
                }
            }
        }
    }

    private fun decode(data: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            // The shared reader is reset after every attempt, so each frame starts fresh.
            reader.reset()
        }
    }

    private fun deliver(code: String) {
        // The camera is stopped first, so no later frame reaches deliver.
        stopCamera()
        activity?.apply {
            setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_BAR_CODE", code))
            finish()
        }
    }

    private fun stopCamera() {
        camera?.apply {
            setOneShotPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        // Decoding already posted may still finish, but its main-thread result then meets a null
        // camera and is ignored.
        decoderThread?.quitSafely()
        decoderThread = null
    }
}
