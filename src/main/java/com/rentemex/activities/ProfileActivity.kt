/*
 * Loads one member's profile from the API into a fixed list of text fields plus a circular photo
 * and a company logo, then, for the signed-in member only, lets Edit unlock those fields and Save
 * upload them with any newly picked images. The picker result is routed by isLogoClicked, and the
 * chapter read at load time is carried into the save. When the screen is opened from the opponent
 * members tab, the meeting button fetches the shown member's slots and keeps those that match the
 * caller's own available slots. A chosen slot is then confirmed and sent as a request from the
 * signed-in member to the shown one.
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
import com.rentemex.type.SlotType
import com.rentemex.utils.AlertDialogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.library.api.ApiConfig
import com.library.api.response.available_memmers_slots.AvailableMemberSlotsResponse
import com.library.api.response.available_memmers_slots.AvailableTimeSlot
import com.library.api.response.profile.UserProfileResponse
import com.library.api.response.sendMeetingRequest.SendMeetingRequestResponse
import com.library.api.response.slots.TimeSlot
import com.library.helper.image_picker.ImagePickerCallback
import com.library.helper.image_picker.ImagePickerFragment
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Observer
import timber.log.Timber

/**
 * Profile screen for a member. With no "member_id" extra it shows the signed-in member's own
 * profile, which Edit unlocks; with one it shows that member read-only. Opened from the opponent
 * members tab it also offers a meeting request for a slot free on both sides.
 */
class ProfileActivity : RenteMexBaseActivity(), View.OnClickListener, ImagePickerCallback {

    /**
     * Set only by the picker result after a logo tap; it stays null until then and is read only
     * when saving, through imagePart.
     */
    private var selectedLogoUri: Uri? = null
    /**
     * Set just before the picker opens, so onCompleteTakingImage knows whether the returned uri is
     * the logo or the profile photo.
     */
    private var isLogoClicked: Boolean = false
    /**
     * True whenever the intent carries "member_id", even if it equals the signed-in member's own
     * id; the Edit button and the "profile_picture" refresh are then skipped.
     */
    private var isFromMemberList: Boolean = false
    /**
     * Decides only whether the meeting request button is shown.
     */
    private var isFromOpponentMembersScreen: Boolean = false
    private var selectedProfileUri: Uri? = null
    /**
     * Gates the two image taps, and keeps the profile load from showing Edit while Save is already
     * on screen.
     */
    private var isFieldEditable: Boolean = false
    /**
     * The member whose profile is loaded, whose slots are fetched and who receives the meeting
     * request; when neither the extra nor the stored id exists it is 0.
     */
    private var memberId: Int = 0
    /**
     * Passed unchanged to the slot lookup and to the meeting request; it is null when the caller
     * gave no "CONCLAVE_ID".
     */
    private var conclaveId: String? = null
    /**
     * The caller's own slots. A missing extra leaves this null, which callOpponentSlots treats as
     * an empty list, so only opponent slots with id 0 can match.
     */
    private var currentMembersSlots: ArrayList<TimeSlot>? = null
    /** The member's chapter as loaded; it is sent back unchanged on save. */
    private var chapter: String? = null
    /**
     * Created together with the activity with this as its callback; camera and gallery results
     * return through onActivityResult and onRequestPermissionsResult into onCompleteTakingImage.
     */
    private val mImagePickerFragment = ImagePickerFragment.newInstance(this)

    /**
     * Position matters: callGetUserProfile fills field i from element i of its values array, e.g.
     * index 4 is etEmailProfile and data.email, so a new field must be added at the same index in
     * both. setFieldEditable locks and unlocks exactly these ids.
     */
    private val editableFields = intArrayOf(R.id.etFirstNameProfile, R.id.etLastNameProfile,
            R.id.etDisplayNameProfile, R.id.etCompanyNameProfile, R.id.etEmailProfile,
            R.id.etProductDescriptionProfile, R.id.etKeywordsProfile, R.id.etWebsiteURLProfile,
            R.id.etGoalsProfile, R.id.etAccomplishmentsProfile, R.id.etInterestsProfile,
            R.id.etNetworksProfile, R.id.etSkillsProfile, R.id.etBusinessCategoryProfile,
            R.id.etSocialMediaLinkProfile)

