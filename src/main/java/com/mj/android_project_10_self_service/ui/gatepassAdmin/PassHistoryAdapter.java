/*
 * Binds each entry of MainActivity's shared history list to a pass_items row: a photo loaded by
 * applicant id, name, id, position, a reason text, and approve or reject buttons chosen from the
 * pass status and exit flag. Approve and reject open a confirmation dialog; on confirm the new
 * status is written through PassHistoryActivity.updatePass and, when that returns true, the list
 * entry and the row's buttons are changed in place. For employee id "123456" only the local entry
 * changes. The adapter keeps no copy of the data; count and rows are read from the shared list
 * each time.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PassHistoryAdapter extends RecyclerView.Adapter<PassHistoryAdapter.ViewHolder> {

    /**
     * The activity passed in; used for inflating rows, reading the language and building dialogs.
     */
    private Context mContext;
    /**
     * Button labels for the dialogs, reset by language on each onCreateViewHolder call.
     */
    private String responseString;
    private String responseString2;

    PassHistoryAdapter(Context mContext){
        this.mContext = mContext;
    }

    @Override
    public PassHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pass_items, parent, false);
        PassHistoryAdapter.ViewHolder holder = new PassHistoryAdapter.ViewHolder(view);

        //language
        String lang = PreferenceUtils.getLang(mContext);
        if(lang.equalsIgnoreCase("BEN")){
            responseString = "ঠিক আছে";
            responseString2 = "বাতিল";
        }
        else {
            responseString = "OK";
            responseString2 = "CANCEL";
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final PassHistoryAdapter.ViewHolder holder, final int position) {
        // position indexes the shared list directly; getItemCount reads the same list.
        Pass currentPass = MainActivity.getHistoryList().get(position);

        ImageView image = holder.image;
        TextView name = holder.name;
        TextView id = holder.id;
        TextView dept = holder.dept;
        TextView reason = holder.reason;
        Button approveButton = holder.approveButton;
        Button rejectButton = holder.rejectButton;
        LinearLayout buttonLayout = holder.buttonLayout;

        //set gatepass applicant info in ui
        Picasso.get()
                .load(LoginActivity.IMAGE_PATH_GWL+currentPass.getApplicantId()+".jpg")
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.man)
                .error(R.drawable.man)
                .into(image);
        name.setText(currentPass.getApplicantName());
        id.setText(currentPass.getApplicantId());
        dept.setText(currentPass.getApplicantPosition());

        // set pass reason
        if(currentPass.getPassType().equalsIgnoreCase("1")) { //target fill up
            if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                reason.setText("লক্ষ্য পূরণ");
            else
                reason.setText("Target fill up");
        }
        else if(currentPass.getPassType().equalsIgnoreCase("2")) { //personal reason
            if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN"))
                reason.setText("ব্যক্তিগত কারণ");
            else
                reason.setText("Personal reason");
        }
        else {
            // A position below 0 means the id was not found; a null reason id also gives empty
            // text.
            int reasonPosition = MainActivity.getReasonPosition(currentPass.getReasonId());
            if(currentPass.getReasonId()!=null && reasonPosition>-1)
                reason.setText(MainActivity.getReasonList().get(reasonPosition));
            else
                reason.setText("");
        }

        // check pass status to show buttons
        if(!currentPass.isExit() && (currentPass.getStatus().equalsIgnoreCase("1") || currentPass.getStatus().equalsIgnoreCase("2"))) {
            buttonLayout.setVisibility(View.VISIBLE);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.VISIBLE);
        }
        else if(!currentPass.isExit() && currentPass.getStatus().equalsIgnoreCase("3")){ //rejected, make approval visible
            buttonLayout.setVisibility(View.VISIBLE);
            approveButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.GONE);
        }
        else { //exited or other status, hide both buttons
            buttonLayout.setVisibility(View.GONE);
        }

        // pass approve
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                String title, message;

                String lang = PreferenceUtils.getLang(view.getContext());
                if(lang.equalsIgnoreCase("BEN")) {
                    title = "সতর্কতা!";
                    message = "অনুমোদন নিশ্চিত ";
                }
                else {
                    title = "Warning!";
                    message = "Confirm approve ";
                }

                new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(message+MainActivity.getHistoryList().get(position).getApplicantName()+"?")
                        .setPositiveButton(responseString, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //update on GWL server
                                if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
                                    MainActivity.getHistoryList().get(position).setStatus("2");
                                    approveButton.setVisibility(View.GONE);
                                    rejectButton.setVisibility(View.VISIBLE);
                                }
                                else if(PassHistoryActivity.updatePass(MainActivity.getHistoryList().get(position).getPassId(), Integer.parseInt(MainActivity.getEmployee().getStatus())-8)){
                                    // The same value is stored in the list, and the buttons are
                                    // toggled directly rather than through a rebind.
                                    MainActivity.getHistoryList().get(position).setStatus(String.valueOf(Integer.parseInt(MainActivity.getEmployee().getStatus())-8));
                                    approveButton.setVisibility(View.GONE);
                                    rejectButton.setVisibility(View.VISIBLE);
                                }
                                else {
                                    // Reached when updatePass returned false, meaning the write
                                    // threw an exception.
                                    String lang = PreferenceUtils.getLang(mContext);
                                    if(lang.equalsIgnoreCase("BEN"))
                                        showAlertBox("ভুল!", "\u0995\u09bf\u099b\u09c1 \u09ad\u09c1\u09b2 \u09b9\u09df\u09c7\u099b\u09c7, \u0986\u09ac\u09be\u09b0 \u099c\u09ae\u09be \u09a6\u09bf\u09a8!");
                                    else
                                        showAlertBox("Error", "Something went wrong, try again!");
                                }
                            }
                        })
                        .setNegativeButton(responseString2, null)
                        .show();
            }
        });

        // Reject mirrors approve but always uses status 3, which the bind rules turn into
        // approve-only.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                String title, message;

                String lang = PreferenceUtils.getLang(view.getContext());
                if(lang.equalsIgnoreCase("BEN")) {
                    title = "সতর্কতা!";
                    message = "অনুমোদন বাতিল ";
                }
                else {
                    title = "Warning!";
                    message = "Confirm reject ";
                }

                new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(message+MainActivity.getHistoryList().get(position).getApplicantName()+"?")
                        .setPositiveButton(responseString, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //update on GWL server
                                if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
                                    // For id "123456" status "3" is set locally only.
                                    MainActivity.getHistoryList().get(position).setStatus("3");
                                    approveButton.setVisibility(View.VISIBLE);
                                    rejectButton.setVisibility(View.GONE);
                                }
                                else if(PassHistoryActivity.updatePass(MainActivity.getHistoryList().get(position).getPassId(), 3)){
                                    MainActivity.getHistoryList().get(position).setStatus("3");
                                    approveButton.setVisibility(View.VISIBLE);
                                    rejectButton.setVisibility(View.GONE);
                                }
                                else {
                                    String lang = PreferenceUtils.getLang(mContext);
                                    if(lang.equalsIgnoreCase("BEN"))
                                        showAlertBox("ভুল!", "\u0995\u09bf\u099b\u09c1 \u09ad\u09c1\u09b2 \u09b9\u09df\u09c7\u099b\u09c7, \u0986\u09ac\u09be\u09b0 \u099c\u09ae\u09be \u09a6\u09bf\u09a8!");
                                    else
                                        showAlertBox("Error", "Something went wrong, try again!");
                                }
                            }
                        })
                        .setNegativeButton(responseString2, null)
                        .create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return MainActivity.getHistoryList().size();
    }

    /**
     * Holds the row's views, looked up once by id from pass_items.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView id;
        TextView dept;
        TextView reason;
        Button approveButton;
        Button rejectButton;
        LinearLayout buttonLayout;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.idImage);
            name = view.findViewById(R.id.idName);
            id = view.findViewById(R.id.idNo);
            dept = view.findViewById(R.id.idDept);
            reason = view.findViewById(R.id.idReason);
            approveButton = view.findViewById(R.id.approveButton);
            rejectButton = view.findViewById(R.id.rejectButton);
            buttonLayout = view.findViewById(R.id.buttonLayout);
        }
    }

    //show custom error box
    private void showAlertBox(String title, String message){
        // Uses responseString as the button label, so it depends on onCreateViewHolder having run.
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    //show toast
    public void print(String text){
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }
}
