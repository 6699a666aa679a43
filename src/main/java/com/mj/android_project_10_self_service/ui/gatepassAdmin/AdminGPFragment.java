/*
 * Builds the admin gate-pass menu. It inflates the layout, switches the labels to Bengali when the
 * stored language is BEN, and preselects a shift radio button from the shift MainActivity holds.
 * Each of the four image tiles runs the same click path. While no shift is checked it refuses with
 * an alert. Otherwise it writes the checked button's index back through MainActivity.setShift and
 * starts that tile's activity, so the shift is stored before any of those screens opens.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

public class AdminGPFragment extends Fragment {

    private AdminGPViewModel adminGPViewModel;

    /**
     * All views are looked up once from root and kept as final locals, because the anonymous click
     * listeners below capture them and read the radio group at click time.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adminGPViewModel = ViewModelProviders.of(this).get(AdminGPViewModel.class);
        final View root = inflater.inflate(R.layout.fragment_gatepass_admin, container, false);
        final TextView adminGpText = root.findViewById(R.id.text_admin_gp);
        final TextView adminServiceText = root.findViewById(R.id.text_admin_service);
        final ImageView approvalView = root.findViewById(R.id.approvalView);
        final ImageView issueView = root.findViewById(R.id.issueView);
        final ImageView historyView = root.findViewById(R.id.historyView);
        final ImageView checkView = root.findViewById(R.id.checkView);
        final TextView approvalViewTitle = root.findViewById(R.id.approvalViewTitle);
        final TextView issueViewTitle = root.findViewById(R.id.issueViewTitle);
        final TextView historyViewTitle = root.findViewById(R.id.historyViewTitle);
        final TextView checkViewTitle = root.findViewById(R.id.checkViewTitle);
        final RadioGroup shiftRadioGrp = root.findViewById(R.id.shiftRadioGroup);
        final RadioButton dayShiftButton = root.findViewById(R.id.dayShift);
        final RadioButton nightShiftButton = root.findViewById(R.id.nightShift);

        // Language selection
        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
            // The comparison ignores case, so any casing of BEN gives these Bengali labels,
            // including the services caption with its leading space.
            adminGpText.setText("প্রশাসনিক বিভাগ");
            adminServiceText.setText(" সেবা সমূহ");
            dayShiftButton.setText("দিবা শাখা");
            nightShiftButton.setText("রাত্রি শাখা");
            approvalViewTitle.setText("অনুমোদন তালিকা");
            issueViewTitle.setText("পাস তৈরি");
            historyViewTitle.setText("ইতিহাস");
            checkViewTitle.setText("আইডি যাচাই");
        } else {
            // Outside Bengali only the header is set in code, so the shift buttons and tile titles
            // keep the text the layout gives them.
            adminGpText.setText("Administrative Section");
        }

        // MainActivity.getShift() must return a non-null string, since it is dereferenced
        // directly. A value other than DAY or NIGHT, in any case, leaves the group with nothing
        // checked, so the first tile tap shows the "Select shift first!" alert until the user
        // picks one.
        if (MainActivity.getShift().equalsIgnoreCase("DAY")) {
            shiftRadioGrp.check(R.id.dayShift);
        } else if (MainActivity.getShift().equalsIgnoreCase("NIGHT")) {
            shiftRadioGrp.check(R.id.nightShift);
        }

        approvalView.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 only when no button in the group is checked,
                // and that is the only case that blocks navigation.
                if (shiftRadioGrp.getCheckedRadioButtonId() == -1) {
                    showAlertBox("Null selection!", "Select shift first!");
                } else {
                    // get selected radio button from radioGroup
                    int selectionId = shiftRadioGrp.getCheckedRadioButtonId();
                    // find the radio button by its returned id
                    RadioButton radioButton = root.findViewById(selectionId);
                    // The stored value is the button's position among the group's children, not
                    // its view id. Adding or reordering children in the layout therefore changes
                    // what setShift receives. For example, a dayShift placed as the group's first
                    // child is stored as 0.
                    MainActivity.setShift(shiftRadioGrp.indexOfChild(radioButton));
                    Intent intent = new Intent(getContext(), PassApprovalActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Same guard and shift store as the approval tile; only the started activity differs.
        issueView.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                if (shiftRadioGrp.getCheckedRadioButtonId() == -1) {
                    showAlertBox("Null selection!", "Select shift first!");
                } else {
                    // get selected radio button from radioGroup
                    int selectionId = shiftRadioGrp.getCheckedRadioButtonId();
                    // find the radio button by its returned id
                    RadioButton radioButton = root.findViewById(selectionId);
                    MainActivity.setShift(shiftRadioGrp.indexOfChild(radioButton));
                    Intent intent = new Intent(getContext(), PassIssueActivity.class);
                    startActivity(intent);
                }
            }
        });

        historyView.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                if (shiftRadioGrp.getCheckedRadioButtonId() == -1) {
                    showAlertBox("Null selection!", "Select shift first!");
                } else {
                    // get selected radio button from radioGroup
                    int selectionId = shiftRadioGrp.getCheckedRadioButtonId();
                    // find the radio button by its returned id
                    RadioButton radioButton = root.findViewById(selectionId);
                    MainActivity.setShift(shiftRadioGrp.indexOfChild(radioButton));
                    Intent intent = new Intent(getContext(), PassHistoryActivity.class);
                    startActivity(intent);
                }
            }
        });

        checkView.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                if (shiftRadioGrp.getCheckedRadioButtonId() == -1) {
                    showAlertBox("Null selection!", "Select shift first!");
                } else {
                    // get selected radio button from radioGroup
                    int selectionId = shiftRadioGrp.getCheckedRadioButtonId();
                    // find the radio button by its returned id
                    RadioButton radioButton = root.findViewById(selectionId);
                    MainActivity.setShift(shiftRadioGrp.indexOfChild(radioButton));
                    Intent intent = new Intent(getContext(), IDCheckActivity.class);
                    startActivity(intent);
                }
            }
        });

        // inflate was called with attachToRoot false, so root is returned unattached and the
        // fragment manager attaches it.
        return root;
    }

    /**
     * Shows a modal alert hosted by the fragment's activity. The positive button has no listener,
     * so tapping it only dismisses the dialog. getActivity() is only non-null while attached, and
     * this is called only from the tile click handlers.
     */
    private void showAlertBox(String title, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