    /**
     * Image taps open the picker only after Edit has unlocked the fields; in read-only mode they
     * do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivProfileLogo -> {
                if (isFieldEditable) {
                    isLogoClicked = true
                    onCapturePhotoClick()
                }
            }
            R.id.ivProfileProfile -> {
                if (isFieldEditable) {
                    isLogoClicked = false
                    onCapturePhotoClick()
                }
            }
            R.id.btnSaveProfile -> {
                callUpdateUser()
            }
            R.id.btnRequestMeetingProfile -> {
                callOpponentSlots()
            }
            // Swaps Edit for Save and unlocks the fields; a successful update swaps them back.
            R.id.tvEditToolbar -> {
                findViewById<AppCompatButton>(R.id.btnSaveProfile).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvEditToolbar).visibility = View.GONE
                setFieldEditable(true)
            }
            R.id.tvBackToolbar -> {
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        init()
    }

    private fun init() {
        // Another member's profile is view-only; only the own profile refreshes "profile_picture".
        isFromMemberList = intent.hasExtra("member_id")
        // PrefUtils returns 0 for a missing integer, so a member who was never stored falls back
        // to id 0.
        memberId = intent.getIntExtra("member_id", mPrefUtils.getInteger("member_id"))
        isFromOpponentMembersScreen = intent.getBooleanExtra("is_from_opponent_members_screen", false)
        conclaveId = intent.getStringExtra("CONCLAVE_ID")
        // Returns null when the extra is absent; the list is only read in callOpponentSlots.
        currentMembersSlots = intent.getParcelableArrayListExtra("current_members_slots")

        findViewById<AppCompatTextView>(R.id.tvTitleToolbar).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text = getString(R.string.profile)
        findViewById<AppCompatTextView>(R.id.tvBackToolbar).visibility = View.VISIBLE
        // Edit appears once the own profile has loaded, so a save always carries its chapter.
        findViewById<AppCompatTextView>(R.id.tvEditToolbar).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivBmi).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivProfile).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.btnRequestMeetingProfile).visibility =
                if (isFromOpponentMembersScreen) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tvBackToolbar).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvEditToolbar).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnSaveProfile).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnRequestMeetingProfile).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivProfileProfile).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivProfileLogo).setOnClickListener(this)
        // Cropping is off; the circular look of the profile photo comes from Glide's
        // circleCropTransform, not from the picker.
        mImagePickerFragment.setCropEnabled(false)
        // Runs last, after every listener is set, because its result shows Edit and fills the
        // fields.
        callGetUserProfile(memberId)
    }

    private fun onCapturePhotoClick() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.select_option))
                .setItems(R.array.dialogOption) { _, which ->
                    // 0 = camera, 1 = gallery
                    when (which) {
                        0 -> mImagePickerFragment.captureImageFromCamera(this)
                        1 -> mImagePickerFragment.selectImageFromGallery(this)
                    }
                }
        builder.show()
    }

    /**
     * Only previews the image and keeps its uri; nothing is uploaded until Save runs
     * callUpdateUser. The logo is drawn plain and the profile photo circle-cropped, matching how
     * the load draws them.
     */
    override fun onCompleteTakingImage(uri: Uri?, isCropped: Boolean) {
        if (isLogoClicked) {
            selectedLogoUri = uri
            Glide.with(this).load(uri)
                    .placeholder(R.drawable.banner_placeholder)
                    .into(findViewById<AppCompatImageView>(R.id.ivProfileLogo))
        } else {
            selectedProfileUri = uri
            Glide.with(this).load(uri)
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.profile_placeholder)
                    .into(findViewById<AppCompatImageView>(R.id.ivProfileProfile))
        }
    }

    override fun onCancelTakingImage() {
    }

    override fun onErrorTakingImage(throwable: Throwable) {
    }

    /**
     * Checks each permission in turn. One that should show a rationale is only logged. A granted
     * one is logged, and the picker receives the result only while the last permission of the
     * request is processed and is granted. One that is neither offers a dialog leading to the
     * app's system settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Timber.e("denied$permission")
            } else {
                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Timber.e("allowed$permission")
                    if (permission == permissions.last()) this.mImagePickerFragment.handlePermissionResult(requestCode, grantResults, this)
                } else {
                    AlertDialogUtils.showAlertDialog(this,
                            getString(R.string.permission_required_message), getString(R.string.permission_required_message2), getString(R.string.settings), getString(R.string.cancel), "",
                            object : AlertDialogUtils.AlertDialogClickListener {
                                override fun onNegativeButtonClick() {
                                    AlertDialogUtils.dismissDialog()
                                }

                                override fun onNeutralButtonClick() {
                                }

                                override fun onPositiveButtonClick() {
                                    AlertDialogUtils.dismissDialog()
                                    // Opens this package's app details page, where the user can
                                    // grant the permission by hand; the profile screen is then
                                    // finished.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result, so a camera or gallery return reaches the picker, which then
        // calls onCompleteTakingImage.
        this.mImagePickerFragment.handleActivityResult(requestCode, resultCode, data, this)
    }

    /**
     * onNext draws both images, keeps the chapter, sets the phone and chapter labels, and fills
     * the editable fields; the loader is hidden on both success and error.
     */
    private fun callGetUserProfile(memberId: Int) {
        showLoader()
        val subscribeUserProfile = mApiManager.callUserProfileApi(memberId)
                .subscribe(object : Observer<UserProfileResponse> {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        hideLoader()
                        handleApiError(e!!)
                    }

                    override fun onNext(response: UserProfileResponse?) {
                        hideLoader()
                        val data = response!!.data
                        Glide.with(this@ProfileActivity)
                                .load(data.profile_url)
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(R.drawable.profile_placeholder)
                                .into(findViewById<AppCompatImageView>(R.id.ivProfileProfile))
                        Glide.with(this@ProfileActivity)
                                .load(data.company_logo)
                                .placeholder(R.drawable.banner_placeholder)
                                .into(findViewById<AppCompatImageView>(R.id.ivProfileLogo))
                        // Kept only so callUpdateUser can send it back; no field on screen edits
                        // it.
                        chapter = data.chapter
                        findViewById<AppCompatTextView>(R.id.tvPhoneNumberProfile).text = data.phone_number
                        findViewById<AppCompatTextView>(R.id.tvChapterNameProfile).text = data.chapter_name
                        val values = arrayOf(data.first_name, data.last_name, data.display_name,
                                data.company_name, data.email, data.product_description, data.keywords,
                                data.website_url, data.goals, data.accomplishments, data.interests,
                                data.networks, data.skills, data.business_category, data.social_media_link)
                        for (i in editableFields.indices) {
                            findViewById<TextInputEditText>(editableFields[i]).setText(values[i])
                        }
                        // Only on the signed-in member's own profile: stores the loaded photo url
                        // under "profile_picture" and reveals Edit, unless the fields are already
                        // unlocked.
                        if (!isFromMemberList) {
                            mPrefUtils.setString("profile_picture", data.profile_url)
                            if (!isFieldEditable) {
                                findViewById<AppCompatTextView>(R.id.tvEditToolbar).visibility = View.VISIBLE
                            }
                        }
                    }
                })
        mCompositeSubscription.add(subscribeUserProfile)
    }

    /**
     * Trimmed text of one field, e.g. "  Ana " gives "Ana"; validation and upload both use it, so
     * a name made only of spaces counts as empty.
     */
    private fun fieldText(id: Int): String = findViewById<TextInputEditText>(id).text.toString().trim()

    private fun imagePart(partName: String, uri: Uri?): MultipartBody.Part? {
        val file = mFileUtils.getFile(uri) ?: return null
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        return MultipartBody.Part.createFormData(partName, file.name, body)
    }

    /**
     * Validates, builds both image parts, then sends the update for the stored own "member_id"
     * rather than memberId. Arguments are positional and do not follow editableFields: the chapter
     * comes after the product description, and the social media link comes before the business
     * category. On success the screen returns to read-only and the returned photo url replaces
     * "profile_picture".
     */
    private fun callUpdateUser() {
        if (checkValidations()) {
            val profilePicture = imagePart("profile_url", selectedProfileUri)
            val companyLogo = imagePart("company_logo", selectedLogoUri)
            showLoader()
            // No pdf is picked here.
            val subscribeProfileUpdate = mApiManager.callUpdateProfileApi(mPrefUtils.getInteger("member_id"),
                    profilePicture, companyLogo, null,
                    fieldText(R.id.etFirstNameProfile), fieldText(R.id.etLastNameProfile),
                    fieldText(R.id.etDisplayNameProfile), fieldText(R.id.etCompanyNameProfile),
                    fieldText(R.id.etEmailProfile), fieldText(R.id.etProductDescriptionProfile),
                    chapter, fieldText(R.id.etKeywordsProfile), fieldText(R.id.etWebsiteURLProfile),
                    fieldText(R.id.etGoalsProfile), fieldText(R.id.etAccomplishmentsProfile),
                    fieldText(R.id.etSocialMediaLinkProfile), fieldText(R.id.etBusinessCategoryProfile),
                    fieldText(R.id.etInterestsProfile), fieldText(R.id.etNetworksProfile),
                    fieldText(R.id.etSkillsProfile))
                    .subscribe(object : Observer<UserProfileResponse> {
                        override fun onCompleted() {
                        }

                        override fun onError(e: Throwable?) {
                            hideLoader()
                            handleApiError(e!!)
                        }

                        override fun onNext(response: UserProfileResponse?) {
                            hideLoader()
                            findViewById<AppCompatButton>(R.id.btnSaveProfile).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.tvEditToolbar).visibility = View.VISIBLE
                            setFieldEditable(false)
                            mPrefUtils.setString("profile_picture", response?.data?.profile_url)
                        }
                    })
            mCompositeSubscription.add(subscribeProfileUpdate)
        }
    }

    /**
     * Only first and last name are required, and checks stop at the first failure, so with both
     * empty only the first-name message is shown.
     */
    private fun checkValidations(): Boolean {
        if (fieldText(R.id.etFirstNameProfile).isEmpty()) {
            showError(getString(R.string.validation_first_name))
            return false
        }
        if (fieldText(R.id.etLastNameProfile).isEmpty()) {
            showError(getString(R.string.validation_last_name))
            return false
        }
        return true
    }

    /**
     * Toggles focusability rather than the enabled state, so locked fields still show their text
     * but take no typing; when unlocking, focus moves to the first name.
     */
    private fun setFieldEditable(editable: Boolean) {
        isFieldEditable = editable
        for (id in editableFields) {
            findViewById<TextInputEditText>(id).isFocusable = editable
            findViewById<TextInputEditText>(id).isFocusableInTouchMode = editable
        }
        findViewById<TextInputEditText>(R.id.etFirstNameProfile).requestFocus()
    }

    /**
     * Offers the opponent's AVAILABLE slots that are also AVAILABLE in the own slots passed in
     * "current_members_slots", as MembersRequestFragment does for a reschedule.
     */
    private fun callOpponentSlots() {
        // Checked before the loader shows, so an offline tap only shows the error.
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            return
        }
        showLoader()
        mCompositeSubscription.add(mApiManager.callAvailableMemberSlotsApiCall(conclaveId, memberId.toString())
                .subscribe(object : Observer<AvailableMemberSlotsResponse> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable?) {
                        hideLoader()
                        handleApiError(e!!)
                    }

                    override fun onNext(response: AvailableMemberSlotsResponse?) {
                        hideLoader()
                        // A null response or a status other than SUCCESS hides the loader and
                        // shows nothing else.
                        if (response != null && response.status == ApiConfig.ResponseCodes.SUCCESS.toLong()) {
                            // Example: own slots {5 AVAILABLE, 7 not available} give ids [5];
                            // opponent slots {0, 5, 7}, all AVAILABLE, then keep 0 and 5, while 7
                            // is dropped because it is not free on the own side.
                            val ownSlotIds = currentMembersSlots.orEmpty()
                                    .filter { slot -> slot.status == SlotType.AVAILABLE.status }
                                    .map { slot -> slot.slot_id }
                            // A slot_id of 0 means the opponent is available generally, so it is kept.
                            val commonTimeSlots = response.data?.timeSlots.orEmpty().filter { slot ->
                                slot.status == SlotType.AVAILABLE.status &&
                                        (slot.slotId == 0L || ownSlotIds.contains(slot.slotId))
                            }
                            if (commonTimeSlots.isNotEmpty()) {
                                showSingleChoiceAlertDialog(commonTimeSlots)
                            } else {
                                showError(getString(R.string.message_no_slots_found))
                            }
                        }
                    }
                }))
    }

    /**
     * Lists each slot as "from - to" with nothing preselected (-1). Submit passes the slot at the
     * picked index, which is valid because the labels come from the same list in the same order.
     */
    private fun showSingleChoiceAlertDialog(commonTimeSlots: List<AvailableTimeSlot>) {
        val slots = commonTimeSlots.map { timeSlot -> "${timeSlot.from} - ${timeSlot.to}" }
        var selectedPosition = -1
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_available_slots))
                .setSingleChoiceItems(slots.toTypedArray(), -1) { _, which ->
                    selectedPosition = which
                }
                .setPositiveButton(getString(R.string.submit)) { dialog, _ ->
                    if (selectedPosition != -1) {
                        dialog.dismiss()
                        confirmSendMeetingRequest(commonTimeSlots[selectedPosition])
                    } else {
                        showAlert(getString(R.string.validation_select_feasible_time_slot))
                    }
                }.show()
    }

    /**
     * Asks for a yes/no confirmation; only Yes sends the request, and No just closes the dialog.
     */
    private fun confirmSendMeetingRequest(selectedTimeSlot: AvailableTimeSlot) {
        AlertDialogUtils.showAlertDialog(this,
                "",
                getString(R.string.message_are_you_sure_you_want_to_send_meeting_request),
                getString(R.string.yes),
                getString(R.string.no),
                "",
                object : AlertDialogUtils.AlertDialogClickListener {
                    override fun onPositiveButtonClick() {
                        AlertDialogUtils.dismissDialog()
                        callSendMeetingRequest(selectedTimeSlot)
                    }

                    override fun onNegativeButtonClick() {
                        AlertDialogUtils.dismissDialog()
                    }

                    override fun onNeutralButtonClick() {
                    }
                })
    }

    /**
     * Rechecks the network because the confirmation may come well after the slot list was fetched.
     */
    private fun callSendMeetingRequest(selectedTimeSlot: AvailableTimeSlot) {
        if (!mNetworkUtils.isConnected) {
            showError(getString(R.string.internet_not_available))
            return
        }
        showLoader()
        // Arguments by position: slot, req_from (own id), req_to (this member), conclave.
        mCompositeSubscription.add(mApiManager.callSendMeetingRequestApi(
                selectedTimeSlot.slotId.toString(),
                mPrefUtils.getInteger("member_id").toString(),
                memberId.toString(),
                conclaveId
        ).subscribe(object : Observer<SendMeetingRequestResponse> {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                hideLoader()
                handleApiError(e!!)
            }

            // Shows the server's message as it is, whatever the request's outcome.
            override fun onNext(response: SendMeetingRequestResponse) {
                hideLoader()
                showAlert(response.message)
            }
        }))
    }
}
