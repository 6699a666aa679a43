package com.mj.android_project_10_self_service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.ui.attendance.AttendantItem;

import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The attendance screen and applying for leave on a day. */
public class AttendanceLeaveTest extends AppTestBase {
    private static final int RED = Color.parseColor("#ff1a1a");
    private static final int GREY = Color.parseColor("#797d7f");
    private static final int YELLOW = Color.parseColor("#f1c40f");
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void showsBalancesHistoryAndAPickedMonthInTheAdaptersColours() {
        View screen = openAttendance("1002", "pass1002", "CO");
        assertEquals("5", text(screen, R.id.earned));
        assertEquals("10", text(screen, R.id.casual));
        assertEquals("14", text(screen, R.id.medical));
        assertEquals("STS", text(screen, R.id.aOTTitle)); // staff: a status letter instead of OT
        RecyclerView history = screen.findViewById(R.id.leaveRecyclerView);
        assertEquals(MainActivity.getLeaveList().size(), history.getChildCount());
        for (int i = 0; i < history.getChildCount(); i++) {
            assertEquals(MainActivity.getLeaveList().get(i).getLeaveDate(), text(history.getChildAt(i), R.id.leaveDate));
            assertEquals(MainActivity.getLeaveList().get(i).getLeaveName(), text(history.getChildAt(i), R.id.leaveName));
        }

        // yesterday: in 09:25, 25 minutes late (red), out 18:05 (grey)
        LocalDate yesterday = TODAY.minusDays(1);
        RecyclerView rows = showMonth(screen, yesterday);
        YearMonth month = YearMonth.from(yesterday);
        assertEquals(month.equals(YearMonth.from(TODAY)) ? TODAY.getDayOfMonth() : month.lengthOfMonth(), rows.getChildCount());
        assertEquals(dateText(month.atDay(1)), text(rows.getChildAt(0), R.id.attnDate));
        View late = row(rows, yesterday);
        assertEquals("09:25", text(late, R.id.in));
        assertEquals(RED, color(late, R.id.in));
        assertEquals("18:05", text(late, R.id.out));
        assertEquals(GREY, color(late, R.id.out));

        // 16 days back: absent, leave submitted (yellow "S")
        LocalDate submitted = TODAY.minusDays(16);
        View applied = row(showMonth(screen, submitted), submitted);
        assertEquals("", text(applied, R.id.in));
        assertEquals(YELLOW, color(applied, R.id.attnDate));
        assertEquals("S", text(applied, R.id.ot));
    }

    @Test
    public void applyingStoresTheLeaveAndANewFetchShowsTheDayApplied() {
        // The app reads a row's leave group only for the current month and the backend lists the
        // days up to today, so on the 1st no day can be applied for: the only row, today, is
        // refused. On other days yesterday (late) and, from the 3rd, the day before (absent) are
        // days the adapter accepts; the first of them that 1001 or 1002 hasn't applied for yet is
        // taken, so the test also passes on a second run against the same backend.
        if (TODAY.getDayOfMonth() == 1) {
            assertRefused(openAttendance("1001", "pass1001", "G Wash"), TODAY);
            return;
        }
        for (String[] account : new String[][] {{"1001", "pass1001", "G Wash"}, {"1002", "pass1002", "CO"}}) {
            View screen = openAttendance(account[0], account[1], account[2]);
            RecyclerView rows = showMonth(screen, TODAY);
            for (int k = 1; k <= Math.min(2, TODAY.getDayOfMonth() - 1); k++) {
                LocalDate day = TODAY.minusDays(k);
                if (item(rows, day).getApplied().equals("0")) {
                    List<String> offered = offered(row(rows, day));
                    AlertDialog dialog = latestAlert();
                    ((Spinner) dialog.findViewById(R.id.elementSpinner1)).setSelection(1);
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    waitUntil(() -> latestAlert() != dialog);
                    assertEquals("applying " + offered.get(1), "Success!", shadowOf(latestAlert()).getTitle().toString());
                    layout(rows);
                    assertEquals(YELLOW, color(row(rows, day), R.id.attnDate));

                    rows = showMonth(screen, TODAY);
                    assertEquals("1", item(rows, day).getApplied());
                    assertEquals("SUBMITTED", item(rows, day).getStatus());
                    assertEquals(YELLOW, color(row(rows, day), R.id.attnDate));
                    return;
                }
            }
        }
        fail("1001 and 1002 have applied for every day there is");
    }

