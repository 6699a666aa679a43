/*
 * Shows the notification list full screen with the action bar hidden: a vertical RecyclerView is
 * filled by a NotificationAdapter that reads MainActivity's list, and a back button closes the
 * screen. Closing goes through the overridden finish(), which also passes false to
 * MainActivity.setNotification and plays a slide transition.
 */
package com.mj.android_project_10_self_service.ui.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;

public class NotificationActivity extends AppCompatActivity {

    //RecyclerView
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_panel);
        getSupportActionBar().hide();

        //Back Button
        ImageView backButton = findViewById(R.id.backButton);

        //Recycler View
        recyclerView = findViewById(R.id.notificationRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets this activity as its context, so it can start other activities when a
        // row is tapped.
        NotificationAdapter adapter = new NotificationAdapter(this);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Overridden so every exit, the back button or any other caller of finish(), also runs
     * setNotification(false) and the left/right slide.
     */
    @Override
    public void finish() {
        super.finish();
        MainActivity.setNotification(false);
        // Called right after super.finish() so this exit animation replaces the default one.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
