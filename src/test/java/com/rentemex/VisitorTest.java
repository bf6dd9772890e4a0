/*
 * Exercises the visitor side of the app: the home screen with its events and sponsor pager, QR
 * check-in, the schedule and member lists reached from an event row, and the visitor's own profile
 * editing. Tests log in with a 910 number, tap views, follow each started activity with startNext,
 * and compare what the screens show with the server data from state(). Some tests change that data
 * and pull to refresh. Results from the QR scanner, the camera and the document picker are handed
 * back to the waiting activity by hand with receiveResult. hostAnswers registers a matching
 * activity for the camera and picker intents so they can be started.
 */
package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.rentemex.activities.KeyNotesActivity;
import com.rentemex.activities.MainVisitorActivity;
import com.rentemex.activities.MemberListActivity;
import com.rentemex.activities.ProfileActivity;
import com.rentemex.activities.ProfileVisitorActivity;
import com.rentemex.activities.ScheduleVisitorsActivity;
import com.rentemex.activities.SponsorsListActivity;
import com.rentemex.activities.VisitorListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import github.nisrulz.qreader.QREader;
import server.State;

public class VisitorTest extends AppTestBase {

    /**
     * Calls the latest popup's click listener with the given item, as a tap on that menu entry
     * would.
     */
    private static void choose(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void eventsShowWithSponsorsAndRefreshShowsNoData() throws Exception {
        Activity home = login("9100000001");
        assertTrue(home instanceof MainVisitorActivity);
        View e1 = row(home, R.id.rvEvents, 0);
        assertEquals(1, count(home, R.id.rvEvents));
        assertEquals("Alpha Weekly Meeting", text(e1, R.id.tvEventName));
        ViewPager pager = home.findViewById(R.id.viewPagerOffers);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.llNoDataFound).getVisibility());
        // Only pages the pager has built as child views are searched. Clicking the Acme Realty
        // image must start a view of the sponsor's site.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_title).equals("Acme Realty")) {
                pager.getChildAt(i).findViewById(R.id.image).performClick();
            }
        }
        assertEquals("https://acme.example", shadowOf(home).getNextStartedActivity().getDataString());
        // Five idle seconds on the main looper move the pager on from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeToRefresh);
        // The sponsors are copied out before clearing so they can be put back for the second
        // refresh.
        State.Sponsor[] sponsors;
        synchronized (state()) {
            sponsors = state().sponsors.toArray(new State.Sponsor[0]);
            state().sponsors.clear();
        }
        // With no sponsors the pager hides; after they are restored, the next refresh shows both
        // pages again.
        pull(swipe);
        waitFor(() -> pager.getVisibility() == View.GONE);
        synchronized (state()) {
            state().sponsors.addAll(Arrays.asList(sponsors));
        }
        pull(swipe);
        waitFor(() -> pager.getVisibility() == View.VISIBLE && pager.getAdapter().getCount() == 2);

        synchronized (state()) {
            // Removing visitor 1's registrations leaves no events, so the no-data layout shows and
            // both lists are empty.
            state().registrations.removeIf(g -> g.visitor_id == 1);
        }
        pull(swipe);
        waitFor(() -> home.findViewById(R.id.llNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(0, count(home, R.id.rvEvents));
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void checkInByQrAndWrongCodeShowsInvalidDialog() {
        // Camera permission is granted up front so check-in goes straight to the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = login("9100000001");
        row(home, R.id.rvEvents, 0).findViewById(R.id.btnCheckIn).performClick();
        // Code 99 is rejected with the invalid dialog, and the registration stays pending.
        scan(home, "99");
        AlertDialog invalid = (AlertDialog) latestDialog();
        assertTrue(invalid.isShowing());
        assertEquals(home.getString(R.string.invalid_qr_code), message(invalid));
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("pending", registration(1, 1).status);

        row(home, R.id.rvEvents, 0).findViewById(R.id.btnCheckIn).performClick();
        // Code 1 changes the registration of visitor 1 for event 1 from pending to check-in.
        scan(home, "1");
        waitFor(() -> "Checked in successfully".equals(message(latestDialog())));
        assertEquals("check-in", registration(1, 1).status);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(latestDialog().isShowing());
    }

    private static String message(Dialog d) {
        TextView m = d.findViewById(android.R.id.message);
        // Returns null instead of throwing when the dialog has no standard message view, so
        // waitFor can poll any dialog.
        return m == null ? null : m.getText().toString();
    }

    private static void scan(Activity home, String code) {
        Activity scanner = startNext();
        // The scan must be accepted, and the scanner must then be finishing.
        assertTrue(QREader.scan(code));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are delivered to home by hand as the result of the
        // intent that started the scanner.
        shadowOf(home).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    private static State.Registration registration(int event, int visitor) {
        // Reads under the state's lock. get() fails the test if no registration links that event
        // and visitor.
        synchronized (state()) {
            return state().registrations.stream()
                    .filter(g -> g.event_id == event && g.visitor_id == visitor).findFirst().get();
        }
    }

    @Test
    public void scheduleShowsSlotsAndMembersOpenReadOnlyProfiles() {
        Activity home = login("9100000001");
        row(home, R.id.rvEvents, 0).findViewById(R.id.btnSchedule).performClick();
        Activity schedule = startNext();
        assertTrue(schedule instanceof ScheduleVisitorsActivity);
        View slot = row(schedule, R.id.rvScheduleVisitor, 0);
        assertEquals(2, count(schedule, R.id.rvScheduleVisitor));
        // Slot times are shown as a start-to-end range in lower-case am/pm.
        assertEquals("09:30 am to 09:45 am", text(slot, R.id.tvTimeSchedule));
        assertEquals("5", text(schedule, R.id.tvTableNumber));
        // Each slot starts collapsed. A click on its card shows the member list, and a second
        // click hides it again.
        assertEquals(View.GONE, slot.findViewById(R.id.rvMemberVisitors).getVisibility());

        slot.findViewById(R.id.cardSchedule).performClick();
        RecyclerView members = row(schedule, R.id.rvScheduleVisitor, 0).findViewById(R.id.rvMemberVisitors);
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals("Ben", text(row(members, 1), R.id.tvMemberName));
        row(schedule, R.id.rvScheduleVisitor, 0).findViewById(R.id.cardSchedule).performClick();
        assertEquals(View.GONE,
                row(schedule, R.id.rvScheduleVisitor, 0).findViewById(R.id.rvMemberVisitors).getVisibility());

        row(schedule, R.id.rvScheduleVisitor, 0).findViewById(R.id.cardSchedule).performClick();
        members = row(schedule, R.id.rvScheduleVisitor, 0).findViewById(R.id.rvMemberVisitors);
        // Member row 1 is Ben, id 2. His profile opens without the edit toolbar, so it is
        // read-only.
        row(members, 1).findViewById(R.id.llMember).performClick();
        Activity profile = startNext();
        assertTrue(profile instanceof ProfileActivity);
        assertEquals(2, profile.getIntent().getIntExtra("member_id", 0));
        waitFor(() -> "Ben".equals(text(profile, R.id.etFirstNameProfile)));
        assertEquals(View.GONE, profile.findViewById(R.id.tvEditToolbar).getVisibility());
    }

    @Test
    public void scheduleWithoutSlotsShowsNoData() {
        // Visitor 2's second event has no slots, so only the no-data layout and the table number 3
        // show.
        Activity home = login("9100000002");
        row(home, R.id.rvEvents, 1).findViewById(R.id.btnSchedule).performClick();
        Activity schedule = startNext();
        waitFor(() -> schedule.findViewById(R.id.llNoDataFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, schedule.findViewById(R.id.rvScheduleVisitor).getVisibility());
        assertEquals("3", text(schedule, R.id.tvTableNumber));
    }

    @Test
    public void eventRowListsTheEventsMembers() {
        Activity home = login("9100000001");
        row(home, R.id.rvEvents, 0).findViewById(R.id.llVisitors).performClick();
        Activity members = startNext();
        assertTrue(members instanceof MemberListActivity);
        // The event id travels as the string extra "1", not as an int.
        assertEquals("1", members.getIntent().getStringExtra("event_id"));
        assertEquals("Asha Rao", text(row(members, R.id.rvMembers, 0), R.id.tvVisitorName));
        assertEquals(4, count(members, R.id.rvMembers));
    }

    @Test
    public void optionsPopupOpensSponsorsKeyNotesAndVisitors() {
        Activity home = login("9100000001");
        row(home, R.id.rvEvents, 0).findViewById(R.id.ivEventOptions).performClick();
        choose(R.id.menu_sponsors);
        Activity sponsors = startNext();
        assertTrue(sponsors instanceof SponsorsListActivity);
        row(sponsors, R.id.rvSponsor, 1);
        assertEquals(2, count(sponsors, R.id.rvSponsor));

        row(home, R.id.rvEvents, 0).findViewById(R.id.ivEventOptions).performClick();
        choose(R.id.menu_key_note_speaker);
        assertTrue(startNext() instanceof KeyNotesActivity);

        row(home, R.id.rvEvents, 0).findViewById(R.id.ivEventOptions).performClick();
        choose(R.id.menu_visitors);
        Activity visitors = startNext();
        assertTrue(visitors instanceof VisitorListActivity);
        row(visitors, R.id.rvVisitors, 1);
        assertEquals(2, count(visitors, R.id.rvVisitors));

        // The sponsors area of the row opens the same sponsor list as the menu entry.
        row(home, R.id.rvEvents, 0).findViewById(R.id.llSponsors).performClick();
        assertTrue(startNext() instanceof SponsorsListActivity);
    }

    @Test
    public void profileEditPicksPhotoAndLogoAndSaves() throws Exception {
        Activity profile = openProfile();
        assertEquals("9100000001", text(profile, R.id.tvPhoneNumberProfileVisitor));
        View first = profile.findViewById(R.id.etFirstNameProfileVisitor);
        // Fields aren't focusable until edit is tapped, and tapping the photo before then opens no
        // chooser.
        assertFalse(first.isFocusable());
        profile.findViewById(R.id.ivProfileProfileVisitor).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        profile.findViewById(R.id.tvEditToolbar).performClick();
        assertTrue(first.isFocusable());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnSaveVisitor).getVisibility());

        // The photo from the camera: the permissions are asked first, then the camera writes into
        // the media store entry that the app made for it.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registration is matched against the intent itself, so action, category and type must
        // equal the ones the app starts.
        Intent gallery = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*");
        hostAnswers(camera, gallery);
        profile.findViewById(R.id.ivProfileProfileVisitor).performClick();
        // Item 0 of the chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every asked permission
        // reads as granted.
        int[] granted = new int[asked.length];
        profile.onRequestPermissionsResult(shadowOf(profile).getLastRequestedPermission().requestCode, asked, granted);
        Intent shot = latest(profile, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The _data column gives the file path of the media store entry. The PNG bytes are written
        // there as the camera would, with parent directories made first.
        try (Cursor row = profile.getContentResolver().query(output, new String[] {"_data"}, null, null, null)) {
            row.moveToFirst();
            File photo = new File(row.getString(0));
            photo.getParentFile().mkdirs();
            Files.write(photo.toPath(), PNG);
        }
        // RESULT_OK with an empty intent is enough, since the picture is already at EXTRA_OUTPUT.
        shadowOf(profile).receiveResult(shot, Activity.RESULT_OK, new Intent());

        // The logo from the gallery.
        File logo = new File(profile.getCacheDir(), "logo.png");
        Files.write(logo.toPath(), PNG);
        profile.findViewById(R.id.ivProfileLogoVisitor).performClick();
        // Item 1 is the gallery, whose result carries the logo's file URI as its data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(profile).receiveResult(latest(profile, Intent.ACTION_OPEN_DOCUMENT), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(logo)));

        TextView designation = profile.findViewById(R.id.etDesignationProfileVisitor);
        designation.setText("Partner");
        // The field's name stays above its text.
        assertEquals(profile.getString(R.string.hint_designation),
                ((TextInputLayout) designation.getParent().getParent()).getHint().toString());
        profile.findViewById(R.id.btnSaveVisitor).performClick();
        // The visitor record is taken before saving. Its fields are checked after the save button
        // hides, which marks the save as finished.
        State.Person v1 = state().visitors.get(0);
        waitFor(() -> profile.findViewById(R.id.btnSaveVisitor).getVisibility() == View.GONE);
        assertEquals("Partner", v1.designation);
        // Both uploaded files are stored under names starting with upload-, and the stored profile
        // picture URL ends with /media/ and that name.
        assertTrue(v1.profile_url.startsWith("upload-"));
        assertTrue(v1.company_logo.startsWith("upload-"));
        assertTrue(prefs().getString("profile_picture", "").endsWith("/media/" + v1.profile_url));
        assertFalse(first.isFocusable());
    }

    /**
     * Bytes of a small PNG image, used as both the photo and the logo. Flag 0 is Base64.DEFAULT.
     */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);

    /** V1's own profile, from the home screen's profile popup, once it has loaded. */
    private static Activity openProfile() {
        Activity home = login("9100000001");
        home.findViewById(R.id.ivProfile).performClick();
        choose(R.id.menu_profile);
        Activity profile = startNext();
        assertTrue(profile instanceof ProfileVisitorActivity);
        waitFor(() -> "Vik".equals(text(profile, R.id.etFirstNameProfileVisitor)));
        return profile;
    }

    /** The device's camera and document picker are there to take the app's intents. */
    private static void hostAnswers(Intent... intents) {
        // Each intent gets a ResolveInfo naming activity host.Picker in package host, so the
        // package manager finds an app to take it.
        for (Intent intent : intents) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "host";
            info.activityInfo.name = "host.Picker";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }

    /** The latest intent the activity started with that action (the picker on top). */
    private static Intent latest(Activity a, String action) {
        Intent found = null;
        // Drains every started intent so later checks start fresh. The assertNull fails if the
        // action was started more than once.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (!action.equals(next.getAction())) continue;
            assertNull("started once", found);
            found = next;
        }
        assertNotNull(found);
        return found;
    }

    private static SharedPreferences prefs() {
        // Opens the app's preferences file directly in private mode, 0. The caller reads
        // profile_picture with "" as its default.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.library.preferences", 0);
    }

    @Test
    public void profileWithoutFirstOrLastNameSendsNothing() {
        Activity profile = openProfile();
        profile.findViewById(R.id.tvEditToolbar).performClick();
        TextView first = profile.findViewById(R.id.etFirstNameProfileVisitor);
        TextView last = profile.findViewById(R.id.etLastNameProfileVisitor);
        // A name of only a space counts as missing, just like an empty last name.
        first.setText(" ");
        profile.findViewById(R.id.btnSaveVisitor).performClick();
        assertEquals(profile.getString(R.string.validation_first_name), ShadowToast.getTextOfLatestToast());
        first.setText("Vikram");
        last.setText("");
        profile.findViewById(R.id.btnSaveVisitor).performClick();
        assertEquals(profile.getString(R.string.validation_last_name), ShadowToast.getTextOfLatestToast());
        // After both refusals nothing was sent: the server still has Vik, and the save button is
        // still shown.
        settle();
        assertEquals("Vik", state().visitors.get(0).first_name);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnSaveVisitor).getVisibility());
    }

    @Test
    public void deniedPickerPermissionOffersTheSettings() {
        Activity profile = openProfile();
        profile.findViewById(R.id.tvEditToolbar).performClick();
        profile.findViewById(R.id.ivProfileLogoVisitor).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Every asked permission is denied, which leads to the dialog offering the app's settings.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        AlertDialog settings = (AlertDialog) latestDialog();
        assertEquals(profile.getString(R.string.permission_required_message2), message(settings));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming opens the app's details settings screen and finishes the profile screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(profile).getNextStartedActivity().getAction());
        assertTrue(profile.isFinishing());
    }
}
