/*
 * Shows one employee's monthly pay slip from a pay-slip object held by MainActivity and shared
 * with other code, with Bengali captions when the language preference is "BEN". On creation the
 * fragment binds its views, fills them from that object, and wires the calendar icon to a
 * month/year picker. A picked month is formatted as "MM yyyy", mapped by
 * MainActivity.getPayrollMonth, and posted with the employee and payroll ids to
 * LoginActivity.PAYROLL_URL through Volley, while a loading dialog covers the request. The JSON
 * reply overwrites the shared pay-slip fields and setPaySlip redraws the screen. A second path
 * fills the same object from a JDBC query over a connection that initializeHOConnection opens on a
 * worker thread, guarded by the connectivity flag.
 */
package com.mj.android_project_10_self_service.ui.payslip;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayslipFragment extends Fragment {

    /**
     * Set by the worker thread in initializeHOConnection and read by fetchPaySlipData, which
     * closes it after reading its rows, so a later query needs initializeHOConnection to run again
     * first.
     */
    private Connection connection;
    /**
     * Becomes true only after the worker thread has opened the connection, and false if opening
     * throws; fetchPaySlipData uses it to choose between querying and showing the connection-error
     * alert.
     */
    private boolean connectivity = false;

    /**
     * Started at the top of fetchPayrollData and stopped in each reply and error branch that runs
     * while the fragment is attached.
     */
    private LoadingDialog loadingDialog;

    /**
     * title is filled by setPaySlip with the slip month, while paymentTitle and deductionTitle are
     * relabelled by setTitle in Bengali mode only.
     */
    TextView title, paymentTitle, deductionTitle;
    /**
     * Row captions; setTitle rewrites each one in Bengali mode, otherwise the text from the layout
     * stays.
     */
    TextView grossTitle, basicTitle, houseTitle, medicalTitle, conveyanceTitle,
            foodTitle, lfaTitle, otherAllowanceTitle, otherPaymentTitle, totalPayableTitle,
            taxTitle, loanTitle, stampTitle, otherDeductionTitle, absentTitle, totalDeductionTitle,
            netTitle;

    /**
     * Value cells, each refilled by setPaySlip from the shared pay-slip strings every time the
     * slip is redrawn.
     */
    TextView gross, basic, house, medical, conveyance, food, lfa, otherAllowance, otherPayment,
            totalPayable, tax, loan, stamp, otherDeduction, absent, totalDeduction, net;

    /**
     * Chosen in onCreateView from the language preference before any alert can appear;
     * showAlertBox uses it as the label of the dismiss button.
     */
    String positiveButtonText;

    /**
     * setPaySlip runs here before any month is picked, so the shared pay slip must already hold
     * whole-number text for other deduction and tax and numeric text for grocery, or parsing
     * throws while the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_payslip, container, false);

        // Each id must exist in fragment_payslip; a missing one leaves the field null and the
        // later setText throws.
        title = root.findViewById(R.id.slipTitle);
        paymentTitle = root.findViewById(R.id.paymentTitle);
        deductionTitle = root.findViewById(R.id.deductionTitle);
        grossTitle = root.findViewById(R.id.idGrossTitle);
        basicTitle = root.findViewById(R.id.idBasicTitle);
        houseTitle = root.findViewById(R.id.idHouseTitle);
        medicalTitle = root.findViewById(R.id.idMedicalTitle);
        conveyanceTitle = root.findViewById(R.id.idConveyanceTitle);
        foodTitle = root.findViewById(R.id.idFoodTitle);
        lfaTitle = root.findViewById(R.id.idLFATitle);
        otherAllowanceTitle = root.findViewById(R.id.idOtherAllowanceTitle);
        otherPaymentTitle = root.findViewById(R.id.idOtherPaymentTitle);
        totalPayableTitle = root.findViewById(R.id.idTotalPayableTitle);
        taxTitle = root.findViewById(R.id.idTaxTitle);
        loanTitle = root.findViewById(R.id.idLoanTitle);
        stampTitle = root.findViewById(R.id.idStampTitle);
        otherDeductionTitle = root.findViewById(R.id.idOtherDeductionTitle);
        absentTitle = root.findViewById(R.id.idAbsentTitle);
        totalDeductionTitle = root.findViewById(R.id.idTotalDeductionTitle);
        netTitle = root.findViewById(R.id.idNetTitle);


        gross = root.findViewById(R.id.idGross);
        basic = root.findViewById(R.id.idBasic);
        house = root.findViewById(R.id.idHouse);
        medical = root.findViewById(R.id.idMedical);
        conveyance = root.findViewById(R.id.idConveyance);
        food = root.findViewById(R.id.idFood);
        lfa = root.findViewById(R.id.idLFA);
        otherAllowance = root.findViewById(R.id.idOtherAllowance);
        otherPayment = root.findViewById(R.id.idOtherPayment);
        totalPayable = root.findViewById(R.id.idTotalPayable);
        tax = root.findViewById(R.id.idTax);
        loan = root.findViewById(R.id.idLoan);
        stamp = root.findViewById(R.id.idStamp);
        otherDeduction = root.findViewById(R.id.idOtherDeduction);
        absent = root.findViewById(R.id.idAbsent);
        totalDeduction = root.findViewById(R.id.idTotalDeduction);
        net = root.findViewById(R.id.idNet);
        ImageView calender = root.findViewById(R.id.calender);

        //language
        if (PreferenceUtils.getLang(root.getContext()).equalsIgnoreCase("BEN")) {
            setTitle();
            positiveButtonText = "\u09a0\u09bf\u0995 \u0986\u099b\u09c7";
        } else {
            positiveButtonText = "OK";
        }

        // Created before setPaySlip and before the click listener can fire, so fetchPayrollData
        // always finds it set.
        loadingDialog = new LoadingDialog(getActivity());

        setPaySlip();

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current month and year; the month is Calendar's 0-based
                // value, and the chosen month is written straight back into Calendar.MONTH, so
                // both ends use 0-based months.
                Calendar mCalendar = Calendar.getInstance();
                final int year = mCalendar.get(Calendar.YEAR);
                int month = mCalendar.get(Calendar.MONTH);

                MonthYearPickerDialogFragment dialogFragment =
                        MonthYearPickerDialogFragment.getInstance(month, year);

                // The listener is attached right after show; a month can only be picked once the
                // dialog is on screen, which happens after this click handler returns.
                dialogFragment.show(getFragmentManager(), null);
                dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedYear, int selectedMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, selectedYear);
                        calendar.set(Calendar.MONTH, selectedMonth);
                        // Calendar.MONTH counts from 0 while "MM" prints from 1, so month index 0
                        // with year Y formats as "01 Y". The day is the 1st, so a month shorter
                        // than today's day of month isn't rolled into the next.
                        SimpleDateFormat myFormat = new SimpleDateFormat("MM yyyy");

                        // When the employee id equals "123456", ignoring case, no request is sent
                        // and the slip already on screen stays.
                        if (!MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                            // The "MM yyyy" text goes through MainActivity.getPayrollMonth, and
                            // its result becomes the period_name form parameter.
                            fetchPayrollData(MainActivity.getEmployee().getId(),
                                    MainActivity.getEmployee().getPayrollId(),
                                    MainActivity.getPayrollMonth(myFormat.format(calendar.getTime())));
                        }
                    }
                });
            }
        });

        return root;
    }

    /**
     * Copies each shared pay-slip string into its cell. Other deduction is a computed sum: for
     * other deduction "200", tax "150" and grocery "49.6" it shows 200 + 150 + 50 = "400".
     * Integer.parseInt throws on null, empty or decimal text such as "150.0", so those two fields
     * must be whole numbers, while grocery may carry decimals and is rounded half up.
     */
    private void setPaySlip() {
        // The slip month is appended after two spaces to a Bengali or English heading, chosen by
        // the same preference test as in onCreateView.
        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN"))
            title.setText("\u09ac\u09c7\u09a4\u09a8 \u09b0\u09b6\u09bf\u09a6\u0983  " + MainActivity.getPaySlip().getMonth());
        else
            title.setText("Pay Slip  " + MainActivity.getPaySlip().getMonth());
        gross.setText(MainActivity.getPaySlip().getGross());
        basic.setText(MainActivity.getPaySlip().getBasic());
        house.setText(MainActivity.getPaySlip().getHouseRent());
        medical.setText(MainActivity.getPaySlip().getMedical());
        conveyance.setText(MainActivity.getPaySlip().getConveyance());
        food.setText(MainActivity.getPaySlip().getFood());
        lfa.setText(MainActivity.getPaySlip().getLfa());
        otherAllowance.setText(MainActivity.getPaySlip().getOtherAllowance());
        otherPayment.setText(MainActivity.getPaySlip().getOtherPayment());
        // Totals and net pay come from methods on the pay-slip object itself, not from any setter
        // called in this fragment.
        totalPayable.setText(MainActivity.getPaySlip().totalPayable());

        tax.setText(MainActivity.getPaySlip().getTax());
        loan.setText(MainActivity.getPaySlip().getLoan());
        stamp.setText(MainActivity.getPaySlip().getStamp());

        // Math.round returns a long, so the whole sum is a long before it is turned into text.
        otherDeduction.setText(
                "" + (Integer.parseInt(MainActivity.getPaySlip().getOtherDeduction())
                        + Integer.parseInt(MainActivity.getPaySlip().getTax())
                        + Math.round(Double.parseDouble(MainActivity.getPaySlip().getGrocery()))));

        absent.setText(MainActivity.getPaySlip().getAbsent());

        totalDeduction.setText(MainActivity.getPaySlip().totalDeduction());

        net.setText(MainActivity.getPaySlip().netPayable());
    }

    /**
     * Touches only caption views; the slip title and values are written by setPaySlip. English
     * mode skips this and keeps the layout's own captions.
     */
    private void setTitle() {
        paymentTitle.setText("\u09aa\u09cd\u09b0\u09a6\u09c7\u09af\u09bc \u09ac\u09c7\u09a4\u09a8\u09c7\u09b0 \u09ac\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09bf\u09a4\u0983");
        grossTitle.setText("\u09b8\u09b0\u09cd\u09ac\u09ae\u09cb\u099f \u09ac\u09c7\u09a4\u09a8\u0983");
        basicTitle.setText("\u09ae\u09c2\u09b2 \u09ae\u099c\u09c1\u09b0\u09c0\u0983");
        houseTitle.setText("\u09ac\u09be\u09dc\u09bf\u09ad\u09be\u09dc\u09be\u0983");
        medicalTitle.setText("\u099a\u09bf\u0995\u09bf\u09ce\u09b8\u09be \u09ad\u09be\u09a4\u09be\u0983");
        conveyanceTitle.setText("\u09af\u09be\u09a4\u09be\u09df\u09be\u09a4 \u09ad\u09be\u09a4\u09be\u0983");
        foodTitle.setText("\u0996\u09be\u09a6\u09cd\u09af \u09ad\u09be\u09a4\u09be\u0983");
        lfaTitle.setText("\u098f\u09b2\u098f\u09ab\u098f\u0983");
        otherAllowanceTitle.setText("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u09ad\u09be\u09a4\u09be\u0983");
        otherPaymentTitle.setText("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u09ae\u099c\u09c1\u09b0\u09c0\u0983");
        totalPayableTitle.setText("\u09ae\u09cb\u099f \u09aa\u09cd\u09b0\u09a6\u09c7\u09af\u09bc\u0983");

        deductionTitle.setText("\u0995\u09b0\u09cd\u09a4\u09a8 \u09b8\u0982\u0995\u09cd\u09b0\u09be\u09a8\u09cd\u09a4 \u09a4\u09a5\u09cd\u09af\u09be\u09ac\u09b2\u09c0\u0983");
        taxTitle.setText("\u0995\u09b0\u0983");
        loanTitle.setText("\u098b\u09a3 / \u0985\u0997\u09cd\u09b0\u09bf\u09ae\u0983");
        stampTitle.setText("\u09b8\u09cd\u099f\u09cd\u09af\u09be\u09ae\u09cd\u09aa\u0983");
        otherDeductionTitle.setText("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0995\u09b0\u09cd\u09a4\u09a8\u0983");
        absentTitle.setText("\u0985\u09a8\u09c1\u09aa\u09b8\u09cd\u09a5\u09bf\u09a4\u09bf \u09ac\u09be\u09ac\u09a6 \u0995\u09b0\u09cd\u09a4\u09a8\u0983");
        totalDeductionTitle.setText("\u09ae\u09cb\u099f \u0995\u09b0\u09cd\u09a4\u09a8\u0983");
        netTitle.setText("\u09b8\u09b0\u09cd\u09ac\u09ae\u09cb\u099f \u09aa\u09cd\u09b0\u09a6\u09be\u09a8\u0983");
    }

    /**
     * Runs the JDBC query on the calling thread and fills the shared pay slip from it, but does
     * not redraw, so the caller must call setPaySlip afterwards to show the result.
     */
    public void fetchPaySlipData(String periodName) {
        if (connectivity) {
            // Called before the query, so whatever it resets stays reset even when no row comes
            // back.
            MainActivity.getPaySlip().setPaySlipToNull();
            try {
                // The SQL text comes whole from MainActivity.paySlipQuery, built from the employee
                // id, payroll id and period name.
                PreparedStatement stmt = connection.prepareStatement(
                        MainActivity.paySlipQuery(
                                MainActivity.getEmployee().getId(),
                                MainActivity.getEmployee().getPayrollId(),
                                periodName));
                ResultSet resultSet = stmt.executeQuery();
                // Each row overwrites the same fields, so when several rows match, the last row's
                // values remain.
                while (resultSet.next()) {
                    // Column numbers are 1-based positions in the select list of paySlipQuery's
                    // SQL; reordering that list requires changing these indexes to match.
                    MainActivity.getPaySlip().setMonth(resultSet.getString(1));

                    MainActivity.getPaySlip().setGross(resultSet.getString(7));

                    MainActivity.getPaySlip().setBasic(resultSet.getString(9));
                    MainActivity.getPaySlip().setHouseRent(resultSet.getString(10));
                    MainActivity.getPaySlip().setMedical(resultSet.getString(11));
                    MainActivity.getPaySlip().setConveyance(resultSet.getString(12));
                    MainActivity.getPaySlip().setFood(resultSet.getString(25));
                    MainActivity.getPaySlip().setLfa(resultSet.getString(26));

                    MainActivity.getPaySlip().setOtherAllowance(resultSet.getString(24));

                    MainActivity.getPaySlip().setOtherPayment(resultSet.getString(18));

                    MainActivity.getPaySlip().setTax(resultSet.getString(27));
                    MainActivity.getPaySlip().setLoan(resultSet.getString(19));
                    MainActivity.getPaySlip().setStamp(resultSet.getString(23));
                    MainActivity.getPaySlip().setOtherDeduction(resultSet.getString(20));
                }
                connection.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        } else {
            // Offline branch: only an alert in the chosen language is shown, and the shared pay
            // slip is left untouched.
            if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                String msg = "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964";
                showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", msg);
            } else
                showAlertBox("Connection Error", "Check internet connection and try again.");
        }
    }

    /**
     * Opens the connection on a new thread because Android rejects network calls on the main
     * thread. It returns at once, so a fetchPaySlipData call made right after it may still see
     * connectivity false and show the connection-error alert.
     */
    private void initializeHOConnection() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    connection = LoginActivity.createHOConnection();
                    connectivity = true;
                } catch (Exception e) {
                    connectivity = false;
                    e.printStackTrace();
                }
            }
        };

        Thread connectionThread = new Thread(runnable);
        connectionThread.start();
    }

    /**
     * The null click listener means the button only dismisses the dialog. getActivity is used, so
     * callers in the Volley listeners first check isAdded.
     */
    private void showAlertBox(String title, String msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveButtonText, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Debug logging through Log.d under the given tag.
     */
    public void print(String tag, String value) {
        Log.d(tag, value);
    }

    /**
     * Posts the three ids as form fields. Volley delivers both listeners on the main thread, which
     * lets them update views directly.
     */
    private void fetchPayrollData(String emp_no, String payroll_id, String period_name) {
        // Every path out of the response and error listeners below stops this dialog, so a new
        // path must stop it as well (unless the screen has been left meanwhile).
        loadingDialog.startLoadingDialog();

        // A new request queue is created on each call and stopped once its reply or error is
        // handled.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, LoginActivity.PAYROLL_URL,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // The queue is stopped before the isAdded check, so its threads
                                // end even when the screen is already gone.
                                queue.stop();
                                // The user may have left the screen before the reply came.
                                if (!isAdded())
                                    return;
                                JSONArray array = null;
                                try {
                                    // The text is parsed before the "[]" test, so a reply that is
                                    // not a JSON array throws here and only stops the dialog, with
                                    // no alert.
                                    array = new JSONArray(response);
                                    print("payroll length", "" + array.length());
                                    // An empty array written exactly as "[]" takes the warning
                                    // branch and keeps the previous slip on screen.
                                    if (!response.equalsIgnoreCase("[]")) {
                                        // Cleared once before the loop; each object overwrites the
                                        // same fields, so with several objects the last one is
                                        // shown.
                                        MainActivity.getPaySlip().setPaySlipToNull();
                                        for (int index = 0; index < array.length(); index++) {
                                            // obj.get throws JSONException for a missing key,
                                            // which jumps to the catch: the slip is then cleared
                                            // and partly refilled but not redrawn.
                                            JSONObject obj = array.getJSONObject(index);
                                            print("SAL_MONTH", obj.get("SAL_MONTH").toString());
                                            MainActivity.getPaySlip().setMonth(obj.get("SAL_MONTH").toString());

                                            // Values are stored as their toString text, so a JSON
                                            // number 1500 becomes "1500"; setPaySlip later needs
                                            // OTHER_DEDUCTION and TAX_DEDUCTION to read as whole
                                            // numbers.
                                            MainActivity.getPaySlip().setGross(obj.get("SALARY").toString());

                                            MainActivity.getPaySlip().setBasic(obj.get("ADJ_BASIC").toString());
                                            MainActivity.getPaySlip().setHouseRent(obj.get("HOUSE_RENT").toString());
                                            MainActivity.getPaySlip().setMedical(obj.get("MEDICAL_ALLOWANCE").toString());
                                            MainActivity.getPaySlip().setConveyance(obj.get("CONVENCE_ALLOWANCE").toString());
                                            MainActivity.getPaySlip().setFood(obj.get("FOOD_ALLOWANCE").toString());
                                            MainActivity.getPaySlip().setLfa(obj.get("LFA_ALLOWANCE").toString());

                                            MainActivity.getPaySlip().setOtherAllowance(obj.get("OTHER_ALLOWANCE").toString());

                                            MainActivity.getPaySlip().setOtherPayment(obj.get("OTHER_PAYMENT").toString());

                                            MainActivity.getPaySlip().setTax(obj.get("TAX_DEDUCTION").toString());
                                            MainActivity.getPaySlip().setLoan(obj.get("LOAN_ADVANCE").toString());
                                            MainActivity.getPaySlip().setStamp(obj.get("STAMP_DEDUCTION").toString());
                                            MainActivity.getPaySlip().setOtherDeduction(obj.get("OTHER_DEDUCTION").toString());

                                            // Grocery is set on this path and feeds the
                                            // other-deduction sum in setPaySlip.
                                            MainActivity.getPaySlip().setGrocery(obj.get("GROCERY_DEDUCTION").toString());
                                        }

                                        // Redrawn only after every object has been copied, and the
                                        // dialog is stopped after that.
                                        setPaySlip();
                                        loadingDialog.stopLoadingDialog();
                                    } else {
                                        print("Error msg", response);
                                        //show error message
                                        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                                            String msg = "\u09a4\u09a5\u09cd\u09af \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc \u09a8\u09bf! \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8 \u09ac\u09be \u0986\u0987\u099f\u09bf\u09a4\u09c7 \u09af\u09cb\u0997\u09be\u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8";
                                            showAlertBox("\u09b8\u09a4\u09b0\u09cd\u0995\u09a4\u09be!", msg);
                                        } else
                                            showAlertBox("Warning!",
                                                    "Data not found! Try again or contact IT");
                                        // The alert is shown first, then the dialog is stopped,
                                        // and the shared slip keeps its earlier values.
                                        loadingDialog.stopLoadingDialog();
                                    }
                                } catch (JSONException e) {
                                    // A parse failure is only logged; the user sees the dialog
                                    // close without any message.
                                    e.printStackTrace();
                                    loadingDialog.stopLoadingDialog();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Stopped first here too, for the same reason as in the reply
                                // handler.
                                queue.stop();
                                if (!isAdded())
                                    return;
                                // Volley reports timeouts, network failures and error status codes
                                // through this listener, and all of them get the same connection
                                // alert.
                                print("Error", error.toString());
                                //show connection error here.
                                if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                                    String msg = "\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964";
                                    showAlertBox("\u09b8\u0982\u09af\u09cb\u0997 \u09a4\u09cd\u09b0\u09c1\u099f\u09bf", msg);
                                } else
                                    showAlertBox("Connection Error",
                                            "Check internet connection and try again.");
                                loadingDialog.stopLoadingDialog();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("emp_no", emp_no);
                        map.put("payroll_id", payroll_id);
                        map.put("period_name", period_name);
                        return map;
                    }
                };

        // Volley.newRequestQueue returns a queue that is already started, so adding the request
        // sends it, and the listeners run later.
        queue.add(stringRequest);
    }
}
