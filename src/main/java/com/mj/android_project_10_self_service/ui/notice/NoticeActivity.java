/*
 * Shows an employee's notices for a chosen month and records which ones have been read. The list
 * itself lives in MainActivity: fetchNoticeAPI clears and refills it from the server's JSON, then
 * setNoticeAdapter swaps in a fresh adapter that reads it. A second path works over a direct
 * database connection held in two static fields, gwlConnection and gwlConnectivity. These are
 * opened on a background thread by initializeGWLConnection and closed after a query or when the
 * screen finishes. Read marks go either to the server through updateSeenAPI or straight into
 * NOTICE_DETAIL through updateSeenStatus.
 */
package com.mj.android_project_10_self_service.ui.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends AppCompatActivity {

    /**
     * Shared by every instance and by the static methods; volatile so a value written by the
     * connecting thread is seen by the thread that reads it. gwlConnectivity is the only check
     * callers make before using gwlConnection.
     */
    private static volatile Connection gwlConnection;
    private static volatile boolean gwlConnectivity;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_panel);

        // Fails at once with a NullPointerException if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();

        ImageView backButton = findViewById(R.id.backButton);
        ImageView calendar = findViewById(R.id.calender);
        recyclerView = findViewById(R.id.noticeRecyclerView);
        loadingDialog = new LoadingDialog(NoticeActivity.this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Attached before any fetch, so the screen first shows whatever notices MainActivity
        // already holds.
        setNoticeAdapter();

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar today = Calendar.getInstance();
                int year = today.get(Calendar.YEAR);
                int month = today.get(Calendar.MONTH);
                MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment
                        .getInstance(month, year);

                dialogFragment.show(getSupportFragmentManager(), null);

                dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int monthOfYear) {
                        // The month is formatted as MM/yyyy. For example, monthOfYear 2 with year
                        // Y gives "03/Y", which is the month_year form the server and the query
                        // expect. The day is the 1st, so a month shorter than today's day of
                        // month isn't rolled into the next.
                        Calendar pickedDate = Calendar.getInstance();
                        pickedDate.set(Calendar.DAY_OF_MONTH, 1);
                        pickedDate.set(Calendar.YEAR, year);
                        pickedDate.set(Calendar.MONTH, monthOfYear);
                        // Both Volley listeners stop this dialog, including the JSON error branch,
                        // so every path out of fetchNoticeAPI closes it.
                        loadingDialog.startLoadingDialog();
                        // The picker only uses the server path; the employee id comes from the
                        // shared MainActivity state.
                        fetchNoticeAPI(MainActivity.getEmployee().getId(), new SimpleDateFormat("MM/yyyy").format(pickedDate.getTime()));
                    }
                });
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // The connection is closed only for the one organisation name checked here, and only while
        // marked open; gwlConnectivity is set after gwlConnection is assigned, so the close never
        // sees a null connection.
        if(MainActivity.getEmployee().getOrg().equalsIgnoreCase("Genesis Washing Limited")){
            if(gwlConnectivity){
                closeGWLConnection();
            }
        }
        super.finish();
        // Called after super.finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A new adapter each time rather than a change notification; since NoticeAdapter reads
     * MainActivity's list directly, replacing it makes the RecyclerView rebind every row from the
     * current list.
     */
    private void setNoticeAdapter(){
        RecyclerView.Adapter noticeAdapter = new NoticeAdapter(getApplicationContext());
        recyclerView.setAdapter(noticeAdapter);
    }

    /**
     * Fills the shared list from the database for a month given as MM/yyyy, matching
     * TO_CHAR(ENTRY_DATE,'MM/YYYY'). The list is cleared first, so a failed query leaves it empty.
     * It runs on the calling thread and needs gwlConnectivity set beforehand.
     */
    private void fetchNoticeData(String monthYear){
        MainActivity.clearNoticeList();
        // The (+) marks are Oracle outer joins: every notice of the month comes back, with STATUS
        // null where this employee has no NOTICE_DETAIL row yet, ordered newest notice id first.
        String query = "SELECT NM.TITLE, NM.MESSAGE, NM.NOTICE_ID, "+
                "ND.STATUS, TO_CHAR(NM.ENTRY_DATE,'DD-MON-YYYY'), TO_CHAR(NM.ENTRY_DATE,'HH:MI:SS AM') "+
                "FROM NOTICE_MASTER NM, NOTICE_DETAIL ND "+
                "WHERE NM.NOTICE_ID = ND.NOTICE_ID(+) "+
                "AND ND.EMPLOYEE_NUMBER(+) = ? AND TO_CHAR(NM.ENTRY_DATE,'MM/YYYY') = ? "+
                "ORDER BY NM.NOTICE_ID DESC";
        if(gwlConnectivity){
            try {
                PreparedStatement statement = gwlConnection.prepareStatement(query);
                statement.setString(1, MainActivity.getEmployee().getId());
                statement.setString(2, monthYear);
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()){
                    // Columns map by position: 3 is the id, 1 title, 2 message, 5 date, 6 time, 4
                    // status, the same argument order fetchNoticeAPI uses for createNotice.
                    MainActivity.createNotice(resultSet.getString(3), resultSet.getString(1),
                            resultSet.getString(2), resultSet.getString(5),
                            resultSet.getString(6), resultSet.getString(4));
                }
            }catch (SQLException e){
                e.printStackTrace();
                // Alert text follows the language preference: "BEN" picks the alternative-language
                // strings, any other value the English ones.
                if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")){
                    showAlertBox("\u09ad\u09c1\u09b2!", "\u0995\u09bf\u099b\u09c1 \u09ad\u09c1\u09b2 \u09b9\u09df\u09c7\u099b\u09c7, \u0986\u09ac\u09be\u09b0 \u099c\u09ae\u09be \u09a6\u09bf\u09a8!");
                }else {
                    showAlertBox("Error!", "Something went wrong, try again!");
                }
            }
            // Closed after every query, whether it succeeded or failed, so the next database call
            // has to connect again.
            closeGWLConnection();
        }else{
            if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")){
                showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
            }else {
                showAlertBox("Connection Error", "Check internet connection and try again.");
            }
        }
    }

    /**
     * Writes a read mark for the current employee with STATUS '2'. count bounds the retries: with
     * count 2 and no connection it starts connecting, waits LoginActivity.delayTime2 and calls
     * itself with 1; if still unconnected it starts another attempt, and the later call with 0
     * returns without writing.
     */
    public static void updateSeenStatus(final String noticeID, final int count){
        if(count <= 0){
            return;
        }
        String query = "INSERT INTO NOTICE_DETAIL(NOTICE_ID, EMPLOYEE_NUMBER, STATUS) "+
                "VALUES(?, ?, '2')";
        if(gwlConnectivity){
            // try-with-resources closes the statement; the connection stays open for later calls.
            try (PreparedStatement statement = gwlConnection.prepareStatement(query)) {
                statement.setString(1, noticeID);
                statement.setString(2, MainActivity.getEmployee().getId());
                statement.executeQuery();
            }catch (SQLException e){
                e.printStackTrace();
            }
        }else{
            // Connecting happens on another thread, so this call cannot wait for it and schedules
            // a retry instead. new Handler() binds to the calling thread's Looper, so this method
            // must run on a thread that has one, such as the main thread.
            initializeGWLConnection();
            // retry after the connection had time to open
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSeenStatus(noticeID, count-1);
                }
            }, LoginActivity.delayTime2);
        }
    }

    /**
     * Opens the connection off the main thread, as Android rejects network work there.
     * gwlConnectivity is set true only after gwlConnection is assigned, so a reader that sees true
     * also sees the connection; on failure the flag is set false and the exception logged.
     */
    private static void initializeGWLConnection(){
        Thread threadConnect = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    gwlConnection = LoginActivity.createGWLConnection();
                    gwlConnectivity = true;
                }catch(Exception e){
                    gwlConnectivity = false;
                    e.printStackTrace();
                }
            }
        });
        threadConnect.start();
    }

    /**
     * gwlConnectivity is cleared only when close succeeds; if close throws, the flag stays true.
     */
    private static void closeGWLConnection(){
        try {
            gwlConnection.close();
            gwlConnectivity = false;
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Debug-log wrapper shared by both Volley paths and callable from static code.
     */
    public static void print(String tag, String text) {
        Log.d(tag, text);
    }

    /**
     * Built on this activity, so it must be called while the activity is still showing; the
     * positive button has no listener and only dismisses the dialog.
     */
    private void showAlertBox(String title, String msg){
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Posts emp_no and month_year to the notice endpoint and rebuilds the list from the reply.
     * Volley delivers both listeners on the main thread, so the list and views are changed there.
     */
    private void fetchNoticeAPI(final String emp_no, final String month_year){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.NOTICE_DATA_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        print("notice response", response);
                        try {
                            // Parsing comes before the emptiness check, so a reply that is not a
                            // JSON array goes to the JSONException branch, which only stops the
                            // dialog.
                            JSONArray jArray = new JSONArray(response);
                            print("notice length", ""+jArray.length());
                            // Only the exact text "[]" (case ignored) counts as no data; then the
                            // old list is kept, a warning is shown, and the adapter is still
                            // rebuilt below.
                            if(!response.equalsIgnoreCase("[]")) {
                                // Cleared only once data has arrived, so a month with no notices
                                // does not wipe the last list shown.
                                MainActivity.clearNoticeList();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonObject = jArray.getJSONObject(i);
                                    print("notice", jsonObject.get("NOTICE_ID").toString());
                                    // Each object must have all six keys; a missing one throws
                                    // JSONException part way through, leaving the list partly
                                    // filled and the adapter not rebuilt. The fields go in the
                                    // same id, title, message, date, time, status order as the
                                    // database path.
                                    MainActivity.createNotice(jsonObject.get("NOTICE_ID").toString(),
                                            jsonObject.get("TITLE").toString(), jsonObject.get("MESSAGE").toString(),
                                            jsonObject.get("NOTICE_DATE").toString(), jsonObject.get("NOTICE_TIME").toString(),
                                            jsonObject.get("STATUS").toString());
                                }
                            }else {
                                print("Error msg", response);
                                if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
                                    showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                                } else {
                                    showAlertBox("Warning", "Data not found! Try again or contact IT");
                                }

                            }
                            setNoticeAdapter();
                            loadingDialog.stopLoadingDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.stopLoadingDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the per-call queue, closes the loading dialog and shows a connection
                // alert; the list is left as it was.
                requestQueue.stop();
                print("Error", error.toString());
                loadingDialog.stopLoadingDialog();
                if(PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")){
                    showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
                }else {
                    showAlertBox("Connection Error", "Check internet connection and try again.");
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("emp_no", emp_no);
                params.put("month_year", month_year);
                return params;
            }
        };
        // Each call creates a new request queue; the listeners stop it.
        requestQueue.add(stringRequest);
    }

    /**
     * Static and given a Context so the adapter can call it without an activity. The reply is only
     * logged, with each array element's "response" field printed, and neither success nor failure
     * changes the list or the seen flag already set locally.
     */
    public static void updateSeenAPI(final String emp_no, final String notice_id, Context context){
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.NOTICE_UPDATE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        print("update response", response);
                        try {
                            JSONArray jArray = new JSONArray(response);
                            print("update length", ""+jArray.length());
                            if(!response.equalsIgnoreCase("[]")) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsonObject = jArray.getJSONObject(i);
                                    print("update", jsonObject.get("response").toString());
                                }
                            }else {
                                print("Error msg", response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                print("Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("emp_no", emp_no);
                params.put("notice_id", notice_id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
