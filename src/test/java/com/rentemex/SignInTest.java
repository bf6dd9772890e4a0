/*
 * Drives sign-in end to end through the app's real screens, against a server whose data the test
 * reads and changes through state(). Each test enters a phone number with send or uses login,
 * follows the next started activity, and then checks three things: what PrefUtils holds, what the
 * server recorded, and which toast or dialog the user saw. In every case here, numbers starting
 * 900 reach members and numbers starting 910 reach visitors, and the trailing digits match the
 * stored member_id. Verification codes are read back from the FirebaseAuth log rather than from
 * the app.
 */
package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.library.General;
import com.library.api.response.login.LoginResponse;
import com.library.util.preference.PrefUtils;
import com.rentemex.activities.LoginActivity;
import com.rentemex.activities.MainActivity;
import com.rentemex.activities.MainVisitorActivity;
import com.rentemex.activities.VerifyCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import java.util.List;
import java.util.stream.Collectors;

import server.State;

public class SignInTest extends AppTestBase {

    /**
     * Takes PrefUtils from the same app component the app uses, so assertions read exactly what
     * login stored.
     */
    private static PrefUtils prefs() {
        return General.getInstance().getAppComponent().providePrefUtils();
    }

    /** Types the number key by key into the login screen and presses Send. */
    private static LoginActivity send(String digits) {
        LoginActivity login = start(LoginActivity.class);
        EditText field = login.findViewById(R.id.etMobile);
        // Appending one character at a time lets the field's formatting run after each key, so
        // 9000000001 is shown as 900 000 0001, as the first test checks.
        for (char c : digits.toCharArray()) field.append(String.valueOf(c));
        login.findViewById(R.id.btnSend).performClick();
        return login;
    }

    private static int events(Activity home) {
        RecyclerView rv = home.findViewById(R.id.rvEvents);
        // Returns only once the adapter holds at least one row, so a screen that loads no events
        // keeps waiting instead of returning 0.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv.getAdapter().getItemCount();
    }

    /** The codes the Firebase Auth stand-in has sent by "SMS", oldest first. */
    private static List<String> codes() {
        // Each FirebaseAuth log message is cut down to its six-digit code by the regex. A message
        // that doesn't match is kept whole, so the list still has one entry per logged message.
        return ShadowLog.getLogsForTag("FirebaseAuth").stream()
                .map(l -> l.msg.replaceAll(".*: (\\d{6}) is your verification code", "$1"))
                .collect(Collectors.toList());
    }

    private static void enterCode(Activity verify, String code) {
        ((EditText) verify.findViewById(R.id.otp_view)).setText(code);
        verify.findViewById(R.id.btnVerify).performClick();
        // Lets the verify call and its result run before the caller asserts on toasts or started
        // activities.
        settle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog with a standard message view counts, and the null checks let
        // waitFor poll this before any dialog exists.
        return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null && text.equals(message(d));
    }

    private static void clickYes() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static State.Person person(List<State.Person> people, int id) {
        // get() throws when no person has that id, so a missing record fails the test instead of
        // yielding null.
        return people.stream().filter(p -> p.id == id).findFirst().get();
    }

    @Test
    public void memberLogsInStoresTheSessionAndSendsThePushToken() {
        LoginActivity login = send("9000000001");
        assertEquals("900 000 0001", ((EditText) login.findViewById(R.id.etMobile)).getText().toString());
        Activity home = startNext();
        assertTrue(home instanceof MainActivity);

        PrefUtils prefs = prefs();
        assertEquals(1, prefs.getInteger("member_id"));
        LoginResponse stored = new Gson().fromJson(prefs.getString("login_data"), LoginResponse.class);
        // The token stored on its own must equal the one inside the saved JSON login response.
        assertEquals(prefs.getString("auth_token"), stored.getData().getAuth_token());
        assertEquals("Asha", stored.getData().getFirst_name());
        assertTrue(prefs.getString("profile_picture").startsWith("http://127.0.0.1:"));
        // Events are members-only: they arrive only when the call carries the stored token.
        assertEquals(2, events(home));
        // The device's push token must reach the server's record for member 1, which is read under
        // the state's lock.
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        synchronized (state()) {
            assertEquals(pushToken, person(state().members, 1).push_token);
        }
    }

    @Test
    public void visitorLogsInAndLaterCallsSayVisitor() {
        Activity home = login("9100000001");
        assertTrue(home instanceof MainVisitorActivity);
        assertEquals("visitor", prefs().getString("type"));
        assertEquals(1, prefs().getInteger("member_id"));
        // The server refuses a visitor token without the `type: visitor` header.
        assertEquals(1, events(home));
    }

