/*
 * Drives the calls of one booked meeting from start to end under Robolectric. The caller joins
 * from the planner's slot list. Pushes built from the server's call records go into
 * AppNotification's onMessageReceived. The tests then check the call status the server keeps, the
 * dialogs shown, whether the call screen finishes and whether the feedback dialog appears. Status
 * changes the other member would cause are written straight into the shared server state under its
 * lock before the matching push, so the record and the push agree. Timeouts are reached by
 * advancing the main looper's clock by a set number of seconds.
 */
package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.rentemex.activities.BNIMeetingCallActivity;
import com.rentemex.activities.IncomingCallActivity;
import com.rentemex.activities.LoginActivity;
import com.rentemex.activities.MainActivity;
import com.rentemex.activities.PlannerMainActivity;
import com.rentemex.dialogs.FeedbackQuestionsDialog;
import com.rentemex.fcm.AppNotification;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.State;

/** Calls of the booked meeting R5 (M1 Asha Rao calls M6 Gita Menon); the test plays FCM's part. */
public class CallsTest extends AppTestBase {
    /**
     * The meeting URL of every call here: jitsi() looks for it on the call screen and ring()
     * stores it on the records it adds.
     */
    private static final String ROOM = "rtx-c2-r5-k3j9q2";

    /**
     * The call screens ask to dismiss the keyguard with no callback, which Android allows; Robolectric's
     * shadow then throws unless the keyguard is locked, as a phone that rings often is.
     */
    @Before
    public void lockTheScreen() {
        // Runs before each test, so every call or ringing screen a test starts finds the keyguard
        // already locked.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    @Test
    public void joinRingsTheOpponentAndJoinsTheRoomAsTheMember() {
        BNIMeetingCallActivity call = join();
        // The record the join added: from member 1 to member 6, with status 0, which stays until
        // an answer, a hang-up or the timeout changes it.
        State.Call c = lastCall();
        assertEquals(0, c.status);
        assertEquals(1, c.call_from);
        assertEquals(6, c.call_to);
        // The room line is split on newlines: index 1 holds the display name and index 2 the
        // avatar URL.
        String[] info = jitsi(call, ROOM).getText().toString().split("\n");
        assertEquals("Asha Rao", info[1]);
        assertTrue(info[2].endsWith("/media/member.png"));
    }

    @Test
    public void noAnswerWithinAMinuteIsNotReachable() {
        BNIMeetingCallActivity call = join();
        // After 59 seconds the status is still 0, so the caller's wait has not yet run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, lastCall().status);
        // One more second reaches the full minute, and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(call::isFinishing);
        // The server now holds status 3 for the call, and a Not Reachable alert is shown.
        assertEquals(3, lastCall().status);
        assertTrue(alerted("Not Reachable."));
        // The call was never answered, so no feedback dialog is added.
        assertNull(feedback(call));
    }

    @Test
    public void hangingUpAnAnsweredCallEndsItAndAsksForFeedback() {
        BNIMeetingCallActivity call = answeredCall();
        hangUp(call);
        waitFor(() -> feedback(call) != null);
        // answer() set status 1 and a start time, so the end is recorded as 4 with the duration
        // flag set.
        assertEquals(4, lastCall().status);
        assertTrue(lastCall().durationFlag());
        // The screen stays open so the feedback dialog can be answered.
        assertFalse(call.isFinishing());
    }

    /** Offline, or with the end refused by the server, the ended call still closes. */
    @Test
    public void hangingUpClosesTheCallEvenWhenTheEndIsNotRecorded() {
        PlannerMainActivity planner = openPlanner("9000000001");
        BNIMeetingCallActivity refused = join(planner);
        synchronized (state()) {
            // Moving the stored record to another room makes the server refuse this meeting's end,
            // and the toast shows that refusal.
            lastCall().meeting_url = "another-room";
        }
        hangUp(refused);
        waitFor(refused::isFinishing);
        assertEquals("The call is not of this meeting", ShadowToast.getTextOfLatestToast());

        // A second join from the same planner appends a new record, which lastCall() now returns.
        BNIMeetingCallActivity unsent = join(planner);
        // With the network set to null, the end request is never sent.
        network(null);
        hangUp(unsent);
        // The screen still finishes at once, and the stored status stays 0.
        assertTrue(unsent.isFinishing());
        assertEquals(0, lastCall().status);
    }

    /** Unanswered, the end carries no duration, so no feedback is asked. */
    @Test
    public void hangingUpBeforeAnAnswerClosesTheCall() {
        BNIMeetingCallActivity call = join();
        hangUp(call);
        waitFor(call::isFinishing);
        assertEquals(4, lastCall().status);
        assertNull(feedback(call));
    }

    @Test
    public void theOtherSideEndingOrDecliningEndsTheCall() {
        PlannerMainActivity planner = openPlanner("9000000001");
        BNIMeetingCallActivity call = answer(join(planner));
        // M6 hangs up: the server records it and FCM brings ENDED.
        synchronized (state()) {
            // The status is set before the push, so the server's record already shows the end when
            // the app handles ENDED.
            lastCall().status = 4;
        }
        // A duration flag of "true" makes the app ask for feedback and show the Conference Ended
        // alert.
        push(lastCall(), "ENDED", "true");
        waitFor(() -> feedback(call) != null);
        assertTrue(alerted("Conference Ended."));

        BNIMeetingCallActivity second = join(planner);
        // A DECLINED push with no duration flag finishes the screen without asking for feedback.
        push(lastCall(), "DECLINED", null);
        waitFor(second::isFinishing);
        assertTrue(alerted("Conference Decline."));
        assertNull(feedback(second));
    }

    @Test
    public void feedbackTakesEachAnswerInTurnAndSubmits() throws Exception {
        BNIMeetingCallActivity call = answeredCall();
        hangUp(call);
        waitFor(() -> feedback(call) != null);
        View v = feedback(call).requireView();
        TextView step = v.findViewById(R.id.tvQuestionIdentifier), next = v.findViewById(R.id.btnSubmit);
        assertEquals("Question 1 of 3", step.getText().toString());
        assertEquals("How useful was this meeting?", text(v, R.id.tvQuestion));
        // With no option chosen, Next keeps the dialog on question 1.
        next.performClick();
        assertEquals("Question 1 of 3", step.getText().toString());
        pick(v, "Very useful");
        next.performClick();
        assertEquals("Question 2 of 3", step.getText().toString());
        EditText answer = v.findViewById(R.id.etAnswer);
        assertTrue(answer.isShown());
        // An answer of spaces alone is refused. The padded answer that follows is stored trimmed,
        // as the final map shows.
        answer.setText("   ");
        next.performClick();
        assertEquals("Question 2 of 3", step.getText().toString());
        answer.setText(" Will refer a landlord ");
        next.performClick();
        assertEquals("Question 3 of 3", step.getText().toString());
        // On the last question, the button's text turns into the submit string.
        assertEquals(call.getString(R.string.submit), next.getText().toString());
        pick(v, "Yes");
        // Offline the submit is refused; tried again, each question is answered once.
        NetworkInfo wifi = network(null);
        next.performClick();
        network(wifi);
        next.performClick();

        waitFor(call::isFinishing);
        // The answers list is private, so it is read by reflection. After one refused submit and
        // one repeated submit it still holds 3 entries, not 6.
        Field answers = BNIMeetingCallActivity.class.getDeclaredField("answers");
        answers.setAccessible(true);
        assertEquals(3, ((List<?>) answers.get(call)).size());
        assertTrue(alerted("Thank you for your feedback"));
        synchronized (state()) {
            // The server keeps one feedback row for member 1 and this call, with the answers keyed
            // by question number.
            State.Feedback f = state().feedback.get(0);
            assertEquals(1, f.member_id);
            assertEquals(lastCall().id, f.call_id);
            assertEquals("{1=Very useful, 2=Will refer a landlord, 3=Yes}", f.answers.toString());
        }
    }

    @Test
    public void aRingingPushShowsTheCallerAndAnswerJoinsTheCall() {
        // Member 6's planner is opened, and its six slots are loaded before the ring, so the
        // ringing screen starts on top of it.
        PlannerMainActivity planner = openPlanner("9000000006");
        waitFor(() -> planner.getTimeSlots().size() == 6);
        IncomingCallActivity ringing = ring();
        // The caller's name comes from member_display_name in the push.
        assertEquals("Asha Rao is calling you.", text(ringing.getWindow().getDecorView(), R.id.tvName));
        ImageView photo = ringing.findViewById(R.id.iv_profile_image);
        // The photo arrives later than the screen, so the test waits until it is a bitmap.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        ringing.findViewById(R.id.btnAnswer).performClick();
        // Answering records status 1, finishes the ringing screen and opens the call screen in the
        // same room.
        BNIMeetingCallActivity call = (BNIMeetingCallActivity) startNext();
        assertEquals(1, lastCall().status);
        assertTrue(ringing.isFinishing());
        jitsi(call, ROOM);
        // Only the caller waits for an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The callee's screen has no one-minute wait, so 61 seconds leave it open.
        assertFalse(call.isFinishing());
        hangUp(call);
        waitFor(() -> feedback(call) != null);
        assertEquals(4, lastCall().status);
    }

    @Test
    public void declineOrANotReachablePushClosesTheRingingScreen() {
        login("9000000006");
        IncomingCallActivity ringing = ring();
        ringing.findViewById(R.id.btnDecline).performClick();
        waitFor(ringing::isFinishing);
        // Declining records status 2 for the call.
        assertEquals(2, lastCall().status);

        IncomingCallActivity again = ring();
        // A NOT_REACHABLE push for the second ring finishes that screen as soon as the push is
        // handled.
        push(lastCall(), "NOT_REACHABLE", null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void pushesStoreTheTokenAndPostNotificationsThatOpenTheApp() {
        LoginActivity login = start(LoginActivity.class);
        // A token rotated before login is stored on member 1 once the login goes through.
        service().onNewToken("rotated-token");
        ((EditText) login.findViewById(R.id.etMobile)).setText("9000000001");
        login.findViewById(R.id.btnSend).performClick();
        startNext();
        synchronized (state()) {
            assertEquals("rotated-token", state().members.get(0).push_token);
        }

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Conclave today");
        data.put("message", "Doors open at 11");
        // The push has a title and a message but no status, so it becomes a plain notification
        // rather than a call.
        service().onMessageReceived(new RemoteMessage(data));
        // The notification is posted under id 0. Its big text repeats the message, and tapping it
        // opens MainActivity.
        Notification n = shadowOf(manager).getNotification(0);
        assertEquals("Conclave today", shadowOf(n).getContentTitle().toString());
        assertEquals("Doors open at 11", shadowOf(n).getContentText().toString());
        assertEquals("Doors open at 11", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        data.clear();
        // A dataCoupon JSON payload uses the same id, so it replaces the first notification and
        // the manager still holds one.
        data.put("dataCoupon", "{\"title\":\"Coupon\",\"message\":\"10% off\"}");
        service().onMessageReceived(new RemoteMessage(data));
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Coupon", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle().toString());
    }

    /** M1 opens My slots of the conclave and joins the booked meeting with M6. */
    private static BNIMeetingCallActivity join() {
        return join(openPlanner("9000000001"));
    }

    private static BNIMeetingCallActivity join(PlannerMainActivity planner) {
        RecyclerView slots = planner.findViewById(R.id.rv_slots);
        // Waits for the six slots, then scrolls to the last one so its row is laid out before it
        // is searched.
        waitFor(() -> slots.getAdapter().getItemCount() == 6);
        slots.scrollToPosition(5);
        waitFor(() -> rowWith(slots, "Gita Menon") != null);
        rowWith(slots, "Gita Menon").findViewById(R.id.btnScheduleMeeting).performClick();
        // The schedule button of the booked opponent's row starts the call screen.
        return (BNIMeetingCallActivity) startNext();
    }

    /** M6 answers (the server records it and FCM brings ANSWERED), which stops the caller's wait. */
    private static BNIMeetingCallActivity answeredCall() {
        return answer(join());
    }

    private static BNIMeetingCallActivity answer(BNIMeetingCallActivity call) {
        synchronized (state()) {
            // Status 1 and a start time are written before the ANSWERED push, as the server would
            // record them.
            lastCall().status = 1;
            lastCall().start_time = "2024-01-01 11:00:00";
        }
        push(lastCall(), "ANSWERED", null);
        // Running the clock past the one-minute wait shows that the answer stopped the caller's
        // timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(call.isFinishing());
        return call;
    }

    /** M1 rings M6 (as M1's Join does on the server), and FCM brings the RINGING push to this device. */
    private static IncomingCallActivity ring() {
        State.Call c = new State.Call();
        synchronized (state()) {
            // The next id is the list size plus one, so ids stay unique while records are only
            // appended.
            c.id = state().calls.size() + 1;
            c.request_id = 5;
            c.meeting_url = ROOM;
            c.call_from = 1;
            c.call_to = 6;
            state().calls.add(c);
        }
        push(c, "RINGING", null);
        return (IncomingCallActivity) startNext();
    }

    /** The push FCM delivers for a call the server holds (keys of AppNotification). */
    private static void push(State.Call c, String status, String durationFlag) {
        Map<String, String> data = new HashMap<>();
        synchronized (state()) {
            data.put("meeting_url", c.meeting_url);
            data.put("meeting_conduct_id", String.valueOf(c.id));
            data.put("member_id", String.valueOf(c.call_from));
            // Member ids must match list positions starting at 1, because the name is looked up at
            // call_from minus one.
            data.put("member_display_name", state().members.get(c.call_from - 1).display_name);
        }
        data.put("status", status);
        // duration_flag is left out when null, as DECLINED and RINGING pushes need.
        if (durationFlag != null) data.put("duration_flag", durationFlag);
        service().onMessageReceived(new RemoteMessage(data));
        // Idling the main looper runs the work the service posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppNotification service() {
        // A new service instance is created for each push. It is built through Robolectric, so its
        // create step runs.
        return Robolectric.buildService(AppNotification.class).create().get();
    }

    private static State.Call lastCall() {
        synchronized (state()) {
            // The newest record is the last one, because joins and ring() both append.
            return state().calls.get(state().calls.size() - 1);
        }
    }

    /** The Jitsi stand-in's line for the joined room: room, display name, avatar. */
    private static TextView jitsi(Activity call, String room) {
        ArrayList<View> found = new ArrayList<>();
        call.getWindow().getDecorView().findViewsWithText(found, room, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may contain the room text, or the assertion fails.
        assertEquals(1, found.size());
        return (TextView) found.get(0);
    }

    private static void hangUp(Activity call) {
        ArrayList<View> found = new ArrayList<>();
        // Taps the first view whose text contains Hang up, then idles the looper so the end
        // request's handling runs.
        call.getWindow().getDecorView().findViewsWithText(found, "Hang up", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FeedbackQuestionsDialog feedback(BNIMeetingCallActivity call) {
        // Returns null until the dialog fragment has been added under its class-name tag.
        return (FeedbackQuestionsDialog) call.getSupportFragmentManager()
                .findFragmentByTag(FeedbackQuestionsDialog.class.getName());
    }

    /** Taps the option's radio button as a finger does (pressed while it clicks). */
    private static void pick(View dialog, String option) {
        RecyclerView options = dialog.findViewById(R.id.rv_options);
        waitFor(() -> rowWith(options, option) != null);
        View radio = rowWith(options, option).findViewById(R.id.rb_option);
        radio.setPressed(true);
        radio.performClick();
        radio.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether one of the dialogs shown so far carries the message. */
    private static boolean alerted(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(android.R.id.message);
            // contentEquals compares characters, whatever CharSequence type the view holds.
            if (text != null && message.contentEquals(text.getText())) return true;
        }
        return false;
    }

}
