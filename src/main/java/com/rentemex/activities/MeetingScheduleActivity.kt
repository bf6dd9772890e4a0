/*
 * Lets the user pick a future date and time for a meeting with the member whose id and name arrive
 * in the launching intent, optionally writes a device calendar event, and then posts the meeting
 * to the server. Tapping the date field chains a date picker into a time picker that build the
 * field text and set dateSelected. The schedule button parses that text again, checks it, and then
 * goes either through addToCalendar, which inserts the event and then calls the API, or straight
 * to callScheduleApi. If the calendar permission is missing, onRequestPermissionsResult later
 * resumes either path.
 */
package com.rentemex.activities

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.Settings
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker

import androidx.core.app.ActivityCompat

import com.rentemex.R
import com.rentemex.base.RenteMexBaseActivity
import com.rentemex.utils.AlertDialogUtils
import com.library.api.response.checkin.CommonResponse

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_meeting_schedule.*

import rx.Observer

import timber.log.Timber

class MeetingScheduleActivity : RenteMexBaseActivity(), View.OnClickListener {
    /**
     * Holds the parsed meeting instant shared by both pickers, the button handler, the calendar
     * insert and the API call; null means no valid choice yet.
     */
    private var dateSelected: java.util.Date? = null
    /**
     * getIntExtra falls back to 0 when the extra is absent, so this is never null after onCreate.
     */
    private var visitorId: Int? = null
    /**
     * Used only in the calendar event title.
     */
    private var visitorName: String? = ""
    /**
     * This pattern must stay identical to the text built by the two pickers, or parsing fails and
     * the button shows the date/time validation error. It reads the month that DateTimeUtils
     * writes in English, so it is English too.
     */
    val dateFormat = SimpleDateFormat("dd, MMMM yyyy , hh:mm a", Locale.ENGLISH)
    /**
     * 24-hour form for the server; a pick of 03:05 PM is sent with the time part 15:05:00.
     */
    val dateFormatForApi = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Wires the toolbar back button, the schedule button and the date field to onClick, and hides
     * the toolbar icons this screen does not use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_schedule)
        visitorId = intent.getIntExtra("member_id", 0)
        visitorName = intent.getStringExtra("member_name")
        tvTitleToolbar.text = getString(R.string.schedule_meeting)
        tvTitleToolbar.visibility = View.VISIBLE
        tvBackToolbar.visibility = View.VISIBLE
        ivBmi.visibility = View.GONE
        tvBackToolbar.setOnClickListener(this)
        btnScheduleMeeting.setOnClickListener(this)
        etSelectDate.setOnClickListener(this)
        ivProfile.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnScheduleMeeting -> {
                // An empty field means neither picker has filled it in.
                if ("${etSelectDate.text}".isEmpty()) {
                    showError(getString(R.string.validation_date_time))
                    return
                }
                try {
                    // Re-parsing the text catches a field left with only the date part, for
                    // example when the time dialog was dismissed; that text does not match
                    // dateFormat and ends in the validation error.
                    dateSelected = dateFormat.parse("${etSelectDate.text}")
                } catch (ex: Exception) {
                    showError(getString(R.string.validation_date_time))
                    return
                }
                if (checkValidations()) {
                    // Both branches end in exactly one callScheduleApi once the permission is
                    // available, because addToCalendar calls it after the insert.
                    if (cbAddToCalender.isChecked) {
                        addToCalendar()
                    } else {
                        callScheduleApi()
                    }
                }
            }
            R.id.tvBackToolbar -> {
                onBackPressed()
            }
            R.id.etSelectDate -> {
                // This single Calendar instance is captured by both listeners below, so the time
                // listener changes the same object the date picker was opened with.
                val calendar = Calendar.getInstance()
                val year: Int = calendar.get(Calendar.YEAR)
                val month: Int = calendar.get(Calendar.MONTH)
                val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        calendar.set(Calendar.MINUTE, minute)
                        // Appends " , hh:mm a" to the date text, which gives the full dateFormat
                        // shape. Each new date pick replaces the text first, so repeated picks do
                        // not stack times.
                        etSelectDate.setText(String.format(
                                "%s , %s",
                                etSelectDate.text,
                                SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(calendar.time)
                        ))
                        dateSelected = dateFormat.parse("${etSelectDate.text}")
                        // Formatting and re-parsing the current time drops seconds and
                        // milliseconds. At 10:30:45 now counts as 10:30, so choosing 10:30 passes
                        // while 10:29 clears the field and shows the time error.
                        if (dateFormat.parse(dateFormat.format(java.util.Date())).after(dateSelected)) {
                            showError(getString(R.string.validation_msg_time))
                            etSelectDate.setText("")
                            dateSelected = null
                        }
                    }
                }
                // Opens on today's date, taken from the same calendar.
                val dialog = DatePickerDialog(
                        this,
                        object : DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                                etSelectDate.setText(mDateTimeUtils.changeDateFormat(
                                        "$dayOfMonth-${month + 1}-$year", "dd-MM-yyyy", "dd, MMMM yyyy"
                                ))
                                // Opens at the current hour and minute in 24-hour mode. Only hour
                                // and minute are set on calendar; the chosen day lives only in the field
                                // text.
                                TimePickerDialog(this@MeetingScheduleActivity, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()

                            }
                        }, year, month, day)
                val datePicker = dialog.datePicker
                // One second before now keeps today selectable while blocking earlier days.
                datePicker.minDate = System.currentTimeMillis() - 1000
                dialog.show()
            }
        }
    }

    /**
     *call schedule meeting
     */
    private fun callScheduleApi() {
        showLoader()
        // Sends the logged-in member id from preferences, the visitor id, the API-formatted
        // instant, the calendar flag and the trimmed notes.
        val subscription = mApiManager.callScheduleMeetingApi(
                "${mPrefUtils.getInteger("member_id")}",
                "$visitorId",
                dateFormatForApi.format(dateSelected),
                cbAddToCalender.isChecked,
                "${etNotes.text}".trim()
        ).subscribe(object : Observer<CommonResponse> {
            override fun onCompleted() {
            }

            // Hides the loader and hands the error to the base activity's handler.
            override fun onError(e: Throwable?) {
                hideLoader()
                handleApiError(e!!)
            }

            override fun onNext(t: CommonResponse?) {
                hideLoader()
                // Only status 201 closes the screen; any other response leaves it open with the
                // loader hidden and no message from this method.
                if (t != null && t.status == 201) {
                    finish()
                }
            }

        })
        // Registers the subscription with the base activity's composite subscription.
        mCompositeSubscription.add(subscription)
    }

    /**
     *add event to calender
     */
    private fun addToCalendar() {
        // When this returns false, nothing is inserted or sent here. onRequestPermissionsResult
        // calls addToCalendar again once the permission is granted.
        if (mPermissionUtils.checkMissingPermission(this, 200, Manifest.permission.WRITE_CALENDAR)) {
            // Start and end are built from the same instant, so the event is zero-length.
            val startCal: Calendar = Calendar.getInstance()
            startCal.setTime(dateSelected)
            val endCal: Calendar = Calendar.getInstance()
            endCal.setTime(dateSelected)
            val values = ContentValues()
            values.put(CalendarContract.Events.DTSTART, startCal.getTimeInMillis())
            values.put(CalendarContract.Events.DTEND, endCal.getTimeInMillis())
            values.put(CalendarContract.Events.TITLE, "Meeting with ${visitorName}")
            values.put(CalendarContract.Events.DESCRIPTION, "${etNotes.text}")
            // The event goes into the calendar whose row id is 1.
            values.put(CalendarContract.Events.CALENDAR_ID, 1)
            values.put(
                    CalendarContract.Events.EVENT_TIMEZONE,
                    TimeZone.getDefault().getID()
            )
            // The returned Uri is ignored; the API call follows whether or not a row was inserted.
            contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)

            //call schedule api now
            callScheduleApi()
        }
    }


    /**
     * Only guards against a missing date, because the past-time check already runs in the time
     * picker.
     */
    private fun checkValidations(): Boolean {
        if (dateSelected == null) {
            showError(getString(R.string.validation_date_time))
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A denied permission sends the meeting without the calendar entry. A granted one retries
        // the calendar insert. A permanently denied one first offers the app settings screen. The
        // request code is not checked.
        for (permission in permissions) {
            // A true result means the user denied the permission but can still be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                Timber.e("denied$permission")
                callScheduleApi()
            } else {
                // A granted permission re-enters addToCalendar, which now passes its permission
                // check.
                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Timber.e("allowed$permission")
                    addToCalendar()
                } else {
                    // No rationale and not granted is treated as a permanent denial.
                    AlertDialogUtils.showAlertDialog(this, getString(R.string.permission_required_message), getString(R.string.permission_required_message2),
                            getString(R.string.settings), getString(R.string.cancel), "",
                            object : AlertDialogUtils.AlertDialogClickListener {
                                // Opening the app settings does not schedule anything; the user
                                // must press the schedule button again afterwards.
                                override fun onPositiveButtonClick() {
                                    AlertDialogUtils.dismissDialog()
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                }

                                // Cancelling still sends the meeting, only without the calendar
                                // entry.
                                override fun onNegativeButtonClick() {
                                    AlertDialogUtils.dismissDialog()
                                    callScheduleApi()
                                }

                                override fun onNeutralButtonClick() {
                                }

                            })
                }
            }
        }
    }
}
