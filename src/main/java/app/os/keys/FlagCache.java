/*
 * Keeps one boolean flag in memory, backed by ConfigReader under the key from keyUpperR, with
 * false as the default. Reads load it at most once per successful load, and a successful write
 * clears the loaded state so the next read goes back to storage.
 */
package app.os.keys;

import android.content.Context;

import app.os.store.ConfigReader;

public class FlagCache {
    private static boolean enabled;
    private static boolean loaded;

    static {
        enabled = false;
        loaded = false;
    }

    public static boolean isEnabled(Context context) {
        try {
            // If anything inside the try throws, loaded stays false and the next call tries the
            // read again, while this call returns the current in-memory value.
            if (!loaded) {
                enabled = ConfigReader.getBoolean(context, KeyStrings.keyUpperR(), false);
                loaded = true;
            }
        } catch (Throwable e) {
        }
        return enabled;
    }

    public static boolean setEnabled(Context context, boolean value) {
        try {
            // The memory value changes before the write. If the save fails and loaded was already
            // true, isEnabled keeps returning this unsaved value.
            enabled = value;
            boolean saved = ConfigReader.putBoolean(context, KeyStrings.keyUpperR(), value, -1);
            if (saved) {
                loaded = false;
            }
            return saved;
        } catch (Throwable e) {
            return false;
        }
    }
}
