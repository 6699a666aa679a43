/*
 * Binds each pass in MainActivity's shared pass list to a row showing photo, name, id, position
 * and reason, with approve and reject buttons. The adapter keeps no list of its own: the item
 * count, each bind and each click read MainActivity.getPassList live. Approve and reject write the
 * new status through PassApprovalActivity.updatePass and then remove the row from the shared list
 * and notify the view. For employee 123456 they record the pass in a test history list instead of
 * touching the database.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PassApprovalAdapter extends RecyclerView.Adapter<PassApprovalAdapter.ViewHolder> {
    private Context mContext;

    PassApprovalAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public PassApprovalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated from pass_items without attaching to the parent, as RecyclerView adds
        // them itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pass_items, viewGroup, false);
        return new PassApprovalAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PassApprovalAdapter.ViewHolder viewHolder, final int position) {
        // The bind-time position is captured by both click listeners. After a removal,
        // notifyItemRangeChanged rebinds the rows that shift up so their listeners get the new
        // positions.
        final Pass listItem = MainActivity.getPassList().get(position);
        ImageView image = viewHolder.image;
        TextView name = viewHolder.name;
        TextView id = viewHolder.id;
        TextView applicantPosition = viewHolder.dept;
        TextView reason = viewHolder.reason;
        Button approveButton = viewHolder.approveButton;
        Button rejectButton = viewHolder.rejectButton;

        // Loads IMAGE_PATH_GWL plus the applicant id plus ".jpg". Memory and network caches are
        // bypassed so a changed photo appears on each bind, and the man drawable shows while
        // loading or on failure.
        Picasso.get()
                .load(LoginActivity.IMAGE_PATH_GWL + listItem.getApplicantId() + ".jpg")
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.man)
                .error(R.drawable.man)
                .into(image);
        name.setText(listItem.getApplicantName());
        id.setText(listItem.getApplicantId());
        applicantPosition.setText(listItem.getApplicantPosition());

        // Pass types "1" and "2" get fixed English texts. Any other type looks up its reason id in
        // MainActivity's reason list, and a null id or a position of -1 leaves the text empty.
        if(listItem.getPassType().equalsIgnoreCase("1")){
            reason.setText("Target fill up");
        } else if(listItem.getPassType().equalsIgnoreCase("2")) {
            reason.setText("Personal reason");
        } else {
            int reasonListPosition = MainActivity.getReasonPosition(listItem.getReasonId());
            if (listItem.getReasonId() != null && reasonListPosition > -1) {
                reason.setText(MainActivity.getReasonList().get(reasonListPosition));
            } else {
                reason.setText("");
            }
        }

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
                    // Test path records "2" for approve and "3" for reject in the history list,
                    // then removes the row locally.
                    MainActivity.addToTestHistoryList(MainActivity.getPassList().get(position), "2");
                    MainActivity.getPassList().remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, MainActivity.getPassList().size());
                } else{
                    // The new status is the employee status minus 8, so status "10" writes 2. A
                    // non-numeric status throws NumberFormatException. The row is removed only
                    // after the update reports success.
                    if (!MainActivity.getPassList().isEmpty() && PassApprovalActivity.updatePass(MainActivity.getPassList().get(position).getPassId(), Integer.parseInt(MainActivity.getEmployee().getStatus()) - 8)) {
                        MainActivity.getPassList().remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, MainActivity.getPassList().size());
                    } else {
                        showAlertBox("Error", "Something went wrong, try again!");
                    }
                }
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
                    MainActivity.addToTestHistoryList(MainActivity.getPassList().get(position), "3");
                    MainActivity.getPassList().remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, MainActivity.getPassList().size());
                } else {
                    // Reject always writes status 3, whatever the employee status.
                    if (PassApprovalActivity.updatePass(MainActivity.getPassList().get(position).getPassId(), 3)) {
                        MainActivity.getPassList().remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, MainActivity.getPassList().size());
                    } else {
                        showAlertBox("Error", "Something went wrong, try again!");
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Read live, so the count follows removals made by the click handlers.
        return MainActivity.getPassList().size();
    }

    /**
     * Finds each row's views once per inflated row so binds reuse them. dept holds the applicant
     * position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView id;
        TextView dept;
        TextView reason;
        Button approveButton;
        Button rejectButton;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.idImage);
            name = itemView.findViewById(R.id.idName);
            id = itemView.findViewById(R.id.idNo);
            dept = itemView.findViewById(R.id.idDept);
            reason = itemView.findViewById(R.id.idReason);
            approveButton = itemView.findViewById(R.id.approveButton);
            rejectButton = itemView.findViewById(R.id.rejectButton);
        }
    }

    private void showAlertBox(String title, String message) {
        // The single OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void print(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

}
