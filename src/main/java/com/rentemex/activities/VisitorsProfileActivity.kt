/*
 * Shows one visitor's profile for reading only. The member id from the intent is sent to the
 * profile API, and the response fills the photo, company logo, name, company and designation
 * fields plus a referrer line. The toolbar shows only a title and a back button, and the text
 * fields refuse long presses. Images load through Glide, with a placeholder shown until each one
 * arrives.
 */
package com.rentemex.activities

import android.os.Bundle
import android.view.View

import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.api.response.profile.UserProfileResponse

import kotlinx.android.synthetic.main.activity_visitors_profile.*

class VisitorsProfileActivity : RenteMexBaseActivity(), View.OnClickListener {

    // Set in onCreate before the API call. getIntExtra yields 0 when the extra is missing, so the
    // value is never null by the time it is asserted.
    private var memberId: Int? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvBackToolbar -> {
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_profile)
        memberId = intent.getIntExtra("member_id", 0)
        tvTitleToolbar.visibility = View.VISIBLE
        tvTitleToolbar.text = getString(R.string.visitor_profile)
        tvBackToolbar.visibility = View.VISIBLE
        tvEditToolbar.visibility = View.GONE
        ivBmi.visibility = View.GONE
        ivProfile.visibility = View.GONE
        // Turning off long press stops the text selection actions that an EditText normally opens
        // on a long press.
        etFirstNameVisitorProfile.isLongClickable = false
        etLastNameVisitorProfile.isLongClickable = false
        etCompanyNameVisitorProfile.isLongClickable = false
        etDesignationVisitorProfile.isLongClickable = false
        tvBackToolbar.setOnClickListener(this)
        callVisitorsProfile()
    }

    // Fetches the profile once. The loader stays up until onNext or onError hides it.
    private fun callVisitorsProfile() {
        showLoader()
        mCompositeSubscription.add(mApiManager.callVisitorsProfileApi(this.memberId!!)
                .subscribe(object : rx.Observer<UserProfileResponse> {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        hideLoader()
                        handleApiError(e)
                    }

                    override fun onNext(t: UserProfileResponse) {
                        hideLoader()
                        // The profile photo is cropped to a circle, while the company logo below
                        // keeps its own shape.
                        Glide.with(this@VisitorsProfileActivity)
                                .load(t.data.profile_url)
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(R.drawable.profile_placeholder)
                                .into(ivProfileVisitorProfile)

                        Glide.with(this@VisitorsProfileActivity)
                                .load(t.data.company_logo)
                                .placeholder(R.drawable.banner_placeholder)
                                .into(ivProfileVisitorLogo)

                        etFirstNameVisitorProfile.setText(t.data.first_name)
                        etLastNameVisitorProfile.setText(t.data.last_name)
                        etCompanyNameVisitorProfile.setText(t.data.company_name)
                        etDesignationVisitorProfile.setText(t.data.designation)
                        // Builds the referrer line and skips null parts. With first name Ann and a
                        // null last name it reads "Refer by,\nAnn ", and with both names null only
                        // the label remains.
                        var referName = "Refer by,\n"
                        referName += if (t.data.refer_by_first_name != null) {
                            t.data.refer_by_first_name + " "
                        } else {
                            ""
                        }
                        referName += if (t.data.refer_by_last_name != null) {
                            t.data.refer_by_last_name
                        } else {
                            ""
                        }
                        tvNameVisitorReferBy.text = referName

                        // With no referrer photo URL nothing is loaded, so the image view keeps
                        // whatever the layout gives it.
                        if (t.data.refer_by_profile_url != null) {
                            Glide.with(this@VisitorsProfileActivity)
                                    .load(t.data.refer_by_profile_url)
                                    .apply(RequestOptions.circleCropTransform())
                                    .placeholder(R.drawable.profile_placeholder)
                                    .into(ivProfileVisitorReferBy)
                        }

                    }
                }))
    }
}
