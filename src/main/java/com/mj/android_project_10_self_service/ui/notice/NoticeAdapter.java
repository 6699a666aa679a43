/*
 * Shows MainActivity's shared notice list as rows, reading the list on every bind and count rather
 * than keeping a copy. Each row starts with its message hidden, and an unseen row is tinted.
 * Tapping toggles the message and, the first time for an unseen notice, marks it seen locally and
 * through NoticeActivity.updateSeenAPI.
 */
package com.mj.android_project_10_self_service.ui.notice;

import android.content.Context;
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

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    private Context mContext;

    NoticeAdapter(Context mContext){
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions index straight into the shared list, so it must not change size unless the
        // adapter is replaced or notified.
        final Notice notice = MainActivity.getNoticeList().get(position);
        TextView title = holder.title;
        final TextView msg = holder.msg;
        TextView date = holder.date;
        TextView time = holder.time;
        final LinearLayout itemLayout = holder.itemLayout;
        title.setText(notice.getTitle());
        msg.setText(notice.getMsg());
        date.setText(notice.getDate());
        time.setText(notice.getTime());
        // Reset on every bind because row views are reused; otherwise a recycled row could show
        // another notice's message open.
        msg.setVisibility(View.GONE);

        if(notice.isSeen()){
            itemLayout.setBackgroundColor(Color.WHITE);
        }
        else {
            itemLayout.setBackgroundColor(Color.parseColor("#E3F2FD"));
        }
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(msg.getVisibility() == View.VISIBLE){
                    msg.setVisibility(View.GONE);
                }
                else {
                    msg.setVisibility(View.VISIBLE);
                }
                // The local flag guards the server call, so each notice object is reported once
                // however often it is tapped.
                if(!notice.isSeen()) {
                    notice.setSeen(true);
                    itemLayout.setBackgroundColor(Color.WHITE);
                    NoticeActivity.updateSeenAPI(MainActivity.getEmployee().getId(), notice.getNoticeId(), mContext);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return MainActivity.getNoticeList().size();
    }

    /**
     * Caches the view lookups so binding does not search the layout each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout itemLayout;
        TextView title;
        TextView msg;
        TextView date;
        TextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.idTitle);
            msg = itemView.findViewById(R.id.idMsg);
            date = itemView.findViewById(R.id.idDate);
            time = itemView.findViewById(R.id.idTime);
            itemLayout = itemView.findViewById(R.id.noticeItemLayout);
        }
    }

    /**
     * Shows text as a long toast rather than logging it.
     */
    public void print(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
