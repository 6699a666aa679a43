/*
 * Shows the maintenance service requests for the logged-in employee and keeps the list refreshed.
 * onCreate sends the employee id to the service-data endpoint through fetchServiceData, whose
 * callback replaces the request list held in MainActivity. After a fixed delay, setAdapter binds a
 * new ServiceListAdapter that reads that shared list. A refresh button repeats the same
 * fetch-then-bind sequence, and a Timer rebinds the adapter every five minutes until finish or
 * onDestroy cancels it. The static minute list is filled here and read by the adapter's spinners.
 */
package com.mj.android_project_10_self_service.ui.maintenance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    /**
     * Created by startReloadTimer and cancelled in both finish and onDestroy; calling cancel on a
     * Timer that is already cancelled has no effect.
     */
    private Timer reloadTimer;
    /**
     * Static so ServiceListAdapter can read it through getMinList without a reference to this
     * activity; each entry must end in the four characters " min" because the adapter strips them
     * to get the number it sends to the server.
     */
    private static ArrayList<String> minList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic);

        getSupportActionBar().hide();

        // Without a logged-in employee, every later call to getEmployee().getId() would fail, so
        // the screen hands over to login and stops setting up.
        if (MainActivity.getEmployee() == null) {
            goToLoginActivity();
            return;
        }

        TextView listTitle = findViewById(R.id.listTitle);
        ImageButton refreshButton = findViewById(R.id.refreshButton);
        ImageView backButton = findViewById(R.id.backButton);
        recyclerView = findViewById(R.id.serviceRecyclerView);

        // Only the title is switched here; the Bengali variants of the alerts are chosen inside
        // the request callbacks.
        if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")){
            listTitle.setText("সার্ভিস আবেদন");
        }

        // Cleared first because the list is static and outlives this activity; without the clear,
        // each new onCreate would append the five entries again, giving ten items after the screen
        // is opened twice.
        minList.clear();
        minList.add("5 min");
        minList.add("10 min");
        minList.add("15 min");
        minList.add("20 min");
        minList.add("60 min");

        LoadingDialog loadingDialog = new LoadingDialog(ServiceActivity.this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // For the employee id "123456" no initial fetch or delayed bind happens; the timer's first
        // tick still binds whatever the shared list already holds.
        if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
            loadingDialog.startLoadingDialog();
            fetchServiceData(MainActivity.getEmployee().getId());
            // The adapter is built after a fixed delay of LoginActivity.delayTime2 milliseconds,
            // not from the response callback, so it shows whatever the shared list holds at that
            // moment; a reply that arrives later appears only on the next bind.
            new Handler().postDelayed(() -> {
                setAdapter();
                loadingDialog.stopLoadingDialog();
            }, LoginActivity.delayTime2);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the initial load's fetch, wait and bind sequence, reusing the loading
                // dialog created in onCreate.
                loadingDialog.startLoadingDialog();
                fetchServiceData(MainActivity.getEmployee().getId());
                new Handler().postDelayed(() -> {
                    setAdapter();
                    loadingDialog.stopLoadingDialog();
                }, LoginActivity.delayTime2);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startReloadTimer();
    }

    /**
     * Routed through finish so that the timer is also cancelled when the back key is used.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Cancelled before finishing so the timer thread stops posting setAdapter calls to an
        // activity that is going away.
        if (reloadTimer != null){
            reloadTimer.cancel();
        }

        super.finish();
    }

    /** Also cancels the timer when the screen is destroyed without finish, e.g. on rotation. */
    @Override
    protected void onDestroy() {
        if (reloadTimer != null){
            reloadTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A fresh adapter on each call makes the RecyclerView rebind every row from MainActivity's
     * current list; this is how both the refresh button and the timer show new data.
     */
    private void setAdapter() {
        ServiceListAdapter recyclerViewAdapter = new ServiceListAdapter(this);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * Returns the static field itself, so anything a caller changes in it shows up in every
     * spinner built afterwards.
     */
    public static ArrayList<String> getMinList(){
        return minList;
    }

    /**
     * Opens login and closes this screen, which cannot work without an employee.
     */
    private void goToLoginActivity() {
        startActivity(new Intent(ServiceActivity.this, LoginActivity.class));
        finish();
    }

    private void goToMainActivity() {
        Intent intent = new Intent(ServiceActivity.this, MainActivity.class);
        intent.putExtra("EMPLOYEE_ID", MainActivity.getEmployee().getId());
        intent.putExtra("EMPLOYEE_NAME", MainActivity.getEmployee().getName());
        intent.putExtra("EMPLOYEE_SECTION", MainActivity.getEmployee().getSecId());
        intent.putExtra("EMPLOYEE_POSITION", MainActivity.getEmployee().getDesignation());
        intent.putExtra("EMPLOYEE_ORG", MainActivity.getEmployee().getOrg());
        intent.putExtra("EMPLOYEE_STATUS", MainActivity.getEmployee().getStatus());
        startActivity(intent);
        finish();
    }

    /**
     * The Handler is made on the thread that calls this method, the main thread when called from
     * onCreate. TimerTask.run executes on the Timer's own background thread, so view work has to
     * be posted back through this Handler.
     */
    private void startReloadTimer(){
        final Handler handler = new Handler();
        reloadTimer = new Timer();

        TimerTask reloadTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try{
                            setAdapter();
                        }
                        catch (Exception e) {}
                    }
                });
            }
        };

        // A delay of 0 makes the first bind happen at once, then again every 1000*60*5 = 300000
        // ms. The task only rebinds the adapter and never calls fetchServiceData, so it redraws
        // the current shared list without fetching new server data.
        reloadTimer.schedule(reloadTask, 0, 1000*60*5); //it executes this every 5 min
    }

    /**
     * Shows a dialog that can only be dismissed; the positive button has no listener.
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
     * The one-argument form shows a long Toast; the two-argument form below only writes to the
     * debug log.
     */
    public void print(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    public void print(String tag, String msg){ Log.d(tag, msg); }

    /**
     * Posts emp_no as a form parameter to SERVICE_DATA_URL and, when the reply is a JSON array,
     * rebuilds MainActivity's shared request list. It returns at once and does no UI binding
     * itself. A new RequestQueue is created for each call and stopped in whichever callback runs.
     */
    private void fetchServiceData(final String emp_no){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.SERVICE_DATA_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopping here ends this call's queue, which is never reused.
                requestQueue.stop();
                print("service response", response);

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    print("service length", "" + jsonArray.length());

                    // The shared list is cleared before parsing, so a reply of [] leaves it empty,
                    // and a parse failure part-way through leaves only the entries read before the
                    // error.
                    MainActivity.clearServiceReqList();

                    // Only the exact text [] (ignoring case) triggers the warning; any other
                    // array, even one with whitespace inside and no elements, takes the loop
                    // branch and adds nothing.
                    if (!response.equalsIgnoreCase("[]"))
                    {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            print("REQ_ID", object.get("REQ_ID").toString());
                            // Each field is read with get, which throws JSONException for a
                            // missing key and so ends the loop. Every value is stored as a string,
                            // so a numeric STATUS of 1 becomes "1", which is what the adapter
                            // compares against.
                            MainActivity.addToServiceReqList(new ServiceReq(object.get("REQ_ID").toString(), object.get("REQUESTOR_ID").toString(),object.get("REQUESTOR_NAME").toString(), object.get("LINE_NO").toString(), object.get("MACHINE_NO").toString(), object.get("REQUEST_TIME").toString(), object.get("STATUS").toString(), object.get("RESPONSE_MIN").toString()));
                        }
                    } else {
                        print("Error msg", response);

                        if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")){
                            showAlertBox("সতর্কতা!", "নতুন সেবা আবেদন নেই!");
                        } else {
                            showAlertBox("Warning!", "No new request!");
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                // A network or HTTP failure leaves the shared list as it was, because the list is
                // only cleared after a successful reply.
                print("Error", error.toString());

                if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")){
                    showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                }else {
                    showAlertBox("Connection Error", "Check internet connection and try again.");
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<String, String>();
                map.put("emp_no", emp_no);
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

}
