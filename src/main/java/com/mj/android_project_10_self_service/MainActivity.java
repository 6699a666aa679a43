/*
 * Holds app-wide state in static fields. LoginActivity sets the employee and the leave and
 * notification lists, and screens fill and read the other lists through the static getters, adders
 * and clearers. onCreate sends the user back to login when no employee is set, loads the gate pass
 * reasons from resources and puts HomeFragment in nav_host_fragment. The options menu opens
 * notifications, gate pass admin, the service screen or about, or switches the language. Gate
 * passes go straight to the GWL database through a connection that initializeGWLConnection2 must
 * open first, and two builders return finished SQL for attendance and pay slips.
 */
package com.mj.android_project_10_self_service;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mj.android_project_10_self_service.ui.attendance.AttendantItem;
import com.mj.android_project_10_self_service.ui.attendance.LeaveItem;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.AdminGPFragment;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.Pass;
import com.mj.android_project_10_self_service.ui.home.HomeFragment;
import com.mj.android_project_10_self_service.ui.maintenance.ServiceActivity;
import com.mj.android_project_10_self_service.ui.maintenance.ServiceReq;
import com.mj.android_project_10_self_service.ui.notice.Notice;
import com.mj.android_project_10_self_service.ui.notification.Notification;
import com.mj.android_project_10_self_service.ui.notification.NotificationActivity;
import com.mj.android_project_10_self_service.ui.payslip.PaySlip;
import com.mj.android_project_10_self_service.ui.weather.Weather;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts the screens in nav_host_fragment, starting with HomeFragment, and holds the state they
 * share: the logged-in employee and the lists each screen fills and reads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until LoginActivity sets it; onCreate, onPrepareOptionsMenu and applyGatePass all read
     * it.
     */
    private static Employee employee;
    private static final ArrayList<AttendantItem> attendanceList = new ArrayList<>();
    private static int currentDatePosition = -1;
    private static final ArrayList<LeaveItem> leaveList = new ArrayList<>();
    private static final ArrayList<Pass> passList = new ArrayList<>();
    private static final ArrayList<Pass> historyList = new ArrayList<>();
    private static final ArrayList<Notice> noticeList = new ArrayList<>();
    private static final ArrayList<Notification> notificationList = new ArrayList<>();
    // true while there are notifications the user hasn't opened the list for
    private static boolean notification = false;
    private static final ArrayList<ServiceReq> serviceReqList = new ArrayList<>();
    private static final ArrayList<Weather> weatherList = new ArrayList<>();
    /**
     * Created once with all sixteen values null; being final, getPaySlip returns this same object
     * for the life of the process.
     */
    private static final PaySlip paySlip = new PaySlip(null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null);
    // Gate pass reasons and their ids, position 0 being the "choose" entry
    private static final ArrayList<String> reasonList = new ArrayList<>();
    /**
     * Parallel to reasonList: the same index gives a reason and its id, which getReasonPosition
     * relies on.
     */
    private static final ArrayList<String> reasonIdList = new ArrayList<>();
    private static String shift = "";
    /**
     * Null until the thread started by initializeGWLConnection2 connects successfully.
     */
    private static Connection gwlConnection2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static state is gone after a process restart, so a MainActivity created without a login
        // goes back to LoginActivity. The return skips the rest of onCreate, which would read the
        // null employee.
        if (employee == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // The gate pass methods below query the database on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Cleared before refilling so a repeated onCreate does not duplicate the entries; the two
        // resource arrays must have the same length and order.
        reasonList.clear();
        reasonList.addAll(Arrays.asList(getResources().getStringArray(R.array.pass_reasons)));
        reasonIdList.clear();
        reasonIdList.addAll(Arrays.asList(getResources().getStringArray(R.array.pass_reason_ids)));

        // Only on first creation; on recreation the fragment manager restores the shown fragment,
        // and a replace here would reset it to home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new HomeFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification list may have been opened and closed meanwhile.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is static in HomeFragment, so cancelling it here stops its refreshes once the
        // activity is gone.
        if (HomeFragment.homeReloadTimer != null) {
            HomeFragment.homeReloadTimer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The onResume call to invalidateOptionsMenu reruns this, so the bell icon follows the
        // flag.
        menu.findItem(R.id.action_notification).setIcon(notification ? R.drawable.ic_notification_new : R.drawable.ic_notification);
        // The admin item shows for employee status "9" or "10", or for the one id listed, compared
        // ignoring case.
        menu.findItem(R.id.action_gate_pass_admin).setVisible(employee.getStatus().equalsIgnoreCase("9")
                || employee.getStatus().equalsIgnoreCase("10") || employee.getId().equalsIgnoreCase("123456"));
        menu.findItem(R.id.action_service).setVisible(employee.isMechanic());
        // The title names the other language: it reads "English" while BEN is set.
        menu.findItem(R.id.action_language).setTitle(PreferenceUtils.getLang(this).equalsIgnoreCase("BEN") ? "English" : "বাংলা");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.action_gate_pass_admin) {
            // Added to the back stack so Back returns to the previous fragment; the title follows
            // the saved language.
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new AdminGPFragment())
                    .addToBackStack(null).commit();
            getSupportActionBar().setTitle(PreferenceUtils.getLang(this).equalsIgnoreCase("BEN") ? "গেট পাস" : "Gate Pass");
        } else if (id == R.id.action_service) {
            startActivity(new Intent(this, ServiceActivity.class));
        } else if (id == R.id.action_language) {
            // Toggles the language: any stored value other than BEN becomes BEN, and BEN becomes
            // ENG.
            PreferenceUtils.saveLang(PreferenceUtils.getLang(this).equalsIgnoreCase("BEN") ? "ENG" : "BEN", this);
            // Home again, drawn in the other language
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new HomeFragment()).commit();
            // Rebuilds the menu so the language item's title switches too.
            invalidateOptionsMenu();
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Unhandled items go to the superclass; handled ones return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public static Employee getEmployee() {
        return employee;
    }

    public static void setEmployee(Employee employee) {
        MainActivity.employee = employee;
    }

    public static ArrayList<AttendantItem> getAttendanceList() {
        return attendanceList;
    }

    public static void addToAttendanceList(AttendantItem item) {
        attendanceList.add(item);
    }

    public static void clearAttendanceList() {
        attendanceList.clear();
    }

    /**
     * Index of today's row in the attendance list, -1 when the list has none.
     */
    public static int getCurrentDatePosition() {
        return currentDatePosition;
    }

    public static void setCurrentDatePosition(int position) {
        currentDatePosition = position;
    }

    public static ArrayList<LeaveItem> getLeaveList() {
        return leaveList;
    }

    public static ArrayList<Pass> getPassList() {
        return passList;
    }

    public static void addToPassList(Pass pass) {
        passList.add(pass);
    }

    public static void clearPassList() {
        passList.clear();
    }

    public static ArrayList<Pass> getHistoryList() {
        return historyList;
    }

    public static void addToHistoryList(Pass pass) {
        historyList.add(pass);
    }

    public static void clearHistoryList() {
        historyList.clear();
    }

    /**
     * The test account's approvals: the pass goes to the history with its new status.
     */
    public static void addToTestHistoryList(Pass pass, String status) {
        // The status is set on the passed object itself, so any other list holding that same Pass
        // also sees the new status.
        pass.setStatus(status);
        historyList.add(pass);
    }

    /**
     * The latest in-memory pass of that applicant, pending or acted on, or an empty pass.
     */
    public static Pass searchPass(String applicantId) {
        // Scans both lists ignoring case and keeps the last match, so a history entry wins over a
        // pending one. With no match, the caller gets a new Pass rather than null.
        Pass found = new Pass();
        for (Pass pass : passList) {
            if (pass.getApplicantId().equalsIgnoreCase(applicantId)) found = pass;
        }
        for (Pass pass : historyList) {
            if (pass.getApplicantId().equalsIgnoreCase(applicantId)) found = pass;
        }
        return found;
    }

    public static ArrayList<Notice> getNoticeList() {
        return noticeList;
    }

    /**
     * A notice counts as seen once its status is "2".
     */
    public static void createNotice(String noticeId, String title, String msg, String date, String time, String status) {
        // equals is called on the constant, so a null status gives an unseen notice instead of
        // throwing.
        noticeList.add(new Notice(noticeId, title, msg, date, time, "2".equals(status)));
    }

    public static void clearNoticeList() {
        noticeList.clear();
    }

    public static ArrayList<Notification> getNotificationList() {
        return notificationList;
    }

    public static void setNotification(boolean notification) {
        MainActivity.notification = notification;
    }

    public static ArrayList<ServiceReq> getServiceReqList() {
        return serviceReqList;
    }

    public static void addToServiceReqList(ServiceReq serviceReq) {
        serviceReqList.add(serviceReq);
    }

    public static void clearServiceReqList() {
        serviceReqList.clear();
    }

    public static ArrayList<Weather> getWeatherList() {
        return weatherList;
    }

    public static void addToWeatherList(Weather weather) {
        weatherList.add(weather);
    }

    public static void clearWeatherList() {
        weatherList.clear();
    }

    public static PaySlip getPaySlip() {
        return paySlip;
    }

    /**
     * The payroll period name of a "MM yyyy" month, e.g. "11 2026" gives "NOV-2026".
     */
    public static String getPayrollMonth(String monthYear) {
        // The inner format parses the month number and year; the outer one prints the English
        // three-letter month, which is then upper-cased. Input the pattern can't parse is returned
        // unchanged.
        try {
            return new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("MM yyyy", Locale.ENGLISH).parse(monthYear)).toUpperCase(Locale.ENGLISH);
        } catch (ParseException e) {
            return monthYear;
        }
    }

    public static ArrayList<String> getReasonList() {
        return reasonList;
    }

    public static ArrayList<String> getReasonIdList() {
        return reasonIdList;
    }

    /**
     * Position of a reason id in the reason lists, -1 if it isn't there.
     */
    public static int getReasonPosition(String reasonId) {
        // indexOf compares with equals, so the match is case-sensitive; the position is valid in
        // reasonList too.
        return reasonIdList.indexOf(reasonId);
    }

    /**
     * 0 is the day shift, 1 the night shift.
     */
    public static void setShift(int index) {
        // Any index other than 0 gives NIGHT, e.g. 1 or 2.
        shift = index == 0 ? "DAY" : "NIGHT";
    }

    /**
     * "" until a shift is chosen.
     */
    public static String getShift() {
        return shift;
    }

    public static String getShiftDate() {
        // Today's date on the device clock, in the form both gate pass statements convert with
        // TO_DATE and 'DD/MM/YYYY'.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * Opens the GWL connection that getAppliedPass and applyGatePass use, on its own thread.
     */
    public static void initializeGWLConnection2() {
        // Returns at once. Until the connect finishes, gwlConnection2 is null and calls to
        // getAppliedPass or applyGatePass throw inside their own try, giving an empty pass or
        // false. A failed connect prints its trace and leaves the field unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    gwlConnection2 = LoginActivity.createGWLConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The applicant's pass for the shift date and shift, or an empty pass when there is none.
     */
    public static Pass getAppliedPass(String applicantId) {
        Pass pass = new Pass();
        try {
            // Matches on employee, shift date and shift; only the first row is read. Its columns
            // fill the Pass in this order: type, reason id, status and id, then ENTRY_BY as
            // supervisor and APPROVED_BY as incharge.
            PreparedStatement ps = gwlConnection2.prepareStatement("SELECT PASS_TYPE, REASON_ID, STATUS, ID, ENTRY_BY, APPROVED_BY "
                    + "FROM ISSUED_PASS WHERE EMPLOYEE_NUMBER = ? AND DATE_TIME = TO_DATE(?, 'DD/MM/YYYY') AND SHIFT = ?");
            ps.setString(1, applicantId);
            ps.setString(2, getShiftDate());
            ps.setString(3, getShift());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                pass = new Pass("", applicantId, "", rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
                pass.setSupervisor(rs.getString(5));
                pass.setIncharge(rs.getString(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pass;
    }

    /**
     * Stores the employee's pass for the shift date and shift; false when that fails, e.g. for a
     * second pass in the same shift.
     */
    public static boolean applyGatePass(int passType, String reasonId) {
        try {
            // New rows start with status 0. The employee comes from the static field rather than a
            // parameter, and the pass type is bound as text.
            PreparedStatement ps = gwlConnection2.prepareStatement("INSERT INTO ISSUED_PASS (DATE_TIME, EMPLOYEE_NUMBER, "
                    + "PASS_TYPE, REASON_ID, SHIFT, STATUS) VALUES (TO_DATE(?, 'DD/MM/YYYY'), ?, ?, ?, ?, 0)");
            ps.setString(1, getShiftDate());
            ps.setString(2, employee.getId());
            ps.setString(3, String.valueOf(passType));
            ps.setString(4, reasonId);
            ps.setString(5, getShift());
            ps.executeUpdate();
            // True whenever executeUpdate returns without an exception, whatever the row count.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One month's attendance on the HO database ("MM/yyyy"), one complete statement: its callers
     * bind nothing.
     */
    public static String monthAttendanceQuery(String empNo, String payrollId, String monthYear) {
        // Values are inlined through quote. monthYear must match TO_CHAR's 'MM/YYYY', e.g.
        // "11/2026". Each date shows like 05-NOV-26 followed by two spaces and the weekday
        // abbreviation, and rows come in date order.
        return "SELECT A.EMP_NO, TO_CHAR(A.ATTN_DATE, 'DD-MON-YY') || '  ' || TO_CHAR(A.ATTN_DATE, 'DY') ATTN_DATE, "
                + "TO_CHAR(A.IN_TIME, 'HH24:MI') IN_TIME, TO_CHAR(A.OUT_TIME, 'HH24:MI') OUT_TIME, A.OT_HOURS "
                + "FROM HR_ATTENDANCE A, HR_EMPLOYEE E WHERE A.EMP_NO = E.EMP_NO AND E.EMP_NO = " + quote(empNo)
                + " AND E.PAYROLL_ID = " + quote(payrollId) + " AND TO_CHAR(A.ATTN_DATE, 'MM/YYYY') = " + quote(monthYear)
                + " ORDER BY A.ATTN_DATE";
    }

    /**
     * One pay slip on the HO database, one complete statement: its callers bind nothing.
     */
    public static String paySlipQuery(String empNo, String payrollId, String periodName) {
        // Returns every column; the period name is compared as text, e.g. "NOV-2026" as
        // getPayrollMonth gives.
        return "SELECT * FROM HR_PAY_SLIP WHERE EMP_NO = " + quote(empNo) + " AND PAYROLL_ID = " + quote(payrollId)
                + " AND PERIOD_NAME = " + quote(periodName);
    }

    // Values inlined into a statement: quotes doubled.
    private static String quote(String value) {
        // Doubles each single quote and wraps the value in quotes, e.g. O'Neil becomes 'O''Neil';
        // a null value throws NullPointerException.
        return "'" + value.replace("'", "''") + "'";
    }
}
