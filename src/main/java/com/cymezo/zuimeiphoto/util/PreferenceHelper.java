/*
 * Wraps the private "preview_counts" preferences file, which holds one int per spec id, keyed by
 * that id, beside one boolean under the save_tip_shown key; every write goes through apply().
 */
package com.cymezo.zuimeiphoto.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Kept across starts: how often each spec's preview was shown, and whether the save tip was.
 */
public class PreferenceHelper {
    private static final String SAVE_TIP_SHOWN = "save_tip_shown";
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("preview_counts", Context.MODE_PRIVATE);
    }

    public Integer getCount(String specId) {
        return preferences.getInt(specId, 0);
    }

    public void increaseCount(String specId) {
        // Reads, then writes: a stored 2 becomes 3, and an absent id becomes 1.
        preferences.edit().putInt(specId, getCount(specId) + 1).apply();
    }

    public void resetCount(String specId) {
        // Removing the key makes getCount return 0 again.
        preferences.edit().remove(specId).apply();
    }

    public boolean isSaveTipShown() {
        return preferences.getBoolean(SAVE_TIP_SHOWN, false);
    }

    public void setSaveTipShown(boolean shown) {
        preferences.edit().putBoolean(SAVE_TIP_SHOWN, shown).apply();
    }
}
