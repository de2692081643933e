/*
 * Keeps the app's small persistent settings (a server endpoint string and three boolean flags) in
 * one private SharedPreferences file whose name is prefName. Each method opens that file again by
 * name, so the getters and setters share no state in memory beyond prefName. The endpoint is read
 * by ApiClient when it builds its REST adapter, so it must be set before that first build.
 */
package com.garvolin.vma.search.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    /**
     * Every method reads this name on each call, so reassigning it makes all later reads and
     * writes use a different preferences file.
     */
    public static String prefName = "Preferences";

    public static void setEndpoint(Context mContext, String endpoint) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("endpoint", endpoint);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getEndpoint call right after this already returns the new value.
        editor.apply();
    }

    public static String getEndpoint(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        // Returns the supplied default when no endpoint has been stored yet; ApiClient uses
        // whatever this returns as its base URL.
        return sharedPref.getString("endpoint", "");
    }


    /**
     * Each flag setter writes only true; no method here clears a flag, so once set it stays set
     * until the app's data is cleared.
     */
    public static void setTutorialAccepted(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("tutorial", true);
        editor.apply();
    }

    public static boolean isTutorialAccepted(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        // Defaults to false, so the flag reads as unset until setTutorialAccepted has run once.
        return sharedPref.getBoolean("tutorial", false);
    }

    public static void setProductMessageSeen(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("message", true);
        editor.apply();
    }

    public static boolean isProductMessageSeen(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("message", false);
    }

    public static void setChile(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("chile", true);
        editor.apply();
    }

    public static boolean isChile(Context mContext) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("chile", false);
    }

}
