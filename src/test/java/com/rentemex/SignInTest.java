package com.rentemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.rentemex.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void emptyNumberShowsItsMessageAndSendsNothing() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobile)).setText("");
        login.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals(login.getString(R.string.validation_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
