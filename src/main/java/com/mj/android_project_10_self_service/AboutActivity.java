/*
 * Shows an about screen whose labels are filled in Bengali or English depending on the saved
 * language preference. One label also shows the saved organizational unit. Tapping the Facebook
 * icon opens one of two browser URLs, chosen by the current employee's id. The delete button asks
 * for confirmation before clearing the saved unit, and the back button closes the screen, with a
 * slide animation on every finish().
 */
package com.mj.android_project_10_self_service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mj.android_project_10_self_service.utils.PreferenceUtils;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_panel);

        getSupportActionBar().hide(); // hide the title bar

        final ImageView backButton = findViewById(R.id.backButton);
        final TextView deleteButton = findViewById(R.id.deleteButton);
        final TextView title = findViewById(R.id.title);
        final TextView subtitle = findViewById(R.id.subtitle);
        final TextView releaseDate = findViewById(R.id.releaseDate);
        final TextView orgUnit = findViewById(R.id.orgUnit);
        final TextView termsTitle = findViewById(R.id.termsTitle);
        final TextView terms = findViewById(R.id.terms);
        final TextView website_title = findViewById(R.id.websiteTitle);
        final TextView goToWebsite = findViewById(R.id.goToWebsite);
        final TextView media = findViewById(R.id.media);
        final ImageView fbIcon = findViewById(R.id.fbIcon);
        final TextView maintainedBy = findViewById(R.id.maintainedBy);

        // The language code is compared case-insensitively, so "ben" also selects the Bengali
        // labels. Any other value leaves title, subtitle and the other static labels as the layout
        // defines them, and sets English text only for the three dynamic labels.
        if (PreferenceUtils.getLang(getApplicationContext()).equalsIgnoreCase("BEN")) {
            title.setText(getResources().getString(R.string.org_name2));
            subtitle.setText(getResources().getString(R.string.subtitle2));
            releaseDate.setText("প্রকাশের তারিখ " + getResources().getString(R.string.release_date));
            termsTitle.setText("দেখুন ");
            website_title.setText("বিস্তারিত জানতে ");
            orgUnit.setText("প্রাতিষ্ঠানিক ইউনিটঃ " + PreferenceUtils.getORG(AboutActivity.this));
            media.setText("সামাজিক মাধ্যমে পেতে");
            maintainedBy.setText("\u09b0\u0995\u09cd\u09b7\u09a3\u09be\u09ac\u09c7\u0995\u09cd\u09b7\u09a3\u09be\u09df " + getResources().getString(R.string.org_name2) + " গ্রুপ আইটি");
        } else {
            releaseDate.setText("Released on " + getResources().getString(R.string.release_date));
            orgUnit.setText("Organizational Unit:  " + PreferenceUtils.getORG(AboutActivity.this));
            maintainedBy.setText("Maintained by " + getResources().getString(R.string.org_name) + " Group IT");
        }

        // Link movement lets taps on link spans inside these two labels' layout text open their
        // targets.
        goToWebsite.setMovementMethod(LinkMovementMethod.getInstance());

        terms.setMovementMethod(LinkMovementMethod.getInstance());

        fbIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id of the employee from MainActivity.getEmployee() picks the destination.
                // getId() gives "" for a missing id, so such an employee goes to the company page,
                // and only "123456" opens the site's home page.
                if (MainActivity.getEmployee().getId().equalsIgnoreCase("123456")) {
                    goToFB();
                } else {
                    goToFBPage();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes unless YES is pressed; the negative button has no listener, so
                // it only dismisses the dialog.
                new AlertDialog.Builder(AboutActivity.this)
                        .setTitle("Warning!")
                        .setMessage("Confirm change unit?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the stored unit and rewrites the label in place, because
                                // onCreate does not run again while this screen stays open.
                                PreferenceUtils.saveORG(null, getApplicationContext());
                                orgUnit.setText("Organizational Unit:  null");
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both link helpers send a browsable VIEW intent carrying an https URL and differ only in the
     * address.
     */
    private void goToFBPage() {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        viewIntent.setData(Uri.parse("https://www.facebook.com/ExampleCompanyPage/"));
        startActivity(viewIntent);
    }

    private void goToFB() {
        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        viewIntent.setData(Uri.parse("https://www.facebook.com"));
        startActivity(viewIntent);
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the transition right after super.finish() applies these slides to this screen's
        // exit, including the exit from the back button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