    @Test
    public void memberVerifiesByCodeAfterAWrongOneAndAResend() {
        send("9000000007");
        Activity verify = startNext();
        assertTrue(verify instanceof VerifyCodeActivity);
        // The number needs verifying, so the first sent code is kept for building a wrong one
        // below.
        String first = codes().get(0);

        // A two-digit code is rejected on the screen with the validation toast.
        enterCode(verify, "12");
        assertEquals(verify.getString(R.string.validation_otp), ShadowToast.getTextOfLatestToast());
        // Clearing toasts keeps the next assertion from passing on the earlier toast.
        ShadowToast.reset();
        // A wrong six-digit code made by changing only the first digit: 123456 becomes 223456, and
        // 234567 becomes 134567.
        enterCode(verify, (first.charAt(0) == '1' ? "2" : "1") + first.substring(1));
        assertEquals(verify.getString(R.string.validation_otp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A resend before the countdown ends sends nothing, so one code is still logged.
        verify.findViewById(R.id.tvResendCode).performClick();
        assertEquals(1, codes().size());
        // Idling the main looper 120 seconds runs the timer down to 00:00, after which resend
        // sends a second code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("00:00", ((TextView) verify.findViewById(R.id.tvTimer)).getText().toString());
        verify.findViewById(R.id.tvResendCode).performClick();
        assertEquals(2, codes().size());

        // The newest code is the one accepted after the resend.
        enterCode(verify, codes().get(1));
        assertTrue(startNext() instanceof MainActivity);
        assertEquals(7, prefs().getInteger("member_id"));
        synchronized (state()) {
            assertTrue(person(state().members, 7).verified);
        }
    }

    @Test
    public void visitorVerifiesByCode() {
        send("9100000003");
        Activity verify = startNext();
        enterCode(verify, codes().get(0));
        assertTrue(startNext() instanceof MainVisitorActivity);
        assertEquals("visitor", prefs().getString("type"));
        assertEquals(3, prefs().getInteger("member_id"));
    }

    @Test
    public void emptyOrShortNumberShowsItsMessageAndSendsNothing() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobile)).setText("");
        // An empty field gives the validation_phone toast.
        login.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals(login.getString(R.string.validation_phone), ShadowToast.getTextOfLatestToast());

        // Nine digits give the valid_phone toast instead, and no screen is started.
        send("900000000");
        settle();
        assertEquals(login.getString(R.string.valid_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownNumberShowsTheServersMessage() {
        send("9999999999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No member or visitor is registered with this number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logsOutFromEachHomeScreensProfileMenu() {
        // The same logout path is checked once from the member home and once from the visitor
        // home.
        for (String phone : new String[] {"9000000001", "9100000001"}) {
            Activity home = login(phone);
            // Waiting for events lets the home screen finish loading before the menu is used.
            events(home);
            home.findViewById(R.id.ivProfile).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The listener is called directly with the logout item, as a tap on that menu entry
            // would be.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_logout));
            assertEquals(home.getString(R.string.msg_logout), message(latestDialog()));
            // The button words are drawn in the app's colour, readable on the dialog.
            assertEquals(home.getColor(R.color.colorPrimary),
                    ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
            clickYes();
            assertTrue(startNext() instanceof LoginActivity);
            // Logout clears the stored token here, and the server's token set must be empty as
            // well.
            assertNull(prefs().getString("auth_token"));
            synchronized (state()) {
                assertTrue(state().tokens.isEmpty());
            }
        }
    }

    @Test
    public void endedSessionForcesLogOut() {
        events(login("9000000001"));
        synchronized (state()) {
            // Dropping every server token ends the session without telling the app, so the next
            // MainActivity start must end in the forced logout dialog.
            state().tokens.clear();
        }
        Activity home = start(MainActivity.class);
        waitFor(() -> dialogSays(home.getString(R.string.msg_forcefully_logout)));
        clickYes();
        assertTrue(startNext() instanceof LoginActivity);
        assertNull(prefs().getString("auth_token"));
        // A forced logout also resets member_id to 0.
        assertEquals(0, prefs().getInteger("member_id"));
    }

    /** An error answer without a body still gets its message. */
    @Test
    public void anErrorWithoutABodyStillShowsItsMessage() {
        MainActivity home = (MainActivity) login("9000000001");
        // A 500 response with an empty body and no media type is passed straight to the error
        // handler.
        home.handleApiError(new HttpException(Response.error(500, ResponseBody.create(null, ""))));
        assertTrue(dialogSays(home.getString(R.string.error_something_went_wrong)));
    }

    @Test
    public void noNetworkSaysInternetIsNotAvailable() {
        // With the network set to none, sending a number shows the no-internet dialog and starts
        // no screen.
        network(null);
        LoginActivity login = send("9000000001");
        waitFor(() -> dialogSays(login.getString(R.string.internet_not_available)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
