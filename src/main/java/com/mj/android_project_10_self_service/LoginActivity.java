/*
 * Signs an employee in and then hands over to MainActivity. The button's click handler checks the
 * three fields, shows the loading dialog and posts them to the login URL through Volley. The reply
 * is a JSON array: an empty one means the login was refused. Otherwise its first object becomes
 * MainActivity's static employee and refills MainActivity's leave and notification lists, the
 * three values are saved as preferences for the next prefill, and MainActivity replaces this
 * screen. The class also holds the API URLs, timing constants and two JDBC connection factories
 * that other screens call statically.
 */
package com.mj.android_project_10_self_service;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mj.android_project_10_self_service.ui.attendance.LeaveItem;
import com.mj.android_project_10_self_service.ui.notification.Notification;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Logs the employee in with id, password and organisational unit, then opens
 * MainActivity. It also holds the backend addresses and the database connections every screen
 * uses.
 */
public class LoginActivity extends AppCompatActivity {

    // The web API: every URL and image path hangs off this one address.
    private static final String BASE_URL = "http://localhost:18080/";
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String MONTHLY_ATTENDANCE_URL = BASE_URL + "attendance/monthly";
    public static final String LEAVE_ELEMENT_URL = BASE_URL + "leave/elements";
    public static final String LEAVE_APPLY_URL = BASE_URL + "leave/apply";
    public static final String ADV_LEAVE_APPLY_URL = BASE_URL + "leave/advance";
    public static final String PAYROLL_URL = BASE_URL + "payroll";
    public static final String NOTICE_DATA_URL = BASE_URL + "notice/data";
    public static final String NOTICE_UPDATE_URL = BASE_URL + "notice/update";
    public static final String SERVICE_DATA_URL = BASE_URL + "service/data";
    public static final String SERVICE_UPDATE_URL = BASE_URL + "service/update";
    public static final String CATEGORY_DATA_URL = BASE_URL + "shop/categories";
    public static final String ITEM_DATA_URL = BASE_URL + "shop/items";
    public static final String ADD_TO_CART_URL = BASE_URL + "shop/cart";
    public static final String CART_ORDER_URL = BASE_URL + "shop/orders";
    public static final String WEATHER_URL = BASE_URL + "weather";
    /**
     * The image paths end in a slash so a file name can be appended directly.
     */
    public static final String IMAGE_PATH_GWL = BASE_URL + "images/gwl/";
    public static final String IMAGE_PATH_HO = BASE_URL + "images/ho/";
    public static final String IMAGE_PATH_SHOP = BASE_URL + "images/shop/";

    // Milliseconds: the screens wait this long for a connection or a reply before reading it.
    public static final int delayTime = 1000;
    /**
     * Twice delayTime; the tests wait this long after login before home's tiles and user data
     * appear.
     */
    public static final int delayTime2 = 2000;
    // Milliseconds between two refreshes of the home screen's user data.
    public static final int attnDelay = 60000;

    /**
     * JDBC thin URLs of the two Oracle databases; createGWLConnection and createHOConnection each
     * open one with a fixed user and password.
     */
    private static final String GWL_DB_URL = "jdbc:oracle:thin:@localhost:1521:GWL";
    private static final String HO_DB_URL = "jdbc:oracle:thin:@localhost:1521:HO";

    /**
     * Bound in onCreate and read by the click handler on each press.
     */
    private EditText userId, password, orgUnit;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userId = findViewById(R.id.loginId);
        password = findViewById(R.id.loginPassword);
        orgUnit = findViewById(R.id.loginOrg);
        Button loginButton = findViewById(R.id.loginButton);
        loadingDialog = new LoadingDialog(this);

