/*
 * Keeps one `LiveData` per profile field, each set once in the constructor from
 * `MainActivity.getEmployee()`. The values are therefore a snapshot taken when the `ViewModel` was
 * created. Later changes to the employee reach the screen only through a new instance. Most
 * getters expose the read-only `LiveData` type. The blood group, supervisor and supervisor email
 * getters return `MutableLiveData`, so callers can set those three.
 */
package com.mj.android_project_10_self_service.ui.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mj.android_project_10_self_service.MainActivity;

public class ProfileViewModel extends ViewModel {

    private MutableLiveData<String> name;
    private MutableLiveData<String> id;
    private MutableLiveData<String> bloodGrp;
    private MutableLiveData<String> phone;
    private MutableLiveData<String> dob;
    private MutableLiveData<String> nid;
    private MutableLiveData<String> email;
    private MutableLiveData<String> org;
    private MutableLiveData<String> dept;
    private MutableLiveData<String> designation;
    private MutableLiveData<String> supervisor;
    private MutableLiveData<String> supEmail;
    private MutableLiveData<String> salary;
    private MutableLiveData<String> join;

    /**
     * `setValue` is only allowed on the main thread, so this constructor must run there, as it
     * does when the fragment creates it in `onCreateView`.
     */
    public ProfileViewModel() {
        name = new MutableLiveData<>();
        id = new MutableLiveData<>();
        bloodGrp = new MutableLiveData<>();
        phone = new MutableLiveData<>();
        dob = new MutableLiveData<>();
        nid = new MutableLiveData<>();
        email = new MutableLiveData<>();
        org = new MutableLiveData<>();
        dept = new MutableLiveData<>();
        designation = new MutableLiveData<>();
        supervisor = new MutableLiveData<>();
        supEmail = new MutableLiveData<>();
        salary = new MutableLiveData<>();
        join = new MutableLiveData<>();

        // Each line calls `getEmployee()` again, so all fourteen values come from whatever
        // employee that call returns at construction. It must not be null.
        name.setValue(MainActivity.getEmployee().getName());
        id.setValue(MainActivity.getEmployee().getId());
        bloodGrp.setValue(MainActivity.getEmployee().getBloodGrp());
        phone.setValue(MainActivity.getEmployee().getPhone());
        dob.setValue(MainActivity.getEmployee().getDob());
        nid.setValue(MainActivity.getEmployee().getNid());
        email.setValue(MainActivity.getEmployee().getEmail());
        org.setValue(MainActivity.getEmployee().getOrg());
        dept.setValue(MainActivity.getEmployee().getDept());
        designation.setValue(MainActivity.getEmployee().getDesignation());
        supervisor.setValue(MainActivity.getEmployee().getSupervisor());
        supEmail.setValue(MainActivity.getEmployee().getSupEmail());
        salary.setValue(MainActivity.getEmployee().getSalary());
        // The join field is fed from `getJoinDate()`, so its name differs from the employee
        // accessor.
        join.setValue(MainActivity.getEmployee().getJoinDate());
    }

    public LiveData<String> getName() {
        return name;
    }

    public LiveData<String> getId() {
        return id;
    }

    public LiveData<String> getPhone() {
        return phone;
    }

    public LiveData<String> getDob() {
        return dob;
    }

    public LiveData<String> getNid() {
        return nid;
    }

    public LiveData<String> getEmail() {
        return email;
    }

    public LiveData<String> getOrg() {
        return org;
    }

    public LiveData<String> getDept() {
        return dept;
    }

    public LiveData<String> getDesignation() {
        return designation;
    }

    /**
     * Unlike most getters here, this one returns the mutable type, letting callers replace the
     * value after construction.
     */
    public MutableLiveData<String> getBloodGrp() {
        return bloodGrp;
    }

    public MutableLiveData<String> getSupervisor() {
        return supervisor;
    }

    public MutableLiveData<String> getSupEmail() {
        return supEmail;
    }

    public LiveData<String> getSalary() {
        return salary;
    }

    public LiveData<String> getJoin() {
        return join;
    }
}
