/*
 * Shows each entry of MainActivity's shared attendance list as a row, coloring the date, in and
 * out times by apply status and time differences and marking the last column with a status letter
 * or overtime value. A long press on the date of an eligible row starts the loading dialog and
 * posts the row's group to the leave-element URL. Its reply filters the returned elements into
 * three parallel lists, then runs the Runnable saved by that long press to build a two-spinner
 * leave dialog. SUBMIT posts the application, and on success the row is marked in the shared list
 * and rebound.
 */
package com.mj.android_project_10_self_service.ui.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row count and row data are both read live from MainActivity.getAttendanceList(), so the adapter
 * keeps no copy; edits to that list only appear after a notify call such as notifyItemChanged.
 */
public class AttendantItemAdapter extends
        RecyclerView.Adapter<AttendantItemAdapter.ViewHolder> {

    /**
     * Holds the four TextViews of one inflated row, looked up once so each rebind reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, in, out, ot;

        public ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.attnDate);
            in = view.findViewById(R.id.in);
            out = view.findViewById(R.id.out);
            ot = view.findViewById(R.id.ot);
        }
    }

    /**
     * Used for inflation, dialogs, toasts, Volley queues and the language setting;
     * onBindViewHolder casts it to Activity, so it must be one.
     */
    private Context mContext;
    private ArrayList<String> elementIdList = new ArrayList<String>();
    /**
     * Holds ELEMENT_NAME values, which applyLeave sends as element1 and element2; a spinner
     * position indexes this list directly.
     */
    private ArrayList<String> elementList = new ArrayList<String>();
    /**
     * Holds ALIAS_VALUE_NAME values, the text both spinners display, so the shown alias and the
     * sent name share an index.
     */
    private ArrayList<String> elementAliasList = new ArrayList<String>();

    /**
     * Rebuilt from mContext on every bind and started and stopped through this field by the long
     * press and the request callbacks.
     */
    private LoadingDialog loadingDialog;
    // The leave dialog of the latest long press, shown by the element reply once it has filled
    // the lists above.
    private Runnable elementDialog;
    // constructor
    AttendantItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item layout
        View v = LayoutInflater.from(mContext).inflate(R.layout.attendant_item, parent, false);
        return new ViewHolder(v);
    }

    // bind views
    @Override
    public void onBindViewHolder(ViewHolder recyclerViewHolder, int position) {

        // Final copy of the bind-time position so the long-press and submit callbacks can capture
        // it.
        final int idx = position;
        final AttendantItem attendantItem = MainActivity.getAttendanceList().get(idx);

        // Built as an Activity-bound dialog, so the cast fails for a non-Activity context.
        loadingDialog = new LoadingDialog((Activity) mContext);

        TextView date = recyclerViewHolder.date;
        TextView in = recyclerViewHolder.in;
        TextView out = recyclerViewHolder.out;
        TextView ot = recyclerViewHolder.ot;

        date.setText(attendantItem.getAttnDate());
        in.setText(attendantItem.getInTime());
        out.setText(attendantItem.getOutTime());

        // First matching rule wins: applied "0" gives grey and no letter; REJECTED gives red "R";
        // applied "1" with APPROVED gives green "A"; everything else gives yellow "S". For example
        // applied "1" with status "SUBMITTED" ends yellow "S".
        if(attendantItem.getApplied().equalsIgnoreCase("0")){
            date.setTextColor(Color.parseColor("#797d7f"));
            ot.setText("");
        }else if(attendantItem.getStatus().equalsIgnoreCase("REJECTED")){
            date.setTextColor(Color.parseColor("#ff1a1a"));
            ot.setText("R");
        }else if(attendantItem.getApplied().equalsIgnoreCase("1")
            && attendantItem.getStatus().equalsIgnoreCase("APPROVED")){
            date.setTextColor(Color.parseColor("#22eb6d"));
            ot.setText("A");
        }else{
            date.setTextColor(Color.parseColor("#f1c40f"));
            ot.setText("S");
        }


        // Overtime text replaces the status letter unless it is "N/A"; an OT of "2" on an approved
        // row shows "2" instead of "A".
        if(!attendantItem.getOT().equalsIgnoreCase("N/A"))
            ot.setText(attendantItem.getOT());

        // In time turns red only when DiffIn is non-empty and above 10: "12" is red, "10" and ""
        // stay grey. A non-numeric value makes parseInt throw.
        if(!attendantItem.getDiffIn().isEmpty() && Integer.parseInt(attendantItem.getDiffIn()) > 10){
            in.setTextColor(Color.parseColor("#ff1a1a"));
        }else{
            in.setTextColor(Color.parseColor("#797d7f"));
        }

        // Out time turns red for any positive DiffOut: "1" is red, "0" or "-5" stay grey; empty
        // stays grey.
        if(!attendantItem.getDiffOut().isEmpty() && Integer.parseInt(attendantItem.getDiffOut()) > 0){
            out.setTextColor(Color.parseColor("#ff1a1a"));
        }else{
            out.setTextColor(Color.parseColor("#797d7f"));
        }


        date.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Refuses rows with group "0" and rows more than seven positions before the
                // current-date row. With current position 20, idx 12 is refused and idx 13 is
                // allowed.
                if(attendantItem.getGrp().equalsIgnoreCase("0") || idx < MainActivity.getCurrentDatePosition()-7){
                    showAlertBox("Warning!", "Invalid apply for " + date.getText().toString());

                }else {
                    // Kept visible until the element reply, or its error, stops it.
                    loadingDialog.startLoadingDialog();
                    // Passes the list's last row, or the one before it when the current date is
                    // the last row, for the late and leave-balance checks. With 31 rows and the
                    // current date at 30, row 29 is used; otherwise row 30.
                    if (MainActivity.getCurrentDatePosition() == getItemCount() - 1) {
                        fetchLeaveElement(attendantItem.getGrp(), MainActivity.getAttendanceList().get(getItemCount() - 2));
                    } else {
                        fetchLeaveElement(attendantItem.getGrp(), MainActivity.getAttendanceList().get(getItemCount() - 1));
                    }

                    // the element reply shows the dialog once it has filled the lists
                    elementDialog = new Runnable() {
                        // Set after fetchLeaveElement is called yet ready in time, because Volley
                        // delivers the reply on the main thread, which cannot run it until this
                        // long-press handler returns.
                        public void run() {

                            // This runs from the element reply, after it has filled the lists, so
                            // the spinners offer this fetch's elements.
                            loadingDialog.stopLoadingDialog();

                            // Inflated with a null parent because the dialog supplies the
                            // container once the view is set.
                            AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                            LayoutInflater inflater = LayoutInflater.from(mContext);
                            final View view=inflater.inflate(R.layout.leave_dialog,null);
                            builder.setView(view)
                                    .setTitle("Apply for " + date.getText().toString())
                                    .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Looked up again inside the click so the current
                                            // selections are read at submit time.
                                            Spinner elementSpinner1 = view.findViewById(R.id.elementSpinner1);
                                            Spinner elementSpinner2 = view.findViewById(R.id.elementSpinner2);
                                            print("Element", elementSpinner1.getSelectedItem().toString() + " - " + elementSpinner2.getSelectedItem().toString());

                                            // Spinner position indexes elementList, so selecting
                                            // position 2 sends elementList.get(2), the name behind
                                            // the alias shown there. A hidden second spinner still
                                            // passes its current selection, initially position 0.
                                            applyLeave(MainActivity.getEmployee().getId(), attendantItem.getApplyDate(),
                                                    elementList.get(elementSpinner1.getSelectedItemPosition()),
                                                    elementList.get(elementSpinner2.getSelectedItemPosition()),
                                                    attendantItem.getStdIn(), attendantItem.getStdOut(),
                                                    attendantItem.getInTimeF(), attendantItem.getOutTimeF(),
                                                    attendantItem.getGrp(), idx);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .setCancelable(false)
                                    .create()
                                    .show();

                            // Both spinners share one adapter over elementAliasList, so they list
                            // the same aliases in the same order; the second starts hidden.
                            final Spinner elementSpinner1 = view.findViewById(R.id.elementSpinner1);
                            final Spinner elementSpinner2 = view.findViewById(R.id.elementSpinner2);

                            ArrayAdapter adapter = new ArrayAdapter(view.getContext(), android.R.layout.simple_spinner_dropdown_item, elementAliasList);
                            elementSpinner1.setAdapter(adapter);
                            elementSpinner2.setAdapter(adapter);
                            elementSpinner2.setVisibility(View.GONE);


                            // Shows the second spinner when Cat is "1", or when Cat is "2" and the
                            // chosen alias contains "1st Half"; otherwise it is hidden again. With
                            // Cat "2", an alias ending "2nd Half" hides it.
                            elementSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                    if(attendantItem.getCat().equalsIgnoreCase("1") || (attendantItem.getCat().equalsIgnoreCase("2") && elementSpinner1.getSelectedItem().toString().contains("1st Half"))){
                                        elementSpinner2.setVisibility(View.VISIBLE);
                                    }else {
                                        elementSpinner2.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    };

                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return MainActivity.getAttendanceList().size();
    }

    /**
     * Shows a one-button alert whose button only dismisses it.
     */
    private void showAlertBox(String title, String message){
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Toast output for the user; the two-argument overload below only writes a debug log line and
     * is what every trace in this adapter uses.
     */
    public void print(String msg){
        Toast.makeText(this.mContext, msg,
                Toast.LENGTH_LONG).show();
    }

    public void print(String tag, String msg){
        Log.d(tag, msg);
    }

    /**
     * Posts group_id as a form field and handles the reply in the listener below, which fills the
     * element lists and runs elementDialog.
     */
    private void fetchLeaveElement(final String group_id, final AttendantItem item) {
        // A new request queue is created for each fetch and stopped once its reply or error is
        // handled.
        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.LEAVE_ELEMENT_URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                // Each queue serves only this one request, so it is stopped as soon as a reply
                // arrives.
                queue.stop();

                print("element response", response);

                    try {
                        // The text is parsed before the "[]" check. Malformed JSON ends in the
                        // catch, which warns and shows no leave dialog.
                        JSONArray jsonArray= new JSONArray(response);
                        print("element length", ""+jsonArray.length());

                        // An empty array means no elements for this group: the loading dialog is
                        // stopped and a warning shown instead of the leave dialog.
                        if(!response.equalsIgnoreCase("[]")) {

                            // The three lists are parallel: the same index names the same element,
                            // and index 0 is always the placeholder. They are cleared and
                            // re-seeded only for a non-empty response, which alone shows the leave
                            // dialog.
                            elementIdList.clear(); elementIdList.add("-1");
                            elementList.clear(); elementList.add("Choose one");
                            elementAliasList.clear(); elementAliasList.add("Choose one");

                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                // A non-object entry throws JSONException and lands in the catch
                                // below.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                               print("ELEMENT_ID", jsonObject.get("ELEMENT_ID").toString());

                                // Element 667 is kept only for org 353 and only while the item's
                                // late count is strictly below the employee's max late: late "2"
                                // with max "3" is kept, late "3" is dropped.
                                if(MainActivity.getEmployee().getOrgID().equalsIgnoreCase("353")
                                    && jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("667")
                                    && Integer.parseInt(item.getLate()) < Integer.parseInt(MainActivity.getEmployee().getMaxLate())){

                                    elementIdList.add(jsonObject.get("ELEMENT_ID").toString());
                                    elementList.add(jsonObject.get("ELEMENT_NAME").toString());
                                    elementAliasList.add(jsonObject.get("ALIAS_VALUE_NAME").toString());

                                }else if((jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("463")
                                    || (MainActivity.getEmployee().getOrgID().equalsIgnoreCase("353") && (jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("676")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("677"))))
                                    && Double.parseDouble(item.getAppliedCasual()) < Double.parseDouble(MainActivity.getEmployee().getCasualBal())){

                                    elementIdList.add(jsonObject.get("ELEMENT_ID").toString());
                                    elementList.add(jsonObject.get("ELEMENT_NAME").toString());
                                    elementAliasList.add(jsonObject.get("ALIAS_VALUE_NAME").toString());

                                }else if((jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("467")
                                    || (MainActivity.getEmployee().getOrgID().equalsIgnoreCase("353") && (jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("678")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("720"))))
                                    && Double.parseDouble(item.getAppliedMedical()) < Double.parseDouble(MainActivity.getEmployee().getMedicalBal())){

                                    elementIdList.add(jsonObject.get("ELEMENT_ID").toString());
                                    elementList.add(jsonObject.get("ELEMENT_NAME").toString());
                                    elementAliasList.add(jsonObject.get("ALIAS_VALUE_NAME").toString());

                                }else if((jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("464")
                                    || (MainActivity.getEmployee().getOrgID().equalsIgnoreCase("353") && (jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("721")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("722"))))
                                    && Double.parseDouble(item.getAppliedEarned()) < Double.parseDouble(MainActivity.getEmployee().getEarnedBal())){

                                    elementIdList.add(jsonObject.get("ELEMENT_ID").toString());
                                    elementList.add(jsonObject.get("ELEMENT_NAME").toString());
                                    elementAliasList.add(jsonObject.get("ALIAS_VALUE_NAME").toString());

                                }else if(!(jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("667")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("463")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("676")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("677")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("467")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("678")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("720")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("464")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("721")
                                    || jsonObject.get("ELEMENT_ID").toString().equalsIgnoreCase("722"))){

                                    elementIdList.add(jsonObject.get("ELEMENT_ID").toString());
                                    elementList.add(jsonObject.get("ELEMENT_NAME").toString());
                                    elementAliasList.add(jsonObject.get("ALIAS_VALUE_NAME").toString());
                                }
                            }
                            // Runs the dialog built by the latest long press, now that the lists
                            // hold this reply's elements.
                            elementDialog.run();
                        }else{
                            // The "BEN" language setting selects the alternate-language text of
                            // each alert in this adapter; any other value gives English.
                            loadingDialog.stopLoadingDialog();
                            print("Error msg", response);
                            if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                                showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                            else
                                showAlertBox("Warning!", "Data not found! Try again or contact IT");
                        }

                    } catch (JSONException e) {
                        // Malformed JSON stops the loading dialog and warns, so no leave dialog
                        // opens.
                        e.printStackTrace();
                        loadingDialog.stopLoadingDialog();
                        if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                            showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                        else
                            showAlertBox("Warning!", "Data not found! Try again or contact IT");
                    }
                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure stops the queue and loading dialog and shows a connection alert.
                queue.stop();
                loadingDialog.stopLoadingDialog();
                print("Error", error.toString());

                if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                    showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
                else
                    showAlertBox("Connection Error", "Check internet connection and try again.");

            }
        }) {
            // Volley sends these entries as the form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("group_id", group_id);
                return param;
            }
        };

        // Adding the request starts its dispatch on the new queue.
        queue.add(stringRequest);
    }

    /**
     * Posts the chosen element names with the row's times and group; a successful reply marks the
     * row at idx in the shared list and rebinds it.
     */
    private void applyLeave(final String emp_no, final String attnDate, final String element1, final String element2,
                            final String stdIn, final String stdOut, final String inTime, final String outTime,
                            final String group_id, final int idx) {
        // Started here because the element reply already stopped the one from the long press.
        loadingDialog.startLoadingDialog();
        // stopped once its reply or error is handled
        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.LEAVE_APPLY_URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    queue.stop();

                    print("apply response", response);

                    try {

                        // Holds the "response" value of the last array entry, so only that one
                        // decides the outcome: [{"response":"A"},{"response":"Successful"}] counts
                        // as success.
                        String res = "";

                        JSONArray jsonArray= new JSONArray(response);

                        if(!response.equalsIgnoreCase("[]")) {

                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                print("response", jsonObject.get("response").toString());
                                res = jsonObject.get("response").toString();

                            }

                            // Substring match, so any text containing "Successful" counts. The row
                            // becomes applied "1" with SUBMITTED, and the rebind shows yellow "S"
                            // unless an OT value replaces it.
                            if(res.contains("Successful")){
                                if (PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                                    showAlertBox("\u09b8\u09be\u09ab\u09b2\u09cd\u09af!", "\u0986\u09ac\u09c7\u09a6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                                else
                                    showAlertBox("Success!", "Application successful.");

                                MainActivity.getAttendanceList().get(idx).setApplied("1");
                                MainActivity.getAttendanceList().get(idx).setStatus("SUBMITTED");

                                notifyItemChanged(idx);

                            }else {
                                if (PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                                    showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", "\u0986\u09ac\u09c7\u09a6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                                else
                                    showAlertBox("Warning", "Application unsuccessful! Try again or contact IT");
                            }

                        }else{
                            print("Error msg", response);
                            if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                                showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", "\u0986\u09ac\u09c7\u09a6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                            else
                                showAlertBox("Warning", "Application unsuccessful! Try again or contact IT");
                        }

                    } catch (JSONException e) {
                        // A parse failure only prints the trace; no alert is shown, but the line
                        // after the catch still stops the loading dialog.
                        e.printStackTrace();
                    }
                    // Reached on every reply path, including a JSON failure.
                    loadingDialog.stopLoadingDialog();
                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                loadingDialog.stopLoadingDialog();
                print("Error", error.toString());

                if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                    showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
                else
                    showAlertBox("Connection Error", "Check internet connection and try again.");

            }
        }) {
            // Nine form fields; element1 and element2 are names from elementList.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("emp_no", emp_no);
                param.put("attnDate", attnDate);
                param.put("element1", element1);
                param.put("element2", element2);
                param.put("stdIn", stdIn);
                param.put("stdOut", stdOut);
                param.put("inTime", inTime);
                param.put("outTime", outTime);
                param.put("group_id", group_id);
                return param;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Same reply flow as applyLeave against a different URL with three fields. Success sets only
     * the status to SUBMITTED, so a row with applied "0" still binds grey with no letter, because
     * the applied check comes first.
     */
    private void applyAdvLeave(final String emp_no, final String attnDate, final String element_id, final int idx) {
        loadingDialog.startLoadingDialog();
        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.ADV_LEAVE_APPLY_URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    print("apply response", response);

                    try {

                        String res = "";

                        JSONArray jsonArray= new JSONArray(response);

                        // An empty array shows the unsuccessful warning and leaves the row
                        // unchanged.
                        if(!response.equalsIgnoreCase("[]")) {

                            for(int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                print("response", jsonObject.get("response").toString());
                                res = jsonObject.get("response").toString();

                            }

                            // As in applyLeave, only the last entry's response text is tested for
                            // "Successful".
                            if(res.contains("Successful")){
                                if (PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                                    showAlertBox("\u09b8\u09be\u09ab\u09b2\u09cd\u09af!", "\u0986\u09ac\u09c7\u09a6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09c7\u099b\u09c7\u0964");
                                else
                                    showAlertBox("Success!", "Application successful.");

                                MainActivity.getAttendanceList().get(idx).setStatus("SUBMITTED");
                                // Rebinds just this row so the new status is drawn without
                                // reloading the list.
                                notifyItemChanged(idx);

                            }else {
                                if (PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                                    showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", "\u0986\u09ac\u09c7\u09a6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                                else
                                    showAlertBox("Warning", "Application unsuccessful! Try again or contact IT");
                            }

                        }else{

                            print("Error msg", response);
                            if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                                showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", "\u0986\u09ac\u09c7\u09a6\u09a8 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8 \u09b9\u09df\u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                            else
                                showAlertBox("Warning", "Application unsuccessful! Try again or contact IT");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after every reply, including a parse failure that showed no alert.
                    loadingDialog.stopLoadingDialog();

                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure stops the loading dialog and shows the connection alert
                // instead.
                loadingDialog.stopLoadingDialog();
                print("Error", error.toString());

                if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                    showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964");
                else
                    showAlertBox("Connection Error", "Check internet connection and try again.");

            }
        }) {
            // Form fields of the POST; element_id is sent as given by the caller.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("emp_no", emp_no);
                param.put("attnDate", attnDate);
                param.put("element_id", element_id);
                return param;
            }
        };

        queue.add(stringRequest);
    }

}
