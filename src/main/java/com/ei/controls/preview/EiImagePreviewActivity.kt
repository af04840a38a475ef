/*
 * Shows an image from a Uri passed in the launch intent at full screen, titles the toolbar with
 * the file's name and closes the screen from the navigation button. newIntent builds the launch
 * intent with the Uri under the same key that imageUri looks up, so the two keys must stay equal.
 */
package com.ei.controls.preview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.ei.R
import com.ei.controls.activities.SingleFragmentActivity
import com.ei.extensions.eiApplication
import com.ei.extensions.withParcelableExtra
import java.io.File

class EiImagePreviewActivity : SingleFragmentActivity(R.layout.lisa_image_preview_layout) {

	private val imageUri by lazy { intent.getParcelableExtra<Uri>("IMAGE_URI_EXTRA") }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.lisa_image_preview_layout)
		findViewById<ImageView>(R.id.full_screen_image)?.setImageURI(imageUri)

		val toolbar = findViewById<Toolbar>(R.id.toolbar)

		toolbar?.let {

			// No title is set when the Uri or its path is null; only the last path segment is
			// shown.
			imageUri?.path?.let { path ->

				val fileName = File(path).name
				it.title = fileName

			}

			it.setNavigationOnClickListener {
				finish()
			}
		}
	}

	companion object {

		fun newIntent(uri: Uri?): Intent {

			return SingleFragmentActivity.newIntent(
					application = eiApplication,
					cls = EiImagePreviewActivity::class.java,

					args = Bundle().apply {
						withParcelableExtra("IMAGE_URI_EXTRA", uri)
					}
			)
		}
	}
}
