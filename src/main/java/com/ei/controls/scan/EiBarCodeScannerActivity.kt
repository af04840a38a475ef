/*
 * Hosts the barcode scanner fragment once the camera permission is granted and closes the screen
 * if it is refused. The companion starts it for a result from a fragment with request code 1, lets
 * callers recognise that code when results come back, and reads the scanned value from the result
 * intent.
 */
package com.ei.controls.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ei.R
import com.ei.controls.activities.SingleFragmentActivity
import com.ei.controls.fragments.ReFragment
import com.ei.extensions.addOrReplaceSingleFragment
import com.tbruyelle.rxpermissions2.RxPermissions

class EiBarCodeScannerActivity : SingleFragmentActivity(R.layout.lisa_activity_layout_single_fragment) {

	@SuppressLint("CheckResult")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe {

			if (it.granted) {
				addOrReplaceSingleFragment(ReFragment.instantiate(EiBarCodeScannerFragment::class.java))
			} else {
				finish()
			}
		}
	}

	companion object {

		fun startForResult(fragment: Fragment?) {
			// Nothing starts when the fragment is null or not attached to an activity.
			fragment?.activity?.let {
				val intent = Intent(it, EiBarCodeScannerActivity::class.java)
				fragment.startActivityForResult(intent, 1)
			}
		}

		fun wasStartedForResult(requestCode: Int): Boolean = requestCode == 1

		fun getBarCode(data: Intent?): String? {
			return data?.getStringExtra("EXTRA_BAR_CODE");
		}

	}
}
