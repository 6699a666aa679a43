/*
 * Exposes home-screen strings as read-only LiveData: a general text, the user name, the ID with an
 * "ID: " prefix, and the email. The user values are copied once from MainActivity's employee when
 * the view model is built.
 */
package com.mj.android_project_10_self_service.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mj.android_project_10_self_service.MainActivity;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;
    private MutableLiveData<String> userName;
    private MutableLiveData<String> userId;
    private MutableLiveData<String> userEmail;

    /**
     * Reads MainActivity.getEmployee() without a null check, so an employee must be loaded before
     * this is constructed. Values are not refreshed later; for example, ID 1001 stays "ID: 1001".
     */
    public HomeViewModel() {
        mText = new MutableLiveData<>();
        userName = new MutableLiveData<>();
        userId = new MutableLiveData<>();
        userEmail = new MutableLiveData<>();


        userName.setValue(MainActivity.getEmployee().getName());
        userId.setValue("ID: " + MainActivity.getEmployee().getId());

        userEmail.setValue(MainActivity.getEmployee().getEmail());
    }

    public LiveData<String> getText() {
        return mText;
    }

    public LiveData<String> getUsername() { return userName; }

    public LiveData<String> getUserId() {
        return userId;
    }

    public LiveData<String> getUserEmail() {
        return userEmail;
    }
}
