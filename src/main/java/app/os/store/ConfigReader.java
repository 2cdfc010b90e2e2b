/*
 * Stores typed settings as strings in one lazily created ExpiringPrefs, named "android", on top of
 * the SdkStore database. Longs are stored as decimal text and booleans as "1" or "0". Every read
 * returns its default on missing data or on any error, and every write returns false on error.
 */
package app.os.store;

import android.content.Context;

import rei.jds.adl.libs.core.storage.ExpiringPrefs;
import rei.jds.adl.libs.core.text.TextUtil;

public class ConfigReader {
    private static ExpiringPrefs prefs;

    public static String getString(Context context, String key, String defaultValue) {
        try {
            init(context);
            return prefs.getString(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean putString(Context context, String key, String value, long expiry) {
        try {
            init(context);
            return prefs.putString(key, value, expiry);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one ExpiringPrefs, which all later
     * reads and writes then share.
     */
    private static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = new ExpiringPrefs("android".trim() + "", SdkStore.getStore(context));
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        try {
            String value = getString(context, key, null);
            if (!TextUtil.isEmpty(new String[]{value})) {
                // Text that is not a number throws NumberFormatException and falls to the catch,
                // so "42" gives 42 while "abc" gives defaultValue.
                return Long.valueOf(value).longValue();
            }
            return defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean putLong(Context context, String key, long value, long expiry) {
        return putString(context, key, String.valueOf(value), expiry);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            String value = getString(context, key, null);
            if (TextUtil.isEmpty(new String[]{value})) {
                return defaultValue;
            }
            if ("1".equals(value)) {
                return true;
            }
            if ("0".equals(value)) {
                return false;
            }
            // Stored text other than "1" or "0", such as "true", is treated as absent and gives
            // defaultValue.
            return defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean putBoolean(Context context, String key, boolean value, long expiry) {
        return putString(context, key, value ? "1" : "0", expiry);
    }
}
