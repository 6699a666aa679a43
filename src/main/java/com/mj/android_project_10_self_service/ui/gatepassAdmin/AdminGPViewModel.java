/*
 * Keeps a LiveData string, set to the English admin section title when the view model is created,
 * exposed read-only through getText.
 */
package com.mj.android_project_10_self_service.ui.gatepassAdmin;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AdminGPViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public AdminGPViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Administrative Section");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
