/*
 * Binds each service request in MainActivity's shared list to a row with requestor, time, line and
 * machine text, a minute spinner and two action buttons. A row whose status is "1" shows the
 * remarks area; otherwise it shows the approve button. Approve and submit both call
 * updateServiceData, which posts the chosen minutes and a new status to SERVICE_UPDATE_URL and
 * sets the shared dataUpdated flag from the reply. A delayed Handler check then reads that flag to
 * switch the row's layout. Submit also removes the row from the shared list straight away.
 */
package com.mj.android_project_10_self_service.ui.maintenance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ViewHolder> {
    /**
     * Must be an Activity, because every bind casts it for LoadingDialog; ServiceActivity passes
     * itself.
     */
    private Context mContext;

    /**
     * One flag shared by all rows. It is reset to false at the start of every update request and
     * set true only when the reply array has an element, so it reflects the latest request,
     * whichever row sent it.
     */
    private boolean dataUpdated;

    ServiceListAdapter (Context context){
        mContext = context;
    }

    @NonNull
    @Override
    public ServiceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.service_items, parent, false);
        return new ServiceListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Rows are read straight from the static list in MainActivity, so this adapter holds no
        // data of its own.
        final ServiceReq serviceReq = MainActivity.getServiceReqList().get(holder.getAdapterPosition());
        final TextView name = holder.name;
        final TextView time = holder.time;
        final TextView line = holder.line;
        final TextView reason = holder.reason;
        final Spinner minSpinner = holder.minSpinner;
        final Button approveButton = holder.approveButton;
        final Button submitButton = holder.submitButton;
        final LinearLayout remarksLayout = holder.remarksLayout;
        final EditText remarks = holder.remarks;

        // A new dialog object is made on each bind and shared by both buttons of this row.
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) mContext);

        // Status is compared as text. "1" hides approve with INVISIBLE, so it still holds its
        // space, and shows the remarks area. Any other value, including "2", shows approve and
        // removes the remarks area with GONE. Both branches set both views because recycled
        // holders keep the previous row's visibility.
        if (serviceReq.getStatus().equalsIgnoreCase("1")){
            approveButton.setVisibility(View.INVISIBLE);
            remarksLayout.setVisibility(View.VISIBLE);
        } else {
            approveButton.setVisibility(View.VISIBLE);
            remarksLayout.setVisibility(View.GONE);
        }

        name.setText(serviceReq.getRequestorName() + " - " + serviceReq.getRequestorId());
        time.setText("Time: " + serviceReq.getReqTime());
        line.setText("Line: " + serviceReq.getLineNo() + "    Machine: " + serviceReq.getMachineNo());
        // The reason text is the same fixed string for every row.
        reason.setText("Req: Machine breakdown");

        // Spinner entries come from ServiceActivity's static list, running from "5 min" to "60
        // min".
        minSpinner.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, ServiceActivity.getMinList()));
        // " min" is appended to the server value to find its entry: responseMin "15" matches "15
        // min" at index 2, while a value not in the list, such as "30", gives -1 and the selection
        // is not set.
        int spinnerPosition = ServiceActivity.getMinList().indexOf(serviceReq.getResponseMin() + " min");
        if (spinnerPosition > -1){
            minSpinner.setSelection(spinnerPosition);
        }

        approveButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Guards against a click after the shared list has been emptied, for example by a
                // refresh that returned [] while this row was still on screen.
                if (!MainActivity.getServiceReqList().isEmpty()) {
                    loadingDialog.startLoadingDialog();
                    // The minutes are cut from the spinner text by dropping its last four
                    // characters, " min", so "20 min" becomes "20". Status "1" is sent with empty
                    // remarks.
                    updateServiceData(MainActivity.getEmployee().getId(), serviceReq.getReqId(), "1", minSpinner.getSelectedItem().toString().substring(0, minSpinner.getSelectedItem().toString().length() - 4), "");
                    // The flag is read after the fixed delay LoginActivity.delayTime2. The row
                    // switches to remarks only if a non-empty reply has arrived by then; otherwise
                    // it stays as it was.
                    new Handler().postDelayed(() -> {
                        if (dataUpdated){
                            approveButton.setVisibility(View.INVISIBLE);
                            remarksLayout.setVisibility(View.VISIBLE);
                        }
                        loadingDialog.stopLoadingDialog();
                    }, LoginActivity.delayTime2);
                }else {
                    showAlertBox("Error", "Something went wrong, try again!");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (!MainActivity.getServiceReqList().isEmpty()) {
                    loadingDialog.startLoadingDialog();
                    // Makes the same call as approve, but with status "2" and the typed remarks.
                    updateServiceData(MainActivity.getEmployee().getId(), serviceReq.getReqId(), "2", minSpinner.getSelectedItem().toString().substring(0, minSpinner.getSelectedItem().toString().length() - 4), remarks.getText().toString());
                    new Handler().postDelayed(() -> {
                        if (dataUpdated){
                            approveButton.setVisibility(View.INVISIBLE);
                            remarksLayout.setVisibility(View.VISIBLE);
                        }
                        loadingDialog.stopLoadingDialog();
                    }, LoginActivity.delayTime2);

                    // The row is removed from the shared list right away, before any reply
                    // arrives, using the position captured when this row was bound.
                    MainActivity.getServiceReqList().remove(position);
                    ServiceListAdapter.this.notifyItemRemoved(position);
                    // Rebinding the rows from position to the end refreshes the positions their
                    // click listeners captured, since the removal shifted them.
                    ServiceListAdapter.this.notifyItemRangeChanged(position, MainActivity.getServiceReqList().size());
                }else {
                    showAlertBox("Error", "Something went wrong, try again!");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list on every call, so any removal from it must be followed by a notify
        // call, as submit does.
        return MainActivity.getServiceReqList().size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binds can reuse them without calling
     * findViewById again.
     */
    public class ViewHolder extends  RecyclerView.ViewHolder{

        TextView name, time, line, reason;
        Spinner minSpinner;
        Button approveButton, submitButton;
        LinearLayout remarksLayout;
        EditText remarks;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.idName);
            line = itemView.findViewById(R.id.idLine);
            time = itemView.findViewById(R.id.idTime);
            reason = itemView.findViewById(R.id.idReason);
            minSpinner = itemView.findViewById(R.id.minSpinner);
            approveButton = itemView.findViewById(R.id.approveButton);
            submitButton = itemView.findViewById(R.id.submitButton);
            remarksLayout = itemView.findViewById(R.id.remarksLayout);
            remarks = itemView.findViewById(R.id.remarks);
        }
    }

    private void showAlertBox(String title, String msg){
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void print(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
    public void print(String tag, String msg){ Log.d(tag, msg); }

    /**
     * Posts the five form values to SERVICE_UPDATE_URL. The call returns before the reply arrives,
     * and the result is visible only through dataUpdated. A new RequestQueue is created for each
     * call and stopped in either callback.
     */
    private void updateServiceData(final String emp_no, final String req_id, final String status, final String min, final String remarks){
        dataUpdated = false;
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LoginActivity.SERVICE_UPDATE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                print("update response", response);

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    print("update length", "" + jsonArray.length());

                    // A reply of exactly [] counts as a failure and leaves dataUpdated false. Each
                    // element must carry a "response" key; a missing key throws JSONException
                    // before the flag is set for that element.
                    if (!response.equalsIgnoreCase("[]"))
                    {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            print("ID", object.get("response").toString());
                            dataUpdated = true;
                        }
                    } else {
                        print("Error msg", response);

                        if (PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN")){
                            // Bengali alert text, chosen when the saved language is BEN.
                            showAlertBox("ভুল!", "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8");
                        } else {
                            showAlertBox("Error", "Data not found! Try again or contact IT");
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
                // A network or HTTP failure also leaves dataUpdated false, so the delayed check
                // leaves the row unchanged.
                print("Error", error.toString());

                if (PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN")){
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
                map.put("req_id", req_id);
                map.put("status", status);
                map.put("min", min);
                map.put("remarks", remarks);
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

}
