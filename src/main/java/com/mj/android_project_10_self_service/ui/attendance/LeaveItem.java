/*
 * Holds one leave history entry (date, leave name and day count) for the leave list.
 */
package com.mj.android_project_10_self_service.ui.attendance;

import java.util.Locale;

public class LeaveItem
{
  private String leaveDate;
  private String leaveName;
  private String leaveDays;


  public LeaveItem (String leaveDate, String leaveName, String leaveDays)
  {
    this.leaveDate = leaveDate;
    this.leaveName = leaveName;
    this.leaveDays = leaveDays;
  }

  public String getLeaveDate ()
  {
    return leaveDate;
  }

  public String getLeaveName ()
  {
    return leaveName;
  }

  /**
   * Formats the count to one decimal in US style and drops a trailing ".0". For example, "2" and
   * "2.0" show "2", "1.5" stays "1.5" and "1.75" becomes "1.8". leaveDays must parse as a double,
   * or parseDouble throws.
   */
  public String getLeaveDays ()
  {
    if (String.format (Locale.US, "%.1f", Double.parseDouble (leaveDays)).endsWith (".0"))
    {
      return String.format (Locale.US, "%.1f", Double.parseDouble (leaveDays)).substring (0, String.format (Locale.US, "%.1f", Double.parseDouble (leaveDays)).length () - 2);
    }
    else
      return String.format (Locale.US, "%.1f", Double.parseDouble (leaveDays));
  }
}
