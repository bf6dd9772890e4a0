/*
 * Tests a member's event schedule and the screen that books an outside meeting with a visitor,
 * against the test server's State. openSchedule() logs in M1, marks attendance at the Alpha Weekly
 * Meeting, waits for the check-in area and opens the schedule. openMeetingSchedule() goes on from
 * the first row to the meeting screen, and pick() fills its date and then its time through the two
 * pickers. Each test then checks the rows, the calendar insert, the toast, or the
 * external_schedules the server stored.
 */
package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentemex.activities.MeetingScheduleActivity;
import com.rentemex.activities.ScheduleActivity;
import com.rentemex.activities.VisitorsProfileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.State;

public class ScheduleTest extends AppTestBase {

    /** M1 marks attendance at E1 on the home screen, then opens the event's schedule. */
    private static ScheduleActivity openSchedule() {
        Activity main = login("9000000001");
        RecyclerView events = main.findViewById(R.id.rvEvents);
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowWith(events, "Alpha Weekly Meeting")) != null);
        row[0].findViewById(R.id.btnAttending).performClick();
        // The check-in area appearing shows that the server has taken the attendance; only then is
        // the schedule opened.
        waitFor(() -> rowWith(events, "Alpha Weekly Meeting").findViewById(R.id.llCheckIn).getVisibility() == View.VISIBLE);
        rowWith(events, "Alpha Weekly Meeting").findViewById(R.id.btnSchedule).performClick();
        return (ScheduleActivity) startNext();
    }

    @Test
    public void scheduleListsMyVisitorsRefreshesAndOpensAProfile() throws Exception {
        synchronized (state()) {
            // Visitor 2's registrations are removed before the schedule loads, and the list then
            // holds two rows.
            state().registrations.removeIf(g -> g.visitor_id == 2);
        }
        ScheduleActivity schedule = openSchedule();
        RecyclerView list = schedule.findViewById(R.id.rvSchedule);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("09:30 am to 09:45 am", text(list.getChildAt(0), R.id.tvTimeSchedule));
        assertEquals("5", text(list.getChildAt(0), R.id.tvTableNumber));
        assertEquals("09:45 am to 10:00 am", text(list.getChildAt(1), R.id.tvTimeSchedule));
        assertEquals("N/A", text(list.getChildAt(1), R.id.tvTableNumber));
        ImageView photo = list.getChildAt(0).findViewById(R.id.ivProfileSchedule);
        // The photo arrives after the row is bound, so the test waits for a bitmap.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        list.getChildAt(0).findViewById(R.id.cardSchedule).performClick();
        VisitorsProfileActivity profile = (VisitorsProfileActivity) startNext();
        waitFor(() -> "Vik".equals(((EditText) profile.findViewById(R.id.etFirstNameVisitorProfile)).getText().toString()));

        synchronized (state()) {
            // After the server loses every slot of member 1, a pull must swap the list for the
            // no-data view.
            state().meeting_slots.removeIf(x -> x.member_ids.contains(1));
        }
        pull(schedule.findViewById(R.id.swipeToRefreshSchedule));
        waitFor(() -> schedule.findViewById(R.id.llNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    private static MeetingScheduleActivity openMeetingSchedule() {
        ScheduleActivity schedule = openSchedule();
        RecyclerView list = schedule.findViewById(R.id.rvSchedule);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.btnScheduleMeeting).performClick();
        return (MeetingScheduleActivity) startNext();
    }

    /** Picks the day, then the time, in the pickers the date field opens. */
    private static void pick(MeetingScheduleActivity screen, Calendar at) {
        screen.findViewById(R.id.etSelectDate).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // The date picker must not allow days after now as its lower limit, so today stays
        // selectable.
        assertTrue(date.getDatePicker().getMinDate() <= System.currentTimeMillis());
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // Accepting the date opens the time picker; settle() lets it appear before latestDialog()
        // is read.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void schedulesAMeetingIntoTheCalendarAndTheServer() {
        MeetingScheduleActivity screen = openMeetingSchedule();
        Calendar at = Calendar.getInstance();
        // 10:30 tomorrow is always in the future, so the time passes the screen's check.
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 30);
        pick(screen, at);
        ((EditText) screen.findViewById(R.id.etNotes)).setText("Talk rentals ");
        screen.findViewById(R.id.cbAddToCalender).performClick();
        screen.findViewById(R.id.btnScheduleMeeting).performClick();

        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // calls the result with request code 200 itself.
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ContentValues event = shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Meeting with Vik Mehta", event.getAsString(CalendarContract.Events.TITLE));
        // The picked time has no seconds or milliseconds, so they are cleared before comparing
        // DTSTART.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        waitFor(screen::isFinishing);
        synchronized (state()) {
            State.ExternalSchedule x = state().external_schedules.get(0);
            assertEquals(1, x.member_id);
            assertEquals(1, x.visitor_id);
            // %tF gives the date as year-month-day, so 10:30 tomorrow must be stored as that date
            // followed by 10:30:00.
            assertEquals(String.format("%tF 10:30:00", at), x.slot_date);
            assertTrue(x.is_added_in_calender);
            // The note was typed with a trailing space and must be stored trimmed.
            assertEquals("Talk rentals", x.note);
        }
    }

    /** On a phone set to Mexican Spanish, as the app's users' phones are. */
    @Test
    @Config(qualifiers = "es-rMX")
    public void aPastTimeOrNoDateIsRefused() {
        MeetingScheduleActivity screen = openMeetingSchedule();
        Calendar at = Calendar.getInstance();
        // Midnight today is already past, so the time check must refuse it and leave the date
        // field empty.
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 0);
        pick(screen, at);
        assertEquals(screen.getString(R.string.validation_msg_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.etSelectDate)).getText().toString());

        // Submitting with no date must show the date-and-time message, keep the screen open and
        // store nothing.
        screen.findViewById(R.id.btnScheduleMeeting).performClick();
        settle();
        assertEquals(screen.getString(R.string.validation_date_time), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        synchronized (state()) {
            assertTrue(state().external_schedules.isEmpty());
        }
    }
}
