/*
 * Holds a fixed placeholder text for the shop screen in LiveData; the constructor sets it once and
 * getText exposes it read-only.
 */
package com.mj.android_project_10_self_service.ui.shop2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ShopViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ShopViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is shop fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
