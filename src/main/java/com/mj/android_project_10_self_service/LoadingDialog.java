package com.mj.android_project_10_self_service;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A progress dialog the screens show while they wait for the backend. It can't be cancelled by
 * the user: only stopLoadingDialog closes it.
 */
public class LoadingDialog {

    private final Activity activity;
    private Dialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void startLoadingDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void stopLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
