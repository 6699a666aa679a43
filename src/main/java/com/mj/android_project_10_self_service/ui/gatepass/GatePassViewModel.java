/*
 * Holds a LiveData text for the gate pass screen, set to "Apply for Gate Pass" when the view model
 * is created.
 */
package com.mj.android_project_10_self_service.ui.gatepass;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GatePassViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public GatePassViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Apply for Gate Pass");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
