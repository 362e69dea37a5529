package app.util;

import android.util.Log;

public class StringUtils {

    /**
     * Logs the label and value under the tag.
     */
    public static void logValue(String label, int value, String tag) {
        // No separator is added, so "count" and 5 log "count5".
        Log.d(tag, label + value);
    }
}
