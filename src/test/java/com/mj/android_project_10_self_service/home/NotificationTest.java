/*
 * Drives the notification flow from MainActivity: the bell icon in the options menu, the
 * NotificationActivity list built from the intent the bell starts, and the activity each row tap
 * starts. The list reads MainActivity's static notification list, which the tests extend directly
 * before opening. Rows are shown newest first, so on-screen position p maps to list index size - 1
 * - p. The helpers read the bell's drawable resource, open the list, read a row's title and tap a
 * row, returning the name of the started class.
 */
package com.mj.android_project_10_self_service.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.mj.android_project_10_self_service.AppTestBase;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.PassApprovalActivity;
import com.mj.android_project_10_self_service.ui.maintenance.ServiceActivity;
import com.mj.android_project_10_self_service.ui.notice.NoticeActivity;
import com.mj.android_project_10_self_service.ui.notification.Notification;
import com.mj.android_project_10_self_service.ui.notification.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Notifications: the bell, the list, and what a tapped notification opens for whom. */
public class NotificationTest extends AppTestBase {

    /**
     * Idles the main looper first so any posted menu update runs, then reads the resource id the
     * bell's icon was created from.
     */
    private static int bellIcon(MainActivity main) {
        shadowOf(getMainLooper()).idle();
        return shadowOf(shadowOf(main).getOptionsMenu().findItem(R.id.action_notification).getIcon()).getCreatedFromResId();
    }

    /** Opens the list with the menu's bell. */
    private static RecyclerView openList(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_notification);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records activities started from another but does not launch them, so the
        // list activity is built here from the captured intent.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        return list.findViewById(R.id.notificationRecyclerView);
    }

    private static String title(RecyclerView rows, int position) {
        // getChildAt indexes laid-out child views, so this reaches only rows on screen; before any
        // scrolling, child 0 is the newest notification.
        return ((TextView) rows.getChildAt(position).findViewById(R.id.idTitle)).getText().toString();
    }

    /** Taps the row and returns the class it starts, null if none. */
    private static String tap(RecyclerView rows, int position) {
        rows.getChildAt(position).findViewById(R.id.notificationItemLayout).performClick();
        // Started intents are recorded on the list activity, which is the row's context, not on
        // MainActivity.
        Intent started = shadowOf((NotificationActivity) rows.getContext()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void bellOpensLatestFirstAndClosingClearsNew() {
        // 3001's approval waits on 2004's night pass: "Gate Pass" (-10) comes last from the login
        MainActivity main = login("3001", "pass3001", "Example Textile Corp");
        assertEquals(R.drawable.ic_notification_new, bellIcon(main));

        RecyclerView rows = openList(main);
        int count = MainActivity.getNotificationList().size();
        assertEquals(count, rows.getChildCount());
        assertEquals("Gate Pass", title(rows, 0));
        // The last row holds index 0 of the static list, which shows that the display order is
        // reversed.
        assertEquals(MainActivity.getNotificationList().get(0).getTitle(), title(rows, count - 1));
        assertEquals(PassApprovalActivity.class.getName(), tap(rows, 0));

        ((NotificationActivity) rows.getContext()).findViewById(R.id.backButton).performClick();
        // Main shows again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // After the list has been opened and closed and Main resumes, the bell is expected back on
        // the plain icon.
        assertEquals(R.drawable.ic_notification, bellIcon(main));
    }

    @Test
    public void eachIdOpensItsScreenForWhomTheAdapterAllows() {
        MainActivity main = login("1001", "pass1001", "G Wash");
        // a pass approval notification for a worker of another unit opens nothing
        MainActivity.getNotificationList().add(new Notification("Gate Pass", "1 gate pass(es) await your approval", -10));
        RecyclerView rows = openList(main);
        assertNull(tap(rows, 0));
        assertEquals("Notice", title(rows, 1));
        assertEquals(NoticeActivity.class.getName(), tap(rows, 1));

        // the mechanic's open requests come last from the login
        rows = openList(login("4001", "pass4001", "C Wash"));
        assertEquals("Service Request", title(rows, 0));
        assertEquals(ServiceActivity.class.getName(), tap(rows, 0));
    }

    @Test
    public void aRowRecycledForAnUnseenNotificationIsNotWhite() {
        MainActivity main = login("1001", "pass1001", "G Wash");
        // Twenty extra notifications make the list taller than the screen, so it can scroll and
        // its row views get reused.
        for (int i = 0; i < 20; i++) {
            MainActivity.getNotificationList().add(new Notification("Note " + i, "seen when tapped", 0));
        }
        RecyclerView rows = openList(main);
        assertNull(tap(rows, 0));
        // the tapped, white row scrolls off and is bound again to unseen ones further down
        int count = MainActivity.getNotificationList().size();
        while (rows.canScrollVertically(1)) {
            rows.scrollBy(0, 50);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // The adapter position is mapped back through the reversed order to find the
                // notification this row now shows.
                Notification shown = MainActivity.getNotificationList().get(count - 1 - rows.getChildAdapterPosition(row));
                if (!shown.isSeen()) {
                    // A reused row must not keep the white background from the tapped, seen
                    // notification; the title is the failure message.
                    assertNotEquals(shown.getTitle(), Color.WHITE, ((ColorDrawable) row.findViewById(R.id.notificationItemLayout).getBackground()).getColor());
                }
            }
        }
    }
}
