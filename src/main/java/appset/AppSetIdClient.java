package appset;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app set ID of an app, kept in the "app_set_id_storage" preferences.
 */
public class AppSetIdClient {
    public final Context context;

    public AppSetIdClient(Context context) {
        this.context = context;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
    }

    /** Stores now as the ID's last-used time. */
    public static void markUsed(Context context) throws AppSetIdException {
        // commit writes synchronously and reports failure, which apply would not; a false result
        // becomes AppSetIdException.
        if (!getPreferences(context).edit().putLong("app_set_id_last_used_time", System.currentTimeMillis()).commit()) {
            throw new AppSetIdException("Failed to store the app set ID last used time.");
        }
    }
}
