/*
 * Lets an employee apply for a gate pass and shows the state of any pass already on record, in
 * Bengali or English depending on the stored language. On creation the screen asks for a shift in
 * a dialog that cannot be cancelled. Choosing a shift stores it in MainActivity and calls
 * checkPassStatus, which fetches the employee's pass, fills the reason spinner and hands the pass
 * to updatePassStatus. Submit starts disabled and is enabled only when no pass for the current
 * employee is found. Submitting checks the chosen type and reason, stores the pass through
 * MainActivity, either at once for employee id 123456 or after a delay for others, and then marks
 * the screen as applied.
 */
package com.mj.android_project_10_self_service.ui.gatepass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.gatepassAdmin.Pass;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

public class GatePassFragment extends Fragment {

    private GatePassViewModel gatePassViewModel;
    private EditText remarks;
    private CheckBox applied, approval1, approval2, rejected;
    private RadioGroup radioGroup, shiftRadioGrp;
    private RadioButton tf, pr, or;
    private Spinner reasonSpinner;
    private Button submit;
    /**
     * Root view of the fragment, kept so showAlertBox and hideKeyboard have a context and a window
     * token.
     */
    private View view;
    /**
     * Label for the single button of every dialog here; it is set in onCreateView before any
     * dialog is built, so that order must be kept.
     */
    private String responseString;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gatePassViewModel = ViewModelProviders.of(this).get(GatePassViewModel.class);
        final View root = inflater.inflate(R.layout.fragment_gatepass, container, false);
        this.view = root;

        final TextView title = root.findViewById(R.id.text_gatePass);
        final TextView statusTitle = root.findViewById(R.id.statusTitle);
        remarks = root.findViewById(R.id.remarks);
        reasonSpinner = root.findViewById(R.id.reasonSpinner);
        radioGroup = root.findViewById(R.id.radioGroup);
        tf = root.findViewById(R.id.target);
        pr = root.findViewById(R.id.personal);
        or = root.findViewById(R.id.other);
        shiftRadioGrp = root.findViewById(R.id.shiftRadioGroup);
        submit = root.findViewById(R.id.submit);
        applied = root.findViewById(R.id.applied);
        approval1 = root.findViewById(R.id.approval1);
        approval2 = root.findViewById(R.id.approval2);
        rejected = root.findViewById(R.id.rejected);

