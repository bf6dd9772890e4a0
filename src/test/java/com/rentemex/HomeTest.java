/*
 * Exercises the member home and the screens it opens: the event list and its date format, the
 * sponsor carousel and its timing, attendance and QR check-in, schedule routing, sponsors and key
 * notes, visitors, member lists and the member's own profile. Each test logs in and reads rows of
 * the recycler views. It then checks both the views and the records the server state keeps. State
 * changes are made under that state's lock and pulled in with swipe-to-refresh. Time moves only
 * when the main looper is idled for a given number of seconds, which is what turns the carousel.
 */
package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.library.General;
import com.library.api.ApiConfig;
import com.library.ui.widget.CustomVideoView;
import com.rentemex.activities.KeyNotesActivity;
import com.rentemex.activities.MemberListActivity;
import com.rentemex.activities.MyChatsActivity;
import com.rentemex.activities.PlannerMainActivity;
import com.rentemex.activities.ProfileActivity;
import com.rentemex.activities.QrScannerActivity;
import com.rentemex.activities.ScheduleActivity;
import com.rentemex.activities.SponsorsListActivity;
import com.rentemex.activities.VisitorListActivity;
import com.rentemex.activities.VisitorsProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import github.nisrulz.qreader.QREader;
import server.State;

/** The member home (issue [home]) and the member profile screen (issue [profile], ways 1 and 2). */
public class HomeTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** M1's status at an event, as the server keeps it. */
    private static String kept(int event) {
        // Returns the first attendance row for member 1 at the event, or pending when none exists.
        synchronized (state()) {
            return state().attendance.stream().filter(a -> a.event_id == event && a.member_id == 1)
                    .map(a -> a.status).findFirst().orElse("pending");
        }
    }

    /**
     * Adds an attending row for member 1 at each given event, as the attend button would, so those
     * rows offer check-in.
     */
    private static void attending(int... events) {
        synchronized (state()) {
            for (int e : events) {
                State.Attendance a = new State.Attendance();
                a.event_id = e;
                a.member_id = 1;
                a.status = "attending";
                state().attendance.add(a);
            }
        }
    }

    private static void choose(View anchor, int item) {
        // Opens the popup from its anchor, then calls its listener with the item of that id, as a
        // tap on the item would.
        anchor.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private static void search(Activity a, String query) {
        a.findViewById(R.id.tvSearch).performClick();
        ((EditText) a.findViewById(R.id.etSearch)).setText(query);
        // Settling lets the filtered list be laid out before it is counted.
        settle();
    }

    /** The drawable that the row's status dot loads. */
    private static Object dot(View row) throws Exception {
        // A Glide target built on the status view returns the request attached to that view. Its
        // model field, read by reflection, holds what was loaded, here a drawable resource id.
        Object request = new DrawableImageViewTarget(row.findViewById(R.id.ivUserStatus)).getRequest();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** The carousel page of the sponsor with this title. */
    private static View page(ViewPager pager, String title) {
        // Only pages the pager has already created as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_title).equals(title)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + title);
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String message() {
        TextView[] m = new TextView[1];
        // Waits until the latest dialog has a non-empty message view. The one-element array
        // carries that view out of the lambda.
        waitFor(() -> (m[0] = latestDialog().findViewById(android.R.id.message)) != null && m[0].length() > 0);
        return m[0].getText().toString();
    }

    private static Intent nextIntent() {
        // Takes the next started intent off the application's queue, so each call uses up one
        // intent.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void eventsWithDatesSponsorCarouselRefreshAndNoData() throws Exception {
        Activity home = login("9000000001");
        View e1 = row(home, R.id.rvEvents, 0);
        assertEquals(2, count(home, R.id.rvEvents));
        assertEquals("Alpha Weekly Meeting", text(e1, R.id.tvEventName));
        LocalDate today = LocalDate.now();
        int d = today.getDayOfMonth();
        // Day with an English ordinal suffix, where 11 to 13 take th: for example, 22 gives 22nd,
        // 12 gives 12th and 3 gives 3rd. The day is then padded to two digits.
        String suffix = d > 10 && d < 14 ? "th" : d % 10 == 1 ? "st" : d % 10 == 2 ? "nd" : d % 10 == 3 ? "rd" : "th";
        assertEquals(String.format("%02d%s %s", d, suffix, today.format(DateTimeFormatter.ofPattern("MMM yyyy"))),
                text(e1, R.id.tvDate));
        assertEquals("09:00 am to 11:00 am", text(e1, R.id.tvTime));

        ViewPager pager = home.findViewById(R.id.viewPagerOffers);
        assertEquals(2, pager.getAdapter().getCount());
        // The page changes between 4 and 5 seconds. Seven seconds later the two-page carousel has
        // wrapped back to page 0.
        pass(4);
        assertEquals(0, pager.getCurrentItem());
        pass(1);
        assertEquals(1, pager.getCurrentItem());
        pass(7);
        assertEquals(0, pager.getCurrentItem());
        TabLayout dots = home.findViewById(R.id.tabCircleIndicator);
        assertEquals(2, dots.getTabCount());
        // The second dot has a width, so the indicator is laid out for both pages.
        assertTrue(dots.getTabAt(1).view.getWidth() > 0);

        State.Sponsor conclaveSponsor;
        // Removes the first event and the conclave's sponsor under the lock. After a refresh only
        // the conclave is listed, and with no sponsor left the carousel is hidden.
        synchronized (state()) {
            state().events.remove(0);
            conclaveSponsor = state().sponsors.stream().filter(s -> s.event_id == 2).findFirst().get();
            state().sponsors.remove(conclaveSponsor);
        }
        pull(home.findViewById(R.id.swipeToRefresh));
        waitFor(() -> count(home, R.id.rvEvents) == 1);
        assertEquals("Alpha × Beta Conclave", text(row(home, R.id.rvEvents, 0), R.id.tvEventName));
        assertEquals(View.GONE, pager.getVisibility());
        synchronized (state()) {
            state().sponsors.add(conclaveSponsor);
        }
        // Putting the sponsor back and refreshing shows the carousel again.
        pull(home.findViewById(R.id.swipeToRefresh));
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
        synchronized (state()) {
            state().events.clear();
        }
        // With no events at all, the no-data view shows and the scroll content is gone.
        pull(home.findViewById(R.id.swipeToRefresh));
        waitFor(() -> home.findViewById(R.id.llNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.NestedScroll).getVisibility());
        assertEquals(0, count(home, R.id.rvEvents));
    }

    /** Closed, the member's or the visitor's home stops turning its carousel. */
    @Test
    public void closingEitherHomeStopsTheCarousel() {
        // Runs for a member number and a visitor number in turn; the phone is also the assertion's
        // message.
        for (String phone : new String[] {"9000000001", "9100000001"}) {
            Activity home = login(phone);
            ViewPager pager = home.findViewById(R.id.viewPagerOffers);
            waitFor(() -> pager.getAdapter().getCount() == 2);
            close(home);
            // Six seconds pass the 5-second change seen in the first test, yet a closed home stays
            // on page 0.
            pass(6);
            assertEquals(phone, 0, pager.getCurrentItem());
        }
    }

    @Test
    public void playingVideoSponsorHoldsTheCarousel() {
        synchronized (state()) {
            // A third sponsor for event 1 that has a video and a duration of 3.
            State.Sponsor clip = new State.Sponsor();
            clip.id = 9;
            clip.event_id = 1;
            clip.duration = 3;
            clip.text = "Clip";
            clip.video_url = "https://video.example/clip.mp4";
            state().sponsors.add(clip);
        }
        Activity home = login("9000000001");
        ViewPager pager = home.findViewById(R.id.viewPagerOffers);
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 1);
        View clip = page(pager, "Clip");
        CustomVideoView video = clip.findViewById(R.id.video_view);
        // A video page hides its image.
        assertEquals(View.GONE, clip.findViewById(R.id.image).getVisibility());
        // While the video plays, 10 seconds pass without a page change. Once paused, one second is
        // enough for the carousel to move.
        video.start();
        pass(10);
        assertEquals(0, pager.getCurrentItem());
        video.pause();
        pass(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void attendingAndNotAttendingAreKept() {
        Activity home = login("9000000001");
        // Attending on the first event swaps its attending buttons for check-in and stores
        // attending for event 1.
        row(home, R.id.rvEvents, 0).findViewById(R.id.btnAttending).performClick();
        waitFor(() -> row(home, R.id.rvEvents, 0).findViewById(R.id.llCheckIn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(home, R.id.rvEvents, 0).findViewById(R.id.llAttending).getVisibility());
        assertEquals("attending", kept(1));

        // Not attending hides both the buttons and check-in and stores not_attending for event 2.
        row(home, R.id.rvEvents, 1).findViewById(R.id.btnNotAttending).performClick();
        waitFor(() -> row(home, R.id.rvEvents, 1).findViewById(R.id.llAttending).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(home, R.id.rvEvents, 1).findViewById(R.id.llCheckIn).getVisibility());
        assertEquals("not_attending", kept(2));
    }

    /** Opens the scanner from a row's check-in button, lets the camera read the text, hands the result back. */
    private static void scan(Activity home, int position, String code) {
        // The check-in button starts the scanner for a result, and the scanner is then started
        // from that same intent.
        row(home, R.id.rvEvents, position).findViewById(R.id.btnCheckIn).performClick();
        IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        QrScannerActivity scanner = start(QrScannerActivity.class, next.intent);
        // With the camera granted, the scan is taken and the scanner finishes.
        assertTrue(QREader.scan(code));
        assertTrue(scanner.isFinishing());
        // Delivers the scanner's result code and intent back to the home, as the system would.
        shadowOf(home).receiveResult(next.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void qrCodeOfTheEventChecksIn() {
        attending(1, 2);
        // The camera is granted up front, so the scanner does not prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = login("9000000001");
        scan(home, 0, "1");
        waitFor(() -> kept(1).equals("check-in"));
        assertEquals("Checked in successfully", message());
        // The code for event 1 checks in only event 1. Event 2 stays attending until its own code
        // is scanned.
        assertEquals("attending", kept(2));
        scan(home, 1, "2");
        waitFor(() -> kept(2).equals("check-in"));
    }

    @Test
    public void otherCodeOrBackSendsNothingAndCameraIsAsked() {
        attending(1);
        Activity home = login("9000000001");
        row(home, R.id.rvEvents, 0).findViewById(R.id.btnCheckIn).performClick();
        IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        ActivityController<QrScannerActivity> c = Robolectric.buildActivity(QrScannerActivity.class, next.intent).setup();
        // Without the camera permission, the scanner asks for it, and a scan is not taken.
        assertEquals(Manifest.permission.CAMERA, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(QREader.scan("1"));
        c.pause();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission, reports it for request 100, then resumes the scanner.
        c.get().onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        c.resume();
        c.get().findViewById(R.id.tvBackQrCode).performClick();
        assertTrue(c.get().isFinishing());
        // Back finishes the scanner with RESULT_CANCELED, so nothing is sent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());

        // Event 2's code scanned from event 1's row gives the invalid code message and leaves
        // event 1 attending.
        scan(home, 0, "2");
        settle();
        assertEquals(home.getString(R.string.invalid_qr_code), message());
        assertEquals("attending", kept(1));
    }

    @Test
    public void scheduleOpensPlannerForConclaveAndScheduleForChapterEvent() {
        attending(1, 2);
        Activity home = login("9000000001");
        // The chapter event opens the schedule with its event id.
        row(home, R.id.rvEvents, 0).findViewById(R.id.btnSchedule).performClick();
        Activity schedule = startNext();
        assertTrue(schedule instanceof ScheduleActivity);
        assertEquals("1", schedule.getIntent().getStringExtra("event_id"));
        // The conclave opens the planner and passes the opponent chapter's id and name as extras.
        row(home, R.id.rvEvents, 1).findViewById(R.id.btnSchedule).performClick();
        Activity planner = startNext();
        assertTrue(planner instanceof PlannerMainActivity);
        assertEquals("2", planner.getIntent().getStringExtra("event_id"));
        assertEquals("2", planner.getIntent().getStringExtra("opponent_chapter"));
        assertEquals("Beta", planner.getIntent().getStringExtra("opponent_chapter_name"));
    }

    @Test
    public void sponsorsBannersAndKeyNotes() {
        Activity home = login("9000000001");
        View e1 = row(home, R.id.rvEvents, 0);
        e1.findViewById(R.id.llSponsors).performClick();
        Activity sponsors = startNext();
        assertTrue(sponsors instanceof SponsorsListActivity);
        assertEquals(2, count(sponsors, R.id.rvSponsor));
        // Tapping a sponsor's image fires a view intent for its link, read back as the next
        // started intent.
        row(sponsors, R.id.rvSponsor, 1).findViewById(R.id.image).performClick();
        assertEquals(Uri.parse("https://bluebank.example"), nextIntent().getData());

        // The options menu leads to the same two sponsors, then to the key notes and visitors
        // screens.
        choose(e1.findViewById(R.id.ivEventOptions), R.id.menu_sponsors);
        assertEquals(2, count(startNext(), R.id.rvSponsor));
        choose(e1.findViewById(R.id.ivEventOptions), R.id.menu_key_note_speaker);
        Activity keyNotes = startNext();
        assertTrue(keyNotes instanceof KeyNotesActivity);
        // The key notes screen loads the server URL followed by key-note.
        assertEquals(ApiConfig.SERVER_URL + "key-note", shadowOf((android.webkit.WebView) keyNotes.findViewById(R.id.wvKeyNotes)).getLastLoadedUrl());
        choose(e1.findViewById(R.id.ivEventOptions), R.id.menu_visitors);
        assertTrue(startNext() instanceof VisitorListActivity);

        // Key notes on the row open an outside link, while the menu item opens the in-app page.
        e1.findViewById(R.id.llKeyNotes).performClick();
        assertEquals(Uri.parse("https://keynote.example/alpha"), nextIntent().getData());
        page(home.findViewById(R.id.viewPagerOffers), "Acme Realty").findViewById(R.id.image).performClick();
        assertEquals(Uri.parse("https://acme.example"), nextIntent().getData());
    }

    @Test
    public void visitorsOfAnEventWithStatusSearchAndProfile() throws Exception {
        Activity home = login("9000000001");
        row(home, R.id.rvEvents, 0).findViewById(R.id.llVisitors).performClick();
        Activity visitors = startNext();
        View v1 = row(visitors, R.id.rvVisitors, 0);
        assertEquals(2, count(visitors, R.id.rvVisitors));
        assertEquals("Vik Mehta", text(v1, R.id.tvVisitorName));
        // The two visitors get different status dots, gray for the first and green for the second.
        assertEquals(R.drawable.circle_gray, dot(v1));
        assertEquals(R.drawable.circle_green, dot(row(visitors, R.id.rvVisitors, 1)));

        // The query is trimmed and matched regardless of case, so " LI " keeps one row.
        search(visitors, " LI ");
        assertEquals(1, count(visitors, R.id.rvVisitors));
        assertEquals("Wen Li", text(row(visitors, R.id.rvVisitors, 0), R.id.tvVisitorName));
        search(visitors, "zed");
        assertEquals(0, count(visitors, R.id.rvVisitors));
        // Closing the search restores the full list.
        visitors.findViewById(R.id.tvSearchClose).performClick();
        settle();
        assertEquals(2, count(visitors, R.id.rvVisitors));

        row(visitors, R.id.rvVisitors, 0).findViewById(R.id.cardUser).performClick();
        Activity profile = startNext();
        assertTrue(profile instanceof VisitorsProfileActivity);
        // The visitor profile fills in later, so the test waits for the refer-by line.
        waitFor(() -> text(profile, R.id.tvNameVisitorReferBy).equals("Refer by,\nAsha Rao"));
        assertEquals("Vik", text(profile, R.id.etFirstNameVisitorProfile));
        assertEquals("Mehta Foods", text(profile, R.id.etCompanyNameVisitorProfile));
    }

    @Test
    public void memberListProfilesAndChat() throws Exception {
        Activity home = login("9000000001");
        // Reads the first event row before the menu is used, so the home has loaded its events.
        row(home, R.id.rvEvents, 0);
        choose(home.findViewById(R.id.ivProfile), R.id.menu_member_list);
        Activity members = startNext();
        assertTrue(members instanceof MemberListActivity);
        View m2 = row(members, R.id.rvMembers, 1);
        // The chapter event lists four members, with yellow and green dots on the second and
        // third.
        assertEquals(4, count(members, R.id.rvMembers));
        assertEquals("Ben Das", text(m2, R.id.tvVisitorName));
        assertEquals(R.drawable.circle_yellow, dot(m2));
        assertEquals(R.drawable.circle_green, dot(row(members, R.id.rvMembers, 2)));
        search(members, "ben");
        assertEquals(1, count(members, R.id.rvMembers));
        row(members, R.id.rvMembers, 0).findViewById(R.id.cardUser).performClick();

        Activity other = startNext();
        assertTrue(other instanceof ProfileActivity);
        waitFor(() -> text(other, R.id.etFirstNameProfile).equals("Ben"));
        assertEquals("Das Builders", text(other, R.id.etCompanyNameProfile));
        assertEquals("9000000002", text(other, R.id.tvPhoneNumberProfile));
        // Another member's profile hides Edit, and its fields cannot take focus.
        assertEquals(View.GONE, other.findViewById(R.id.tvEditToolbar).getVisibility());
        assertFalse(other.findViewById(R.id.etFirstNameProfile).isFocusable());

        home.findViewById(R.id.fab_chat).performClick();
        assertTrue(startNext() instanceof MyChatsActivity);
    }

    @Test
    public void conclaveFirstListsBothChaptersOfTheConclave() throws Exception {
        synchronized (state()) {
            // With the chapter event removed, the conclave comes first, and the member list then
            // holds seven members.
            state().events.remove(0);
        }
        Activity home = login("9000000001");
        row(home, R.id.rvEvents, 0);
        choose(home.findViewById(R.id.ivProfile), R.id.menu_member_list);
        Activity members = startNext();
        View chitra = row(members, R.id.rvMembers, 2);
        assertEquals(7, count(members, R.id.rvMembers));
        assertEquals("Chitra Nair", text(chitra, R.id.tvVisitorName));
        assertEquals(R.drawable.circle_red, dot(chitra));
    }

    @Test
    public void ownProfileNeedsNamesAndSavesEachFieldInItsPartAndThePicture() throws Exception {
        Activity home = login("9000000001");
        choose(home.findViewById(R.id.ivProfile), R.id.menu_profile);
        Activity p = startNext();
        // Edit shows only once the member's own profile has loaded.
        waitFor(() -> p.findViewById(R.id.tvEditToolbar).getVisibility() == View.VISIBLE);
        assertEquals("Asha", text(p, R.id.etFirstNameProfile));
        assertEquals("Alpha", text(p, R.id.tvChapterNameProfile));
        assertFalse(p.findViewById(R.id.etKeywordsProfile).isFocusable());
        p.findViewById(R.id.tvEditToolbar).performClick();
        // Edit makes the fields focusable.
        assertTrue(p.findViewById(R.id.etKeywordsProfile).isFocusable());
        // The ids and the Person field names are paired by index, and the check after the save
        // reads each field by reflection, so both arrays must keep the same order.
        int[] ids = {R.id.etFirstNameProfile, R.id.etLastNameProfile, R.id.etDisplayNameProfile,
                R.id.etCompanyNameProfile, R.id.etEmailProfile, R.id.etProductDescriptionProfile,
                R.id.etKeywordsProfile, R.id.etWebsiteURLProfile, R.id.etGoalsProfile,
                R.id.etAccomplishmentsProfile, R.id.etInterestsProfile, R.id.etNetworksProfile,
                R.id.etSkillsProfile, R.id.etBusinessCategoryProfile, R.id.etSocialMediaLinkProfile};
        String[] parts = {"first_name", "last_name", "display_name", "company_name", "email",
                "product_description", "keywords", "website_url", "goals", "accomplishments", "interests",
                "networks", "skills", "business_category", "social_media_link"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) p.findViewById(ids[i])).setText("new " + parts[i]);
            // The field's name stays above its text.
            assertNotNull(((TextInputLayout) p.findViewById(ids[i]).getParent().getParent()).getHint());
        }

        ((EditText) p.findViewById(R.id.etFirstNameProfile)).setText(" ");
        // A blank first name stops the save with its own toast.
        p.findViewById(R.id.btnSaveProfile).performClick();
        assertEquals(p.getString(R.string.validation_first_name), ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.etFirstNameProfile)).setText("new first_name");
        ((EditText) p.findViewById(R.id.etLastNameProfile)).setText("");
        // An empty last name stops the save too, and after settling the server still holds the old
        // last name.
        p.findViewById(R.id.btnSaveProfile).performClick();
        assertEquals(p.getString(R.string.validation_last_name), ShadowToast.getTextOfLatestToast());
        settle();
        State.Person m1 = state().members.get(0);
        assertEquals("Rao", m1.last_name);
        ((EditText) p.findViewById(R.id.etLastNameProfile)).setText("new last_name");

        // The photo, from the gallery.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity for the open-document image intent, so the gallery choice can
        // resolve and start.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.documents";
        picker.activityInfo.name = "com.example.documents.Picker";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), picker);
        p.findViewById(R.id.ivProfileProfile).performClick();
        // Item 1 of the photo source dialog is the gallery.
        shadowOf((android.app.AlertDialog) latestDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        File photo = new File(app().getCacheDir(), "me.png");
        // Writes a few bytes to the cache file the picker's result points to.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        p.findViewById(R.id.btnSaveProfile).performClick();
        // The save button hides once the save succeeds.
        waitFor(() -> p.findViewById(R.id.btnSaveProfile).getVisibility() == View.GONE);
        // Each Person field now holds its new text.
        for (int i = 0; i < parts.length; i++) {
            assertEquals(parts[i], "new " + parts[i], State.Person.class.getField(parts[i]).get(m1));
        }
        // The upload is stored as upload-1.png. The saved picture preference ends with its media
        // path, and the fields lock again.
        assertEquals("upload-1.png", m1.profile_url);
        assertTrue(General.getInstance().getAppComponent().providePrefUtils().getString("profile_picture")
                .endsWith("/media/upload-1.png"));
        assertFalse(p.findViewById(R.id.etKeywordsProfile).isFocusable());
    }
}
