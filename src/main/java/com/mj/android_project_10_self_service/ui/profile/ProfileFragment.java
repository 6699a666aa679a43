/*
 * Builds the profile screen for the employee held by `MainActivity`. It inflates the layout and
 * looks up a label view and a value view for each field. It loads the photo from one of two image
 * bases, chosen by the employee's organisation, and swaps the labels for fixed Bengali text when
 * the stored language is "BEN". Text values do not come from the employee directly: each value
 * view is bound to the matching `LiveData` of `ProfileViewModel`. The fragment reads the employee
 * itself only to choose the photo URL.
 */
package com.mj.android_project_10_self_service.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mj.android_project_10_self_service.Employee;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends Fragment {

    private ProfileViewModel profileViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The `ViewModel` is scoped to this fragment, so a view rebuilt while the fragment lives
        // gets the same instance. Its values stay those copied from the employee when it was first
        // created.
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // `attachToRoot` is false because the fragment machinery adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        // Label views keep the text from the layout unless the Bengali branch below overwrites
        // them.
        final TextView nameTitle = root.findViewById(R.id.proNameTitle);
        final TextView idTitle = root.findViewById(R.id.proIDTitle);
        final TextView bloodTitle = root.findViewById(R.id.proBloodTitle);
        final TextView phnTitle = root.findViewById(R.id.proPhnTitle);
        final TextView dobTitle = root.findViewById(R.id.proDobTitle);
        final TextView nidTitle = root.findViewById(R.id.proNidTitle);
        final TextView emailTitle = root.findViewById(R.id.proEmailTitle);
        final TextView orgTitle = root.findViewById(R.id.proOrgTitle);
        final TextView deptTitle = root.findViewById(R.id.proDeptTitle);
        final TextView designationTitle = root.findViewById(R.id.proDesignationTitle);
        final TextView supervisorTitle = root.findViewById(R.id.proSupervisorTitle);
        final TextView supEmailTitle = root.findViewById(R.id.proSupervisorEmailTitle);
        final TextView salaryTitle = root.findViewById(R.id.proSalaryTitle);
        final TextView joinTitle = root.findViewById(R.id.proJoinTitle);
        final ImageView image = root.findViewById(R.id.proImage);

        // Value views are filled only by the observers registered further down.
        final TextView name = root.findViewById(R.id.proName);
        final TextView id = root.findViewById(R.id.proID);
        final TextView bloodGrp = root.findViewById(R.id.proBlood);
        final TextView phn = root.findViewById(R.id.proPhn);
        final TextView dob = root.findViewById(R.id.proDob);
        final TextView nid = root.findViewById(R.id.proNid);
        final TextView email = root.findViewById(R.id.proEmail);
        final TextView org = root.findViewById(R.id.proOrg);
        final TextView dept = root.findViewById(R.id.proDept);
        final TextView designation = root.findViewById(R.id.proDesignation);
        final TextView supervisor = root.findViewById(R.id.proSupervisor);
        final TextView supEmail = root.findViewById(R.id.proSupervisorEmail);
        final TextView salary = root.findViewById(R.id.proSalary);
        final TextView join = root.findViewById(R.id.proJoin);

        // Precondition: `getEmployee()` must return an employee whose `getOrg()` is non-null, or
        // the `equalsIgnoreCase` call below throws.
        Employee currentEmployee = MainActivity.getEmployee();

        // The organisation-name test is tried first; only if it fails is the org ID compared with
        // 342 and 344. Any other organisation loads nothing, so the image view keeps whatever the
        // layout gave it. Example: id "1234" with org ID 342 gives the URL `IMAGE_PATH_GWL` +
        // "1234.jpg".
        if(currentEmployee.getOrg().equalsIgnoreCase("M&J Group Corporate Office")){

            String url = LoginActivity.IMAGE_PATH_HO + MainActivity.getEmployee().getId() + ".jpg";
            // Both network and memory caches are bypassed, so a photo replaced on the server
            // appears on the next open. The same drawable serves as placeholder while loading and
            // as the fallback when the load fails.
            Picasso.get().load(url)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.man_large)
                    .error(R.drawable.man_large)
                    .into(image);

        }else if(MainActivity.getEmployee().getOrgID().equalsIgnoreCase("342") ||
                MainActivity.getEmployee().getOrgID().equalsIgnoreCase("344")){

            String url = LoginActivity.IMAGE_PATH_GWL + MainActivity.getEmployee().getId() + ".jpg";
            Picasso.get().load(url)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.man_large)
                    .error(R.drawable.man_large)
                    .into(image);

        }

        // The comparison ignores case, so "ben" also selects Bengali labels; `getLang` must not
        // return null here.
        if(PreferenceUtils.getLang(root.getContext()).equalsIgnoreCase("BEN")){
            nameTitle.setText("নামঃ");
            idTitle.setText("আইডিঃ");
            bloodTitle.setText("রক্তের গ্রুপঃ");
            phnTitle.setText("ফোনঃ");
            dobTitle.setText("জন্ম তারিখঃ");
            // This label is written as Unicode escapes rather than literal characters; it renders
            // as ordinary text like its neighbours.
            nidTitle.setText("\u09aa\u09b0\u09bf\u099a\u09df\u09aa\u09a4\u09cd\u09b0\u0983");
            emailTitle.setText("ইমেইলঃ");
            orgTitle.setText("প্রতিষ্ঠানঃ");
            deptTitle.setText("অধিদপ্তরঃ");
            designationTitle.setText("পদবীঃ");
            supervisorTitle.setText("সুপারভাইজারঃ");
            supEmailTitle.setText("সুঃ ইমেইলঃ");
            salaryTitle.setText("বেতনঃ");
            joinTitle.setText("যোগদানঃ");
        }

        // Observers follow this view's lifecycle, so they go with it when the view is destroyed and
        // a rebuilt view gets its own. Each one receives the value already held once the view is
        // started, so the fields fill without any further update.
        profileViewModel.getName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null field value shows as empty text, since `TextView` treats null as an empty
                // string.
                name.setText(s);
            }
        });
        profileViewModel.getId().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                id.setText(s);
            }
        });
        profileViewModel.getBloodGrp().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                bloodGrp.setText(s);
            }
        });
        profileViewModel.getPhone().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                phn.setText(s);
            }
        });
        profileViewModel.getDob().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dob.setText(s);
            }
        });
        profileViewModel.getNid().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                nid.setText(s);
            }
        });
        profileViewModel.getEmail().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                email.setText(s);
            }
        });
        profileViewModel.getOrg().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                org.setText(s);
            }
        });
        profileViewModel.getDept().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dept.setText(s);
            }
        });
        profileViewModel.getDesignation().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                designation.setText(s);
            }
        });
        profileViewModel.getSupervisor().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                supervisor.setText(s);
            }
        });
        profileViewModel.getSupEmail().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                supEmail.setText(s);
            }
        });
        profileViewModel.getSalary().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                salary.setText(s);
            }
        });
        profileViewModel.getJoin().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                join.setText(s);
            }
        });
        // Only the view is returned; the photo load and all observers are already attached to it.
        return root;
    }
}