        // The last login's values; a cleared unit leaves its field empty, so it is asked again.
        userId.setText(PreferenceUtils.getUserID(this));
        password.setText(PreferenceUtils.getPassword(this));
        orgUnit.setText(PreferenceUtils.getORG(this));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and unit are trimmed but the password is sent exactly as typed, so spaces
                // in it count.
                String id = userId.getText().toString().trim();
                String pass = password.getText().toString();
                String org = orgUnit.getText().toString().trim();
                // Any empty field stops here with an alert and no request. The loading dialog
                // starts only when a request follows, so each start is matched by the stop in one
                // of login's two callbacks.
                if (id.isEmpty() || pass.isEmpty() || org.isEmpty()) {
                    showAlertBox("Empty field!", "Enter user ID, password and organizational unit.");
                } else {
                    loadingDialog.startLoadingDialog();
                    login(id, pass, org);
                }
            }
        });
    }

    /**
     * Loads the Oracle driver by name before connecting, so a missing driver surfaces here as
     * ClassNotFoundException; each call opens a new connection that the caller keeps.
     */
    public static Connection createGWLConnection() throws ClassNotFoundException, SQLException {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        return DriverManager.getConnection(GWL_DB_URL, "gwl", "gwl");
    }

    /**
     * Same as createGWLConnection, but for the HO database.
     */
    public static Connection createHOConnection() throws ClassNotFoundException, SQLException {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        return DriverManager.getConnection(HO_DB_URL, "ho", "ho");
    }

    /**
     * Posts the three values as form fields. Volley runs both callbacks on the main thread, and
     * each stops the loading dialog before anything else, whatever the outcome.
     */
    private void login(final String emp_no, final String pass, final String org) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                response -> {
                    loadingDialog.stopLoadingDialog();
                    try {
                        // A reply that isn't a JSON array, or an object missing a key
                        // createEmployee reads, ends in the catch below as "Data not found".
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() == 0) {
                            showAlertBox("Login failed!", "Wrong user ID, password or organizational unit.");
                        } else {
                            // Only the first object is used. The employee is set before
                            // MainActivity starts, because MainActivity's onCreate sends the user
                            // back here while the employee is null.
                            MainActivity.setEmployee(createEmployee(jsonArray.getJSONObject(0)));
                            // Preferences are written only after a successful parse, so a failed
                            // login keeps the previous values for the next prefill.
                            PreferenceUtils.saveUserID(emp_no, getApplicationContext());
                            PreferenceUtils.savePassword(pass, getApplicationContext());
                            PreferenceUtils.saveORG(org, getApplicationContext());
                            // finish removes the login screen, so Back from MainActivity does not
                            // return to it.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showAlertBox("Error", "Data not found! Try again or contact IT");
                    }
                }, error -> {
            // Network failures and error replies both end here, with the same alert.
            Log.d("Error", error.toString());
            loadingDialog.stopLoadingDialog();
            showAlertBox("Connection Error", "Check internet connection and try again.");
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("emp_no", emp_no);
                params.put("password", pass);
                params.put("org", org);
                return params;
            }
        };
        // A new request queue is created for every login attempt.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Builds the employee from the login reply and fills MainActivity's leave and notification
     * lists from it.
     */
    private Employee createEmployee(JSONObject o) throws JSONException {
        // get throws JSONException for a missing key, so one absent field fails the whole login. A
        // JSON null turns into the text "null" through toString.
        Employee employee = new Employee(o.get("NAME").toString(), o.get("ID").toString(),
                o.get("BLOOD_GRP").toString(), o.get("PHONE").toString(), o.get("DOB").toString(),
                o.get("NID").toString(), o.get("EMAIL").toString(), o.get("ORG").toString(),
                o.get("DEPT").toString(), o.get("DESIGNATION").toString(), o.get("SUPERVISOR").toString(),
                o.get("SUP_EMAIL").toString(), o.get("SALARY").toString(), o.get("JOIN_DATE").toString());
        employee.setSecId(o.get("SEC_ID").toString());
        employee.setStatus(o.get("STATUS").toString());
        employee.setPayrollId(o.get("PAYROLL_ID").toString());
        employee.setInTime(o.get("IN_TIME").toString());
        employee.setOutTime(o.get("OUT_TIME").toString());
        employee.setInTime24(o.get("IN_TIME24").toString());
        employee.setOutTime24(o.get("OUT_TIME24").toString());
        employee.setAmEmpNo(o.get("AM_EMP_NO").toString());
        employee.setMechanicStatus(o.get("MECHANIC_STATUS").toString());
        employee.setMaxLate(o.get("MAX_LATE").toString());
        employee.setEarnedBal(o.get("EARNED_BAL").toString());
        employee.setCasualBal(o.get("CASUAL_BAL").toString());
        employee.setMedicalBal(o.get("MEDICAL_BAL").toString());
        // Each plan setter takes the plan and its maximum together, e.g. EARNED_PLAN with
        // EARNED_MAX.
        employee.setEarnedPlan(o.get("EARNED_PLAN").toString(), o.get("EARNED_MAX").toString());
        employee.setCasualPlan(o.get("CASUAL_PLAN").toString(), o.get("CASUAL_MAX").toString());
        employee.setMedicalPlan(o.get("MEDICAL_PLAN").toString(), o.get("MEDICAL_MAX").toString());

        // The lists are static and outlive a login, so they are cleared before refilling;
        // otherwise a second login would append duplicates.
        MainActivity.getLeaveList().clear();
        JSONArray leaves = o.getJSONArray("LEAVE_LIST");
        for (int i = 0; i < leaves.length(); i++) {
            JSONObject leave = leaves.getJSONObject(i);
            MainActivity.getLeaveList().add(new LeaveItem(leave.get("LEAVE_DATE").toString(),
                    leave.get("LEAVE_NAME").toString(), leave.get("LEAVE_DAYS").toString()));
        }

        MainActivity.getNotificationList().clear();
        JSONArray notifications = o.getJSONArray("NOTIFICATIONS");
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject notification = notifications.getJSONObject(i);
            // The notification ID arrives as JSON and is parsed to an int from its text form.
            MainActivity.getNotificationList().add(new Notification(notification.get("TITLE").toString(),
                    notification.get("MSG").toString(), Integer.parseInt(notification.get("ID").toString())));
        }
        // The bell shows as new whenever the reply carries at least one notification: for example,
        // two entries set it to true and an empty array sets it to false.
        MainActivity.setNotification(notifications.length() > 0);
        return employee;
    }

    /**
     * The single button has a null listener, so pressing it only closes the alert.
     */
    private void showAlertBox(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
