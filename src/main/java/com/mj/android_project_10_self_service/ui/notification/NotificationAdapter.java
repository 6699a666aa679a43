/*
 * Binds MainActivity's shared notification list to rows, newest first, and turns a tap on a row
 * into marking it seen and, for some ids, opening another screen. The adapter keeps no copy of the
 * list: getItemCount and each bind read MainActivity.getNotificationList() afresh, so the rows
 * follow whatever that list holds. Each row's background shows its seen flag, and taps on ids -10,
 * -11 and -14 start the pass approval, notice or service activity through the stored context.
 */
package com.mj.android_project_10_self_service.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.PassApprovalActivity;
import com.mj.android_project_10_self_service.ui.maintenance.ServiceActivity;
import com.mj.android_project_10_self_service.ui.notice.NoticeActivity;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    //Context
    private Context mContext;

    //Constructor
    NotificationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate view from xml file
        View view = LayoutInflater.from(mContext).inflate(R.layout.notification_items,parent,false);

        //return inflated view
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //passing it to an array list so that we can reverse the list and
        //latest notification can be shown first
        ArrayList<Notification> reversedList = new ArrayList<>(MainActivity.getNotificationList());
        // The whole list is copied and reversed on every bind, so position 0 maps to the last
        // element added; with 3 items, position 0 binds index 2 and position 2 binds index 0.
        Collections.reverse(reversedList);

        // position stays below the size only while getItemCount reads the same list that was
        // copied here.
        final Notification notification = reversedList.get(position);

        //assign the xml view to the correspond variables
        TextView title = holder.title;
        TextView msg = holder.msg;
        final LinearLayout itemLayout = holder.itemLayout;

        //setting the values
        title.setText(notification.getTitle());
        msg.setText(notification.getMsg());
        // Rows are recycled, so both branches must set a colour; otherwise a reused row could keep
        // the previous item's background.
        if(notification.isSeen()) itemLayout.setBackgroundColor(Color.WHITE);
        else itemLayout.setBackgroundColor(Color.parseColor("#E3F2FD"));

        //listener
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the shared Notification object itself, so the seen state survives later
                // rebinds; the row is repainted here directly without notifying the adapter.
                notification.setSeen(true);
                itemLayout.setBackgroundColor(Color.WHITE);

                // Id -10 opens pass approval only when the employee's org matches the given name
                // with status "10" or "9", or the employee id matches the given id; otherwise the
                // tap falls through the other branches and only marks the item seen. Ids -11 and
                // -14 open their screens for any employee.
                if(notification.getNotificationId()==-10 && (
                        (MainActivity.getEmployee().getOrg().equalsIgnoreCase("Example Textile Corp") && (MainActivity.getEmployee().getStatus().equalsIgnoreCase("10") || MainActivity.getEmployee().getStatus().equalsIgnoreCase("9"))) || MainActivity.getEmployee().getId().equalsIgnoreCase("123456")))
                    openPassApprovalActivity();

                else if(notification.getNotificationId()==-11)
                    openNoticePanel();

                else if(notification.getNotificationId()==-14)
                    openServiceActivity();

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the live list, the same size as the reversed copy built in onBindViewHolder.
        return MainActivity.getNotificationList().size();
    }

    //Viewholder
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        //Variables
        //xml views
        TextView title;
        TextView msg;
        LinearLayout itemLayout;

        //constructor
        public ViewHolder(@NonNull View itemView) {
            // Looks up the row views once per holder, so binding does not repeat findViewById.
            super(itemView);

            //assign the xml view to the correspond variables
            title = itemView.findViewById(R.id.idTitle);
            msg = itemView.findViewById(R.id.idMsg);
            itemLayout = itemView.findViewById(R.id.notificationItemLayout);

        } //end constructor
    } //end ViewHolder

    //private methods
    private void openPassApprovalActivity() {
        // Started from mContext; NotificationActivity passes itself, so an activity context is
        // used and no new-task flag is needed.
        Intent intent = new Intent(mContext,PassApprovalActivity.class);
        mContext.startActivity(intent);
    } //end openPassApprovalActivity()

    private void openNoticePanel() {
        Intent intent = new Intent(mContext, NoticeActivity.class);
        mContext.startActivity(intent);
    } //end openNoticePanel()

    private void openServiceActivity() {
        Intent intent = new Intent(mContext, ServiceActivity.class);
        mContext.startActivity(intent);
    } //end openServiceActivity()

    public void print(String msg) {
        // Shows msg as a long toast using the stored context.
        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
    } //end print()

}
