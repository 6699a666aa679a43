/*
 * Robolectric tests of the gate pass flow against the GWL database. Each test first sets today's
 * ISSUED_PASS row for one employee and shift with setPass. It then drives the app: the employee
 * form through openGatePass, or an admin screen started through openAdmin. Finally it reads the
 * row back with pass as one space-joined string and checks it against the screens' ticks, buttons
 * and dialogs. Screens connect on a real background thread, so after each load or submit,
 * connectThen sleeps half a second before advancing the main looper. Rows of the recycler lists
 * are found by the applicant's number among the laid-out children.
 */
package com.mj.android_project_10_self_service.ui.gatepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.AppTestBase;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.IDCheckActivity;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.PassApprovalActivity;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.PassHistoryActivity;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.PassIssueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

/**
 * Gate passes on the GWL database: an employee applies (GatePassFragment), administrators
 * approve, issue, review and check them (the admin section's screens).
 */
public class GatePassTest extends AppTestBase {

    /**
     * Organization names passed to login: the employees 2001 to 2003 log in under GWL, the
     * administrators 3001 and 3002 under ETC.
     */
    private static final String GWL = "Genesis Washing Limited", ETC = "Example Textile Corp";

    @Test
    public void employeeAppliesForAPassWithAReason() throws Exception {
        // A null status only deletes today's day pass of 2002, so the form opens with no pass and
        // its submit button enabled.
        setPass("2002", "DAY", null, null, null);
        View form = openGatePass(login("2002", "pass2002", GWL), R.id.dayShift);
        assertTrue(form.findViewById(R.id.submit).isEnabled());

        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.other);
        ((Spinner) form.findViewById(R.id.reasonSpinner)).setSelection(2);
        // Choosing "other" with spinner position 2 is expected to store PASS_TYPE 3 with REASON_ID
        // 2.
        form.findViewById(R.id.submit).performClick();
        connectThen(LoginActivity.delayTime2);

