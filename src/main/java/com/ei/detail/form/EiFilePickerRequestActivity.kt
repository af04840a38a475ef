/*
 * Starts the camera app or the system document picker, then hands the resulting uri to the
 * callback given to newIntent. newIntent stores the callback in a static map under a fresh id and
 * puts that id in the intent. onCreate launches the request, onActivityResult turns the result
 * into a uri, and deliver removes and calls the callback, then finishes. The map lives in the
 * companion, so it outlives the activity instance but not the process.
 */
package com.ei.detail.form

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ei.R
import com.ei.controls.activities.EIActivity
import com.ei.utils.FileUtils
import com.ei.utils.Log
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicInteger

/**
 * Screen without a view that takes a photo with the camera app, or picks a document of the given
 * types, then hands its uri (null when the user gave up) to the callback of newIntent.
 */
class EiFilePickerRequestActivity : EIActivity() {

    /**
     * This is -1 when the intent has no id; ids from newIntent start at 1, so -1 finds no
     * callback.
     */
    private val requestId by lazy { intent.getIntExtra(EXTRA_REQUEST_ID, -1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the request is already running.
        if (savedInstanceState != null) return

        (intent.getSerializableExtra(EXTRA_CAMERA_OVERLAY) as? CameraOverlay)?.title?.let {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }
        // The camera request wins over the MIME types, which it ignores.
        val request = if (intent.getBooleanExtra(EXTRA_START_CAMERA, false)) {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        } else {
            val mimeTypes = intent.getStringArrayExtra(EXTRA_MIME_TYPES) ?: arrayOf("*/*")
            Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        try {
            startActivityForResult(request, REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            Log.e(e)
            Toast.makeText(this, R.string.lisa_file_picker_unavailable, Toast.LENGTH_LONG).show()
            // With no app to handle the request, the callback still receives null, so the caller
            // hears back.
            deliver(null)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        deliver(if (resultCode == Activity.RESULT_OK) resultUri(data) else null)
    }

    /**
     * A picked document comes as a uri; a photo without an output file comes as a bitmap, saved
     * under "/scans/".
     */
    private fun resultUri(data: Intent?): Uri? {
        data?.data?.let { return it }
        val bitmap = data?.extras?.get("data") as? Bitmap ?: return null
        val jpeg = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        return FileUtils.saveFile("/scans/", jpeg.toByteArray())
    }

    private fun deliver(uri: Uri?) {
        // Removing the callback means it runs at most once; an unknown id calls nothing, but the
        // activity still finishes.
        callbacks.remove(requestId)?.invoke(uri)
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 4242
        private const val EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID"
        private const val EXTRA_START_CAMERA = "EXTRA_START_CAMERA"
        private const val EXTRA_CAMERA_OVERLAY = "EXTRA_CAMERA_OVERLAY"
        private const val EXTRA_MIME_TYPES = "EXTRA_MIME_TYPES"

        private val nextRequestId = AtomicInteger()
        private val callbacks = HashMap<Int, (Uri?) -> Unit>()

        fun newIntent(
            fragment: Fragment,
            shouldStartCamera: Boolean,
            cameraOverlay: CameraOverlay?,
            mimeTypes: ArrayList<MimeType>,
            callback: (Uri?) -> Unit
        ): Intent {
            // Each call gets a new id, under which its callback waits until deliver.
            val requestId = nextRequestId.incrementAndGet()
            callbacks[requestId] = callback
            return Intent(fragment.requireContext(), EiFilePickerRequestActivity::class.java)
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .putExtra(EXTRA_START_CAMERA, shouldStartCamera)
                .putExtra(EXTRA_CAMERA_OVERLAY, cameraOverlay)
                .putExtra(EXTRA_MIME_TYPES, mimeTypes.map { it.value }.toTypedArray())
        }
    }
}
