/*
 * Holds one process-wide KeyValueDatabase, created on first request with the name from keyLowerT
 * and version 1. ConfigReader reads and writes all its settings through this database.
 */
package app.os.store;

import android.content.Context;

import rei.jds.adl.libs.adsbase.store.BaseStore;
import rei.jds.adl.libs.core.storage.KeyValueDatabase;
import app.os.keys.KeyStrings;

public class SdkStore extends BaseStore {
    private static KeyValueDatabase instance;

    public static synchronized KeyValueDatabase getStore(Context context) {
        try {
            if (instance == null) {
                // Using the application context keeps this static field from holding on to a
                // shorter-lived context passed in by a caller.
                instance = new KeyValueDatabase(context.getApplicationContext(), KeyStrings.keyLowerT(), 1);
            }
        } catch (Throwable e) {
            // a failed creation leaves the store unset
        }
        // The result can be null after a failed creation, and each later call tries to create the
        // database again.
        return instance;
    }
}
