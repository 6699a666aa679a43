/*
 * Builds the home screen. It inflates the layout, sets the header and the action-bar title in
 * Bengali or English from the stored language, and after LoginActivity.delayTime2 does three
 * things: it starts a repeating timer that fills in the employee's name, ID, email and in/out
 * times, loads the employee photo, and wires the service tiles. Each tile either swaps a fragment
 * into nav_host_fragment on the back stack and retitles the action bar, or starts an activity with
 * a slide animation. The gate pass and shop tiles first check the employee's organisation or ID
 * and otherwise show a restriction dialog.
 */
package com.mj.android_project_10_self_service.ui.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.ui.attendance.AttendanceFragment;
import com.mj.android_project_10_self_service.ui.gatepass.GatePassFragment;
import com.mj.android_project_10_self_service.ui.notice.NoticeActivity;
import com.mj.android_project_10_self_service.ui.payslip.PayslipFragment;
import com.mj.android_project_10_self_service.ui.profile.ProfileFragment;
import com.mj.android_project_10_self_service.ui.shop.CategoryActivity;
import com.mj.android_project_10_self_service.ui.weather.WeatherFragment;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Home fragment. The user TextViews are fields rather than locals because setUserData fills them
 * later, from the reload timer, after onCreateView has returned.
 */
public class HomeFragment extends Fragment {

    private TextView userName, userId, userInTime, userEmail;

    /**
     * Label for the alert dialog's positive button, chosen in onCreateView to match the language;
     * showAlertBox reads it, so it is set before any tile can be clicked.
     */
    String responseString;

    /**
     * Public and static so code outside this fragment can reach the running reload timer;
     * homeBackgroundAsyncTask assigns a new Timer here each time it runs.
     */
    public static Timer homeReloadTimer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        final TextView textHome = root.findViewById(R.id.text_home);

        final TextView textService = root.findViewById(R.id.text_service);

        final ImageView userPhoto = root.findViewById(R.id.userPhoto);

        userName = root.findViewById(R.id.userName);
        userId = root.findViewById(R.id.userId);
        userInTime = root.findViewById(R.id.userInTime);
        userEmail = root.findViewById(R.id.userEmail);

        final ImageView profileView = root.findViewById(R.id.profileView);
        final ImageView attendanceView = root.findViewById(R.id.attendanceView);
        final ImageView payslipView = root.findViewById(R.id.payslipView);
        final ImageView noticeView = root.findViewById(R.id.noticeView);

        final ImageView gatePassView = root.findViewById(R.id.gatePassView);
        final ImageView shopView = root.findViewById(R.id.shopView);
        final ImageView weatherView = root.findViewById(R.id.weatherView);


        final TextView tempView = root.findViewById(R.id.tempView);

        final TextView profileViewTitle = root.findViewById(R.id.profileViewTitle);
        final TextView attendanceViewTitle = root.findViewById(R.id.attendanceViewTitle);
        final TextView payslipViewTitle = root.findViewById(R.id.payslipViewTitle);
        final TextView noticeViewTitle = root.findViewById(R.id.noticeViewTitle);

        final TextView gatePassViewTitle = root.findViewById(R.id.gatePassViewTitle);
        final TextView shopViewTitle = root.findViewById(R.id.shopViewTitle);
        final TextView weatherViewTitle = root.findViewById(R.id.weatherViewTitle);

        final CardView cardViewWeather = root.findViewById(R.id.cardViewWeather);

        // Only the value "BEN", in any letter case, selects Bengali; any other stored value takes
        // the English branch. Tile titles are set only in the Bengali branch, so in English they
        // keep the text from the layout.
        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
            textHome.setText(getResources().getString(R.string.org_name2) + " সেল্ফ সার্ভিস");
            textService.setText(" সেবা সমূহ");

            profileViewTitle.setText("প্রোফাইল");
            attendanceViewTitle.setText("উপস্থিতি");
            payslipViewTitle.setText("বেতন রশিদ");
            noticeViewTitle.setText("নোটিশ বোর্ড");
            gatePassViewTitle.setText("গেট পাস");
            shopViewTitle.setText("বিপণি");
            weatherViewTitle.setText("\u0986\u09ac\u09b9\u09be\u0993\u09df\u09be");

