/*
 * Shows a visitor profile fetched from the API and lets the user edit it and upload new profile
 * and logo images. onCreate runs init, which wires the click listeners, turns off cropping in the
 * image picker and fetches the profile for the integer stored under "member_id"; the response
 * fills the image views and text fields. Tapping Edit calls setFieldEditable(true), and only then
 * do image taps work: each tap sets isLogoClicked before opening the camera or gallery chooser,
 * and onCompleteTakingImage reads that flag to choose which Uri and view to update. Save checks
 * the name fields, builds a multipart part for each picked image and subscribes to the update
 * call, and success returns the screen to read-only. Permission and activity results are passed to
 * the same picker fragment instance that started the request.
 */
package com.rentemex.activities

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.utils.AlertDialogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.library.api.response.profile.UserProfileResponse
import com.library.helper.image_picker.ImagePickerCallback
import com.library.helper.image_picker.ImagePickerFragment
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observable
import rx.Observer
import timber.log.Timber

class ProfileVisitorActivity : RenteMexBaseActivity(), View.OnClickListener, ImagePickerCallback {

    /**
     * Uri of a newly picked logo; while it is null, no logo part is sent on save.
     */
    private var selectedLogoUri: Uri? = null
    /**
     * Sends the next picker result to a target: true means the logo view and selectedLogoUri,
     * false means the profile view and selectedProfileUri. It is set just before the chooser
     * opens, so it always matches the image the user tapped.
     */
    private var isLogoClicked: Boolean = false
    /**
     * While false, a fetched profile's picture URL is also stored under "profile_picture"; init
     * sets it to false just before the fetch.
     */
    private var isFromMemberList: Boolean = false
    /**
     * Uri of a newly picked profile picture; while it is null, no profile part is sent on save.
     */
    private var selectedProfileUri: Uri? = null
    /**
     * Tracks the edit mode set by setFieldEditable; image taps are ignored while it is false.
     */
    private var isFieldEditable: Boolean = false
    private var memberId: Int? = 0
    /**
     * Holds whichever of the four update calls callUpdateUser chose, so one subscribe step follows
     * the branching.
     */
    private var observableUserProfile: Observable<UserProfileResponse>? = null
    /**
     * Built at construction with this activity as its callback; forwarded permission and activity
     * results must reach this same instance.
     */
    private val mImagePickerFragment = ImagePickerFragment.newInstance(this)


