/*
 * Issues and updates gate passes for employees whose ID is read from a scanned QR code. A scan
 * leads to onActivityResult, which looks up the applicant, shows their name, position and photo,
 * and inserts a pass of type 1; the submit button then rewrites that pass's type and reason. When
 * the logged-in employee's ID is "123456", no database is used and scans and submits only change
 * MainActivity's pass list. Otherwise all queries share one JDBC connection, opened on a
 * background thread and tracked by gwlConnectivity. applicantId links the scan step to the submit
 * step and is cleared once a submit is accepted.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

public class PassIssueActivity extends AppCompatActivity {

    private ImageView qrScanner, backButton, empImage;
    private TextView textViewEmp, textViewPosition;
    private Button submitButton;
    private RadioGroup radioGroup;
    private Spinner reasonSpinner;
    private RadioButton radioButton;
    private EditText commentBox;
    /**
     * Assigned on a background thread and read from UI callbacks, hence volatile; it is null until
     * the first open succeeds.
     */
    private volatile Connection gwlConnection;
    /**
     * Set true only after gwlConnection has been assigned, so a thread that reads true also sees
     * the open connection.
     */
    private volatile boolean gwlConnectivity = false;
    /**
     * Label for the alert dialog button, set in onCreate according to the language preference.
     */
    String  responseString;
    /**
     * ID from the last accepted scan; null means nothing has been scanned, or the last scan was
     * already submitted or rejected.
     */
    private String applicantId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_issue);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The open runs asynchronously, so gwlConnectivity stays false until it finishes and a
        // scan made before then gets the connection error alert.
        if(!MainActivity.getEmployee().getId().equalsIgnoreCase("123456"))
            initializeGWLConnection();

        textViewEmp = findViewById(R.id.idApplicantName);
        textViewPosition = findViewById(R.id.idApplicantPosition);
        qrScanner = findViewById(R.id.idQR);
        empImage = findViewById(R.id.applicantImage);
        radioGroup = findViewById(R.id.radioGroup);
        reasonSpinner = findViewById(R.id.reasonSpinner);
        submitButton = findViewById(R.id.submit);
        commentBox = findViewById(R.id.remarks);
        backButton = findViewById(R.id.backButton);

        RadioButton target_rb = findViewById(R.id.target);
        RadioButton personal_rb = findViewById(R.id.personal);
        RadioButton other_rb = findViewById(R.id.other);
        TextView  title_tv = findViewById(R.id.title);

        // The language preference is compared ignoring case; only the value BEN swaps the labels,
        // and every other value keeps the layout text and an "OK" dialog button.
        if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
            title_tv.setText("আইডি স্ক্যান করুন");
            textViewEmp.setText("আবেদনকারীর নাম");
            textViewPosition.setText("পদবী");
            target_rb.setText("লক্ষ্য পূরণ");
            personal_rb.setText("ব্যক্তিগত কারণ");
            other_rb.setText("অন্যান্য");
            submitButton.setText("জমা দিন");
            responseString = "ঠিক আছে";
        }
        else
            responseString = "OK";

        setAdapter();
        // The reason list only matters for the third pass type, so the radio listener enables the
        // spinner only when "other" is checked.
        reasonSpinner.setEnabled(false);

        qrScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Allows one retry if the camera permission has not been granted yet.
                startQRScanner(2);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String reason = "";
                if(applicantId == null){
                    if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                        showAlertBox("ভুল!", "আইডি পাওয়া যায় নি!");
                    else
                        showAlertBox("ERROR!", "ID not found!");
                    return;
                }
                // The pass type is the checked button's position in the group plus one, so the
                // third child gives "3", the only type that carries a reason.
                radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                if(radioGroup.indexOfChild(radioButton)+1 == 3){
                    // Position 0 of the reason list counts as no selection, so a reason must be
                    // picked further down.
                    if(reasonSpinner.getSelectedItemPosition() == 0){
                        if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                            showAlertBox("শূন্য নির্বাচন!", "প্রথমে অন্যান্য কারণ নির্বাচন করুন!");
                        else
                            showAlertBox("Null selection!", "Select other reason first!");
                        return;
                    }
                    // The reason ID is read at the same position from the ID list, which must stay
                    // parallel to the name list given to the spinner adapter.
                    reason = MainActivity.getReasonIdList().get(reasonSpinner.getSelectedItemPosition());
                }
                if (MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
                    // Changes the entry added by the latest offline scan, which is the last one in
                    // the list; a non-null applicantId on this path means a scan has added it.
                    MainActivity.getPassList().get(MainActivity.getPassList().size()-1).setPassType(""+(radioGroup.indexOfChild(radioButton)+1));
                    if (radioGroup.indexOfChild(radioButton)+1 == 3){
                        MainActivity.getPassList().get(MainActivity.getPassList().size()-1).setReasonId(reason);
                    }

                    applicantId = null;
                    submitButton.setEnabled(false);
                } else {
                    //update pass issue entry in database
                    if(updatePass(""+(radioGroup.indexOfChild(radioButton)+1), reason)){
                        // Clearing the ID and disabling submit means a new scan is needed before
                        // the next submit.
                        applicantId = null;
                        submitButton.setEnabled(false);
                        if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                            showAlertBox("সফল", "আবেদন সফল।");
                        else
                            showAlertBox("Success", "Entry successful.");
                    }else{
                        if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                            showAlertBox("ভুল!", "কিছু ভুল হয়েছে, আবার জমা দিন!");
                        else
                            showAlertBox("ERROR!", "Error try again!");
                        // Reopens the connection in the background, so an immediate retry may
                        // still fail until the open completes.
                        initializeGWLConnection();
                    }
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Type 1 is already stored at scan time, so submit stays disabled while target is
                // checked.
                if(checkedId == R.id.target){
                    submitButton.setEnabled(false);
                    reasonSpinner.setEnabled(false);
                }else{
                    if(checkedId == R.id.other){
                        submitButton.setEnabled(true);
                        reasonSpinner.setEnabled(true);
                    } else{
                        submitButton.setEnabled(true);
                        reasonSpinner.setEnabled(false);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    /**
     * Fills the applicant labels and returns whether the scanned ID was accepted; offline it
     * always accepts and shows placeholder text.
     */
    private boolean getApplicantData(){

        if (MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
            if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                textViewEmp.setText("আবেদনকারী ১ - " + applicantId);
                textViewPosition.setText("পদবী");
            }else {
                textViewEmp.setText("Applicant 1 - " + applicantId);
                textViewPosition.setText("Position");
            }
            return true;
        } else {
            //get data from server
            String query = "select EM.FULL_NAME || ' - ' || EM.EMPLOYEE_NUMBER EMPLOYEE, " +
                    "CASE WHEN SUBSTR (EM.POSITION, 0, INSTR(EM.POSITION, '.', 1,3)-1) IS NULL THEN EM.POSITION " +
                    "ELSE SUBSTR (EM.POSITION, 0, INSTR(EM.POSITION, '.', 1,3)-1) END POSITION from EMPLOYEE_MASTER EM " +
                    "WHERE EM.EMPLOYEE_NUMBER = ?" +
                    " AND EM.SEC_ID IN (SELECT EG.SEC_ID FROM EMP_GROUP EG WHERE EG.EMPLOYEE_NUMBER = ?" +
                    " AND STATUS = 1)";

            try (PreparedStatement ps = gwlConnection.prepareStatement(query)) {
                ps.setString(1, applicantId);
                ps.setString(2, MainActivity.getEmployee().getId());
                ResultSet rs = ps.executeQuery();
                String name = null, position = null;

                // If several rows match, the last one is shown.
                while (rs.next()) {
                    name = rs.getString(1);
                    position = rs.getString(2);
                }

                if(name != null && position != null){
                    textViewEmp.setText(name);
                    textViewPosition.setText(position);
                    // Both Picasso caches are skipped so an updated photo is always fetched, and
                    // the default drawable shows while loading or on error.
                    Picasso.get().load(LoginActivity.IMAGE_PATH_GWL+applicantId+".jpg").networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.man).error(R.drawable.man).into(empImage);
                    return true;
                } else{
                    return false;
                }

            } catch (Exception e){
                e.printStackTrace();
                return false;}
        }
    }

    /**
     * Inserts today's pass row for the scanned applicant and returns false if the statement
     * throws.
     */
    private boolean createPass(String passType){

        String query = "";
        // An employee whose status is "10" records the pass as already approved, with STATUS 2 and
        // approval columns; anyone else records it as a new entry with STATUS 1.
        if (MainActivity.getEmployee().getStatus().equalsIgnoreCase("10"))
            query = "INSERT INTO ISSUED_PASS(DATE_TIME, EMPLOYEE_NUMBER, APPROVED_BY, APPROVED_DATE, PASS_TYPE, SHIFT,STATUS) " +
                    "VALUES(TO_DATE(?, 'DD/MM/YYYY'), ?,  ?, SYSDATE, ?, ?, 2)";

        else
            query = "INSERT INTO ISSUED_PASS(DATE_TIME, EMPLOYEE_NUMBER, ENTRY_BY, ENTRY_DATE, PASS_TYPE, SHIFT,STATUS) " +
                    "VALUES(TO_DATE(?, 'DD/MM/YYYY'), ?,  ?, SYSDATE, ?, ?, 1)";

        try (PreparedStatement ps = gwlConnection.prepareStatement(query)) {
            // The shift date must be in DD/MM/YYYY form for TO_DATE.
            ps.setString(1, MainActivity.getShiftDate());
            ps.setString(2, applicantId);
            ps.setString(3, MainActivity.getEmployee().getId());
            ps.setString(4, passType);
            ps.setString(5, MainActivity.getShift());
            ps.executeQuery();

        } catch (SQLException e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Changes the pass type and reason of the row keyed by applicant, shift date and shift, the
     * same values createPass inserted.
     */
    private boolean updatePass(String passType, String reason){

        String query = "UPDATE ISSUED_PASS " +
                "SET PASS_TYPE = ?, REASON_ID = ? " +
                "WHERE EMPLOYEE_NUMBER = ? " +
                "AND DATE_TIME = TO_DATE(?,'DD/MM/YYYY') " +
                "AND SHIFT = ?";

        try (PreparedStatement ps = gwlConnection.prepareStatement(query)) {
            ps.setString(1, passType);
            ps.setString(2, reason);
            ps.setString(3, applicantId);
            ps.setString(4, MainActivity.getShiftDate());
            ps.setString(5, MainActivity.getShift());
            // The affected row count is not checked, so true means only that no exception was
            // thrown.
            ps.executeQuery();

        } catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void setAdapter(){

        // Position 0 of MainActivity's reason list is the entry the submit handler treats as no
        // selection.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, MainActivity.getReasonList());
        reasonSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Each call without camera permission asks for it again and schedules itself with count minus
     * one after LoginActivity.delayTime. Starting at 2, this gives at most two requests before
     * count reaches 0 and it stops.
     */
    private void startQRScanner(final int count){
        if(count <= 0){
            return;
        }
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            new ZxingOrient(this).initiateScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 100);            //camera permission request if not granted
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startQRScanner(count - 1);
                }
            }, LoginActivity.delayTime);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for results that do not belong to the scan, and those are passed on to the
        // superclass.
        ZxingOrientResult scanResult = ZxingOrient.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null) {

            // Null contents mean the scan was cancelled, and the previous applicantId is kept.
            if(scanResult.getContents() == null){
                if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                    print("বাতিল");
                }else {
                    print("Cancelled");
                }
            } else{

                // Trimmed so stray whitespace in the QR text does not break the database match.
                applicantId = scanResult.getContents().trim();

                //add test data to list and show on screen
                if (MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){

                    // Starts the offline pass as type 1, the same default the online path inserts.
                    Pass applicant = new Pass("Applicant 1", applicantId,
                            "Applicant Position", "1", "", "1", "0");
                    MainActivity.addToPassList(applicant);
                    textViewEmp.setText(applicant.getApplicantName());
                    textViewPosition.setText(applicant.getApplicantPosition());

                }
                //get data from server and show on screen
                else if (gwlConnectivity) {

                    // Checking target runs the listener that disables submit; it is enabled again
                    // below only after the insert succeeds.
                    radioGroup.check(R.id.target);

                    if(getApplicantData()){

                        // The scan alone issues a type 1 pass; submit is needed only to change it
                        // to another type.
                        if(createPass("1")){
                            submitButton.setEnabled(true);
                            if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                                print("গেট পাস ইস্যু হয়েছে।");
                            else
                                print("Gate Pass Issued.");
                        } else{
                            if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                                showAlertBox("ভুল!", "আগেই ইস্যু হয়েছে বা আবার চেষ্টা করুন!");
                            else
                                showAlertBox("ERROR!", "Already issued or try again!");
                        }

                    } else{
                        if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                            showAlertBox("ভুল!", "আইডি পাওয়া যায় নি!");
                        else
                            showAlertBox("ERROR!", "ID not found!");
                        // Clearing the ID makes a later submit report the missing ID instead of
                        // updating an unknown applicant.
                        applicantId = null;
                        submitButton.setEnabled(false);
                    }
                }else{
                    if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN"))
                        showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                    else
                        showAlertBox("Connection Error", "Check internet connection and try again.");
                    // The scanned ID is kept, but the pass is not created until a later scan after
                    // the connection opens.
                    initializeGWLConnection();
                }

            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {

        // The connection is closed only when it exists, meaning online mode after a successful
        // open.
        if(!MainActivity.getEmployee().getId().equalsIgnoreCase("123456") && gwlConnectivity)
            closeConnection();
        finish();
    }

    private void showAlertBox(String title, String msg){
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Replaces any previous connection reference; failure leaves the flag false so scans show the
     * connection error.
     */
    private void initializeGWLConnection(){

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
     * The flag is cleared only if close succeeds.
     */
    private void closeConnection(){
        try {
            gwlConnection.close();
            gwlConnectivity = false;
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void print(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
