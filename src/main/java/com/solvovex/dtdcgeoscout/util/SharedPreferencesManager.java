/*
 * Process-wide wrapper around one SharedPreferences file that holds login flags, user details, a
 * bearer token, mobile number, registration token and a salted password hash. getInstance creates
 * the object lazily and reuses it afterwards. Every setter writes through the one shared editor
 * and commits synchronously, so values are on disk when the call returns. String getters return
 * null when nothing is stored, except the registration token.
 */
package com.solvovex.dtdcgeoscout.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SharedPreferencesManager {

    private static final String BEARER_TOKEN = "bearer_token";
    public static final String IS_LOGIN = "isLoggedIn";
    public static final String MOBILE_NUMBER = "mobile";
    public static final String REG_TOKEN = "regId";
    public static final String PASSWORD = "password";
    public static SharedPreferencesManager instance;

    // Shared pref mode
    int PRIVATE_MODE = 0;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    // Context
    Context _context;

    /**
     * Private, so instances come only from getInstance; the commit here writes an empty edit and
     * changes no stored values.
     */
    private SharedPreferencesManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(Constant.PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.commit();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesManager(context);
        }
        return instance;
    }


    /**
     * Only ever stores true; nothing in this class clears it, so getLoginLogoutStatus stays true
     * once this has run.
     */
    public void saveLoginLogoutStatus() {
        editor.putBoolean(Constant.LOGIN_LOGOUT_KEY, true);
        editor.commit();
    }

    public boolean getLoginLogoutStatus() {
        return pref.getBoolean(Constant.LOGIN_LOGOUT_KEY, false);
    }


    /**
     * Both values are written in a single commit, and this class offers no getters for them.
     */
    public void saveUserDetails(String login, String createdBy) {
        editor.putString(Constant.LOGIN_ID_STORE, login);
        editor.putString(Constant.CREATED_BY_NAME, createdBy);
        editor.commit();
    }

    public String getTokenValue() {
        return pref.getString(BEARER_TOKEN, null);
    }

    public void setTokenValue(String tokenValue) {
        editor.putString(BEARER_TOKEN, tokenValue);
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean value) {
        editor.putBoolean(IS_LOGIN, value);
        editor.commit();
    }

    public String getMobileNumber() {
        return pref.getString(MOBILE_NUMBER, null);
    }

    public void setMobileNumber(String mobileNumber) {
        editor.putString(MOBILE_NUMBER, mobileNumber);
        editor.commit();
    }

    /**
     * The stored "salt:hash" (Base64) of the password, never the password itself.
     */
    public String getPassword() {
        return pref.getString(PASSWORD, null);
    }

    /**
     * Derives a 256-bit key with PBKDF2-HMAC-SHA1 over 10000 iterations and stores Base64(salt) +
     * ":" + Base64(hash); the 16-byte salt encodes to 24 characters and the 32-byte hash to 44,
     * giving a 69-character value.
     */
    public void setPassword(String password) {
        try {
            byte[] salt = new byte[16];
            // A fresh salt on every call means the same password produces a different stored
            // string each time.
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            editor.putString(PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // On failure the commit below is skipped, so the previously stored value stays in
            // place.
            throw new IllegalStateException(e);
        }
        editor.commit();
    }

    public String getRegToken() {
        // Unlike the other string getters, this defaults to an empty string rather than null.
        return pref.getString(REG_TOKEN,"");
    }

    public void setRegToken(String regToken) {
        editor.putString(REG_TOKEN, regToken);
        editor.commit();
    }

}
