package com.rentemex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentemex.activities.LoginActivity;
import com.rentemex.activities.PlannerMainActivity;
import com.rentemex.utils.AlertDialogUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.State;

/**
 * Runs the app against the replacement server, started once per test JVM on a free port; each test
 * begins from the server's seed.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {
    static {
        if (System.getProperty("base_url") == null) {
            System.setProperty("base_url", "http://127.0.0.1:" + BackendServer.start(0) + "/");
        }
    }

    @Before
    public void startFromSeed() {
        BackendServer.reset();
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");
        // A device installs the providers the manifest declares (Picasso.get() needs its own);
        // Robolectric installs none.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.rentemex.com.squareup.picasso");
        // AlertDialogUtils keeps its last dialog in a static and shows no other while that one
        // shows; a new process starts with none, but the test JVM keeps it from the last test.
        AlertDialogUtils.dismissDialog();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending server calls finish. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Ends the screens a test started, as a device ends them (a camera reader is released on pause). */
    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).close();
        started.clear();
    }

    /** Closes a started screen as the user does when leaving it for good. */
    protected static void close(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.close();
                started.remove(controller);
                return;
            }
        }
    }

    /** Sets the device's network (null: none) and returns the one it had. */
    protected static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo had = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return had;
    }

    /**
     * Pull to refresh. On a device the layout calls its listener when the spinner's settle animation
     * ends as the screen draws; Robolectric draws nothing, so the test calls that listener itself.
     */
    protected static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity that the app starts next, as the system would start it. */
    protected static Activity startNext() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            return start(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen with a number that needs no verification; returns the home screen. */
    protected static Activity login(String phone) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobile)).setText(phone);
        login.findViewById(R.id.btnSend).performClick();
        return startNext();
    }

    /** Logs in, marks the conclave attended if it is still pending, and opens its planner. */
    protected static PlannerMainActivity openPlanner(String phone) {
        Activity home = login(phone);
        RecyclerView events = home.findViewById(R.id.rvEvents);
        waitFor(() -> rowWith(events, "Conclave") != null);
        if (!rowWith(events, "Conclave").findViewById(R.id.btnSchedule).isShown()) {
            rowWith(events, "Conclave").findViewById(R.id.btnAttending).performClick();
            waitFor(() -> rowWith(events, "Conclave").findViewById(R.id.btnSchedule).isShown());
        }
        rowWith(events, "Conclave").findViewById(R.id.btnSchedule).performClick();
        return (PlannerMainActivity) startNext();
    }

    /** The replacement server's live data; lock on it while reading or changing it. */
    protected static State state() {
        return BackendServer.state();
    }

    /** The laid-out row of the list that shows this text. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    /** The row at this position, once the list shows it. */
    protected static View row(RecyclerView rv, int position) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position
                && rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(Activity a, int list, int position) {
        return row((RecyclerView) a.findViewById(list), position);
    }

    protected static int count(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