    /**
     * Handles every click listener registered in init. Edit hides itself and shows Save, and a
     * successful save reverses that, so only one of the two toolbar actions is visible at a time.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivProfileLogoVisitor -> {
                if (isFieldEditable) {
                    isLogoClicked = true
                    onCapturePhotoClick()
                }
            }
            R.id.ivProfileProfileVisitor -> {
                if (isFieldEditable) {
                    isLogoClicked = false
                    onCapturePhotoClick()
                }
            }

            R.id.btnSaveVisitor -> {
                callUpdateUser()
            }
            // Switches into edit mode; the fields become focusable and the image taps begin to
            // work.
            R.id.tvEditToolbar -> {
                findViewById<AppCompatButton>(R.id.btnSaveVisitor).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvEditToolbar).visibility = View.GONE
                setFieldEditable(true)
            }
            R.id.tvBackToolbar -> {
                onBackPressed()
            }
        }
    }

    /**
     * The layout must be set before init, because init finds every view by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_visitor)
        init()


    }


    /**
     * Sets up the toolbar and listeners before the fetch starts, so the views exist when the
     * response arrives.
     */
    private fun init() {
        findViewById<AppCompatTextView>(R.id.tvTitleToolbar).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text = getString(R.string.profile)
        findViewById<AppCompatTextView>(R.id.tvBackToolbar).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvEditToolbar).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivBmi).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivProfile).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvBackToolbar).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvEditToolbar).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnSaveVisitor).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivProfileProfileVisitor).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivProfileLogoVisitor).setOnClickListener(this)
        initImagePickerFragment()
        // Cleared before the fetch, so onNext also stores the loaded picture URL in preferences.
        isFromMemberList = false
        callGetUserVisitorProfile(mPrefUtils.getInteger("member_id"))
    }

    private fun initImagePickerFragment() {
        // Cropping stays off; onCompleteTakingImage handles the result the same way whatever its
        // isCropped flag says.
        mImagePickerFragment.setCropEnabled(false)

    }

    /**
     * Builds the chooser from R.array.dialogOption; an index other than 0 or 1 does nothing. Both
     * pickers report back through this activity's ImagePickerCallback methods.
     */
    private fun onCapturePhotoClick() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.select_option))
                .setItems(R.array.dialogOption, { dialog, which ->
                    // 0 = camera, 1 = gallery
                    when (which) {
                        0 -> {
                            mImagePickerFragment.captureImageFromCamera(this)
                        }
                        1 -> {
                            mImagePickerFragment.selectImageFromGallery(this)
                        }
                    }
                })
        builder.show()
    }

    /**
     * The Uri is kept for upload and shown at once: the logo is drawn as-is over a banner
     * placeholder, and the profile picture is circle-cropped. A null uri clears the stored Uri, so
     * that image is left out on the next save.
     */
    override fun onCompleteTakingImage(uri: Uri?, isCropped: Boolean) {
        if (isLogoClicked) {
            selectedLogoUri = uri
            Glide.with(this).load(uri)
                    .placeholder(R.drawable.banner_placeholder)
                    .into(findViewById<AppCompatImageView>(R.id.ivProfileLogoVisitor))
        } else {
            selectedProfileUri = uri
            Glide.with(this).load(uri)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(findViewById<AppCompatImageView>(R.id.ivProfileProfileVisitor))
        }

    }

    /**
     * On cancel, the previous Uri and image stay as they were.
     */
    override fun onCancelTakingImage() {
    }

    /**
     * On error, the previous Uri and image stay as they were.
     */
    override fun onErrorTakingImage(throwable: Throwable) {
    }

    /**
     * Checks each requested permission in turn. If a rationale can be shown, the permission is
     * only logged. If it is granted, it is logged too. If it is denied with no rationale to show,
     * a dialog offers the app settings. For example, with [camera, storage] both granted, the
     * picker is called once, at storage. If camera is granted but storage returns a rationale, the
     * picker is never called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Timber.e("denied$permission")

            } else {
                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Timber.e("allowed$permission")
                    // The whole result is forwarded once, with the last permission of the array.
                    if (permission == permissions.last()) this.mImagePickerFragment.handlePermissionResult(requestCode, grantResults, this)

                } else {

                    // This dialog can open once for each denied permission in the loop.
                    AlertDialogUtils.showAlertDialog(this,
                            getString(R.string.permission_required_message), getString(R.string.permission_required_message2), getString(R.string.settings), getString(R.string.cancel), "",
                            object : AlertDialogUtils.AlertDialogClickListener {


                                override fun onNegativeButtonClick() {

                                    AlertDialogUtils.dismissDialog()

                                }

                                override fun onNeutralButtonClick() {

                                }

                                // Opens this app's system details page in a new task and finishes
                                // this activity, so coming back from settings does not return to
                                // this screen.
                                override fun onPositiveButtonClick() {
                                    AlertDialogUtils.dismissDialog()
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", packageName, null))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    finish()
                                }

                            })

                }

            }
        }
    }

    /**
     * Camera and gallery results go to the picker, which then calls one of the ImagePickerCallback
     * methods above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.mImagePickerFragment.handleActivityResult(requestCode, resultCode, data, this)
    }

    /**
     * The loader shows until onNext or onError hides it; onCompleted does nothing. The
     * subscription is kept in the base activity's mCompositeSubscription.
     */
    private fun callGetUserVisitorProfile(visitorId: Int) {
        showLoader()
        val subscribeUserProfile = mApiManager.callUserVisitorProfileApi(visitorId)
                .subscribe(object : Observer<UserProfileResponse> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                        hideLoader()
                        handleApiError(e!!)
                    }

                    // The phone number goes into a plain text view rather than an edit field, so
                    // it is shown but never sent by callUpdateUser.
                    override fun onNext(response: UserProfileResponse?) {
                        hideLoader()
                        Glide.with(this@ProfileVisitorActivity)
                                .load(response!!.data.profile_url)
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(R.drawable.profile_placeholder)
                                .into(findViewById<AppCompatImageView>(R.id.ivProfileProfileVisitor))
                        Glide.with(this@ProfileVisitorActivity)
                                .load(response.data.company_logo)
                                .placeholder(R.drawable.banner_placeholder)
                                .into(findViewById<AppCompatImageView>(R.id.ivProfileLogoVisitor))
                        findViewById<AppCompatTextView>(R.id.tvPhoneNumberProfileVisitor).text = response.data.phone_number
                        findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).setText(response.data.first_name)
                        findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).setText(response.data.last_name)
                        findViewById<TextInputEditText>(R.id.etDesignationProfileVisitor).setText(response.data.designation)
                        findViewById<TextInputEditText>(R.id.etCompanyNameProfileVisitor).setText(response.data.company_name)
                        findViewById<TextInputEditText>(R.id.etIndustryTypeProfileVisitor).setText(response.data.industry_type)
                        findViewById<TextInputEditText>(R.id.etWebsiteURLProfileVisitor).setText(response.data.website_url)
                        if (!isFromMemberList) {
                            mPrefUtils.setString("profile_picture", response.data.profile_url)
                        }

                    }

                })
        mCompositeSubscription.add(subscribeUserProfile)
    }


    /**
     * Does nothing past validation if a name is blank. Each picked Uri is turned into a file
     * through mFileUtils, and a null file means that part is left out. The result is four
     * branches: both images, profile only, logo only or neither. The text arguments are trimmed
     * and passed in this order: first name, last name, company, designation, industry, website.
     */
    private fun callUpdateUser() {
        if (checkValidations()) {
            val profileFile = mFileUtils.getFile(selectedProfileUri)
            val logoFile = mFileUtils.getFile(selectedLogoUri)
            showLoader()
            if (profileFile != null) {
                // The parts use the form names "profile_url" and "company_logo", the same keys the
                // fetch reads from response.data.
                val profileBody = RequestBody.create(MediaType.parse("image/*"), profileFile)
                val profilePicture = MultipartBody.Part.createFormData("profile_url", profileFile.name, profileBody)

                if (logoFile != null) {
                    val logoBody = RequestBody.create(MediaType.parse("image/*"), logoFile)
                    val companyLogo = MultipartBody.Part.createFormData("company_logo", logoFile.name, logoBody)

                    observableUserProfile = mApiManager.callUpdateProfileVisitorApi(mPrefUtils.getInteger("member_id"), profilePicture, companyLogo, findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etCompanyNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etDesignationProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etIndustryTypeProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etWebsiteURLProfileVisitor).text.toString().trim())
                } else {
                    observableUserProfile = mApiManager.callUpdateProfileVisitorApi(mPrefUtils.getInteger("member_id"), profilePicture, null, findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etCompanyNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etDesignationProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etIndustryTypeProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etWebsiteURLProfileVisitor).text.toString().trim())
                }
            } else {
                if (logoFile != null) {
                    val logoBody = RequestBody.create(MediaType.parse("image/*"), logoFile)
                    val companyLogo = MultipartBody.Part.createFormData("company_logo", logoFile.name, logoBody)
                    observableUserProfile = mApiManager.callUpdateProfileVisitorApi(mPrefUtils.getInteger("member_id"), null, companyLogo, findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etCompanyNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etDesignationProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etIndustryTypeProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etWebsiteURLProfileVisitor).text.toString().trim())
                } else {
                    observableUserProfile = mApiManager.callUpdateProfileVisitorApi(mPrefUtils.getInteger("member_id"), null, null, findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etCompanyNameProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etDesignationProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etIndustryTypeProfileVisitor).text.toString().trim(), findViewById<TextInputEditText>(R.id.etWebsiteURLProfileVisitor).text.toString().trim())
                }
            }
            // The non-null assertion holds because all four branches above assign
            // observableUserProfile.
            val subscribeVisitorProfileUpdate = observableUserProfile!!
                    .subscribe(object : Observer<UserProfileResponse> {
                        override fun onCompleted() {

                        }

                        override fun onError(e: Throwable?) {
                            hideLoader()
                            handleApiError(e!!)
                        }

                        // On success the screen goes back to read-only and the returned profile
                        // URL is stored. The picked Uris are kept, so a later save sends the same
                        // files again.
                        override fun onNext(response: UserProfileResponse?) {
                            hideLoader()
                            findViewById<AppCompatButton>(R.id.btnSaveVisitor).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.tvEditToolbar).visibility = View.VISIBLE
                            setFieldEditable(false)
                            mPrefUtils.setString("profile_picture", response?.data?.profile_url)
                        }

                    })
            mCompositeSubscription.add(subscribeVisitorProfileUpdate)
        }
    }

    /**
     * Only the first and last names are required, and whitespace alone counts as empty. It returns
     * at the first failure, so only one error shows at a time.
     */
    private fun checkValidations(): Boolean {
        if (findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).text.toString().trim().isEmpty()) {
            showError(getString(R.string.validation_first_name))
            return false
        }
        if (findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).text.toString().trim().isEmpty()) {
            showError(getString(R.string.validation_last_name))
            return false
        }


        return true
    }

    /**
     * Edit mode is switched by focusability, not by enabled state, so the fields still look the
     * same. Each call asks focus for the first name field, in both modes.
     */
    private fun setFieldEditable(editable: Boolean) {
        isFieldEditable = editable
        findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).isFocusable = editable
        findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).isFocusableInTouchMode = editable
        findViewById<TextInputEditText>(R.id.etFirstNameProfileVisitor).requestFocus()
        findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).isFocusable = editable
        findViewById<TextInputEditText>(R.id.etLastNameProfileVisitor).isFocusableInTouchMode = editable
        findViewById<TextInputEditText>(R.id.etCompanyNameProfileVisitor).isFocusable = editable
        findViewById<TextInputEditText>(R.id.etCompanyNameProfileVisitor).isFocusableInTouchMode = editable
        findViewById<TextInputEditText>(R.id.etDesignationProfileVisitor).isFocusable = editable
        findViewById<TextInputEditText>(R.id.etDesignationProfileVisitor).isFocusableInTouchMode = editable
        findViewById<TextInputEditText>(R.id.etIndustryTypeProfileVisitor).isFocusable = editable
        findViewById<TextInputEditText>(R.id.etIndustryTypeProfileVisitor).isFocusableInTouchMode = editable
        findViewById<TextInputEditText>(R.id.etWebsiteURLProfileVisitor).isFocusable = editable
        findViewById<TextInputEditText>(R.id.etWebsiteURLProfileVisitor).isFocusableInTouchMode = editable
    }
}
