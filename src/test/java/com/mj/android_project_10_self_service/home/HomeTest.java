/*
 * Logs in as employees of different units and checks Home's header, where each tile leads, the
 * Profile screen, and which units may open Gate Pass and Shop. Tiles that swap fragments are
 * checked through nav_host_fragment, and tiles that start activities through the next started
 * intent. A refused tile must show a "Restriction!" alert while Home stays shown. After each
 * fragment tile, openTile pops back to Home and waits delayTime2 so that the next tap reaches a
 * tile that has its listener again.
 */
package com.mj.android_project_10_self_service.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mj.android_project_10_self_service.AppTestBase;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.attendance.AttendanceFragment;
import com.mj.android_project_10_self_service.ui.gatepass.GatePassFragment;
import com.mj.android_project_10_self_service.ui.home.HomeFragment;
import com.mj.android_project_10_self_service.ui.notice.NoticeActivity;
import com.mj.android_project_10_self_service.ui.payslip.PayslipFragment;
import com.mj.android_project_10_self_service.ui.profile.ProfileFragment;
import com.mj.android_project_10_self_service.ui.profile.ProfileViewModel;
import com.mj.android_project_10_self_service.ui.shop.CategoryActivity;
import com.mj.android_project_10_self_service.ui.weather.WeatherFragment;

import org.junit.Test;

/** Home, Profile and who may open the Gate Pass and Shop tiles. */
public class HomeTest extends AppTestBase {

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** Taps a Home tile and returns the fragment it swaps in, then goes back Home. */
    private static Fragment openTile(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment opened = shown(main);
        // popBackStackImmediate runs right away, so the fragment is captured before the pop.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Home's new view takes its tile listeners after delayTime2
        idleFor(LoginActivity.delayTime2);
        return opened;
    }

    private static String started(MainActivity main) {
        // getNextStartedActivity takes the recorded intent off the queue, so each call checks a
        // new start; if nothing was started it returns null and getComponent throws.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertRestricted(MainActivity main) {
        // The test waits until an alert exists, so the check also holds if the restriction alert
        // only comes after a reply.
        waitUntil(() -> latestAlert() != null);
        assertEquals("Restriction!", shadowOf(latestAlert()).getTitle().toString());
        // The tap counts as refused only if no activity was started and Home is still in the
        // navigation host.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void homeShowsUserAndTilesOpenTheirScreens() {
        MainActivity main = login("1001", "pass1001", "G Wash");

        assertEquals("Karim Ahmed", text(main.getWindow().getDecorView(), R.id.userName));
        assertEquals("ID: 1001", text(main.getWindow().getDecorView(), R.id.userId));
        assertEquals("karim@example.com", text(main.getWindow().getDecorView(), R.id.userEmail));
        assertEquals("IN: 08:55 AM  OUT: ", text(main.getWindow().getDecorView(), R.id.userInTime));

        assertTrue(openTile(main, R.id.profileView) instanceof ProfileFragment);
        assertTrue(openTile(main, R.id.attendanceView) instanceof AttendanceFragment);
        assertTrue(openTile(main, R.id.payslipView) instanceof PayslipFragment);
        assertTrue(openTile(main, R.id.weatherView) instanceof WeatherFragment);
        // Notice and Shop start activities instead of swapping fragments, so they are checked
        // through the started intent.
        main.findViewById(R.id.noticeView).performClick();
        assertEquals(NoticeActivity.class.getName(), started(main));
        // G Wash (344) may shop, but has no gate pass
        main.findViewById(R.id.shopView).performClick();
        assertEquals(CategoryActivity.class.getName(), started(main));
        main.findViewById(R.id.gatePassView).performClick();
        assertRestricted(main);
    }

    @Test
    public void profileShowsTheLoggedInEmployee() {
        MainActivity main = login("1001", "pass1001", "G Wash");
        main.findViewById(R.id.profileView).performClick();
        shadowOf(getMainLooper()).idle();

        View profile = shown(main).getView();
        // The action bar title changes to the screen's label.
        assertEquals("Profile", main.getSupportActionBar().getTitle().toString());
        assertEquals("Karim Ahmed", text(profile, R.id.proName));
        assertEquals("1001", text(profile, R.id.proID));
        assertEquals("B-", text(profile, R.id.proBlood));
        assertEquals("01700001001", text(profile, R.id.proPhn));
        assertEquals("05-JUN-1994", text(profile, R.id.proDob));
        assertEquals("8000001001", text(profile, R.id.proNid));
        assertEquals("karim@example.com", text(profile, R.id.proEmail));
        assertEquals("Northfield Laundry Co", text(profile, R.id.proOrg));
        assertEquals("Washing", text(profile, R.id.proDept));
        assertEquals("Senior Operator", text(profile, R.id.proDesignation));
        assertEquals("Jamal Khan", text(profile, R.id.proSupervisor));
        assertEquals("jamal@example.com", text(profile, R.id.proSupervisorEmail));
        assertEquals("13650 BDT", text(profile, R.id.proSalary));
        assertEquals("01-FEB-2018", text(profile, R.id.proJoin));
    }

    @Test
    public void profileUnderAnotherScreenLetsGoOfItsViewAndFillsTheNewOne() {
        MainActivity main = login("123456", "test123", "G Wash");
        main.findViewById(R.id.profileView).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment profile = shown(main);
        // The view model is scoped to the profile fragment, so it outlives the fragment's view
        // while the fragment waits on the back stack.
        ProfileViewModel model = ViewModelProviders.of(profile).get(ProfileViewModel.class);
        shadowOf(main).clickMenuItem(R.id.action_gate_pass_admin); // profile stays on the back stack
        shadowOf(getMainLooper()).idle();
        // While the profile's view is gone, no observers are left on the name LiveData, so the
        // model holds on to nothing from the old view.
        assertFalse(model.getName().hasObservers());
        // Popping back recreates the profile's view, which must be filled again from the model.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("Test User", text(profile.getView(), R.id.proName));
    }

    @Test
    public void gatePassOnlyForGenesisWashingAndShopOnlyForStoreUnits() {
        // This unit may open Gate Pass, so the tile swaps in GatePassFragment instead of raising
        // an alert.
        MainActivity main = login("2001", "pass2001", "Genesis Washing Limited");
        main.findViewById(R.id.gatePassView).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(main) instanceof GatePassFragment);

        // C Wash (343) has no store
        main = login("4001", "pass4001", "C Wash");
        main.findViewById(R.id.shopView).performClick();
        assertRestricted(main);
    }
}