            //Update Title
            ((MainActivity) getActivity()).getSupportActionBar().setTitle("হোম");

            responseString = "ঠিক আছে";
        } else {
            textHome.setText(getResources().getString(R.string.org_name) + " Self Service");
            //Update Title
            ((MainActivity) getActivity()).getSupportActionBar().setTitle("Home");

            responseString = "OK";
        }


        // The Handler is created on the main thread, so the delayed Runnable runs there and may
        // touch views. Photo loading, the reload timer and every click listener are set up only
        // after LoginActivity.delayTime2 has elapsed, so the tiles have no listener until then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //User Data Reload Timer
                homeBackgroundAsyncTask();

                //Set Person Photo
                if (MainActivity.getEmployee() != null && MainActivity.getEmployee().getOrg().equalsIgnoreCase("M&J Group Corporate Office")) {
                    // The photo URL is base path + employee ID + ".jpg", e.g. ID "1001" gives
                    // IMAGE_PATH_HO + "1001.jpg". Network and memory caches are both bypassed so a
                    // changed photo appears on the next load, and man_large is shown while loading
                    // and on error. The organisation-name test runs first, so an employee matching
                    // both branches loads from IMAGE_PATH_HO.
                    Picasso.get().load(LoginActivity.IMAGE_PATH_HO + MainActivity.getEmployee().getId() + ".jpg")
                            .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.man_large)
                            .error(R.drawable.man_large)
                            .into(userPhoto);
                } else if (MainActivity.getEmployee() != null && (MainActivity.getEmployee().getOrgID().equalsIgnoreCase("342") || MainActivity.getEmployee().getOrgID().equalsIgnoreCase("344"))) {
                    // The second branch matches on organisation ID 342 or 344 and loads from
                    // IMAGE_PATH_GWL; an employee matching neither branch keeps the image set in
                    // the layout.
                    Picasso.get().load(LoginActivity.IMAGE_PATH_GWL + MainActivity.getEmployee().getId() + ".jpg")
                            .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.man_large)
                            .error(R.drawable.man_large)
                            .into(userPhoto);
                }

                //Menu Actions
                profileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // replace swaps the home fragment out of nav_host_fragment, and
                        // addToBackStack(null) lets Back return to it. The attendance, payslip,
                        // gate pass and weather tiles repeat this same sequence.
                        ProfileFragment fragment = new ProfileFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.nav_host_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();

                        // The language is read again at click time, so the title follows the
                        // setting current at the click rather than the one seen in onCreateView.
                        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("প্রোফাইল");
                        } else {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("Profile");
                        }
                    }
                });


                attendanceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same back-stack replace as the profile tile, with the title set to
                        // match.
                        AttendanceFragment fragment = new AttendanceFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.nav_host_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();

                        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("উপস্থিতি");
                        } else {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("Attendance");
                        }
                    }
                });


                payslipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same back-stack replace as the profile tile, with the title set to
                        // match.
                        PayslipFragment fragment = new PayslipFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.nav_host_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();

                        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("বেতন রশিদ");
                        } else {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("Pay Slip");
                        }
                    }
                });


                noticeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice board opens as a separate activity over this one, so this
                        // fragment stays in place and the action-bar title is left unchanged.
                        // overridePendingTransition must follow startActivity to apply the slide
                        // animation to that launch.
                        Intent intent = new Intent(getContext(), NoticeActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                });

                gatePassView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gate pass is allowed when the organisation name equals the fixed name,
                        // ignoring case, or when the employee ID is 123456 whatever the
                        // organisation; anyone else gets the restriction dialog. getEmployee() is
                        // dereferenced here without the null check used for the photo.
                        if (MainActivity.getEmployee().getOrg().equalsIgnoreCase("Genesis Washing Limited") || MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                            GatePassFragment fragment = new GatePassFragment();
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.nav_host_fragment, fragment);
                            ft.addToBackStack(null);
                            ft.commit();

                            if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                                //Update Title
                                ((MainActivity) getActivity()).getSupportActionBar().setTitle("গেট পাস");
                            } else {
                                //Update Title
                                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Gate Pass");
                            }
                        } else {
                            // Only the dialog text depends on the language; whether access is
                            // refused does not.
                            if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                                showAlertBox("সীমাবদ্ধতা!", "\u098f\u099f\u09bf \u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u09ac\u09a8\u09cd\u09a7 \u09b0\u09df\u09c7\u099b\u09c7\u0964");
                            } else {
                                showAlertBox("Restriction!", "This feature is currently not available for you.");
                            }
                        }
                    }
                });

                shopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shop access is granted for organisation IDs 341, 342 or 344, or for
                        // employee ID 123456. For example, an employee with org ID 343 and ID 1001
                        // matches none of these and gets the restriction dialog instead of
                        // CategoryActivity.
                        if (MainActivity.getEmployee().getOrgID().equalsIgnoreCase("341") || MainActivity.getEmployee().getOrgID().equalsIgnoreCase("342") ||
                                MainActivity.getEmployee().getOrgID().equalsIgnoreCase("344") || MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                            // The shop opens as a separate activity like the notice board, so the
                            // action-bar title is not changed here.
                            Intent intent = new Intent(getContext(), CategoryActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                                showAlertBox("সীমাবদ্ধতা!", "\u098f\u099f\u09bf \u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u09ac\u09a8\u09cd\u09a7 \u09b0\u09df\u09c7\u099b\u09c7\u0964");
                            } else {
                                showAlertBox("Restriction!", "This feature is currently not available for you.");
                            }
                        }
                    }
                });


                weatherView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Weather opens like the profile tile, as a back-stack fragment in
                        // nav_host_fragment, with a language-dependent title.
                        WeatherFragment fragment = new WeatherFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.nav_host_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();

                        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("\u0986\u09ac\u09b9\u09be\u0993\u09af\u09bc\u09be");
                        } else {
                            //Update Title
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle("Weather");
                        }
                    }
                });
            }
        }, LoginActivity.delayTime2);

        // Returned before the delayed Runnable runs, so the screen first shows the layout's
        // default texts with no tile listeners.
        return root;
    }

    /**
     * Fills the four user TextViews from MainActivity.getEmployee() and dereferences it without a
     * check, so callers must ensure an employee is loaded, as AsyncTaskAttn.onPostExecute does. In
     * and out times share one line: in "09:00" and out "18:00" give "IN: 09:00  OUT: 18:00", with
     * two spaces before OUT.
     */
    private void setUserData() {
        userName.setText(MainActivity.getEmployee().getName());
        userEmail.setText(MainActivity.getEmployee().getEmail());

        if (PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")) {
            userId.setText("আইডি: " + MainActivity.getEmployee().getId());
            userInTime.setText("প্রবেশ: " + MainActivity.getEmployee().getInTime() + "  বাহিরঃ " + MainActivity.getEmployee().getOutTime());
        } else {
            userId.setText("ID: " + MainActivity.getEmployee().getId());
            userInTime.setText("IN: " + MainActivity.getEmployee().getInTime() + "  OUT: " + MainActivity.getEmployee().getOutTime());
        }
    }

    /**
     * Schedules a task with no initial delay that repeats every LoginActivity.attnDelay
     * milliseconds. Timer runs tasks on its own background thread, so each tick posts to this
     * main-thread Handler and starts the AsyncTask there, because AsyncTask.execute has to be
     * called on the UI thread.
     */
    private void homeBackgroundAsyncTask() {
        final Handler handler = new Handler();
        homeReloadTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from starting the task is dropped, so that tick does
                        // nothing and the next tick tries again.
                        try {
                            new AsyncTaskAttn().execute();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };
        homeReloadTimer.schedule(doAsynchronousTask, 0, LoginActivity.attnDelay);
    }

    /**
     * Does no work in doInBackground. It is used to get onPostExecute, which runs on the main
     * thread, where the user fields are refreshed.
     */
    private class AsyncTaskAttn extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The refresh is skipped while the fragment has no activity or no employee is loaded,
            // since setUserData dereferences the employee and reads the language through
            // getContext().
            if (getActivity() != null && MainActivity.getEmployee() != null) {
                //Update User Data
                setUserData();
            }
            System.gc();
        }
    }

    /**
     * Shows a dialog with the system alert icon and one button labelled with responseString. The
     * button's listener is null, so tapping it only dismisses the dialog.
     */
    private void showAlertBox(String title, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
