/*
 * Shows the gate passes for the current shift date and shift that belong to the logged-in
 * employee's sections, and lets the employee act on them. onCreate checks that an employee and a
 * shift exist. It then opens a JDBC connection on a background thread and, after a fixed delay,
 * checks a flag before filling MainActivity's shared pass list. PassApprovalAdapter reads that
 * list and calls back into the static updatePass. The connection and the switch state are static
 * so the adapter and other classes can reach them without this instance. The refresh button, the
 * switch and a five-minute timer each rebuild the adapter, and finish stops the timer and resets
 * the switch state.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Timer;
import java.util.TimerTask;

public class PassApprovalActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Timer reloadTimer;
    /**
     * Shared by every instance and by the static updatePass. It is replaced whenever an
     * initializeGWLConnection attempt succeeds.
     */
    private static Connection gwlConnection;
    /**
     * Mirrors the switch so other classes can read it through getListSwitchStatus. finish resets
     * it to false, so a new screen starts from the unchecked state.
     */
    private static boolean listSwitchStatus;
    /**
     * Written by the connection thread and read on the main thread, hence volatile. It becomes
     * true only after a connection has been created, and false when an attempt fails or the
     * connection is closed.
     */
    private volatile boolean gwlConnectivity = false;
    /**
     * Counts refresh presses made while there is no connection. A successful fetch resets it, and
     * the fifth failed press (count 5 > 4) closes the screen.
     */
    private int count = 0;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_approval);
        getSupportActionBar().hide();

        // Without a logged-in employee the user goes to login. With an empty shift the user goes
        // back to the main screen. Only when both exist is the list set up.
        if (MainActivity.getEmployee() == null) {
            goToLoginActivity();
        } else if (MainActivity.getShift().equalsIgnoreCase("")) {
            goToMainActivity();
        } else {
            TextView listTitle = findViewById(R.id.listTitle);
            ImageButton refreshButton = findViewById(R.id.refreshButton);
            ImageView back = findViewById(R.id.backButton);
            Switch listSwitch = findViewById(R.id.listSwitch);
            recyclerView = findViewById(R.id.passRecyclerView);

            if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")){
                listTitle.setText("পাস তালিকা");
            }

            LoadingDialog loadingDialog = new LoadingDialog(PassApprovalActivity.this);
            LinearLayoutManager verticalLayout = new LinearLayoutManager(PassApprovalActivity.this);
            recyclerView.setLayoutManager(verticalLayout);

            // The switch keeps its layout default unless the employee status is "10".
            if (MainActivity.getEmployee().getStatus().equalsIgnoreCase("10")) {
                listSwitch.setEnabled(true);
            }

            // For employee id 123456 no database work is done, so the list shows whatever
            // MainActivity's pass list already holds.
            if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                loadingDialog.startLoadingDialog();
                initializeGWLConnection();
                // The connection opens asynchronously, so the first fetch waits
                // LoginActivity.delayTime2 and then checks the flag. If the flag is still false,
                // it reports an error and starts another attempt instead of fetching.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gwlConnectivity) {
                            // pending is true only when the switch is off and the status is "10".
                            // For example, status "10" with the switch unchecked queries STATUS =
                            // 1, and every other case queries STATUS = 0.
                            if (!fetchPassList(!listSwitch.isChecked() && MainActivity.getEmployee().getStatus().equalsIgnoreCase("10"))) {
                                showAlertBox("Error!", "Something went wrong, try again!");
                            }
                            // The adapter is rebuilt even after a failed fetch. fetchPassList
                            // clears the list first, so it shows only the rows read before the
                            // failure.
                            setAdapter();
                            loadingDialog.stopLoadingDialog();
                        } else {
                            loadingDialog.stopLoadingDialog();
                            showAlertBox("Connection Error", "Check internet connection and try again.");
                            initializeGWLConnection();
                        }
                    }
                }, LoginActivity.delayTime2);
            }

            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                        if (gwlConnectivity) {
                            if (fetchPassList(!listSwitch.isChecked() && MainActivity.getEmployee().getStatus().equalsIgnoreCase("10"))) {
                                count = 0;
                            } else {
                                showAlertBox("Error!", "Something went wrong, try again!");
                                initializeGWLConnection();
                            }
                            setAdapter();
                        } else {
                            showAlertBox("Connection Error", "Check internet connection and try again.");
                            initializeGWLConnection();
                            // Five presses in a row without a connection take count to 5 and
                            // finish the activity.
                            count++;
                            if (count > 4) {
                                finish();
                            }
                        }
                    }
                }
            });

            listSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listSwitch.isChecked()) {
                        setListSwitchStatus(true);
                    } else {
                        setListSwitchStatus(false);
                    }
                    if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                        if (gwlConnectivity) {
                            // Same test as the initial fetch written as a ternary: true only when
                            // the switch is unchecked and the status is "10".
                            if (!fetchPassList(listSwitch.isChecked() || !MainActivity.getEmployee().getStatus().equalsIgnoreCase("10") ? false : true)) {
                                showAlertBox("Error!", "Something went wrong, try again!");
                            }
                            setAdapter();
                        } else {
                            showAlertBox("Connection Error", "Check internet connection and try again.");
                            initializeGWLConnection();
                        }
                    }
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // activate async task to reload the adapter every 5 minutes
            startReloadTimer();
        }
    }

    public void onBackPressed() {
        // The connection is closed only when the flag says one is open. Employee 123456 never
        // opened one.
        if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
            if(gwlConnectivity){
                closeGWLConnection();
            }
        }
        finish();
    }

    @Override
    public void finish() {
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        setListSwitchStatus(false);
        super.finish();
    }

    private void setAdapter() {
        // A fresh adapter reads MainActivity's pass list when it binds, so replacing the adapter
        // is how a refetched list reaches the screen.
        PassApprovalAdapter myAdapter = new PassApprovalAdapter(PassApprovalActivity.this);
        recyclerView.setAdapter(myAdapter);
    }

    private void goToLoginActivity() {
        Intent intent = new Intent(PassApprovalActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToMainActivity() {
        Intent i = new Intent(PassApprovalActivity.this, MainActivity.class);
        // The main screen is restarted with the current employee's details as extras.
        i.putExtra("EMPLOYEE_ID", MainActivity.getEmployee().getId());
        i.putExtra("EMPLOYEE_NAME", MainActivity.getEmployee().getName());
        i.putExtra("EMPLOYEE_SECTION", MainActivity.getEmployee().getSecId());
        i.putExtra("EMPLOYEE_POSITION", MainActivity.getEmployee().getDesignation());
        i.putExtra("EMPLOYEE_ORG", MainActivity.getEmployee().getOrg());
        i.putExtra("EMPLOYEE_STATUS", MainActivity.getEmployee().getStatus());
        startActivity(i);
        finish();
    }

    public static boolean getListSwitchStatus() {
        return listSwitchStatus;
    }

    private void setListSwitchStatus(boolean status) {
        listSwitchStatus = status;
    }

    /**
     * Clears the shared list, then runs the query with the shift date, the shift and the employee
     * id bound in that order. pending only chooses the literal status 1 or 0. Each row is added as
     * a Pass in ID order. Any exception returns false after starting a new connection attempt.
     */
    public boolean fetchPassList(boolean pending) {
        // clean the old list
        MainActivity.clearPassList();

        // The position is cut to the text before its third '.'. With fewer than three dots, INSTR
        // gives 0 and SUBSTR gets length -1, which yields NULL in Oracle, so the CASE falls back
        // to the full position. Rows are limited to sections listed in EMP_GROUP for the logged-in
        // employee.
        String query = "SELECT EM.FULL_NAME, CASE WHEN SUBSTR (EM.POSITION, 0, INSTR(EM.POSITION, '.', 1,3)-1) IS NULL THEN EM.POSITION ELSE " +
                "SUBSTR (EM.POSITION, 0, INSTR(EM.POSITION, '.', 1,3)-1) END POSITION, " +
                "IP.EMPLOYEE_NUMBER, IP.PASS_TYPE, IP.REASON_ID, IP.STATUS, IP.ID " +
                "FROM EMPLOYEE_MASTER EM, ISSUED_PASS IP " +
                "WHERE IP.STATUS = " + (pending ? "1" : "0") + " AND IP.DATE_TIME = TO_DATE(?"
                + ",'DD/MM/YYYY') AND IP.SHIFT = ? AND EM.SEC_ID IN "
                + "(SELECT EG.SEC_ID " + "FROM EMP_GROUP EG " + "WHERE EG.EMPLOYEE_NUMBER = ?"
                + ") AND IP.EMPLOYEE_NUMBER = EM.EMPLOYEE_NUMBER ORDER BY ID";
        try (PreparedStatement ps = gwlConnection.prepareStatement(query)) {
            ps.setString(1, MainActivity.getShiftDate());
            ps.setString(2, MainActivity.getShift());
            ps.setString(3, MainActivity.getEmployee().getId());
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String name = rs.getString(1);
                String position = rs.getString(2);
                String employeeNumber = rs.getString(3);
                String passType = rs.getString(4);
                String reasonId = rs.getString(5);
                String passStatus = rs.getString(6);
                String passId = rs.getString(7);
                MainActivity.addToPassList(new Pass(name, employeeNumber, position, passType, reasonId, passStatus, passId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            initializeGWLConnection();
            return false;
        }
        return true;
    }

    public static boolean updatePass(String passID, int passStatus) {
        // Status "10" records APPROVED_BY and APPROVED_DATE, and every other status records
        // ENTRY_BY and ENTRY_DATE. Both stamp SYSDATE and take the same three parameters.
        String query = !MainActivity.getEmployee().getStatus().equalsIgnoreCase("10")
                ? "UPDATE ISSUED_PASS SET STATUS = ?, ENTRY_BY = ?"
                + ", ENTRY_DATE = SYSDATE WHERE ID = ?"
                : "UPDATE ISSUED_PASS SET STATUS = ?, APPROVED_BY = ?"
                + ", APPROVED_DATE = SYSDATE WHERE ID = ?";
        try (PreparedStatement ps = gwlConnection.prepareStatement(query)) {
            // The status is bound as a string. True means the statement ran without throwing.
            ps.setString(1, String.valueOf(passStatus));
            ps.setString(2, MainActivity.getEmployee().getId());
            ps.setString(3, passID);
            ps.executeQuery();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startReloadTimer() {
        // TimerTask runs on the timer's own thread, so the rebuild is posted to this Handler,
        // which is created on the main thread in onCreate.
        final Handler handler = new Handler();
        reloadTimer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            setAdapter();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // A zero delay makes the first rebuild happen right away, then one every 300000 ms.
        reloadTimer.schedule(t, 0, 300000); //execute in every 300000 ms = 5 minutes
    }

    private void showAlertBox(String title, String message) {
        new AlertDialog.Builder(PassApprovalActivity.this)
                .setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void initializeGWLConnection() {
        // Android rejects network work on the main thread, so the connection is made here. Its
        // outcome is seen only through gwlConnection and gwlConnectivity.
        Thread thread = new Thread(new Runnable() {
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
        });
        thread.start();
    }

    private void closeGWLConnection() {
        try {
            gwlConnection.close();
            // The flag is cleared only if close succeeds. After a failure it stays true.
            gwlConnectivity = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overloaded output helpers: this one shows a long toast, the other writes a debug log entry
     * under the given tag.
     */
    public void print(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void print(String tag, String message) {
        Log.d(tag, message);
    }

}
