/*
 * Shows one picked file (an image, or a PDF through a snapshot image) in a form row, with pick,
 * full-screen and delete buttons whose visibility follows whether a file is set. The pick button
 * opens the attachment bottom sheet, and its choice calls pickFile, which starts
 * EiFilePickerRequestActivity and, on a non-null result, stores the Uri and calls updateUI.
 * fileUri is the only state: onElementValueSet writes incoming bytes to a file under "/scans/" to
 * get it, and getElementValue reads that file back into a MediaResult. The views are found through
 * delegates and wired once in inflateAndFillViewInternal.
 */
package com.ei.detail.form

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.ei.R
import com.ei.controls.preview.EiImagePreviewActivity
import com.ei.detail.ReFormElement
import com.ei.dialogs.AttachmentBottomSheetDialog
import com.ei.extensions.eiApplication
import com.ei.extensions.getMimeType
import com.ei.extensions.getSnapshotUriOfPdf
import com.ei.extensions.setVisible
import com.ei.extensions.showBottomSheetDialog
import com.ei.utils.FileUtils
import com.ei.utils.Log
import com.ei.utils.safeLet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * Built once on first use and shared by every FilePickerElement; it only ever loads the
 * placeholder.
 */
private val sharedPicasso: Picasso by lazy { Picasso.Builder(eiApplication).build() }

open class FilePickerElement(
    val fragment: Fragment,
    @LayoutRes layoutId: Int,
    private val placeholder: String?,
    value: MediaResult?,
    title: String? = null,
    var attachmentBottomSheetDialog: AttachmentBottomSheetDialog? = null
) : ReFormElement<ImageView, MediaResult>(layoutId, title, value) {

    /**
     * Null means no file, so updateUI shows the pick button and the placeholder.
     */
    private var fileUri: Uri? = null

    /**
     * These delegates back the nullable view properties below, and every use goes through ?., so a
     * view absent from the layout is skipped.
     */
    private val imageViewDelegate = elementFindViewById<ImageView>(inputId)
    private val titleTextViewDelegate = elementFindViewById<TextView>(R.id.title)
    private val pickViewDelegate = elementFindViewById<FloatingActionButton>(R.id.lisa_form_item_select)
    private val fullScreenViewDelegate = elementFindViewById<FloatingActionButton>(R.id.lisa_form_item_full_screen)
    private val deleteViewDelegate = elementFindViewById<FloatingActionButton>(R.id.lisa_form_item_delete)

    private val imageView: ImageView? by imageViewDelegate
    private val titleTextView: TextView? by titleTextViewDelegate
    private val pickView: FloatingActionButton? by pickViewDelegate
    private val fullScreenView: FloatingActionButton? by fullScreenViewDelegate
    private val deleteView: FloatingActionButton? by deleteViewDelegate

    /**
     * Does nothing when no dialog was given or the fragment has no activity; otherwise the dialog
     * listener is replaced on each click so its choices call back into this element.
     */
    private val pickViewListener = View.OnClickListener {
        attachmentBottomSheetDialog?.also { dialog ->
            fragment.activity?.let { activity ->
                dialog.dialogListener = object : AttachmentBottomSheetDialog.Listener {
                    override fun pickPhoto() {
                        // true makes the picker start the camera; the file option passes false.
                        this@FilePickerElement.pickFile(true)
                    }

                    override fun pickFile() {
                        this@FilePickerElement.pickFile(false)
                    }
                }
                activity.showBottomSheetDialog(dialog)
            }
        }
    }

    private val fullScreenListener = View.OnClickListener {
        // The full-screen button is visible only while fileUri is set; a PDF goes to an external
        // viewer through FileUtils, anything else to the image preview.
        if (fileUri?.let { it.getMimeType() } == "application/pdf") {
            FileUtils.openFile(fileUri, "application/pdf")
        } else {
            it.context.startActivity(EiImagePreviewActivity.newIntent(fileUri))
        }
    }

    private fun deleteImage() {
        fileUri = null
        updateUI()
    }

    /**
     * The callback ignores a null Uri, so a cancelled pick keeps the previous file.
     */
    internal fun pickFile(shouldStartCamera: Boolean) {
        fragment.startActivity(
            EiFilePickerRequestActivity.newIntent(fragment, shouldStartCamera, cameraOverlay, ArrayList(mimeTypesRequired)) { realUri ->
                if (null != realUri) {
                    fileUri = realUri
                    updateUI()
                }
            }
        )
    }

    private fun updateUI() {
        val hasValue = fileUri != null

        // The pick button shows only when empty; full screen and delete show only when a file is
        // set.
        pickView?.setVisible(!hasValue)
        fullScreenView?.setVisible(hasValue)
        deleteView?.setVisible(hasValue)

        // The placeholder is loaded whenever this safeLet expression evaluates to null, for
        // example when there is no file.
        if (safeLet(fileUri, imageView?.context) { uri, context ->
                // PDFs are shown through a snapshot image
                val isPdf = uri.getMimeType() == "application/pdf"
                val imageUri = if (isPdf) {
                    // A PDF is replaced by a snapshot image stored under "/scans/".
                    uri.getSnapshotUriOfPdf(context, "/scans/")
                } else {
                    uri
                }
                getInputWidget()?.setImageURI(imageUri)
            } == null) {

            sharedPicasso.load(placeholder)?.into(imageView)
        }
    }

    /**
     * Subclasses override this; its title also fills the title view.
     */
    open val cameraOverlay: CameraOverlay? get() = null

    /**
     * Only images by default; subclasses can widen the list passed to the picker.
     */
    open val mimeTypesRequired: List<MimeType> get() = listOf(MimeType.IMAGE)

    override fun inflateAndFillViewInternal(inflater: LayoutInflater, parentHolder: ViewGroup?): View {
        val result = super.inflateAndFillViewInternal(inflater, parentHolder)
        titleTextView?.setText(cameraOverlay?.title)

        // Shown until a value arrives through onElementValueSet or a pick.
        sharedPicasso.load(placeholder)?.into(imageView)

        pickView?.setOnClickListener(pickViewListener)
        deleteView?.setOnClickListener { deleteImage() }
        fullScreenView?.setOnClickListener(fullScreenListener)

        return result
    }

    override fun getInputWidget(): ImageView? {
        return imageView
    }

    /**
     * Rebuilt on each call by reading the whole file into memory, with the name and MIME type
     * taken from the same Uri; null when no file is set.
     */
    override fun getElementValue(): MediaResult? {
        return fileUri?.let { uri ->
            MediaResult(
                FileUtils.getBinaryContent(fileUri),
                FileUtils.getFileName(fileUri),
                FileUtils.getMimeType(eiApplication, uri).toMediaTypeOrNull()
            )
        }
    }

    /**
     * A null value leaves the current Uri unchanged, and a failed save is only logged, so the old
     * Uri stays; missing bytes are saved as an empty file.
     */
    override fun onElementValueSet(value: MediaResult?) {
        if (value != null) {
            try {
                fileUri = FileUtils.saveFile("/scans/", value.base64ImageData ?: ByteArray(0))
            } catch (ex: Exception) {
                Log.e(ex)
            }
        }

        updateUI()
    }
}
