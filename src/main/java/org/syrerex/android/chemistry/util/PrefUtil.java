/*
 * Keeps the app's per-user flags and profile values in the default SharedPreferences, each reached
 * through a static getter and setter pair. The first-launch and first-login checks test only
 * whether their key exists, so the stored value never matters. The setters for name, email and
 * Firebase key write once, then log and ignore later calls, while the image URL, doubt flag and
 * doubt count are overwritten. Batch ids use keys supplied by the caller in the same preference
 * file as the fixed keys. Writes go through apply(), which updates the in-memory preferences at
 * once and saves to disk in the background.
 */
package org.syrerex.android.chemistry.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public final class PrefUtil {
    /**
     * Keys within the default preference file; a batch key supplied by a caller with the same text
     * would read or overwrite the same entry.
     */
    private static final String  KEY_FIRST_LAUNCH = "isFirstLaunch";
    private static final String  KEY_ATOM_FIRST_LAUNCH = "atomLaunch";
    private static final String  KEY_FIRST_LOGIN = "isFirstLogin";
    private static final String  KEY_FIREBASE_USER = "userFbKey";
    private static final String  KEY_USER_NAME = "username";
    private static final String  KEY_USER_EMAIL = "userEmail";
    private static final String  KEY_DOUBT_ASKED = "doubt";
    private static final String  KEY_DOUBT_COUNT = "doubtCount";
    private static final String  KEY_USER_IMG_URL = "imgUrl";

    /**
     * Returns a constant label and reads no preferences.
     */
    public static String getTeacherName() {
        return "Teacher";
    }

    /**
     * Stores the text "false", but isFirstLaunch only checks that the key exists, so any stored
     * value ends the first launch.
     */
    public static synchronized void setFirstLaunch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_FIRST_LAUNCH,"false");
        editor.apply();
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // True until setFirstLaunch has run once; no method here removes the key again.
        return !prefs.contains(KEY_FIRST_LAUNCH);
    }

    public static synchronized void setAtomFirstLaunch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A separate flag with the same presence-only rule as KEY_FIRST_LAUNCH.
        editor.putString(KEY_ATOM_FIRST_LAUNCH,"false");
        editor.apply();
    }

    public static boolean isAtomFirstLaunch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return !prefs.contains(KEY_ATOM_FIRST_LAUNCH);
    }

    public static synchronized void setFirstLogin(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as a boolean, unlike the two launch flags; isFirstLogin tests presence only, so
        // the type makes no difference.
        editor.putBoolean(KEY_FIRST_LOGIN,false);
        editor.apply();
    }

    public static boolean isFirstLogin(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return !prefs.contains(KEY_FIRST_LOGIN);
    }

    /**
     * Set-once: if the key is present, the new id is dropped and only logged. Static synchronized
     * methods lock PrefUtil.class, so this contains check and the write cannot interleave with
     * other synchronized setters here.
     */
    public static synchronized void setBatchId(Context context, String firebaseBatchKey, String studId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        if(prefs.contains(firebaseBatchKey)) {
            Log.i("PREF_UTILS ",firebaseBatchKey+" Key already set");
        } else {
            editor.putString(firebaseBatchKey,studId);
            editor.apply();
        }
    }
    /**
     * Unlike setBatchId, this overwrites any id already stored under the key.
     */
    public static synchronized void setNewBatchId(Context context, String firebaseBatchKey, String studId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(firebaseBatchKey,studId);
        editor.apply();
    }

    public static String getBatchId(Context context, String firebaseBatchKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no id has been stored under this key.
        return prefs.getString(firebaseBatchKey,null);
    }

    public static synchronized void setUserImageUrl(Context context, String imgUrl) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_USER_IMG_URL,imgUrl);
        editor.apply();
    }

    public static String getUserImageUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_USER_IMG_URL, null);
    }

    /**
     * Set-once like setBatchId, so the first email stored stays, because no method here removes
     * the key.
     */
    public static synchronized void setUserEmailId(Context context, String emailId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if(prefs.contains(KEY_USER_EMAIL)) {
            Log.i("PREF_UTILS "," Email already set");
        } else {
            editor.putString(KEY_USER_EMAIL,emailId);
            editor.apply();
        }
    }

    public static String getUserEmailId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_USER_EMAIL, null);
    }

    public static synchronized void setUserName(Context context, String username) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if(prefs.contains(KEY_USER_NAME)) {
            Log.i("PREF_UTILS "," Username already set");
        } else {
            editor.putString(KEY_USER_NAME,username);
            editor.apply();
        }
    }
    public static String getUserFbKey(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_FIREBASE_USER, null);
    }
    /**
     * Also set-once: the first key written is kept for all later calls.
     */
    public static synchronized void setUserFbKey(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if(prefs.contains(KEY_FIREBASE_USER)) {
            Log.i("PREF_UTILS "," Firebase Key already set");
        } else {
            editor.putString(KEY_FIREBASE_USER,key);
            editor.apply();
        }
    }
    public static String getUserName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_USER_NAME, null);
    }

    public static synchronized void setIsDoubtAsked(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DOUBT_ASKED,true);
        editor.apply();
    }

    /**
     * False until setIsDoubtAsked runs; nothing here sets it back.
     */
    public static boolean isDoubtAsked(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(KEY_DOUBT_ASKED, false);
    }

    public static synchronized void increaseDoubtCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Reads the current count through getDoubtCount and stores one more, so 0 becomes 1 on the
        // first call. apply() has already updated memory, so back-to-back calls see each other's
        // increments, and the lock stops two calls from reading the same old value.
        editor.putInt(KEY_DOUBT_COUNT, getDoubtCount(context)+1);
        editor.apply();
    }

    public static int getDoubtCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no doubt has been counted yet.
        return prefs.getInt(KEY_DOUBT_COUNT, 0);
    }
}
