/*
 * Tests three Home tiles: the pay slip, the notice board and the weather. Each is opened from a
 * logged-in MainActivity, and the tests wait on replies logged under a tag through afterReply. The
 * month-based screens are driven through their calendar icon. Their values are checked against
 * fixed figures and against MainActivity's static notice and weather lists, which the screens
 * fill. Two tests leave a screen right after its request is sent and wait for dispatchers() to
 * fall back to its earlier count. One test inserts extra notices over JDBC and removes every
 * notice id above 100 in a finally block.
 */
package com.mj.android_project_10_self_service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.ui.notice.Notice;
import com.mj.android_project_10_self_service.ui.notice.NoticeActivity;
import com.mj.android_project_10_self_service.ui.weather.Weather;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The pay slip, the notice board and the weather. */
public class PayslipNoticeWeatherTest extends AppTestBase {
    /**
     * Read once when the class loads, so every test in the class uses the same day even if the run
     * crosses midnight.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void paySlipOfAPickedMonthWithTotalsAndNoSlipRefused() {
        View screen = openTile(login("1001", "pass1001", "G Wash"), R.id.payslipView);
        // The previous month is the one with a slip, and the current month is used further down as
        // the month without one.
        LocalDate last = TODAY.minusMonths(1);
        pickMonth(screen, last, "payroll length");
        assertEquals("Pay Slip  " + last.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), text(screen, R.id.slipTitle));
        assertEquals("13650", text(screen, R.id.idGross));
        assertEquals("8000", text(screen, R.id.idBasic));
        assertEquals("1250", text(screen, R.id.idFood));
        assertEquals("2900", text(screen, R.id.idOtherPayment));
        assertEquals("16900", text(screen, R.id.idTotalPayable));
        assertEquals("500", text(screen, R.id.idLoan));
        assertEquals("831", text(screen, R.id.idTotalDeduction)); // 500 + 10 stamp + grocery 320.5 as 321
        // The net is total payable minus total deduction: 16900 - 831 = 16069.
        assertEquals("16069", text(screen, R.id.idNet));

        pickMonth(screen, TODAY, "payroll length"); // no slip yet
        assertEquals("Warning!", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("Data not found! Try again or contact IT", shadowOf(latestAlert()).getMessage().toString());
        // A refused month leaves the previous slip's figures on screen rather than clearing them.
        assertEquals("16069", text(screen, R.id.idNet));
    }

    @Test
    public void otherDeductionShowsTaxAndRoundedGrocery() {
        View screen = openTile(login("1002", "pass1002", "CO"), R.id.payslipView);
        pickMonth(screen, TODAY.minusMonths(1), "payroll length");
        assertEquals("1200", text(screen, R.id.idTax));
        assertEquals("1549", text(screen, R.id.idOtherDeduction)); // 200 + tax 1200 + grocery 149.4 as 149
        assertEquals("1559", text(screen, R.id.idTotalDeduction)); // tax counted once: 1200 + 10 + 200 + 149
        assertEquals("44941", text(screen, R.id.idNet)); // 46500 - 1559
    }

    @Test
    public void leavingBeforeAPaySlipReplyShowsNothingAndStopsItsQueue() {
        MainActivity main = login("1001", "pass1001", "G Wash");
        View screen = openTile(main, R.id.payslipView);
        // The count is taken before the calendar click, so the wait at the end passes only once
        // the queue started for this request has stopped again.
        long before = dispatchers();
        screen.findViewById(R.id.calender).performClick();
        shadowOf(getMainLooper()).idle();
        // This is AppTestBase's single-argument pickMonth, not the overload in this file, so it
        // returns without waiting for the reply.
        pickMonth(TODAY); // no slip yet: a warning, were the screen still shown
        // leaves right after the request is sent, before its reply comes
        new Handler(getMainLooper()).post(() -> main.getSupportFragmentManager().popBackStackImmediate());
        // Idling runs the posted pop, so the screen is gone while its request is still out.
        shadowOf(getMainLooper()).idle();
        // Nothing else is asserted: the test passes once the dispatcher count is back where it
        // was.
        waitUntil(() -> dispatchers() <= before);
    }

    @Test
    public void noticesOfAMonthNewestFirstAndOpeningOneMarksItSeen() {
        // Only 1002 marks notices seen here (1001's notice 3 is left for the notification test).
        View screen = openNotices(login("1002", "pass1002", "CO"));
        RecyclerView list = screen.findViewById(R.id.noticeRecyclerView);

        pickMonth(screen, TODAY, "notice length");
        // 3 is from today 08:24, 2 from the 1st at 10:48
        assertEquals(TODAY.getDayOfMonth() == 1 ? List.of("2", "3") : List.of("3", "2"), noticeIds());
        // Every notice has a laid-out row, so a child index equals its adapter position in the
        // lookups below.
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        // Notices already seen, for example by an earlier run, are skipped so that the row tapped
        // below starts out unseen.
        int unseen = 0;
        while (MainActivity.getNoticeList().get(unseen).isSeen()) {
            unseen++;
        }
        Notice notice = MainActivity.getNoticeList().get(unseen);
        View row = list.getChildAt(unseen);
        assertEquals(notice.getTitle(), text(row, R.id.idTitle));
        // An unseen notice's row is not white and its message is collapsed.
        assertNotEquals(Color.WHITE, background(row));
        assertEquals(View.GONE, row.findViewById(R.id.idMsg).getVisibility());

        // Tapping the row sends the seen update; afterReply waits for the reply tagged "update
        // response" before the row is checked.
        afterReply("update response", () -> row.performClick());
        assertEquals(View.VISIBLE, row.findViewById(R.id.idMsg).getVisibility());
        assertEquals(notice.getMsg(), text(row, R.id.idMsg));
        assertEquals(Color.WHITE, background(row));

        // Fetching the month again rebuilds the list from the backend, so the notice's position is
        // looked up again by id instead of being reused.
        pickMonth(screen, TODAY, "notice length");
        int position = noticeIds().indexOf(notice.getNoticeId());
        assertTrue(MainActivity.getNoticeList().get(position).isSeen());
        assertEquals(Color.WHITE, background(list.getChildAt(position)));
    }

    @Test
    public void aRowRecycledForAnUnseenNoticeIsNotWhite() throws Exception {
        // twelve more notices on the 1st of last month, so the list scrolls
        try (Connection c = LoginActivity.createGWLConnection()) {
            // All twelve notices get the 1st of last month as their date, and their ids must stay
            // above 100 for the cleanup in the finally block to remove them.
            PreparedStatement ps = c.prepareStatement("INSERT INTO NOTICE_MASTER (NOTICE_ID, TITLE, MESSAGE, ENTRY_DATE) VALUES (?, ?, 'Read me', ?)");
            for (int id = 101; id <= 112; id++) {
                ps.setInt(1, id);
                ps.setString(2, "Notice " + id);
                ps.setDate(3, Date.valueOf(TODAY.minusMonths(1).withDayOfMonth(1)));
                ps.executeUpdate();
            }
        }
        // The finally block removes the inserted notices even when an assertion fails, so later
        // tests and runs see the usual notices.
        try {
            View screen = openNotices(login("1002", "pass1002", "CO"));
            RecyclerView list = screen.findViewById(R.id.noticeRecyclerView);
            pickMonth(screen, TODAY.minusMonths(1), "notice length");
            // Tapping the first row marks its notice seen and turns that row white.
            afterReply("update response", () -> list.getChildAt(0).performClick());
            // the tapped, white row scrolls off and is bound again to unseen ones further down
            while (list.canScrollVertically(1)) {
                list.scrollBy(0, 50);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Once the list has scrolled, a child index no longer equals the adapter
                    // position, so the notice is found through getChildAdapterPosition.
                    Notice shown = MainActivity.getNoticeList().get(list.getChildAdapterPosition(list.getChildAt(i)));
                    if (!shown.isSeen()) {
                        assertNotEquals(shown.getTitle(), Color.WHITE, background(list.getChildAt(i)));
                    }
                }
            }
        } finally {
            try (Connection c = LoginActivity.createGWLConnection()) {
                c.createStatement().executeUpdate("DELETE FROM NOTICE_DETAIL WHERE NOTICE_ID > 100");
                c.createStatement().executeUpdate("DELETE FROM NOTICE_MASTER WHERE NOTICE_ID > 100");
            }
        }
    }

    @Test
    public void weatherOfTheUnitNowAndHourlyWithTheirIcons() {
        MainActivity main = login("1001", "pass1001", "G Wash");
        long before = dispatchers();
        // Opening the tile sends the weather request; afterReply waits for the reply tagged
        // "weather length" and hands back the screen's view.
        View screen = afterReply("weather length", () -> openTile(main, R.id.weatherView));
        waitUntil(() -> dispatchers() <= before); // its queue stops after the reply
        assertEquals("Northfield Laundry Co", text(screen, R.id.currentLocation));
        assertEquals("27℃", text(screen, R.id.temp));
        assertEquals("clear and sunny", text(screen, R.id.weatherDes));
        assertEquals("29 ℃", text(screen, R.id.idFeels));
        assertEquals("62%", text(screen, R.id.idHumidity));
        assertEquals("06:30 am", text(screen, R.id.idSunrise));

        // hours 1 to 6: Sunny, Clouds, Clouds, Rain, Haze, then Clear, whose icon the hour picks
        Weather clear = MainActivity.getWeatherList().get(6);
        // The time is upper-cased so that "am" or "pm" matches the "a" pattern under Locale.US;
        // for example "07:00 pm" becomes "07:00 PM", which is hour 19.
        int hour = LocalTime.parse(clear.getTime().toUpperCase(Locale.US), DateTimeFormatter.ofPattern("hh:mm a", Locale.US)).getHour();
        // Only the last icon depends on the hour: before 6 or after 18 gives cloudy_night, so hour
        // 19 gives the night icon while hours 12 and 18 give clear_sky.
        int[] icons = {R.drawable.sun, R.drawable.cloudy, R.drawable.cloudy, R.drawable.rain, R.drawable.haze,
                hour < 6 || hour > 18 ? R.drawable.cloudy_night : R.drawable.clear_sky};
        RecyclerView hourly = screen.findViewById(R.id.hourlyRecyclerView);
        // Hourly item i shows weather list entry i + 1, so entry 0 is not among the six hourly
        // rows.
        assertEquals(icons.length, hourly.getAdapter().getItemCount());
        for (int i = 0; i < icons.length; i++) {
            // Scrolling and laying out first gives item i a bound view holder; without it
            // findViewHolderForAdapterPosition returns null.
            hourly.scrollToPosition(i);
            layout(hourly);
            View item = hourly.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(MainActivity.getWeatherList().get(i + 1).getTime(), text(item, R.id.idTime));
            ImageView icon = item.findViewById(R.id.idImage);
            // getCreatedFromResId identifies the drawable by the resource it was loaded from, so
            // it can be compared with the expected R.drawable id.
            assertEquals("hour " + (i + 1), icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * The notice tile starts an activity, which Robolectric only records; the test builds
     * NoticeActivity from the recorded intent and returns its content view.
     */
    private static View openNotices(MainActivity main) {
        main.findViewById(R.id.noticeView).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * The tile swaps a fragment into nav_host_fragment, and idling lets that transaction finish
     * before the fragment's view is read.
     */
    private static View openTile(MainActivity main, int tile) {
        main.findViewById(tile).performClick();
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getView();
    }

    /** Picks the month of that day with the screen's calendar icon and waits for the reply logged under tag. */
    private static void pickMonth(View screen, LocalDate day, String tag) {
        // The calendar click, the month dialog and the pick all run inside afterReply, so the wait
        // covers the request that the pick sends.
        afterReply(tag, () -> {
            screen.findViewById(R.id.calender).performClick();
            shadowOf(getMainLooper()).idle();
            pickMonth(day);
        });
        // Laying out again makes the newly bound values and rows readable.
        layout(screen);
    }

    private static List<String> noticeIds() {
        List<String> ids = new ArrayList<>();
        MainActivity.getNoticeList().forEach(notice -> ids.add(notice.getNoticeId()));
        return ids;
    }

    private static int background(View row) {
        // This reads the row's background as a ColorDrawable, so the cast fails if
        // noticeItemLayout carries any other kind of background.
        return ((ColorDrawable) row.findViewById(R.id.noticeItemLayout).getBackground()).getColor();
    }
}
