/*
 * Opens the camera to scan one QR code and hands the decoded text back to the launching screen.
 * init checks the camera permission and builds a QREader on cameraView once it is granted. The
 * reader is then started in onResume and released in onPause. On the first detection the text is
 * stored as "qr_result" in the activity's own intent, returned with RESULT_OK, and the activity
 * finishes. A permission result can retry init, back out, or offer the app settings screen.
 */
package com.rentemex.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.permission.RuntimePermissionUtil
import com.rentemex.utils.AlertDialogUtils
import github.nisrulz.qreader.QRDataListener
import github.nisrulz.qreader.QREader
import kotlinx.android.synthetic.main.activity_qr_scanner.*
import timber.log.Timber

class QrScannerActivity : RenteMexBaseActivity(), View.OnClickListener {

    /**
     * Stays null until the permission is granted and setupQREader has run, so the calls in
     * onResume and onPause do nothing before then.
     */
    private var qrReader: QREader? = null

    private val cameraPerm = Manifest.permission.CAMERA
    private var hasCameraPermission: Boolean = false
    private var isCameraPermissionDenied: Boolean = false

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBackQrCode -> onBackPressed()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scanner)
        init()

    }

    private fun init() {
        tvBackQrCode.setOnClickListener(this)
        hasCameraPermission = RuntimePermissionUtil.checkPermissionGranted(this,cameraPerm)
        if (hasCameraPermission) {
            setupQREader()
        } else {
            // The request code is 100, but onRequestPermissionsResult does not check it.
            RuntimePermissionUtil.requestPermission(this,cameraPerm,
                100
            )
        }
    }

    private fun setupQREader() {
        if (cameraView != null) {
            qrReader = QREader.Builder(this, cameraView, object : QRDataListener {
                override fun onDetected(data: String?) {
                    // Reuses the launching intent as the result, so the caller gets its own extras
                    // back together with "qr_result".
                    val intent = intent
                    intent.putExtra("qr_result", data)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }).facing(QREader.BACK_CAM)
                .enableAutofocus(true)
                .height(cameraView.height)
                .width(cameraView.width)
                .build()
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera is started in onResume and released in onPause, so it is not held while the
        // screen is in the background. qrReader stays null until permission is granted.
        qrReader?.initAndStart(cameraView)
    }

    override fun onPause() {
        super.onPause()
        qrReader?.releaseAndCleanup()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A rationale being available means the user refused but can still be asked again, so the
        // screen closes. Otherwise the permission is either granted or refused with no further
        // prompt possible, and the two cases are told apart by checkSelfPermission.
        for (permission in permissions){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                Timber.e("denied$permission")
                onBackPressed()

            }else{
                if(ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Timber.e("allowed$permission")
                    // Running init again now builds the reader, and onResume, which follows the
                    // permission result, starts it.
                    init()
                } else {
                    AlertDialogUtils.showAlertDialog(this,getString(R.string.permission_required_message),getString(R.string.permission_required_message2),getString(R.string.settings),getString(R.string.cancel),"",object :
                        AlertDialogUtils.AlertDialogClickListener {
                        override fun onPositiveButtonClick() {
                            AlertDialogUtils.dismissDialog()
                            val intent = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                            // The settings screen is launched as a new task and this activity
                            // finishes, so the user comes back to a fresh scanner.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        }
                        override fun onNegativeButtonClick() {
                            AlertDialogUtils.dismissDialog()
                            finish()
                        }
                        // The neutral button is given an empty label, and tapping it does nothing.
                        override fun onNeutralButtonClick() {
                        }
                    })
                }
            }
        }
    }


}
