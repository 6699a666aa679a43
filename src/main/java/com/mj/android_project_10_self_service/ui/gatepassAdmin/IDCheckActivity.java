/*
 * Lets an admin scan an employee's QR code and see that employee's name, position, photo and
 * gate-pass progress as ticked boxes. onCreate opens a database connection on a background thread,
 * which sets gwlConnectivity. Tapping the QR image checks camera permission and launches the
 * ZxingOrient scanner, whose result arrives in onActivityResult. There the scanned id is looked up
 * in EMPLOYEE_MASTER on the UI thread, and then the pass from MainActivity.getAppliedPass is
 * mapped onto the checkboxes by updatePassStatus. An employee id of 123456 skips the database and
 * fills placeholder text instead, and onBackPressed closes the connection.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.sudar.zxingorient.ZxingOrient;
import me.sudar.zxingorient.ZxingOrientResult;

public class IDCheckActivity extends AppCompatActivity {

    private TextView empName;
    private TextView empPosition;
    /**
     * This field is written by the connection thread and read on the UI thread, hence volatile. It
     * stays null until that thread succeeds, which is why callers test gwlConnectivity first.
     */
    private volatile Connection gwlConnection;
    private ImageView qrScanner;
    private ImageView empImage;
    private CheckBox applied;
    private CheckBox approval1;
    private CheckBox approval2;
    private CheckBox rejected;
    /**
     * Becomes true only after gwlConnection has been assigned, so a true read on the UI thread
     * means the connection field is set.
     */
    private volatile boolean gwlConnectivity = false;
    /**
     * The label for alert buttons, chosen by language in onCreate. showAlertBox reads it, so
     * alerts must come after onCreate.
     */
    String responseString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_check);

        this.getSupportActionBar().hide();

        // permitAll lifts every thread-policy check. This lets getApplicantData run its JDBC query
        // directly on the UI thread from onActivityResult without StrictMode flagging it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // For employee id 123456 no connection is opened. onActivityResult and onBackPressed test
        // the same id, so that account never touches gwlConnection.
        if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
            initializeGWLConnection();
        }

        final TextView title = findViewById(R.id.title);
        final TextView statusTitle = findViewById(R.id.statusTitle);
        empName = findViewById(R.id.idApplicantName);
        empPosition = findViewById(R.id.idApplicantPosition);
        qrScanner = findViewById(R.id.idQR);
        empImage = findViewById(R.id.applicantImage);
        applied = findViewById(R.id.applied);
        approval1 = findViewById(R.id.approval1);
        approval2 = findViewById(R.id.approval2);
        rejected = findViewById(R.id.rejected);
        final ImageView backButton = findViewById(R.id.backButton);

        // Language selection
        if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
            title.setText("আইডি স্ক্যান করুন");
            empName.setText("আবেদনকারীর নাম");
            empPosition.setText("পদবী");
            statusTitle.setText("পাস স্ট্যাটাস");
            applied.setText("আবেদিত");
            approval1.setText("সুপারভাইজারের অনুমোদন");
            approval2.setText("ইনচার্জের অনুমোদন");
            rejected.setText("বাতিল");
            responseString = "ঠিক আছে";
        } else {
            responseString = "OK";
        }

        // The count of 2 allows at most two permission requests before the scanner gives up; see
        // startQRScanner.
        qrScanner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startQRScanner(2);
            }
        });

        // Routed through onBackPressed so the connection is also closed on this exit, not only on
        // the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Looks up the scanned id and, when both columns come back non-null, fills the name, position
     * and photo views and returns true. No row, a null column or any exception returns false. It
     * blocks on the database and touches views, so it runs on the UI thread.
     */
    private boolean getApplicantData(String uid) {
        // EMPLOYEE joins FULL_NAME, " - " and EMPLOYEE_NUMBER. POSITION is cut before its third
        // dot. For "A.B.C.D", INSTR finds the third dot at 6, and SUBSTR from 0 (treated as 1) for
        // 5 characters gives "A.B.C". With fewer than three dots INSTR gives 0, so the length is
        // -1 and SUBSTR returns NULL, and the CASE falls back to the whole POSITION.
        String query = "SELECT FULL_NAME || ' - ' || EMPLOYEE_NUMBER EMPLOYEE, CASE WHEN SUBSTR (POSITION, 0, INSTR(POSITION, '.', 1,3)-1) IS NULL THEN POSITION ELSE SUBSTR (POSITION, 0, INSTR(POSITION, '.', 1,3)-1) END POSITION from EMPLOYEE_MASTER WHERE EMPLOYEE_NUMBER = ?";

        // try-with-resources closes the statement, and closing a statement also closes its
        // ResultSet.
        try (PreparedStatement statement = gwlConnection.prepareStatement(query)) {
            statement.setString(1, uid);
            ResultSet resultSet = statement.executeQuery();
            String name = null;
            String position = null;

            // If several rows match, the values from the last row are the ones kept.
            while (resultSet.next()) {
                name = resultSet.getString(1);
                position = resultSet.getString(2);
            }

            if (name == null || position == null) {
                return false;
            } else {
                empName.setText(name);
                empPosition.setText(position);

                // Both Picasso caches are bypassed, so a photo replaced on the server shows on the
                // next scan. The same drawable is shown while loading and when loading fails.
                Picasso.get().load(LoginActivity.IMAGE_PATH_GWL + uid + ".jpg")
                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.man).error(R.drawable.man)
                        .into(empImage);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Launches the scanner when camera permission is held. Otherwise it requests permission and
     * retries after LoginActivity.delayTime with count minus one. Starting from 2 without
     * permission: request and retry with 1; if still not granted, request again and retry with 0,
     * which does nothing. The user must then tap again to try another scan.
     */
    private void startQRScanner(int count) {
        if (count > 0) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                ZxingOrient integrator = new ZxingOrient(this);
                integrator.initiateScan();
            } else {
                // The grant is not awaited through a callback; the delayed retry below simply
                // checks the permission again.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQRScanner(count - 1);
                    }
                }, LoginActivity.delayTime);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go on to super.
        ZxingOrientResult scanResult = ZxingOrient.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {
            // Null contents means the scan was cancelled, so only a toast is shown.
            if (scanResult.getContents() == null) {
                if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                    print("বাতিল");
                } else {
                    print("Cancelled");
                }
            } else if (MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                // For id 123456 the scanned text is only echoed in placeholder labels. The pass
                // shown is looked up by the logged-in employee's id, not by the scanned one.
                if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                    empName.setText("আবেদনকারী ১ - " + scanResult.getContents().trim());
                    empPosition.setText("পদবী");
                } else {
                    empName.setText("Applicant 1 - " + scanResult.getContents().trim());
                    empPosition.setText("Applicant Position");
                }

                Pass pass = MainActivity.searchPass(MainActivity.getEmployee().getId());
                updatePassStatus(pass);
            } else if (gwlConnectivity) {
                // The lookup below runs synchronously while the dialog is up. The dialog is
                // stopped on both outcomes: directly when the id is not found, or inside the
                // delayed task when it is.
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.startLoadingDialog();
                final boolean isIDFound = getApplicantData(scanResult.getContents().trim());

                if (isIDFound) {
                    // A second connection is set up in MainActivity, and the pass lookup is then
                    // posted after LoginActivity.delayTime rather than run at once.
                    MainActivity.initializeGWLConnection2();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getAppliedPass must return a non-null Pass, since updatePassStatus
                            // reads it without a null check.
                            Pass pass = MainActivity.getAppliedPass(scanResult.getContents().trim());
                            updatePassStatus(pass);
                            loadingDialog.stopLoadingDialog();
                        }
                    }, LoginActivity.delayTime);
                } else {
                    loadingDialog.stopLoadingDialog();

                    if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                        showAlertBox("ভুল!", "আইডি পাওয়া যায় নি!");
                    } else {
                        showAlertBox("ERROR!", "ID not found!");
                    }
                }
            } else {
                // Reached when the background connect failed or has not finished yet. A fresh
                // connect thread is started so that a later scan can go through once it sets
                // gwlConnectivity.
                if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                    showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                } else {
                    showAlertBox("Connection Error", "Check internet connection and try again.");
                }

                initializeGWLConnection();  // establish GWL connection again
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The connection is closed only when it was opened successfully. For id 123456, or after a
        // failed connect, there is nothing to close.
        if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456") && gwlConnectivity) {
            closeConnection();
        }

        finish();
    }

    /**
     * pass must not be null. Status "0" ticks applied, "1" adds approval1, and "2" adds approval2.
     * Status "3" ticks applied and rejected and tints rejected, ticking approval1 only when both
     * supervisor and incharge are non-empty. Any other status leaves all four boxes unticked.
     */
    private void updatePassStatus(Pass pass) {
        // Each scan shows its own pass: the boxes as the screen starts (unticked, default tint),
        // then the ticks of a found pass (an empty pass has no applicant, so nothing is ticked).
        applied.setChecked(false);
        approval1.setChecked(false);
        approval2.setChecked(false);
        rejected.setChecked(false);
        rejected.setButtonTintList(AppCompatResources.getColorStateList(this, R.color.abc_tint_btn_checkable));
        // getApplicantId returns "ID" for a null id, so only an empty string counts as no
        // applicant here.
        if (!pass.getApplicantId().equalsIgnoreCase("")) {
            if (pass.getStatus().equalsIgnoreCase("0")) {
                applied.setChecked(true);
            } else if (pass.getStatus().equalsIgnoreCase("1")) {
                applied.setChecked(true);
                approval1.setChecked(true);
            } else if (pass.getStatus().equalsIgnoreCase("2")) {
                applied.setChecked(true);
                approval1.setChecked(true);
                approval2.setChecked(true);
            } else if (pass.getStatus().equalsIgnoreCase("3")) {
                applied.setChecked(true);

                // For a rejected pass, a supervisor name with an empty incharge leaves approval1
                // unticked.
                if (!pass.getSupervisor().equalsIgnoreCase("") && !pass.getIncharge().equalsIgnoreCase("")) {
                    approval1.setChecked(true);
                }

                rejected.setChecked(true);
                // Only this branch sets a custom tint, and it stays until the next call resets it.
                rejected.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#ff1a1a")));
            }
        }
    }

    /**
     * The null listener makes the button only dismiss the dialog, and its label depends on
     * responseString having been set in onCreate.
     */
    private void showAlertBox(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Each call starts a new thread, and the connection and flag are set from that thread. The
     * result is therefore not ready when this method returns.
     */
    private void initializeGWLConnection() {
        // establish GWL connection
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

    /**
     * gwlConnectivity is cleared only when close succeeds. On SQLException it stays true and the
     * error is only printed.
     */
    private void closeConnection() {
        try {
            gwlConnection.close();
            gwlConnectivity = false;
        } catch (SQLException sqlEx) {
            sqlEx.printStackTrace();
        }
    }

    /**
     * Long toast for user-facing messages such as the cancelled scan.
     */
    public void print(String data) {
        Toast.makeText(this, data, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes a debug log entry under the tag key; nothing is shown to the user.
     */
    public void print(String key, String data) {
        Log.d(key, data);
    }
}
