/*
 * Stores and reads four string settings (user ID, password, organisation and language) in the
 * app's default SharedPreferences, each under its key from Constants. Each save method opens an
 * editor, puts one value and calls apply, so the write is queued in the background and the method
 * returns true without checking the result. Each getter reads the same default preferences, so a
 * value saved through any Context of the app is seen by later reads.
 */
package com.mj.android_project_10_self_service.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static boolean saveUserID(String id, Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.KEY_USER_ID, id);
        editor.apply();
        return true;
    }

    public static String getUserID(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no user ID has been saved yet, so callers must handle the missing
        // case.
        return prefs.getString(Constants.KEY_USER_ID, null);
    }

    public static boolean savePassword(String pass, Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.KEY_PASSWORD, pass);
        editor.apply();
        return true;
    }

    public static String getPassword(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(Constants.KEY_PASSWORD, null);
    }

    public static boolean saveORG(String org, Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.KEY_ORG, org);
        editor.apply();
        return true;
    }

    public static String getORG(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(Constants.KEY_ORG, null);
    }
    public static boolean saveLang(String language,Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.KEY_Language,language);
        editor.apply();
        return true;

    }
    public static String getLang(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "ENG" when no language was saved, which is the same string as the key it
        // is stored under.
        return prefs.getString(Constants.KEY_Language,"ENG");

    }
}
