package com.ei.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.ei.EIApplication
import com.ei.utils.FileUtils
import com.ei.utils.Log
import java.io.ByteArrayOutputStream

fun Uri.getMimeType(): String = FileUtils.getMimeType(EIApplication.getResourcesContext(), this)

/**
 * Renders the first page of the PDF to a PNG saved in the given folder of the app's files and
 * returns its uri; null when the PDF can't be read.
 */
fun Uri.getSnapshotUriOfPdf(context: Context, directory: String): Uri? {
    return try {
        context.contentResolver.openFileDescriptor(this, "r")?.use { descriptor: ParcelFileDescriptor ->
            PdfRenderer(descriptor).use { renderer ->
                if (renderer.pageCount == 0) return null
                renderer.openPage(0).use { page ->
                    val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    val png = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
                    FileUtils.saveFile(directory, png.toByteArray())
                }
            }
        }
    } catch (e: Exception) {
        Log.e(e)
        null
    }
}
