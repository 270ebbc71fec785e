/*
 * Reads and writes boolean flags in the private "ZIPEXTRACTOR" preferences file: one for rating
 * and one each for the compress, extract and folder guides. Every getter returns true when its key
 * is unset or preferences is null. Every setter stores through one shared editor and calls apply,
 * which writes to disk asynchronously.
 */
package com.pridanex.zipunzipfiles.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public static final String PREF_NAME = "ZIPEXTRACTOR";

    /**
     * All setters share this editor, and each apply commits whatever it holds.
     */
    SharedPreferences.Editor editor = null;
    SharedPreferences preferences = null;
    Context context = null;

    public AppPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        editor = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE).edit();
    }

    public Boolean getRateNow() {
        if (preferences != null) {
            return preferences.getBoolean("rateNow", true);
        }
        return true;
    }

    /**
     * Until this stores a value, getRateNow returns true.
     */
    public void setRateNow(boolean value) {
        if (editor != null) {
            editor.putBoolean("rateNow", value);
            editor.apply();
        }
    }

    /**
     * These store false, so once dismissed a guide stays hidden.
     */
    public void setCompressGuideShown() {
        if (editor != null) {
            editor.putBoolean("showCompressGuide", false);
            editor.apply();
        }
    }
    public void setExtractGuideShown() {
        if (editor != null) {
            editor.putBoolean("showExtractGuide", false);
            editor.apply();
        }
    }

    public void setFolderGuideShown() {
        if (editor != null) {
            editor.putBoolean("showFolderGuide", false);
            editor.apply();
        }
    }

    /**
     * Stays true until setCompressGuideShown stores false; the extract and folder getters pair
     * with their setters the same way.
     */
    public boolean showCompressGuide() {
        if (preferences != null) {
            return preferences.getBoolean("showCompressGuide", true);
        }
        return true;
    }
    public boolean showExtractGuide() {
        if (preferences != null) {
            return preferences.getBoolean("showExtractGuide", true);
        }
        return true;
    }

    public boolean showFolderGuide() {
        if (preferences != null) {
            return preferences.getBoolean("showFolderGuide", true);
        }
        return true;
    }
}
