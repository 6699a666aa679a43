/*
 * Logs in as user 1001, switches the language twice through the options menu, and checks that the
 * stored language code, the Home texts, the action bar title and the Profile screen change to
 * Bengali and back to English. switchLanguage returns the menu item's title as read before the
 * click, so each assertion on it names the language being switched to.
 */
package com.mj.android_project_10_self_service.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.mj.android_project_10_self_service.AppTestBase;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import org.junit.Test;

/** Language: the menu switches English / Bengali and the screens follow. */
public class LanguageTest extends AppTestBase {

    /** Picks the menu's language item and waits for Home drawn again with the user. */
    private static String switchLanguage(MainActivity main) {
        Menu menu = shadowOf(main).getOptionsMenu();
        String title = menu.findItem(R.id.action_language).getTitle().toString();
        shadowOf(main).clickMenuItem(R.id.action_language);
        shadowOf(getMainLooper()).idle();
        // Home is redrawn after a delay, so the looper is run past LoginActivity.delayTime2 before
        // the user line is polled.
        idleFor(LoginActivity.delayTime2);
        // The user line ends in the id in both languages, so this waits for the redraw whichever
        // label prefix is shown.
        waitUntil(() -> text(main, R.id.userId).endsWith("1001"));
        return title;
    }

    @Test
    public void menuSwitchesBetweenEnglishAndBengali() {
        MainActivity main = login("1001", "pass1001", "G Wash");

        assertEquals("বাংলা", switchLanguage(main));
        assertEquals("BEN", PreferenceUtils.getLang(main));
        assertEquals("আইডি: 1001", text(main, R.id.userId));
        assertEquals("প্রোফাইল", text(main, R.id.profileViewTitle));
        assertEquals("হোম", main.getSupportActionBar().getTitle().toString());
        // Opening Profile checks that a screen reached after the switch also uses the Bengali
        // labels and title.
        main.findViewById(R.id.profileView).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("নামঃ", text(main, R.id.proNameTitle));
        assertEquals("প্রোফাইল", main.getSupportActionBar().getTitle().toString());

        assertEquals("English", switchLanguage(main));
        assertEquals("ENG", PreferenceUtils.getLang(main));
        assertEquals("ID: 1001", text(main, R.id.userId));
        assertEquals("Profile", text(main, R.id.profileViewTitle));
    }
}