        // Bengali labels replace the layout texts when the stored language is BEN; in English only
        // the title is set, so the other widgets keep their layout text.
        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
            title.setText("\u0997\u09c7\u099f \u09aa\u09be\u09b8 \u0986\u09ac\u09c7\u09a6\u09a8");
            tf.setText("\u09b2\u0995\u09cd\u09b7\u09cd\u09af \u09aa\u09c2\u09b0\u09a3");
            pr.setText("\u09ac\u09cd\u09af\u0995\u09cd\u09a4\u09bf\u0997\u09a4 \u0995\u09be\u09b0\u09a3");
            or.setText("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af");
            remarks.setHint("\u098f\u0996\u09be\u09a8\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u09ae\u09a8\u09cd\u09a4\u09ac\u09cd\u09af \u09b2\u09bf\u0996\u09c1\u09a8...");
            statusTitle.setText("\u09aa\u09be\u09b8 \u09b8\u09cd\u099f\u09cd\u09af\u09be\u099f\u09be\u09b8");
            applied.setText("\u0986\u09ac\u09c7\u09a6\u09bf\u09a4");
            approval1.setText("\u09b8\u09c1\u09aa\u09be\u09b0\u09ad\u09be\u0987\u099c\u09be\u09b0\u09c7\u09b0 \u0985\u09a8\u09c1\u09ae\u09cb\u09a6\u09a8");
            approval2.setText("\u0987\u09a8\u099a\u09be\u09b0\u09cd\u099c\u09c7\u09b0 \u0985\u09a8\u09c1\u09ae\u09cb\u09a6\u09a8");
            rejected.setText("\u09ac\u09be\u09a4\u09bf\u09b2");
            submit.setText("\u099c\u09ae\u09be \u09a6\u09bf\u09a8");
            responseString = "ঠিক আছে";
        } else {
            title.setText("Apply for Gate Pass");
            responseString = "OK";
        }

        // Submit is enabled only by updatePassStatus when the employee has no pass on record; the
        // spinner is enabled only by choosing the other reason.
        submit.setEnabled(false);
        reasonSpinner.setEnabled(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // This local view hides the field of the same name, so inside the dialog listener it is
        // the dialog's layout, which is where the checked shift button is looked up.
        final View view = getLayoutInflater().inflate(R.layout.shift_dialog, null);
        final RadioGroup dialogShiftGroup = view.findViewById(R.id.shiftRadioGroup);
        RadioButton dayShift = view.findViewById(R.id.dayShift), nightShift = view.findViewById(R.id.nightShift);
        String titleStr = "Select shift first!";
        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
            dayShift.setText("\u09a6\u09bf\u09ac\u09be \u09b6\u09be\u0996\u09be");
            nightShift.setText("\u09b0\u09be\u09a4\u09cd\u09b0\u09bf \u09b6\u09be\u0996\u09be");
            titleStr = "শিফট নির্বাচন করুন";
        }
        builder.setView(view)
                .setTitle(titleStr)
                .setPositiveButton(responseString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With no shift checked, the button just closes the dialog, so no status
                        // is loaded and submit stays disabled. The shift is stored as the checked
                        // button's child index, for example 0 for the first button.
                        if(dialogShiftGroup.getCheckedRadioButtonId() != -1){
                            MainActivity.setShift(dialogShiftGroup.indexOfChild(view.findViewById(dialogShiftGroup.getCheckedRadioButtonId())));
                            checkPassStatus();
                        }
                    }
                })
                .setCancelable(false).create().show();

        // Only the other reason needs a sub-reason, so only that choice unlocks the spinner;
        // switching back locks it again without resetting its position.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.other: {
                        reasonSpinner.setEnabled(true);
                        break;
                    }
                    default: {
                        reasonSpinner.setEnabled(false);
                        break;
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: first a missing pass type, then the other type with spinner
                // position 0, which counts as no sub-reason chosen.
                if(radioGroup.getCheckedRadioButtonId() == -1){
                    if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                        showAlertBox("শূন্য নির্বাচন!", "প্রথমে কারণ নির্বাচন করুন!");
                    } else {
                        showAlertBox("Null selection!", "Select reason first!");
                    }
                } else if(radioGroup.getCheckedRadioButtonId() == R.id.other && reasonSpinner.getSelectedItemPosition() == 0){
                    if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                        showAlertBox("শূন্য নির্বাচন!", "প্রথমে অন্যান্য কারণ নির্বাচন করুন!");
                    } else {
                        showAlertBox("Null selection!", "Select other reason first!");
                    }
                } else if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
                    // The pass type is the checked button's child index plus one, so index 2 gives
                    // type 3, the value updatePassStatus reads as the other reason. The reason id
                    // is taken from the spinner's current position even when the spinner is
                    // disabled.
                    if(applyTestGatePass((radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())) + 1), MainActivity.getReasonIdList().get(reasonSpinner.getSelectedItemPosition()))){
                        dialogShiftGroup.clearCheck();
                        reasonSpinner.setEnabled(false);
                        submit.setEnabled(false);
                        applied.setChecked(true);
                        if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                            showAlertBox("সফল!", "আবেদন সফল।");
                        } else {
                            showAlertBox("Success!", "Apply Successful.");
                        }
                    } else {
                        if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                            showAlertBox("ভুল!", "\u0995\u09bf\u099b\u09c1 \u09ad\u09c1\u09b2 \u09b9\u09df\u09c7\u099b\u09c7, \u0986\u09ac\u09be\u09b0 \u099c\u09ae\u09be \u09a6\u09bf\u09a8!");
                        } else {
                            showAlertBox("Error", "Something went wrong, Submit again!");
                        }
                    }
                } else {
                    // Other employees go through MainActivity's connection. The result is read
                    // after LoginActivity.delayTime2 milliseconds on the main thread's handler,
                    // while a loading dialog covers the screen.
                    MainActivity.initializeGWLConnection2();
                    final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                    loadingDialog.startLoadingDialog();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(MainActivity.applyGatePass((radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())) + 1), MainActivity.getReasonIdList().get(reasonSpinner.getSelectedItemPosition()))){
                                // The pass is stored either way; a screen left meanwhile (no
                                // context) has nothing to show the result on.
                                if (!isAdded()) return;
                                // All three types are locked, then the one that was sent is
                                // enabled again, so only the chosen type stays enabled.
                                tf.setEnabled(false);
                                pr.setEnabled(false);
                                or.setEnabled(false);
                                radioGroup.getChildAt(radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()))).setEnabled(true);
                                dialogShiftGroup.clearCheck();
                                reasonSpinner.setEnabled(false);
                                submit.setEnabled(false);
                                applied.setChecked(true);
                                loadingDialog.stopLoadingDialog();
                                if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                                    showAlertBox("সফল!", "আবেদন সফল।");
                                } else {
                                    showAlertBox("Success!", "Apply Successful.");
                                }
                            } else {
                                if (!isAdded()) return;
                                loadingDialog.stopLoadingDialog();
                                if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                                    showAlertBox("ভুল!", "\u0995\u09bf\u099b\u09c1 \u09ad\u09c1\u09b2 \u09b9\u09df\u09c7\u099b\u09c7, \u0986\u09ac\u09be\u09b0 \u099c\u09ae\u09be \u09a6\u09bf\u09a8!");
                                } else {
                                    showAlertBox("Error", "Something went wrong, Submit again!");
                                }
                            }
                        }
                    }, LoginActivity.delayTime2);
                }
            }
        });

        return root;
    }

    /**
     * Builds the Pass from the current employee's name, id and designation, with the last two
     * fields as "0", and adds it to MainActivity's list. It returns true in every case.
     */
    private boolean applyTestGatePass(int passType, String reasonId) {
        Pass pass = new Pass(MainActivity.getEmployee().getName(), MainActivity.getEmployee().getId(), MainActivity.getEmployee().getDesignation(), passType + "", reasonId, "0", "0");
        MainActivity.addToPassList(pass);
        return true;
    }

    /**
     * Employee id 123456 reads its pass straight from MainActivity's list; other employees wait
     * delayTime2 after the connection is opened. The adapter is set before updatePassStatus
     * because that method may select a spinner position, which needs the reason list loaded.
     */
    private void checkPassStatus(){
        if(MainActivity.getEmployee().getId().equalsIgnoreCase("123456")){
            Pass p = MainActivity.searchPass(MainActivity.getEmployee().getId());
            setAdapter();
            updatePassStatus(p);
        } else {
            MainActivity.initializeGWLConnection2();
            final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.startLoadingDialog();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // A screen left meanwhile (no context) has nothing to show the pass on.
                    if (!isAdded()) return;
                    Pass p = MainActivity.getAppliedPass(MainActivity.getEmployee().getId());
                    setAdapter();
                    updatePassStatus(p);
                    loadingDialog.stopLoadingDialog();
                }
            }, LoginActivity.delayTime2);
        }
    }

    private void updatePassStatus(Pass pass){
        // A pass whose applicant id differs from the current employee counts as no pass on record,
        // and this is the only case that enables submit.
        if (pass.getApplicantId().equalsIgnoreCase(MainActivity.getEmployee().getId())) {
            // Types 1, 2 and 3 check tf, pr and or and disable the other two; only type 3 restores
            // the sub-reason in the spinner. Any other type leaves all three buttons as they are.
            if(Integer.parseInt(pass.getPassType()) == 1){
                tf.setChecked(true);
                pr.setEnabled(false);
                or.setEnabled(false);
            } else if(Integer.parseInt(pass.getPassType()) == 2){
                pr.setChecked(true);
                tf.setEnabled(false);
                or.setEnabled(false);
            } else if(Integer.parseInt(pass.getPassType()) == 3){
                or.setChecked(true);
                tf.setEnabled(false);
                pr.setEnabled(false);
                reasonSpinner.setSelection(MainActivity.getReasonPosition(pass.getReasonId()));
            }

            // Status is cumulative: "0" ticks applied, "1" adds the first approval, and "2" adds
            // the second. "3" is a rejection: applied and rejected are ticked and rejected is
            // tinted red, while the first approval is ticked only when both supervisor and
            // incharge are non-empty.
            if (pass.getStatus().equalsIgnoreCase("0")) {
                applied.setChecked(true);
            } else if (pass.getStatus().equalsIgnoreCase("1")) {
                applied.setChecked(true);
                approval1.setChecked(true);
            } else if (pass.getStatus().equalsIgnoreCase("2")) {
                applied.setChecked(true);
                approval1.setChecked(true);
                approval2.setChecked(true);
            } else if (pass.getStatus().equalsIgnoreCase("3")) {
                applied.setChecked(true);
                if (!pass.getSupervisor().equalsIgnoreCase("") && !pass.getIncharge().equalsIgnoreCase("")) {
                    approval1.setChecked(true);
                }
                rejected.setChecked(true);
                rejected.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#ff1a1a")));
            }
        } else {
            submit.setEnabled(true);
        }
    }

    private void setAdapter(){
        // Spinner positions index MainActivity.getReasonIdList() on submit, so this list and that
        // one are read position by position.
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, MainActivity.getReasonList());
        reasonSpinner.setAdapter(reasonAdapter);

    }

    private void showAlertBox(String title, String description) {
        // Uses the root view's context and responseString as the only button, which just closes
        // the box.
        new AlertDialog.Builder(view.getContext())
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void print(String title, String description) {
        // Writes to the debug log, with the title as the tag.
        Log.d(title, description);
    }

    public void hideKeyboard() {
        // Hides the soft keyboard from the window of the fragment's root view.
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
