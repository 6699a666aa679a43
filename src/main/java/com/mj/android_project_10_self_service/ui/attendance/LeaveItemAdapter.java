/*
 * Binds MainActivity's shared leave list to rows inflated from the leave_item layout. The adapter
 * keeps no copy: the count and each bound item are read from MainActivity.getLeaveList at call
 * time, so changes to that list show up on the next bind, though nothing here notifies the
 * RecyclerView of them.
 */
package com.mj.android_project_10_self_service.ui.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;

public class LeaveItemAdapter extends RecyclerView.Adapter<LeaveItemAdapter.ViewHolder>
{
  private Context mContext;

  LeaveItemAdapter (Context context)
  {
    mContext = context;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from (mContext).inflate (R.layout.leave_item, parent, false);
    return new ViewHolder (view);
  }

  @Override
  public void onBindViewHolder (@NonNull ViewHolder holder, int position)
  {
    // position indexes MainActivity's list directly, so it stays valid only while the list size
    // matches what getItemCount last reported.
    LeaveItem item = MainActivity.getLeaveList ().get (position);
    TextView date = holder.date;
    TextView name = holder.name;
    TextView days = holder.days;

    date.setText (item.getLeaveDate ());
    name.setText (item.getLeaveName ());
    days.setText (item.getLeaveDays ());
  }

  @Override
  public int getItemCount ()
  {
    return MainActivity.getLeaveList ().size ();
  }

  public class ViewHolder extends RecyclerView.ViewHolder
  {
    TextView date, name, days;

    /**
     * The three text views are looked up once per holder, so each bind only sets their text.
     */
    public ViewHolder (@NonNull View itemView)
    {
      super (itemView);

      date = itemView.findViewById (R.id.leaveDate);
      name = itemView.findViewById (R.id.leaveName);
      days = itemView.findViewById (R.id.leaveDays);
    }
  }
}
