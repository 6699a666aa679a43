/*
 * Holds one attendance row as strings, built from the monthly JSON reply, a JDBC result or today's
 * employee times. Most getters turn null or the literal text "null" (any case) into a fallback,
 * because toString of a JSON null gives "null". Text fields fall back to "", while count-like
 * fields also treat "" as missing and fall back to "0". grp, cat, applyDate, stdIn, stdOut,
 * inTimeF and outTimeF are returned raw and may be null or empty. Only applied and status can
 * change after construction.
 */
package com.mj.android_project_10_self_service.ui.attendance;

import com.mj.android_project_10_self_service.MainActivity;

public class AttendantItem
{
  private String attnDate;
  private String inTime;
  private String outTime;
  private String OT;
  private String grp;
  private String cat;
  private String status;
  private String applyDate;
  private String stdIn;
  private String stdOut;
  private String inTimeF;
  private String outTimeF;
  private String diffIn;
  private String diffOut;
  private String applied;
  private String appliedCasual;
  private String appliedMedical;
  private String appliedEarned;
  private String late;


  /**
   * All nineteen values are positional and follow the field order, so an argument shifted by one
   * silently lands in the wrong field.
   */
  public AttendantItem (String attnDate, String inTime, String outTime, String OT, String grp, String cat, String status, String applyDate, String stdIn, String stdOut, String inTimeF, String outTimeF, String diffIn, String diffOut, String applied, String appliedCasual, String appliedMedical, String appliedEarned, String late)
  {
    this.attnDate = attnDate;
    this.inTime = inTime;
    this.outTime = outTime;
    this.OT = OT;
    this.grp = grp;
    this.cat = cat;
    this.status = status;
    this.applyDate = applyDate;
    this.stdIn = stdIn;
    this.stdOut = stdOut;
    this.inTimeF = inTimeF;
    this.outTimeF = outTimeF;
    this.diffIn = diffIn;
    this.diffOut = diffOut;
    this.applied = applied;
    this.appliedCasual = appliedCasual;
    this.appliedMedical = appliedMedical;
    this.appliedEarned = appliedEarned;
    this.late = late;
  }

  public String getAttnDate ()
  {
    if (attnDate != null && !attnDate.equalsIgnoreCase ("null"))
      return attnDate;
    else
      return "";
  }

  public String getInTime ()
  {
    if (inTime != null && !inTime.equalsIgnoreCase ("null"))
      return inTime;
    else
      return "";
  }

  public String getOutTime ()
  {
    if (outTime != null && !outTime.equalsIgnoreCase ("null"))
      return outTime;
    else
      return "";
  }

  /**
   * For employees of the named organisation, or with status "0", the stored OT is ignored and the
   * result is "N/A", matching the STS header AttendanceFragment chooses for them. This needs
   * MainActivity's employee to be set.
   */
  public String getOT ()
  {
    if (MainActivity.getEmployee ().getOrg ().equalsIgnoreCase ("Acme Holdings Head Office") || MainActivity.getEmployee ().getStatus ().equalsIgnoreCase ("0"))
    {
      return "N/A";
    }
    else
    {
      if (OT != null && !OT.equalsIgnoreCase ("null"))
        return OT;
      else
        return "";
    }
  }

  public String getGrp ()
  {
    return grp;
  }

  public String getCat ()
  {
    return cat;
  }

  public String getStatus ()
  {
    if (status != null && !status.equalsIgnoreCase ("null"))
      return status;
    else
      return "";
  }

  public String getApplyDate ()
  {
    return applyDate;
  }

  public String getStdIn ()
  {
    return stdIn;
  }

  public String getStdOut ()
  {
    return stdOut;
  }

  public String getInTimeF ()
  {
    return inTimeF;
  }

  public String getOutTimeF ()
  {
    return outTimeF;
  }

  public String getDiffIn ()
  {
    if (diffIn != null && !diffIn.equalsIgnoreCase ("null"))
      return diffIn;
    else
      return "";
  }

  public String getDiffOut ()
  {
    if (diffOut != null && !diffOut.equalsIgnoreCase ("null"))
      return diffOut;
    else
      return "";
  }

  /**
   * Example: applied "" or "NULL" both give "0", while "1" is returned unchanged.
   */
  public String getApplied ()
  {
    if (applied != null && !applied.equalsIgnoreCase ("null") && !applied.isEmpty ())
      return applied;
    else
      return "0";
  }

  public String getAppliedCasual ()
  {
    if (appliedCasual != null && !appliedCasual.equalsIgnoreCase ("null") && !appliedCasual.isEmpty ())
      return appliedCasual;
    else
      return "0";
  }

  public String getAppliedMedical ()
  {
    if (appliedMedical != null && !appliedMedical.equalsIgnoreCase ("null") && !appliedMedical.isEmpty ())
      return appliedMedical;
    else
      return "0";
  }

  public String getAppliedEarned ()
  {
    if (appliedEarned != null && !appliedEarned.equalsIgnoreCase ("null") && !appliedEarned.isEmpty ())
      return appliedEarned;
    else
      return "0";
  }

  public String getLate ()
  {
    if (late != null && !late.equalsIgnoreCase ("null") && !late.isEmpty ())
      return late;
    else
      return "0";
  }

  /**
   * Both setters store the value as given; getApplied and getStatus still apply their fallbacks
   * when it is read.
   */
  public void setApplied (String applied)
  {
    this.applied = applied;
  }

  public void setStatus (String status)
  {
    this.status = status;
  }
}
