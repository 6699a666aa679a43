/*
 * Shows the logged-in employee's leave balances, leave history and one month of attendance rows,
 * with labels in Bengali or English according to the saved language. The leave list reads
 * MainActivity's static leave list. The attendance list is refreshed by filling MainActivity's
 * attendance list and then attaching a fresh AttendantItemAdapter. Tapping the calendar icon opens
 * a month-year picker, starts the loading dialog and posts the chosen month to the monthly
 * attendance URL with Volley; the JSON reply replaces the shared list and records which row is
 * today. A JDBC path fills the same list from a query once a background connection thread has
 * succeeded.
 */
package com.mj.android_project_10_self_service.ui.attendance;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;
import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceFragment extends Fragment
{
  private AttendanceViewModel attendanceViewModel;
  private RecyclerView attendanceRecyclerView;
  private LoadingDialog loadingDialog;
  /**
   * Assigned by the background thread in initializeHOConnection and closed by fetchAttendanceData
   * after a full read, so each JDBC fetch relies on a newly opened connection.
   */
  private Connection connection;
  /**
   * Becomes true only when createHOConnection returns without throwing; fetchAttendanceData reads
   * it as it stands, so it sees false until that thread has finished successfully.
   */
  private boolean connectivity = false;
  /**
   * Text of the alert dialogs' positive button, set by language in onCreateView, which must
   * therefore run before showAlertBox.
   */
  private String responseString;

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate (R.layout.fragment_attendance, container, false);

    TextView balanceTitle = root.findViewById (R.id.balanceTitle);
    TextView historyTitle = root.findViewById (R.id.historyTitle);
    TextView attendanceTitle = root.findViewById (R.id.attendanceTitle);
    TextView attendanceSubTitle = root.findViewById (R.id.attendanceSubTitle);
    TextView attendanceFooter = root.findViewById (R.id.attendanceFooter);
    TextView earnedTitle = root.findViewById (R.id.earnedTitle);
    TextView casualTitle = root.findViewById (R.id.casualTitle);
    TextView medicalTitle = root.findViewById (R.id.medicalTitle);
    TextView lDateTitle = root.findViewById (R.id.lDateTitle);
    TextView lLeaveTitle = root.findViewById (R.id.lLeaveTitle);
    TextView lDayTitle = root.findViewById (R.id.lDayTitle);
    TextView aDateTitle = root.findViewById (R.id.aDateTitle);
    TextView aInTitle = root.findViewById (R.id.aInTitle);
    TextView aOutTitle = root.findViewById (R.id.aOutTitle);
    TextView aOTTitle = root.findViewById (R.id.aOTTitle);

    TextView earned = root.findViewById (R.id.earned);
    TextView casual = root.findViewById (R.id.casual);
    TextView medical = root.findViewById (R.id.medical);
    RecyclerView leaveRecyclerView = root.findViewById (R.id.leaveRecyclerView);
    attendanceRecyclerView = root.findViewById (R.id.attendanceRecyclerView);
    ImageView calender = root.findViewById (R.id.calender);

    // Labels keep their layout text unless the language is Bengali; the English branch below only
    // picks the last column header.
    if (PreferenceUtils.getLang (root.getContext ()).equalsIgnoreCase ("BEN"))
    {
      balanceTitle.setText ("বকেয়া ছুটিঃ");
      historyTitle.setText ("ছুটির বিবরণঃ");
      attendanceTitle.setText ("উপস্থিতির বিবরণঃ");
      attendanceSubTitle.setText ("**আবেদনের জন্য তারিখের উপর চেপে ধরে রাখুন");
      attendanceFooter.setText ("**তারিখ কালার কোডঃ \n   সবুজ = অনুমোদিত, হলুদ = আবেদিত, লাল = বাতিল");
      earnedTitle.setText ("অর্জিত ছুটিঃ");
      casualTitle.setText ("নৈমিত্তিক ছুটিঃ");
      medicalTitle.setText ("মেডিকেল ছুটিঃ");
      lDateTitle.setText ("তারিখ");
      lLeaveTitle.setText ("ধরণ");
      lDayTitle.setText ("দিন");
      aDateTitle.setText ("তারিখ");
      aInTitle.setText ("প্রবেশ");
      aOutTitle.setText ("বাহির");
      // Employees of this one organisation, or with status "0", get a status column instead of
      // overtime. AttendantItem.getOT applies the same test and returns "N/A" for them.
      if (MainActivity.getEmployee ().getOrg ().equalsIgnoreCase ("Acme Holdings Head Office") || MainActivity.getEmployee ().getStatus ().equalsIgnoreCase ("0"))
        aOTTitle.setText ("অবস্থা");
      else
        aOTTitle.setText ("ওটি");

      responseString = "ঠিক আছে";
    }
    else
    {
      if (MainActivity.getEmployee ().getOrg ().equalsIgnoreCase ("Acme Holdings Head Office") || MainActivity.getEmployee ().getStatus ().equalsIgnoreCase ("0"))
        aOTTitle.setText ("STS");
      else
        aOTTitle.setText ("OT");

      responseString = "OK";
    }

    // Created once per view and reused for every month the user picks.
    loadingDialog = new LoadingDialog (getActivity ());

    // Balances come from the employee already loaded into MainActivity; onCreateView calls
    // getEmployee throughout and dereferences it, so that employee must be set before this screen
    // opens.
    earned.setText (MainActivity.getEmployee ().getEarnedBal ());
    casual.setText (MainActivity.getEmployee ().getCasualBal ());
    medical.setText (MainActivity.getEmployee ().getMedicalBal ());
    leaveRecyclerView.setLayoutManager (new LinearLayoutManager (getContext ()));
    leaveRecyclerView.setAdapter (new LeaveItemAdapter (getContext ()));

    LinearLayoutManager layoutManager = new LinearLayoutManager (getContext ());
    attendanceRecyclerView.setLayoutManager (layoutManager);
    // Shows whatever MainActivity's attendance list already holds, before any month is picked.
    setAttendanceAdapter ();

    calender.setOnClickListener (view->{
      // The picker opens on the current month and year.
      Calendar calendar = Calendar.getInstance ();
      int year = calendar.get (Calendar.YEAR);

      MonthYearPickerDialogFragment dialogFragment =
          MonthYearPickerDialogFragment.getInstance (calendar.get (Calendar.MONTH), year);
      dialogFragment.show (getFragmentManager (), null);

      dialogFragment.setOnDateSetListener (new MonthYearPickerDialog.OnDateSetListener ()
      {
        @Override
        public void onDateSet (int year, int monthOfYear)
        {
          // Only year and month count; the day is the 1st, so a month shorter than today's day of
          // month isn't rolled into the next. The "MM/yyyy" output is 1-based, e.g. month index 0
          // formats as "01/…".
          Calendar c = Calendar.getInstance ();

          c.set (Calendar.DAY_OF_MONTH, 1);
          c.set (Calendar.YEAR, year);
          c.set (Calendar.MONTH, monthOfYear);
          SimpleDateFormat formatter = new SimpleDateFormat ("MM/yyyy");
          // No request is made for this one id, so the list stays as it was and no loading dialog
          // appears.
          if (!MainActivity.getEmployee ().getId ().equalsIgnoreCase ("123456"))
          {
            // The dialog is started here and stopped in both Volley callbacks, so every request
            // path must reach stopLoadingDialog (unless the screen has been left meanwhile).
            loadingDialog.startLoadingDialog ();
            fetchAttendanceMonthly (MainActivity.getEmployee ().getId (), MainActivity.getEmployee ().getPayrollId (), formatter.format (c.getTime ()));
          }
        }
      });
    });

    return root;
  }

  /**
   * A new adapter, rather than a notification to the old one, makes the RecyclerView rebind every
   * row from MainActivity's current attendance list.
   */
  private void setAttendanceAdapter ()
  {
    AttendantItemAdapter attendantItemAdapter = new AttendantItemAdapter (getContext ());
    attendanceRecyclerView.setAdapter (attendantItemAdapter);
  }

  /**
   * Synchronous JDBC counterpart of fetchAttendanceMonthly. It runs
   * MainActivity.monthAttendanceQuery for the employee and month and builds one row per result
   * from columns 2 to 5 (date, in, out, OT), with "0" for group and category and empty strings for
   * the rest.
   */
  public void fetchAttendanceData (String monthYear)
  {
    if (connectivity)
    {
      try
      {
        // The list is cleared before the query runs, so after an SQLException it holds only the
        // rows read before the error, and the connection stays open.
        MainActivity.clearAttendanceList ();
        PreparedStatement preparedStatement = connection.prepareStatement (MainActivity.monthAttendanceQuery (MainActivity.getEmployee ().getId (), MainActivity.getEmployee ().getPayrollId (), monthYear));
        ResultSet rs = preparedStatement.executeQuery ();

        while (rs.next ())
        {
          MainActivity.addToAttendanceList (new AttendantItem (rs.getString (2), rs.getString (3), rs.getString (4), rs.getString (5), "0", "0", "", "", "", "",
              "", "", "", "", "", "", "", "", ""));
        }
        connection.close ();
      }
      catch (SQLException throwables)
      {
        throwables.printStackTrace ();
      }
    }
    else
    {
      if (PreferenceUtils.getLang (getContext ()).equalsIgnoreCase ("BEN"))
        showAlertBox ("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
      else
        showAlertBox ("Connection Error", "Check internet connection and try again.");
    }
  }

  /**
   * Opens the JDBC connection on its own thread because Android rejects network work on the main
   * thread. Results appear only through the connection and connectivity fields once the thread
   * ends.
   */
  private void initializeHOConnection ()
  {
    Thread connectionThread = new Thread (new Runnable ()
    {
      @Override
      public void run ()
      {
        try
        {
          connection = LoginActivity.createHOConnection ();
          connectivity = true;
        }
        catch (Exception e)
        {
          connectivity = false;
          e.printStackTrace ();
        }
      }
    });
    connectionThread.start ();
  }

  /**
   * Builds on getActivity, so it must run while the fragment is attached; the Volley callbacks
   * check isAdded before they reach it.
   */
  private void showAlertBox (String title, String text)
  {
    new AlertDialog.Builder (getActivity ())
        .setTitle (title)
        .setMessage (text)
        .setPositiveButton (responseString, null)
        .setIcon (android.R.drawable.ic_dialog_alert)
        .show ();
  }

  /**
   * Debug logging, with the key used as the log tag.
   */
  public void print (String key, String value)
  {
    Log.d (key, value);
  }

  /**
   * Posts emp_no, payroll_id and p_month_year ("MM/yyyy") to the monthly attendance URL. The reply
   * must be a JSON array of row objects; p_month_year is also compared with the current month to
   * decide whether GRP is read.
   */
  private void fetchAttendanceMonthly (String emp_no, String payroll_id, String p_month_year)
  {
    // A new queue is created on every call and stopped once its reply or error is handled.
    RequestQueue requestQueue = Volley.newRequestQueue (getContext ());

    StringRequest attendanceMonthlyRequest = new StringRequest (Request.Method.POST, LoginActivity.MONTHLY_ATTENDANCE_URL,
        new Response.Listener<String> ()
        {
          @Override
          public void onResponse (String response)
          {
            requestQueue.stop ();
            // The user may have left the screen before the reply came.
            if (!isAdded ())
              return;
            try
            {
              JSONArray jsonArray = new JSONArray (response);
              // Current month in the same "MM/yyyy" form as p_month_year, so the two can be
              // compared as strings.
              String curMonth = new SimpleDateFormat ("MM/yyyy").format (Calendar.getInstance ().getTime ());
              print ("attendance length", "" + jsonArray.length ());
              // An empty array leaves the old list untouched and shows a "not found" alert. A
              // reply that is not a JSON array throws before this test; it is only printed, and
              // the list is unchanged.
              if (!response.equalsIgnoreCase ("[]"))
              {
                MainActivity.clearAttendanceList ();
                // -1 means no row is today's. It stays -1 for other months; otherwise it becomes
                // today's index, for example 4 when the fifth element matches. The index i equals
                // the list position because the list was just cleared and each pass adds one item.
                MainActivity.setCurrentDatePosition (-1);
                for (int i = 0; i < jsonArray.length (); i++)
                {
                  JSONObject jsonObject = jsonArray.getJSONObject (i);
                  print ("DATE", jsonObject.get ("ATTN_DATE1").toString ());
                  // GRP is read only when the picked month is the current month; rows of any other
                  // month get group "0".
                  String grp = "0";
                  if (p_month_year.equalsIgnoreCase (curMonth))
                    grp = jsonObject.get ("GRP").toString ();

                  // Today's row uses the employee's current in/out times
                  if (jsonObject.get ("ATTN_DATE1").toString ().equalsIgnoreCase (new SimpleDateFormat ("dd-MMM-yy  EE", Locale.US).format (Calendar.getInstance ().getTime ()).toUpperCase (Locale.US)))
                  {
                    // The match needs ATTN_DATE1 in "dd-MMM-yy  EE" form, with two spaces and
                    // English names in upper case, whatever the device's locale. Today's row
                    // takes in/out from the employee, leaves OT null and sets applied to "0".
                    MainActivity.addToAttendanceList (new AttendantItem (
                        jsonObject.get ("ATTN_DATE1").toString (),
                        MainActivity.getEmployee ().getInTime24 (),
                        MainActivity.getEmployee ().getOutTime24 (),
                        null,
                        "0",
                        "0", "", "", "",
                        "", "", "", "", "", "0", "", "", "", ""));

                    MainActivity.setCurrentDatePosition (i);
                  }
                  else
                  {
                    // jsonObject.get throws JSONException if any key is absent. That stops the
                    // loop and leaves only the rows added so far.
                    MainActivity.addToAttendanceList (new AttendantItem (
                        jsonObject.get ("ATTN_DATE1").toString (),
                        jsonObject.get ("IN_TIME").toString (),
                        jsonObject.get ("OUT_TIME").toString (),
                        jsonObject.get ("OT_HOUR").toString (),
                        grp,
                        jsonObject.get ("CAT").toString (),
                        jsonObject.get ("STATUS").toString (),
                        jsonObject.get ("ATTN_DATE2").toString (),
                        jsonObject.get ("SCHEDULED_IN").toString (),
                        jsonObject.get ("SCHEDULED_OUT").toString (),
                        jsonObject.get ("IN_TIME_F").toString (),
                        jsonObject.get ("OUT_TIME_F").toString (),
                        jsonObject.get ("DIFF_IN").toString (),
                        jsonObject.get ("DIFF_OUT").toString (),
                        jsonObject.get ("APPLIED").toString (),
                        jsonObject.get ("CASUAL_LEAVE").toString (),
                        jsonObject.get ("MEDICAL_LEAVE").toString (),
                        jsonObject.get ("EARNED_LEAVE").toString (),
                        jsonObject.get ("LATE").toString ()));
                  }
                }
              }
              else
              {
                print ("Error msg", response);

                if (PreferenceUtils.getLang (getContext ()).equalsIgnoreCase ("BEN"))
                  showAlertBox ("ভুল!", "তথ্য পাওয়া যায় নি! আবার চেষ্টা করুন বা আইটিতে যোগাযোগ করুন");
                else
                  showAlertBox ("Error", "Data not found! Try again or contact IT");
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace ();
            }

            // Reached after a full list, an empty reply or a JSON error alike, so the view is
            // rebuilt and the loading dialog closes whenever the fragment is still added.
            setAttendanceAdapter ();
            loadingDialog.stopLoadingDialog ();
          }
        },
        new Response.ErrorListener ()
        {
          @Override
          public void onErrorResponse (VolleyError error)
          {
            requestQueue.stop ();
            if (!isAdded ())
              return;
            // On failure the list is left as it was, and only the dialog and a connection alert
            // change.
            print ("Error", error.toString ());
            loadingDialog.stopLoadingDialog ();
            if (PreferenceUtils.getLang (getContext ()).equalsIgnoreCase ("BEN"))
              showAlertBox ("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
            else
              showAlertBox ("Connection Error", "Check internet connection and try again.");
          }
        })
    {
      // Volley sends these map entries as form fields in the POST body.
      @Override
      protected Map<String, String> getParams ()
      {
        Map<String, String> map = new HashMap<> ();
        map.put ("emp_no", emp_no);
        map.put ("payroll_id", payroll_id);
        map.put ("p_month_year", p_month_year);

        return map;
      }
    };
    // The request is sent asynchronously, and Volley delivers both callbacks on the main thread,
    // so they may update views directly.
    requestQueue.add (attendanceMonthlyRequest);
  }

  @Override
  public void onDestroy ()
  {
    super.onDestroy ();

    // Uses the view field set in onCreateView, so this assumes a view was created before
    // destruction.
    attendanceRecyclerView.removeAllViews ();
  }
}
