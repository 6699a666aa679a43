/*
 * String keys that PreferenceUtils uses to store and read settings in the default shared
 * preferences.
 */
package com.mj.android_project_10_self_service.utils;

public class Constants {

    public static String KEY_USER_ID = "userID";
    public static String KEY_PASSWORD = "password";
    public static String KEY_ORG = "org";
    public static String KEY_Language="ENG";
}