    @Test
    public void aDayWithoutGroupOrMoreThanSevenRowsBackIsRefused() {
        View screen = openAttendance("1001", "pass1001", "G Wash");
        assertRefused(screen, TODAY); // today's row has group "0"
        // nine days back: absent (group 1), but more than seven rows before today
        if (TODAY.getDayOfMonth() > 9) {
            assertRefused(screen, TODAY.minusDays(9));
        }
    }

    @Test
    public void elementsFollowTheBalancesAndMaxLate() {
        View screen = openAttendance("1002", "pass1002", "CO");
        if (TODAY.getDayOfMonth() == 1) { // no day to apply for, see the apply test
            assertRefused(screen, TODAY);
            return;
        }
        RecyclerView rows = showMonth(screen, TODAY);
        View late = row(rows, TODAY.minusDays(1));
        assertEquals(List.of("Choose one", "Late Adjustment", "Casual Leave 1st Half", "Casual Leave 2nd Half", "Medical Leave",
                "Medical Leave Half Day", "Earned Leave", "Earned Leave Half Day", "Special Leave"), offered(late));
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The rules read the last row before today's: the month's late days and the leave taken
        // this year. A balance (or max late) that is no longer above them drops its elements.
        AttendantItem last = MainActivity.getAttendanceList().get(MainActivity.getCurrentDatePosition() - 1);
        Employee employee = MainActivity.getEmployee();
        employee.setMaxLate(last.getLate());
        employee.setCasualBal(last.getAppliedCasual());
        employee.setMedicalBal(last.getAppliedMedical());
        employee.setEarnedBal(last.getAppliedEarned());
        assertEquals(List.of("Choose one", "Special Leave"), offered(late));
    }

    @Test
    public void leavingBeforeAMonthsReplyShowsNothingAndStopsItsQueue() {
        View screen = openAttendance("1001", "pass1001", "G Wash");
        long before = dispatchers();
        screen.findViewById(R.id.calender).performClick();
        shadowOf(getMainLooper()).idle();
        pickMonth(TODAY.plusMonths(1)); // no rows: an alert, were the screen still shown
        // leaves right after the request is sent, before its reply comes
        new Handler(getMainLooper()).post(() -> ((MainActivity) screen.getContext()).getSupportFragmentManager().popBackStackImmediate());
        shadowOf(getMainLooper()).idle();
        waitUntil(() -> dispatchers() <= before);
    }

    private static View openAttendance(String id, String password, String unit) {
        MainActivity main = login(id, password, unit);
        main.findViewById(R.id.attendanceView).performClick();
        shadowOf(getMainLooper()).idle();
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
        layout(screen);
        return screen;
    }

    /** Picks the month of that day with the calendar icon and waits for its rows. */
    private static RecyclerView showMonth(View screen, LocalDate day) {
        RecyclerView rows = screen.findViewById(R.id.attendanceRecyclerView);
        RecyclerView.Adapter<?> shown = rows.getAdapter();
        screen.findViewById(R.id.calender).performClick();
        shadowOf(getMainLooper()).idle();
        pickMonth(day);
        waitUntil(() -> rows.getAdapter() != shown);
        layout(rows);
        return rows;
    }

    /** Long-presses the row's date, waits for the element reply and the dialog; its choices. */
    private static List<String> offered(View row) {
        afterReply("element length", () -> {
            row.findViewById(R.id.attnDate).performLongClick();
            idleFor(LoginActivity.delayTime2); // a reply may take longer than that
        });
        Spinner first = latestAlert().findViewById(R.id.elementSpinner1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < first.getCount(); i++) {
            names.add(first.getItemAtPosition(i).toString());
        }
        return names;
    }

    private static void assertRefused(View screen, LocalDate day) {
        View row = row(showMonth(screen, TODAY), day);
        AlertDialog before = latestAlert();
        row.findViewById(R.id.attnDate).performLongClick();
        idleFor(LoginActivity.delayTime2);
        assertNotEquals(before, latestAlert());
        assertEquals("Warning!", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("Invalid apply for " + dateText(day), shadowOf(latestAlert()).getMessage().toString());
    }

    private static View row(RecyclerView rows, LocalDate day) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.attnDate).equals(dateText(day))) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + dateText(day));
    }

    private static AttendantItem item(RecyclerView rows, LocalDate day) {
        return MainActivity.getAttendanceList().get(rows.getChildAdapterPosition(row(rows, day)));
    }

    private static String dateText(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("dd-MMM-yy  EE", Locale.US)).toUpperCase(Locale.US);
    }

    private static int color(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }
}
