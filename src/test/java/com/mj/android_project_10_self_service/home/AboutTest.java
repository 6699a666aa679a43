/*
 * Opens the About screen from MainActivity's menu and checks its texts and its page link. It then
 * runs "change unit", which clears the stored unit. After that, a new LoginActivity keeps the id
 * but leaves the unit field empty and refuses to log in. AboutActivity is built from the intent
 * that MainActivity recorded, because Robolectric does not start it.
 */
package com.mj.android_project_10_self_service.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.mj.android_project_10_self_service.AboutActivity;
import com.mj.android_project_10_self_service.AppTestBase;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About: unit and release date, the page link, and "change unit". */
public class AboutTest extends AppTestBase {

    @Test
    public void aboutShowsUnitAndChangeUnitMakesLoginAskForIt() {
        MainActivity main = login("1001", "pass1001", "G Wash");
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        // The date is read from the same string resource the screen uses, so the test holds
        // whatever date that resource carries.
        assertEquals("Released on " + about.getString(R.string.release_date), text(about, R.id.releaseDate));
        assertEquals("Organizational Unit:  G Wash", text(about, R.id.orgUnit));
        assertEquals("Maintained by Example Group IT", text(about, R.id.maintainedBy));
        about.findViewById(R.id.fbIcon).performClick();
        // The page icon starts a view intent; only its data string is checked, and nothing is
        // opened.
        assertEquals("https://www.facebook.com/ExampleCompanyPage/", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.deleteButton).performClick();
        assertEquals("Confirm change unit?", shadowOf(latestAlert()).getMessage().toString());
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the confirm handler finish before the cleared unit is read.
        shadowOf(getMainLooper()).idle();
        // The label joins the now-null unit into its text, which gives the word "null".
        assertEquals("Organizational Unit:  null", text(about, R.id.orgUnit));
        assertNull(PreferenceUtils.getORG(about));

        // the next login keeps id and password but asks for the unit
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("1001", ((EditText) next.findViewById(R.id.loginId)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.loginOrg)).getText().toString());
        // With the unit field empty, the click is refused at once with the empty-field alert, and
        // no reply is awaited.
        next.findViewById(R.id.loginButton).performClick();
        assertEquals("Empty field!", shadowOf(latestAlert()).getTitle().toString());
    }
}
