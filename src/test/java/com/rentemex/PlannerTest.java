/*
 * Drives member M1's planner through its three bottom tabs (slots, member requests and opposing
 * members) against the test server, whose State the tests both seed and read back. Each test opens
 * the planner, selects a tab with tab(), acts on rows found by their text, and answers the
 * confirmation and slot-choice dialogs with confirm() and pickSlot(). It then polls State for the
 * request status, new request or call that the action should leave behind. Every read or write of
 * State is made inside synchronized (state()), and the reschedule-while-leaving test holds that
 * same lock to keep the server's answers back. Activities the screens start are taken from the
 * application's started-activity queue through next() or startNext().
 */
package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rentemex.activities.BNIMeetingCallActivity;
import com.rentemex.activities.PlannerMainActivity;
import com.rentemex.activities.ProfileActivity;
import com.rentemex.fragments.MySlotsFragment;
import com.rentemex.fragments.OpponentMembersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

public class PlannerTest extends AppTestBase {
    /**
     * Phone number the tests log in with; in State this member has id 1, as call_from and
     * request(1, 4) show.
     */
    private static final String M1 = "9000000001";
    /**
     * Row labels of slot ids 1 and 5; the list, the pick dialog and the request rows all show
     * slots by these labels.
     */
    private static final String SLOT1 = "11:00 AM - 11:15 AM", SLOT5 = "12:00 PM - 12:15 PM";

    @Test
    public void plannerShowsChapterLogoTitleTabsAndSearch() {
        PlannerMainActivity planner = openPlanner(M1);
        ImageView logo = planner.findViewById(R.id.ivBmi);
        TextView title = planner.findViewById(R.id.tvTitleToolbar);
        BottomNavigationView tabs = planner.findViewById(R.id.bottomNavigation);
        assertTrue(logo.isShown());
        assertNotNull(logo.getDrawable());
        assertEquals("Beta's Members", title.getText().toString());
        assertEquals(R.id.navigation_slots, tabs.getMenu().getItem(0).getItemId());
        assertTrue(shown(planner) instanceof MySlotsFragment);
        assertFalse(planner.findViewById(R.id.tvSearch).isShown());

        // Switching to the opposing members tab replaces the fragment, so the test waits for the
        // new one before checking that the title shows, the logo hides and the search field opens.
        tabs.setSelectedItemId(R.id.navigation_opponent_members);
        waitFor(() -> shown(planner) instanceof OpponentMembersFragment);
        assertTrue(title.isShown());
        assertFalse(logo.isShown());
        planner.findViewById(R.id.tvSearch).performClick();
        assertTrue(planner.findViewById(R.id.etSearch).isShown());
        planner.findViewById(R.id.tvBackToolbar).performClick();
        assertTrue(planner.isFinishing());
    }

    @Test
    public void mySlotsShowBookingsAndOpenTheOpponentShareAndJoin() {
        PlannerMainActivity planner = openPlanner(M1);
        RecyclerView slots = planner.findViewById(R.id.rv_slots);
        waitFor(() -> slots.getAdapter().getItemCount() == 6);
        // The list may not lay out every one of its six rows, so the last position is scrolled in
        // before SLOT5's row is looked up.
        slots.scrollToPosition(5);
        waitFor(() -> rowWith(slots, SLOT5) != null);
        View free = rowWith(slots, "11:45 AM - 12:00 PM"), booked = rowWith(slots, SLOT5);
        assertEquals("Not booked", text(free, R.id.tvStatus));
        assertFalse(free.findViewById(R.id.ll_joinMeet).isShown());
        // A free slot has no opponent, so tapping its picture must leave the started-activity
        // queue empty.
        free.findViewById(R.id.ivProfileVisitor).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Booked", text(booked, R.id.tvStatus));
        assertEquals("Gita Menon", text(booked, R.id.tvOpponentName));

        booked.findViewById(R.id.ivProfileVisitor).performClick();
        Intent profile = next();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Member id 6 is Gita Menon, the opponent booked in SLOT5.
        assertEquals(6, profile.getIntExtra("member_id", 0));
        booked.findViewById(R.id.iv_share).performClick();
        // The share goes through a chooser, so the shared text sits in the intent stored under
        // EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/rtx-c2-r5-k3j9q2"));
        booked.findViewById(R.id.btnScheduleMeeting).performClick();
        Intent call = next();
        assertEquals(BNIMeetingCallActivity.class.getName(), call.getComponent().getClassName());
        // The same room id ends the shared link and is passed to the call screen as meeting_id.
        assertEquals("rtx-c2-r5-k3j9q2", call.getStringExtra("meeting_id"));
        // Joining records a call at the server from member 1, and that call's id reaches the call
        // screen as meeting_conduct_id.
        synchronized (state()) {
            State.Call ringing = state().calls.get(0);
            assertEquals(1, ringing.call_from);
            assertEquals(String.valueOf(ringing.id), call.getStringExtra("meeting_conduct_id"));
        }
    }