        assertEquals("Success!", shadowOf(latestAlert()).getTitle().toString());
        assertTrue(checked(form, R.id.applied));
        assertFalse(form.findViewById(R.id.submit).isEnabled());
        // Traced as PASS_TYPE 3, REASON_ID 2, STATUS 0 (applied), and neither ENTRY_BY nor
        // APPROVED_BY set yet.
        assertEquals("3 2 0 null null", pass("2002", "DAY"));
    }

    @Test
    public void turningTheScreenWhileThePassLoadsOrIsSubmitted() throws Exception {
        setPass("2002", "DAY", null, null, null);
        MainActivity main = login("2002", "pass2002", GWL);
        main.findViewById(R.id.gatePassView).performClick();
        idle();
        ((RadioGroup) latestAlert().findViewById(R.id.shiftRadioGroup)).check(R.id.dayShift);
        confirm();
        // The activity is recreated while the shift's pass is still loading; this first part only
        // has to get through without an exception.
        main.recreate();
        connectThen(LoginActivity.delayTime2);

        main = login("2002", "pass2002", GWL);
        View form = openGatePass(main, R.id.dayShift);
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.personal);
        form.findViewById(R.id.submit).performClick();
        // The submit was started before this recreate, and the row checked below shows the insert
        // still landed: the personal choice gives PASS_TYPE 2 with no reason.
        main.recreate();
        connectThen(LoginActivity.delayTime2);
        assertEquals("2 null 0 null null", pass("2002", "DAY"));
    }

    @Test
    public void secondPassForTheShiftIsRefused() throws Exception {
        setPass("2002", "NIGHT", null, null, null);
        // The form is opened while no night pass exists, so it offers submit.
        View form = openGatePass(login("2002", "pass2002", GWL), R.id.nightShift);
        // meanwhile the supervisor issues one
        setPass("2002", "NIGHT", "1", "3001", null);

        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.personal);
        form.findViewById(R.id.submit).performClick();
        connectThen(LoginActivity.delayTime2);

        // The submit is refused with an error dialog, and the issued row is left exactly as it
        // was.
        assertEquals("Error", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("1 null 1 3001 null", pass("2002", "NIGHT"));
    }

    @Test
    public void testAccountKeepsItsPassInMemory() {
        // Both static lists on MainActivity are emptied first, so the ticks seen after reopening
        // can only come from this test's submit.
        MainActivity.clearPassList();
        MainActivity.clearHistoryList();
        // The test account is checked only through its screens; nothing here reads the database
        // for it.
        MainActivity main = login("123456", "test123", "G Wash");
        View form = openGatePass(main, R.id.dayShift);
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.target);
        form.findViewById(R.id.submit).performClick();
        assertEquals("Success!", shadowOf(latestAlert()).getTitle().toString());

        main.onBackPressed();
        // After going back, the delay is run without sleeping, since this account's form is not
        // checked against the database.
        idleFor(LoginActivity.delayTime2);
        form = openGatePass(main, R.id.dayShift);
        assertTrue(checked(form, R.id.applied));
        assertFalse(form.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void twoApprovalsReachTheEmployeesScreen() throws Exception {
        // STATUS 0 with no ENTRY_BY: a pass applied for and not yet approved.
        setPass("2001", "DAY", "0", null, null);
        PassApprovalActivity approval = openAdmin(login("3001", "pass3001", ETC), R.id.dayShift, R.id.approvalView, PassApprovalActivity.class);
        connectThen(LoginActivity.delayTime2);
        View row = row(approval.findViewById(R.id.passRecyclerView), "2001");
        assertEquals("Rafiq Mia", ((TextView) row.findViewById(R.id.idName)).getText().toString());
        assertEquals("Operator.Sewing.Line", ((TextView) row.findViewById(R.id.idDept)).getText().toString());
        // setPass stores PASS_TYPE 1 with no REASON_ID, and the row is expected to show that type
        // as "Target fill up".
        assertEquals("Target fill up", ((TextView) row.findViewById(R.id.idReason)).getText().toString());
        row.findViewById(R.id.approveButton).performClick();
        // The first approval sets STATUS 1 with ENTRY_BY 3001, and the row leaves this list
        // straight away, without reloading.
        assertEquals("1 null 1 3001 null", pass("2001", "DAY"));
        assertNull(row(approval.findViewById(R.id.passRecyclerView), "2001"));

        approval = openAdmin(login("3002", "pass3002", ETC), R.id.dayShift, R.id.approvalView, PassApprovalActivity.class);
        connectThen(LoginActivity.delayTime2);
        row(approval.findViewById(R.id.passRecyclerView), "2001").findViewById(R.id.approveButton).performClick();
        // The second approver raises STATUS to 2 and fills APPROVED_BY, keeping ENTRY_BY from the
        // first approval.
        assertEquals("1 null 2 3001 3002", pass("2001", "DAY"));

        View form = openGatePass(login("2001", "pass2001", GWL), R.id.dayShift);
        assertTrue(checked(form, R.id.applied) && checked(form, R.id.approval1) && checked(form, R.id.approval2));
        // After both approvals the employee sees applied, approval 1 and approval 2 ticked,
        // rejected unticked, and can't submit again.
        assertFalse(checked(form, R.id.rejected) || form.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void inchargeSwitchesToAppliedPassesAndRejects() throws Exception {
        setPass("2003", "DAY", "0", null, null);
        PassApprovalActivity approval = openAdmin(login("3002", "pass3002", ETC), R.id.dayShift, R.id.approvalView, PassApprovalActivity.class);
        connectThen(LoginActivity.delayTime2);
        RecyclerView list = approval.findViewById(R.id.passRecyclerView);
        // 3002's list does not show a STATUS 0 pass at first; the switch is what brings applied
        // passes in.
        assertNull(row(list, "2003"));

        approval.findViewById(R.id.listSwitch).performClick();
        row(list, "2003").findViewById(R.id.rejectButton).performClick();
        // A reject from this list sets STATUS 3 and records 3002 in APPROVED_BY while ENTRY_BY
        // stays empty.
        assertEquals("1 null 3 null 3002", pass("2003", "DAY"));
    }

    @Test
    public void issuingByScanCreatesThePassThenChangesItsReason() throws Exception {
        setPass("2003", "NIGHT", null, null, null);
        PassIssueActivity issue = openAdmin(login("3001", "pass3001", ETC), R.id.nightShift, R.id.issueView, PassIssueActivity.class);
        // Lets the screen's background connection open before the scan uses it.
        Thread.sleep(500);
        scan(issue, "2003");
        assertEquals("Kamal Das - 2003", ((TextView) issue.findViewById(R.id.idApplicantName)).getText().toString());
        assertEquals("Operator.Cutting.Table", ((TextView) issue.findViewById(R.id.idApplicantPosition)).getText().toString());
        // A scan alone issues the pass: the row is created with STATUS 1 by 3001 before anything
        // is submitted.
        assertEquals("Gate Pass Issued.", ShadowToast.getTextOfLatestToast());
        assertEquals("1 null 1 3001 null", pass("2003", "NIGHT"));

        ((RadioGroup) issue.findViewById(R.id.radioGroup)).check(R.id.other);
        ((Spinner) issue.findViewById(R.id.reasonSpinner)).setSelection(3);
        issue.findViewById(R.id.submit).performClick();
        assertEquals("Success", shadowOf(latestAlert()).getTitle().toString());
        // Submitting afterwards changes only the type and reason (other, spinner position 3 giving
        // REASON_ID 3) and keeps STATUS and ENTRY_BY.
        assertEquals("3 3 1 3001 null", pass("2003", "NIGHT"));
    }

    @Test
    public void issuingRefusesASecondPassAndUnknownOrOtherGroupsIds() throws Exception {
        setPass("2003", "NIGHT", "1", "3001", null);
        PassIssueActivity issue = openAdmin(login("3001", "pass3001", ETC), R.id.nightShift, R.id.issueView, PassIssueActivity.class);
        Thread.sleep(500);
        scan(issue, "2003");
        // A scan of someone who already holds an issued pass for the shift is refused with this
        // message.
        assertEquals("Already issued or try again!", shadowOf(latestAlert()).getMessage().toString());
        // 9999 is an unknown number and 1002 is expected to be outside the scanning
        // administrator's groups; both give the same message and leave submit disabled.
        for (String id : new String[] {"9999", "1002"}) {
            scan(issue, id);
            assertEquals("ID not found!", shadowOf(latestAlert()).getMessage().toString());
            assertFalse(issue.findViewById(R.id.submit).isEnabled());
        }
        // Neither refused scan creates a row.
        assertNull(pass("1002", "NIGHT"));

        // the screen's own back button closes its connection too
        int open = sessions();
        issue.findViewById(R.id.backButton).performClick();
        assertTrue(issue.isFinishing());
        assertEquals(open - 1, sessions());
    }

    @Test
    public void historyOfTheDayRejectsAndApprovesAgainAndPicksADate() throws Exception {
        setPass("2003", "DAY", "1", "3001", null);
        PassHistoryActivity history = openAdmin(login("3001", "pass3001", ETC), R.id.dayShift, R.id.historyView, PassHistoryActivity.class);
        connectThen(LoginActivity.delayTime2);
        RecyclerView list = history.findViewById(R.id.passHistoryRecyclerView);
        View row = row(list, "2003");
        // An approved pass offers only the reject button in history.
        assertEquals(View.GONE, row.findViewById(R.id.approveButton).getVisibility());

        row.findViewById(R.id.rejectButton).performClick();
        // History asks for confirmation before rejecting, so nothing is written until the dialog's
        // positive button is pressed.
        confirm();
        // Rejecting from history keeps ENTRY_BY 3001 and sets STATUS 3.
        assertEquals("1 null 3 3001 null", pass("2003", "DAY"));
        assertEquals(View.GONE, row.findViewById(R.id.rejectButton).getVisibility());
        // Rebinding from the adapter's data checks that the hidden button follows the stored
        // status, not just the view that was clicked.
        row = rebound(list, "2003");
        assertEquals(View.GONE, row.findViewById(R.id.rejectButton).getVisibility());
        row.findViewById(R.id.approveButton).performClick();
        confirm();
        assertEquals("1 null 1 3001 null", pass("2003", "DAY"));
        // Approving again returns the pass to STATUS 1, and after rebinding, the approve button is
        // hidden again.
        assertEquals(View.GONE, rebound(list, "2003").findViewById(R.id.approveButton).getVisibility());

        // yesterday: 2001 went out (no buttons), 2002 was rejected (approve again)
        history.findViewById(R.id.calender).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        DatePickerDialog picker = (DatePickerDialog) latestAlert();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        confirm();
        connectThen(LoginActivity.delayTime2);
        assertNull(row(list, "2003"));
        // Yesterday's rows are expected to exist already: 2001's pass went out, so its row has no
        // buttons.
        assertEquals(View.GONE, row(list, "2001").findViewById(R.id.buttonLayout).getVisibility());
        // 2002's pass was rejected yesterday, so it can still be approved.
        assertEquals(View.VISIBLE, row(list, "2002").findViewById(R.id.approveButton).getVisibility());
    }

    @Test
    public void idCheckShowsTheScannedApplicantsPassStages() throws Exception {
        // STATUS 2 with both approvers set: every stage up to the second approval is done.
        setPass("2001", "DAY", "2", "3001", "3002");
        IDCheckActivity check = openAdmin(login("3001", "pass3001", ETC), R.id.dayShift, R.id.checkView, IDCheckActivity.class);
        Thread.sleep(500);
        scan(check, "2001");
        // The ID check uses the shorter LoginActivity.delayTime rather than delayTime2.
        connectThen(LoginActivity.delayTime);

        assertEquals("Rafiq Mia - 2001", ((TextView) check.findViewById(R.id.idApplicantName)).getText().toString());
        assertTrue(checked(check.getWindow().getDecorView(), R.id.applied) && checked(check.getWindow().getDecorView(), R.id.approval1)
                && checked(check.getWindow().getDecorView(), R.id.approval2));
        assertFalse(checked(check.getWindow().getDecorView(), R.id.rejected));

        // next on the same screen, an applicant whose pass has only the first approval: its ticks alone
        setPass("2003", "DAY", "1", "3001", null);
        scan(check, "2003");
        connectThen(LoginActivity.delayTime);
        assertEquals("Kamal Das - 2003", ((TextView) check.findViewById(R.id.idApplicantName)).getText().toString());
        assertTrue(checked(check.getWindow().getDecorView(), R.id.applied) && checked(check.getWindow().getDecorView(), R.id.approval1));
        // The approval 2 tick from the previous applicant must be cleared.
        assertFalse(checked(check.getWindow().getDecorView(), R.id.approval2) || checked(check.getWindow().getDecorView(), R.id.rejected));
    }

    /** Home's gate pass tile, then the shift dialog: the form once the pass is loaded. */
    private static View openGatePass(MainActivity main, int shift) {
        main.findViewById(R.id.gatePassView).performClick();
        // Idling lets the tile's click show the shift dialog before latestAlert looks for it.
        idle();
        AlertDialog dialog = latestAlert();
        ((RadioGroup) dialog.findViewById(R.id.shiftRadioGroup)).check(shift);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the shift is confirmed, the fragment loads the pass on a background thread, so the
        // real-time wait comes before the form is returned.
        connectThen(LoginActivity.delayTime2);
        // The form is the view of whatever fragment the nav host now shows.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    /** The admin section from the menu, a shift, then a tile: the screen it starts. */
    private static <T extends Activity> T openAdmin(MainActivity main, int shift, int tile, Class<T> screen) {
        shadowOf(main).clickMenuItem(R.id.action_gate_pass_admin);
        idle();
        View admin = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
        ((RadioGroup) admin.findViewById(R.id.shiftRadioGroup)).check(shift);
        admin.findViewById(tile).performClick();
        // Robolectric does not start activities by itself, so the intent the tile started (with
        // whatever extras it carries) is taken and its screen built and set up by hand.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void confirm() {
        // Acts on whichever dialog is the latest, so callers must open the dialog first.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void scan(Activity activity, String id) {
        // The permission is granted before each scan, so the QR button starts the scanner rather
        // than asking for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.idQR).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scanner's answer is delivered as a successful result carrying the scanned number in
        // SCAN_RESULT.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", id));
    }

    /** The row of that applicant, null when the list has none. */
    private static View row(RecyclerView list, String id) {
        // Idling first lets pending adapter updates reach the views; only children currently
        // attached are searched, so a row scrolled out of view would read as null.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.idNo)).getText().toString().equals(id)) return row;
        }
        return null;
    }

    /** The rows drawn again from the list's data (as on a scroll), then that applicant's row. */
    private static View rebound(RecyclerView list, String id) {
        list.getAdapter().notifyDataSetChanged();
        // The forced data change is only applied to the views once the list is laid out again.
        layout(list);
        return row(list, id);
    }

    private static boolean checked(View root, int box) {
        return ((CheckBox) root.findViewById(box)).isChecked();
    }

    /** The screens open their connection on a real thread, then read it after a delay. */
    private static void connectThen(long delay) {
        try {
            // Real time for the screen's own thread to connect; idleFor afterwards runs the
            // main-looper work the screen posted with the given delay.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // Wrapped unchecked so callers need not declare InterruptedException.
            throw new RuntimeException(e);
        }
        idleFor(delay);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Setup: today's pass of that employee and shift, replaced by one of that status or none. */
    private static void setPass(String emp, String shift, String status, String entryBy, String approvedBy) throws Exception {
        try (Connection c = LoginActivity.createGWLConnection()) {
            // The delete runs first, so a status replaces any pass already there for today rather
            // than adding a second one.
            PreparedStatement ps = c.prepareStatement("DELETE FROM ISSUED_PASS WHERE EMPLOYEE_NUMBER = ? AND SHIFT = ?"
                    + " AND DATE_TIME = TO_DATE(?, 'DD/MM/YYYY')");
            ps.setString(1, emp);
            ps.setString(2, shift);
            // Today's shift date from MainActivity, in the DD/MM/YYYY form that TO_DATE expects.
            ps.setString(3, MainActivity.getShiftDate());
            ps.executeUpdate();
            // With a null status the employee is left without a pass for that shift.
            if (status == null) return;
            ps = c.prepareStatement("INSERT INTO ISSUED_PASS (EMPLOYEE_NUMBER, SHIFT, DATE_TIME, PASS_TYPE, STATUS, ENTRY_BY,"
                    + " ENTRY_DATE, APPROVED_BY, APPROVED_DATE) VALUES (?, ?, TO_DATE(?, 'DD/MM/YYYY'), 1, ?, ?, SYSDATE, ?, SYSDATE)");
            ps.setString(1, emp);
            ps.setString(2, shift);
            ps.setString(3, MainActivity.getShiftDate());
            ps.setString(4, status);
            ps.setString(5, entryBy);
            ps.setString(6, approvedBy);
            ps.executeUpdate();
        }
    }

    /** Sessions open on the GWL database (this one's included). */
    private static int sessions() throws Exception {
        try (Connection c = LoginActivity.createGWLConnection()) {
            // Read from H2's INFORMATION_SCHEMA.SESSIONS table; the count includes this helper's
            // own open connection.
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            rs.next();
            return rs.getInt(1);
        }
    }

    /** Today's pass of that employee and shift: "PASS_TYPE REASON_ID STATUS ENTRY_BY APPROVED_BY", or null. */
    private static String pass(String emp, String shift) throws Exception {
        try (Connection c = LoginActivity.createGWLConnection()) {
            // NVL turns missing values into the text null so that a whole row compares as one
            // string, such as "1 null 1 3001 null".
            PreparedStatement ps = c.prepareStatement("SELECT PASS_TYPE || ' ' || NVL(REASON_ID, 'null') || ' ' || STATUS || ' '"
                    + " || NVL(ENTRY_BY, 'null') || ' ' || NVL(APPROVED_BY, 'null') FROM ISSUED_PASS"
                    + " WHERE EMPLOYEE_NUMBER = ? AND SHIFT = ? AND DATE_TIME = TO_DATE(?, 'DD/MM/YYYY')");
            ps.setString(1, emp);
            ps.setString(2, shift);
            ps.setString(3, MainActivity.getShiftDate());
            ResultSet rs = ps.executeQuery();
            // Null when today has no pass of that employee and shift.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
