/*
 * Drives the login screen under Robolectric: the test types into the id, password and unit fields,
 * clicks the login button, and reads the result from the latest alert, the next started activity
 * and MainActivity's static employee. The login helper from AppTestBase covers the success path.
 * The two refusal tests build LoginActivity themselves so they can check that no activity was
 * started.
 */
package com.mj.android_project_10_self_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void emptyUserIdIsRefusedWithAlert() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginPassword)).setText("pass1001");
        ((EditText) activity.findViewById(R.id.loginOrg)).setText("G Wash");
        // The id field is left blank, and the alert is read straight after the click with no
        // waitUntil, so the empty-field refusal must appear at once on the click.
        activity.findViewById(R.id.loginButton).performClick();

        assertEquals("Empty field!", shadowOf(latestAlert()).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void goodCredentialsReachHomeWithNameAndId() {
        MainActivity main = login("1001", "pass1001", "G Wash");

        assertEquals("Karim Ahmed", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("ID: 1001", ((TextView) main.findViewById(R.id.userId)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginId)).setText("1001");
        ((EditText) activity.findViewById(R.id.loginPassword)).setText("wrong");
        ((EditText) activity.findViewById(R.id.loginOrg)).setText("G Wash");
        activity.findViewById(R.id.loginButton).performClick();

        // A wrong password is only known from the backend's answer, so the test polls until an
        // alert appears instead of reading it at once.
        waitUntil(() -> latestAlert() != null);
        assertEquals("Login failed!", shadowOf(latestAlert()).getTitle().toString());
        // A null employee shows that the refused attempt left no logged-in state behind.
        assertNull(MainActivity.getEmployee());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