    /** R1 (M4 to M1) is for the slot under way by the server's clock, so it takes the immediate endpoint. */
    @Test
    public void acceptingAReceivedRequestBooksTheSlotForBoth() {
        PlannerMainActivity planner = openPlanner(M1);
        RecyclerView requests = tab(planner, R.id.navigation_members_request, R.id.rv_member_request, "Dev Iyer");
        assertEquals("Booked", text(rowWith(requests, "Gita Menon"), R.id.tvStatus));
        rowWith(requests, "Dev Iyer").findViewById(R.id.btnAccept).performClick();
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_accept_request), true);
        // Status 1 marks an accepted request (addRequest gives only that status a meeting_url);
        // slot 1 must then show Dev Iyer as booked.
        waitFor(() -> status(1) == 1);

        RecyclerView slots = tab(planner, R.id.navigation_slots, R.id.rv_slots, SLOT1);
        waitFor(() -> "Booked".equals(text(rowWith(slots, SLOT1), R.id.tvStatus)));
        assertEquals("Dev Iyer", text(rowWith(slots, SLOT1), R.id.tvOpponentName));
    }

    @Test
    public void withdrawAndNotPossibleSetRequestsAsideAfterConfirmation() {
        PlannerMainActivity planner = openPlanner(M1);
        RecyclerView requests = tab(planner, R.id.navigation_members_request, R.id.rv_member_request, "Esha Kapoor");
        View sent = rowWith(requests, "Esha Kapoor");
        // Request 2 was sent by M1, so its second button reads Withdraw rather than Not possible.
        assertEquals("Withdraw", text(sent, R.id.btnNotPossible));
        sent.findViewById(R.id.btnNotPossible).performClick();
        // Answering No must leave the request open at status 0.
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_cancel_request), false);
        settle();
        assertEquals(0, status(2));
        sent.findViewById(R.id.btnNotPossible).performClick();
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_cancel_request), true);
        // Withdrawing, and below denying a received request, both leave status 2, which the row
        // shows as Not possible.
        waitFor(() -> status(2) == 2);
        waitFor(() -> "Not possible".equals(text(rowWith(requests, "Esha Kapoor"), R.id.tvStatus)));

        rowWith(requests, "Dev Iyer").findViewById(R.id.btnNotPossible).performClick();
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_deny_request), true);
        waitFor(() -> status(1) == 2);
    }

    @Test
    public void rescheduleOffersTheCommonFreeSlotsAndSendsANewRequest() {
        PlannerMainActivity planner = openPlanner(M1);
        waitFor(() -> planner.getTimeSlots().size() == 6);
        RecyclerView requests = tab(planner, R.id.navigation_members_request, R.id.rv_member_request, "Dev Iyer");
        rowWith(requests, "Dev Iyer").findViewById(R.id.btnReschedule).performClick();
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_reschedule_meeting), true);
        // M4 is booked at 11:30, M1 at 12:00.
        pickSlot(new String[]{SLOT1, "11:15 AM - 11:30 AM", "11:45 AM - 12:00 PM", "12:15 PM - 12:30 PM"}, 1);
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_send_meeting_request), true);
        // The new open request from M1 to M4 carries the picked slot, and the request being
        // rescheduled is set aside at status 2.
        waitFor(() -> request(1, 4) != null);
        assertEquals(2, request(1, 4).slot_id);
        assertEquals(2, status(1));
        // The new request shows as a sent row whose button reads Withdraw.
        waitFor(() -> rowWith(requests, "11:15 AM - 11:30 AM") != null);
        assertEquals("Withdraw", text(rowWith(requests, "11:15 AM - 11:30 AM"), R.id.btnNotPossible));
    }

    /**
     * The new request is sent while the user leaves; its answer finds the screen gone and is dropped.
     * A device ends the app on an exception that reaches the main thread's handler.
     */
    @Test
    public void leavingDuringARescheduleDropsTheAnswer() throws InterruptedException {
        // A one-element array lets the lambda store the exception that reaches the handler.
        Throwable[] crash = new Throwable[1];
        // The handler is saved so that it can be put back before the final assertion; a failing
        // assert then cannot leave the recording handler installed.
        Thread.UncaughtExceptionHandler device = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        PlannerMainActivity planner = openPlanner(M1);
        waitFor(() -> planner.getTimeSlots().size() == 6);
        RecyclerView requests = tab(planner, R.id.navigation_members_request, R.id.rv_member_request, "Dev Iyer");
        rowWith(requests, "Dev Iyer").findViewById(R.id.btnReschedule).performClick();
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_reschedule_meeting), true);
        pickSlot(null, 1);
        synchronized (state()) {
            // The old request's update waits at the server until the screen has done with the dialog.
            confirm(planner.getString(R.string.message_are_you_sure_you_want_to_send_meeting_request), true);
        }
        while (status(1) != 2) Thread.sleep(20);
        synchronized (state()) {
            // The screen takes the update's answer and sends the new request, which the server holds.
            waitFor(() -> "Meeting request declined".equals(text(latestDialog().getWindow().getDecorView(), android.R.id.message)));
            // The planner is closed while the lock still holds the new request, so that request's
            // answer can only arrive after the screen is gone.
            close(planner);
        }
        // Once the lock is released the server stores the request; settle() then gives its answer
        // time to be delivered to the closed screen.
        waitFor(() -> request(1, 4) != null);
        settle();
        Thread.currentThread().setUncaughtExceptionHandler(device);
        // A null here means no exception reached the main thread's handler while the answer was
        // dropped.
        assertNull(crash[0]);
    }

    /** Offline, a pull on any tab says so and stops its spinner. */
    @Test
    public void pullingOfflineStopsTheSpinnerOnEachTab() throws Exception {
        PlannerMainActivity planner = openPlanner(M1);
        network(null);
        for (int tab : new int[]{R.id.navigation_slots, R.id.navigation_members_request, R.id.navigation_opponent_members}) {
            ((BottomNavigationView) planner.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab);
            // The tab switch is only applied once the main looper runs its queued work.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            SwipeRefreshLayout swipe = planner.findViewById(R.id.swipeToRefresh);
            // The spinner is turned on by hand, so the assertion shows whether the offline pull
            // turns it off.
            swipe.setRefreshing(true);
            // The toast is cleared so the checked text comes from this tab's pull alone.
            ShadowToast.reset();
            pull(swipe);
            assertFalse(swipe.isRefreshing());
            assertEquals(planner.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void opposingMembersSearchAndRequestAMeetingFromTheProfile() {
        PlannerMainActivity planner = openPlanner(M1);
        waitFor(() -> planner.getTimeSlots().size() == 6);
        RecyclerView members = tab(planner, R.id.navigation_opponent_members, R.id.rv_members, "Dev Iyer");
        assertEquals(3, members.getAdapter().getItemCount());
        planner.findViewById(R.id.tvSearch).performClick();
        EditText search = planner.findViewById(R.id.etSearch);
        // The filter matches on more than names: a query in capitals leaves only Esha Kapoor, and
        // a phone number finds Gita Menon.
        search.setText("MORTGAGE");
        settle();
        assertEquals(1, members.getAdapter().getItemCount());
        assertNotNull(rowWith(members, "Esha Kapoor"));
        search.setText("9000000006");
        settle();
        assertNotNull(rowWith(members, "Gita Menon"));
        planner.findViewById(R.id.tvSearchClear).performClick();
        settle();
        assertEquals(3, members.getAdapter().getItemCount());

        rowWith(members, "Dev Iyer").findViewById(R.id.cardUser).performClick();
        ProfileActivity profile = (ProfileActivity) startNext();
        // The profile fills its fields from the server, so the test waits for the first name
        // before requesting a meeting.
        waitFor(() -> "Dev".equals(text(profile.getWindow().getDecorView(), R.id.etFirstNameProfile)));
        profile.findViewById(R.id.btnRequestMeetingProfile).performClick();
        // The profile offers the same four slots that both members have free; index 0 is slot id
        // 1.
        pickSlot(new String[]{SLOT1, "11:15 AM - 11:30 AM", "11:45 AM - 12:00 PM", "12:15 PM - 12:30 PM"}, 0);
        confirm(profile.getString(R.string.message_are_you_sure_you_want_to_send_meeting_request), true);
        waitFor(() -> request(1, 4) != null);
        assertEquals(1, request(1, 4).slot_id);

        // Back in the planner, the new request appears under requests as a sent row.
        RecyclerView requests = tab(planner, R.id.navigation_members_request, R.id.rv_member_request, "Withdraw");
        assertEquals("Dev Iyer", text(rowWith(requests, "Withdraw"), R.id.tvOpponentName));
    }

    @Test
    public void noCommonFreeSlotShowsTheNoSlotsMessage() {
        synchronized (state()) {
            // With M4 booked in slots 1, 2, 4 and 6 as well as 11:30, and M1 booked at 12:00, no
            // slot is free for both.
            for (int slot : new int[]{1, 2, 4, 6}) addRequest(4, 3, slot, 1);
        }
        PlannerMainActivity planner = openPlanner(M1);
        waitFor(() -> planner.getTimeSlots().size() == 6);
        RecyclerView requests = tab(planner, R.id.navigation_members_request, R.id.rv_member_request, "Dev Iyer");
        rowWith(requests, "Dev Iyer").findViewById(R.id.btnReschedule).performClick();
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_reschedule_meeting), true);
        waitFor(() -> planner.getString(R.string.message_no_slots_found).equals(ShadowToast.getTextOfLatestToast()));
        // When no slot is offered, the request being rescheduled stays open.
        assertEquals(0, status(1));

        ProfileActivity profile = opponentProfile(planner, "Dev Iyer");
        ShadowToast.reset();
        profile.findViewById(R.id.btnRequestMeetingProfile).performClick();
        waitFor(() -> planner.getString(R.string.message_no_slots_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSecondOpenRequestToTheSameMemberIsRefused() {
        synchronized (state()) {
            // An open request from M1 to M4 already exists, so a rescheduled request to M4 must be
            // refused.
            addRequest(1, 4, 6, 0);
        }
        PlannerMainActivity planner = openPlanner(M1);
        waitFor(() -> planner.getTimeSlots().size() == 6);
        RecyclerView requests = tab(planner, R.id.navigation_members_request, R.id.rv_member_request, "Accept");
        rowWith(requests, "Accept").findViewById(R.id.btnReschedule).performClick();
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_reschedule_meeting), true);
        pickSlot(null, 1);
        confirm(planner.getString(R.string.message_are_you_sure_you_want_to_send_meeting_request), true);
        waitFor(() -> "Request is already sent to member.".equals(ShadowToast.getTextOfLatestToast()));

        ProfileActivity profile = opponentProfile(planner, "Esha Kapoor");
        profile.findViewById(R.id.btnRequestMeetingProfile).performClick();
        pickSlot(null, 0);
        confirm(profile.getString(R.string.message_are_you_sure_you_want_to_send_meeting_request), true);
        // The profile path shows its own refusal text, without the full stop; request 2 to Esha
        // Kapoor is still open.
        waitFor(() -> "Request is already sent to member".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (state()) {
            // Six requests are the seeded ones plus the one added above, so neither refusal stored
            // a new request.
            assertEquals(6, state().meeting_requests.size());
        }
    }

    @Test
    public void emptyListsShowTheirMessages() {
        synchronized (state()) {
            state().conclave_slots.clear();
            state().meeting_requests.clear();
            // Dropping event 2's attendance of members above id 3 leaves no opposing members to
            // list.
            state().attendance.removeIf(a -> a.event_id == 2 && a.member_id > 3);
        }
        PlannerMainActivity planner = openPlanner(M1);
        int[][] tabs = {{R.id.navigation_slots, R.string.message_no_slots_found},
                {R.id.navigation_members_request, R.string.message_no_request_found},
                {R.id.navigation_opponent_members, R.string.message_no_opponent_users_found}};
        for (int[] tab : tabs) {
            ((BottomNavigationView) planner.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab[0]);
            // The no-data layout is looked up again on each poll, because every tab brings its own
            // fragment view.
            waitFor(() -> planner.findViewById(R.id.llNoDataFound) != null && planner.findViewById(R.id.llNoDataFound).isShown()
                    && planner.getString(tab[1]).equals(text(planner.getWindow().getDecorView(), R.id.tvNoDataFound)));
        }
    }

    /** Selects a tab and waits for its list to show a row with the text. */
    private static RecyclerView tab(PlannerMainActivity planner, int tab, int list, String text) {
        ((BottomNavigationView) planner.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab);
        // The list is found again on each poll, since a tab switch replaces the fragment that
        // holds it; the array carries the last one found out of the lambda.
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> (rv[0] = planner.findViewById(list)) != null && rowWith(rv[0], text) != null);
        return rv[0];
    }

    private static ProfileActivity opponentProfile(PlannerMainActivity planner, String name) {
        RecyclerView members = tab(planner, R.id.navigation_opponent_members, R.id.rv_members, name);
        rowWith(members, name).findViewById(R.id.cardUser).performClick();
        ProfileActivity profile = (ProfileActivity) startNext();
        settle();
        return profile;
    }

    /** Answers the confirmation that AlertDialogUtils shows. */
    private static void confirm(String message, boolean yes) {
        // Only the androidx AlertDialog counts here; this tells the confirmation apart from the
        // platform AlertDialog that pickSlot handles.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) latestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the work posted by the button click start before the caller
        // goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks a slot in the single-choice dialog (checking its items when given) and submits. */
    private static void pickSlot(String[] items, int index) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView list = dialog.getListView();
        if (items != null) {
            assertEquals(items.length, list.getAdapter().getCount());
            for (int i = 0; i < items.length; i++) assertEquals(items[i], list.getAdapter().getItem(i).toString());
        }
        // The item is checked first, and the positive button then submits that choice.
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        Intent[] next = new Intent[1];
        // The start may follow a server answer, so the queue is polled rather than read once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static androidx.fragment.app.Fragment shown(PlannerMainActivity planner) {
        return planner.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static int status(int request) {
        synchronized (state()) {
            // get() throws if no request has that id, so callers must pass a seeded id.
            return state().meeting_requests.stream().filter(x -> x.id == request).findFirst().get().status;
        }
    }

    /** The open request from one member to another, if any. */
    private static State.MeetingRequest request(int from, int to) {
        synchronized (state()) {
            return state().meeting_requests.stream()
                    .filter(x -> x.req_from == from && x.req_to == to && x.status == 0).findFirst().orElse(null);
        }
    }

    private static void addRequest(int from, int to, int slot, int status) {
        State.MeetingRequest q = new State.MeetingRequest();
        // Ids follow the list size, which keeps them unique only while seeded ids run from 1 to
        // the list's length; callers hold the State lock.
        q.id = state().meeting_requests.size() + 1;
        q.conclave_id = 2;
        q.slot_id = slot;
        q.req_from = from;
        q.req_to = to;
        q.status = status;
        // Only a booked request, status 1, gets a meeting room.
        q.meeting_url = status == 1 ? "room-" + q.id : null;
        state().meeting_requests.add(q);
    }
}
