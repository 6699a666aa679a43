/*
 * Shows a list of gate passes that the signed-in employee handled on one date and the current
 * shift, read from a database over JDBC into the shared history list held by MainActivity and
 * drawn by PassHistoryAdapter. On start, and again each time a date is picked in the calendar
 * dialog, it opens a connection on a background thread, waits a fixed delay on the main thread,
 * then either runs the query and rebuilds the adapter or shows a connection error. The connection
 * sits in a static field so the adapter can write status changes through the static updatePass.
 * The back action closes the connection before finishing. For employee id "123456" no connection
 * is opened and the shared list is shown as it stands.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PassHistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Static so updatePass, called from the adapter without an activity reference, can reach it;
     * each initializeGWLConnection call overwrites it.
     */
    private static Connection gwlConnection;
    /**
     * Volatile because the background thread in initializeGWLConnection writes it and Handler
     * callbacks on the main thread read it; true only after createGWLConnection returned without
     * throwing, false after a failure or a successful close.
     */
    private volatile boolean gwlConnectivity=false;
    /**
     * Label of the single button in showAlertBox, picked by language in onCreate.
     */
    String responseString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_history);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        //creating variable
        recyclerView = findViewById(R.id.passHistoryRecyclerView);
        ImageView calendar = findViewById(R.id.calender);
        ImageView backButton = findViewById(R.id.backButton);
        TextView label = findViewById(R.id.title);

        //language
        String lang = PreferenceUtils.getLang(getApplicationContext());
        // With language "BEN" the title and button label are replaced; otherwise the layout's own
        // title text stays and the label is English.
        if (lang.equalsIgnoreCase("BEN")) {
            label.setText("ইতিহাস");
            responseString = "ঠিক আছে";
        }else {
            responseString = "OK";
        }

        LoadingDialog loadingDialog = new LoadingDialog(PassHistoryActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // An adapter is attached at once, so the list shows whatever the shared history list holds
        // before any fetch finishes.
        setAdapter();

        //fetching data from server
        if(!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
            loadingDialog.startLoadingDialog();
            initializeGWLConnection();
            // The connection thread gives no callback, so the main thread waits
            // LoginActivity.delayTime2 and reads the flag once; a connection that finishes after
            // that moment is not used by this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //getting exit pass list

                    if (gwlConnectivity) {
                        // The first load uses MainActivity's shift date; fetchPassHistoryList
                        // refills the shared list and setAdapter forces a rebind of the new rows.
                        fetchPassHistoryList(MainActivity.getShiftDate());
                        setAdapter();
                        loadingDialog.stopLoadingDialog();

                    } else {
                        loadingDialog.stopLoadingDialog();
                        String lang = PreferenceUtils.getLang(getApplicationContext());
                        if (lang.equalsIgnoreCase("BEN"))
                            showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                        else
                            showAlertBox("Connection Error", "Check internet connection and try again.");
                    }
                }
            }, LoginActivity.delayTime2);
        }

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // calendar instance to get the current date, month and year
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date.
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(PassHistoryActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based like Calendar.MONTH, so values
                                // pass through unchanged; day 5 of the third month arrives as
                                // monthOfYear 2 and later formats as "05/03/" plus the year.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                //getting exit pass list
                                if(!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                                    loadingDialog.startLoadingDialog();
                                    // the connection in use is closed before a new one replaces it
                                    if (gwlConnectivity)
                                        closeConnection();
                                    initializeGWLConnection();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!gwlConnectivity) {
                                                loadingDialog.stopLoadingDialog();
                                                if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                                                    showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                                                else
                                                    showAlertBox("Connection Error", "Check internet connection and try again.");
                                                return;
                                            }
                                            // The pattern dd/MM/yyyy matches
                                            // TO_DATE(?,'DD/MM/YYYY') in all three queries.
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            fetchPassHistoryList(dateFormat.format(calendar.getTime()));
                                            setAdapter();
                                            loadingDialog.stopLoadingDialog();
                                        }
                                    }, LoginActivity.delayTime2);
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Goes through onBackPressed so the connection is closed as well.
                onBackPressed();
            }
        });
    }

    /**
     * A new adapter per call; because the adapter reads the shared list directly, this is what
     * makes the RecyclerView redraw after a fetch.
     */
    private void setAdapter(){
        PassHistoryAdapter passHistoryAdapter = new PassHistoryAdapter(PassHistoryActivity.this);
        recyclerView.setAdapter(passHistoryAdapter);
    }


    /**
     * Clears the shared list first, so a failed query leaves it empty or partly filled. The
     * employee status picks the column matched against the employee id: "10" uses APPROVED_BY
     * ordered by APPROVED_DATE, "9" uses ENTRY_BY by ENTRY_DATE, any other value CHECKED_BY by
     * CHECKED_DATE. Parameters are date, employee id, then shift.
     */
    private void fetchPassHistoryList(String dateTime) {
        MainActivity.clearHistoryList();
        String sqlQuery;

        if(MainActivity.getEmployee().getStatus().equalsIgnoreCase("10")) {
            // The second column keeps POSITION up to its third '.': for "A.B.C.D" INSTR gives 6,
            // so SUBSTR takes 5 characters, "A.B.C"; with fewer than three dots INSTR gives 0, the
            // length is -1 and Oracle returns null.
            sqlQuery = "SELECT EM.FULL_NAME, SUBSTR (EM.POSITION, 0, INSTR(EM.POSITION, '.', 1,3)-1), IP.EMPLOYEE_NUMBER, " +
                    "IP.PASS_TYPE, IP.REASON_ID, IP.STATUS, IP.ID, IP.EXIT_TIME FROM EMPLOYEE_MASTER EM, ISSUED_PASS IP " +
                    "WHERE IP.DATE_TIME = TO_DATE(?,'DD/MM/YYYY') " +
                    "AND IP.APPROVED_BY = ? " +
                    "AND IP.SHIFT = ? " +
                    "AND IP.EMPLOYEE_NUMBER = EM.EMPLOYEE_NUMBER " +
                    "ORDER BY APPROVED_DATE DESC";
        }
        else if(MainActivity.getEmployee().getStatus().equalsIgnoreCase("9")) {
            sqlQuery = "SELECT EM.FULL_NAME, SUBSTR (EM.POSITION, 0, INSTR(EM.POSITION, '.', 1,3)-1), IP.EMPLOYEE_NUMBER, " +
                    "IP.PASS_TYPE, IP.REASON_ID, IP.STATUS, IP.ID, IP.EXIT_TIME FROM EMPLOYEE_MASTER EM, ISSUED_PASS IP " +
                    "WHERE IP.DATE_TIME = TO_DATE(?,'DD/MM/YYYY') " +
                    "AND IP.ENTRY_BY = ? " +
                    "AND IP.SHIFT = ? " +
                    "AND IP.EMPLOYEE_NUMBER = EM.EMPLOYEE_NUMBER " +
                    "ORDER BY ENTRY_DATE DESC";
        }
        else {
            sqlQuery = "SELECT EM.FULL_NAME, SUBSTR (EM.POSITION, 0, INSTR(EM.POSITION, '.', 1,3)-1), IP.EMPLOYEE_NUMBER, " +
                    "IP.PASS_TYPE, IP.REASON_ID, IP.STATUS, IP.ID, IP.EXIT_TIME FROM EMPLOYEE_MASTER EM, ISSUED_PASS IP " +
                    "WHERE IP.DATE_TIME = TO_DATE(?,'DD/MM/YYYY') " +
                    "AND IP.CHECKED_BY = ? " +
                    "AND IP.SHIFT = ? " +
                    "AND IP.EMPLOYEE_NUMBER = EM.EMPLOYEE_NUMBER " +
                    "ORDER BY CHECKED_DATE DESC";
        }

        // try-with-resources closes the statement; any exception, including a null connection, is
        // only printed.
        try (PreparedStatement preparedStatement = gwlConnection.prepareStatement(sqlQuery)) {
            preparedStatement.setString(1, dateTime);
            preparedStatement.setString(2, MainActivity.getEmployee().getId());
            preparedStatement.setString(3, MainActivity.getShift());
            ResultSet resultSet = preparedStatement.executeQuery();
            while(resultSet.next()) {
                String name = resultSet.getString(1);
                String position = resultSet.getString(2);
                String id = resultSet.getString(3);
                String passType = resultSet.getString(4);
                String reasonId = resultSet.getString(5);
                String status = resultSet.getString(6);
                String passId = resultSet.getString(7);

                // A non-null EXIT_TIME marks the pass as exited; the adapter hides both buttons
                // for exited passes.
                boolean isExit = true;
                if(resultSet.getString(8)==null)
                    isExit = false;

                // Constructor order is name, id, position, unlike the column order where position
                // comes before the employee number.
                Pass pass = new Pass(name, id, position, passType, reasonId, status, passId);
                pass.setExit(isExit);
                MainActivity.addToHistoryList(pass);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so the adapter can call it without an activity reference; it relies on the static
     * connection opened by this activity. Status "10" records the employee as APPROVED_BY, any
     * other status as ENTRY_BY. EXIT_TIME IS NULL leaves exited passes unchanged. Returns true
     * whenever no exception is thrown, including when no row matched.
     */
    public static boolean updatePass(String passId, int status){
        String sqlQuery;

        if(MainActivity.getEmployee().getStatus().equalsIgnoreCase("10")) {
            sqlQuery = "UPDATE ISSUED_PASS SET " +
                        "STATUS = ?, " +
                        "APPROVED_BY = ?, " +
                        "APPROVED_DATE = SYSDATE " +
                        "WHERE ID = ? " +
                        "AND EXIT_TIME IS NULL";
        }
        else {
            sqlQuery = "UPDATE ISSUED_PASS SET " +
                    "STATUS = ?, " +
                    "ENTRY_BY = ?, " +
                    "ENTRY_DATE = SYSDATE " +
                    "WHERE ID = ? " +
                    "AND EXIT_TIME IS NULL";
        }

        try (PreparedStatement preparedStatement = gwlConnection.prepareStatement(sqlQuery)) {
            // The numeric status is bound as a string.
            preparedStatement.setString(1, String.valueOf(status));
            preparedStatement.setString(2, MainActivity.getEmployee().getId());
            preparedStatement.setString(3, passId);
            preparedStatement.executeQuery();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // For id "123456" no connection was opened, so there is nothing to close.
        if(!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
            if(gwlConnectivity)
                closeConnection();
        }
        finish();
    }

    /**
     * Opens the connection off the main thread, since Android forbids network access on it; the
     * only signal back is the volatile flag, set together with the static field.
     */
    private void initializeGWLConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    gwlConnection = LoginActivity.createGWLConnection();
                    gwlConnectivity = true;
                } catch (Exception e) {
                    gwlConnectivity = false;
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //close DB connection
    private void closeConnection(){
        try{
            // The flag is cleared only when close succeeds; after an SQLException it stays true.
            gwlConnection.close();
            gwlConnectivity = false;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //show custom alert box
    private void showAlertBox(String title, String message){
        // The single button only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    //show toast
    public void print(String text){
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
