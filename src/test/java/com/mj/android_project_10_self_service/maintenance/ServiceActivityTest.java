/*
 * Tests the maintenance flow for a mechanic: the service menu item, ServiceActivity's list of
 * requests held in MainActivity's static service request list, approving a request with a chosen
 * number of minutes, and submitting it with remarks. Each backend round trip goes through
 * afterReply with the log tag its reply is written under. Each is followed by idling past
 * LoginActivity.delayTime2 so the delayed UI updates run. refresh reloads from the backend to
 * check what was kept, reqIds reads the ids from the static list, and row lays the list out at a
 * fixed large size so any adapter position has a bound view.
 */
package com.mj.android_project_10_self_service.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.AppTestBase;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.maintenance.ServiceActivity;
import com.mj.android_project_10_self_service.ui.maintenance.ServiceReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A mechanic's open service requests, approved with minutes and submitted with remarks. */
public class ServiceActivityTest extends AppTestBase {

    @Test
    public void mechanicApprovesWithMinutesThenSubmitsWithRemarks() {
        MainActivity main = login("4001", "pass4001", "C Wash");
        // The menu is built and prepared on a RoboMenu so that the visibility the activity gives
        // the service item can be read.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_service).isVisible());

        // The click and the activity build run inside afterReply, so the test waits for the reply
        // to the list request the new activity makes.
        ServiceActivity activity = afterReply("service response", () -> {
            shadowOf(main).clickMenuItem(R.id.action_service);
            return Robolectric.buildActivity(ServiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        });
        idleFor(LoginActivity.delayTime2);
        RecyclerView list = activity.findViewById(R.id.serviceRecyclerView);
        // Requests 1, 2 and 3 are open for this mechanic, and the rows follow that order.
        assertEquals(List.of("1", "2", "3"), reqIds());
        // request 1 is approved already: its minutes are chosen and remarks are asked for
        View approved = row(list, 0);
        assertEquals("15 min", ((Spinner) approved.findViewById(R.id.minSpinner)).getSelectedItem());
        assertEquals(View.INVISIBLE, approved.findViewById(R.id.approveButton).getVisibility());
        assertEquals("Line: 3    Machine: SM-0412", ((TextView) approved.findViewById(R.id.idLine)).getText().toString());

        View open = row(list, 2);
        assertEquals(View.GONE, open.findViewById(R.id.remarksLayout).getVisibility());
        ((Spinner) open.findViewById(R.id.minSpinner)).setSelection(3);
        // Spinner index 3 is picked before approving; after the reload below, the spinner shows it
        // as 20 min.
        afterReply("update response", () -> open.findViewById(R.id.approveButton).performClick());
        idleFor(LoginActivity.delayTime2);
        assertEquals(View.INVISIBLE, open.findViewById(R.id.approveButton).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.remarksLayout).getVisibility());

        // the backend keeps the approval and its 20 minutes
        refresh(activity);
        View reloaded = row(list, 2);
        assertEquals("20 min", ((Spinner) reloaded.findViewById(R.id.minSpinner)).getSelectedItem());
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.remarksLayout).getVisibility());

        ((EditText) reloaded.findViewById(R.id.remarks)).setText("Belt replaced");
        afterReply("update response", () -> reloaded.findViewById(R.id.submitButton).performClick());
        // Submitting removes request 3 from the static list at once, before the delayed updates
        // run.
        assertEquals(List.of("1", "2"), reqIds());
        idleFor(LoginActivity.delayTime2);
        refresh(activity);
        // The reload agrees, so the backend also dropped the submitted request.
        assertEquals(List.of("1", "2"), reqIds());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void testAccountFetchesOnlyOnRefreshAndIsToldWhenNothingIsOpen() {
        // In this flow the test account 123456 gets no fetch when ServiceActivity opens.
        MainActivity main = login("123456", "test123", "G Wash");
        // The list is emptied first so the screen does not start with requests from an earlier
        // login.
        MainActivity.clearServiceReqList();
        // Log entries under the reply tag are counted before and after opening, to show that no
        // fetch happened.
        int fetches = ShadowLog.getLogsForTag("service response").size();
        shadowOf(main).clickMenuItem(R.id.action_service);
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idleFor(LoginActivity.delayTime2);
        RecyclerView list = activity.findViewById(R.id.serviceRecyclerView);
        assertEquals(fetches, ShadowLog.getLogsForTag("service response").size());
        assertEquals(0, list.getAdapter().getItemCount());

        refresh(activity);
        // The test account receives request 5 only when it refreshes.
        assertEquals(List.of("5"), reqIds());
        View open = row(list, 0);
        afterReply("update response", () -> open.findViewById(R.id.approveButton).performClick());
        idleFor(LoginActivity.delayTime2);
        afterReply("update response", () -> open.findViewById(R.id.submitButton).performClick());
        idleFor(LoginActivity.delayTime2);

        refresh(activity);
        // With request 5 submitted, a refresh finds nothing open and shows an alert instead of
        // rows.
        assertEquals("No new request!", shadowOf(latestAlert()).getMessage().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static void refresh(ServiceActivity activity) {
        afterReply("service response", () -> activity.findViewById(R.id.refreshButton).performClick());
        idleFor(LoginActivity.delayTime2);
    }

    private static List<String> reqIds() {
        List<String> ids = new ArrayList<>();
        for (ServiceReq req : MainActivity.getServiceReqList()) ids.add(req.getReqId());
        return ids;
    }


    static View row(RecyclerView list, int position) {
        // Measuring at 1080 by 20000 pixels and laying out gives rows far down the list a bound
        // view holder, so the lookup below finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
