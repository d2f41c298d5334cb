/*
 * Shared string constants: the server endpoint URLs and the preference file name and keys used
 * when storing login, user and upload state. BASE_URL is the prefix for the endpoint built below
 * it.
 */
package com.solvovex.dtdcgeoscout.util;

public class Constant {

    public static final String BASE_URL = "http://203.0.113.15/geoscout/";
    /**
     * Built when the class loads by appending the auth path to BASE_URL, so changing BASE_URL
     * moves this endpoint as well.
     */
    public static final String SAVE_USER_DETAILS_URL = BASE_URL + "mobile/user/auth";
    /**
     * SharedPreferencesManager passes this as the preference file name; changing it points the app
     * at a new, empty store.
     */
    public static final String PREF_NAME = "MyPref";
    public static final String SHARED_PREFERENCES_KEY = "DTDCGeoscoutSharedPreferencesKey";
    public static final String LOGIN_LOGOUT_KEY = "LOGIN_LOGOUT_KEY";
    public static final String LOGIN_ID_STORE = "LOGIN_ID_STORE";
    public static final String CREATED_BY_NAME = "CREATED_BY_NAME";
    public static final String COMPLETE_UPLOAD_STATUS_KEY = "completeUploadKey";
    public static final String PHOTO_ID_UPLOAD_KEY = "PhotouploadKye";
    public static final String PHOTO_IMAGE = "PhotoImage";
    public static final String PHOTO_URL = "Photourl";
}
