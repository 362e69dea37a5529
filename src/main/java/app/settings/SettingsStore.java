/*
 * Static helpers read and write the game's values in one private preferences file, reopened
 * through prefs on each call, so callers need only a Context and a key.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's stored values, kept in the "settingsMessage" preferences file that GameActivity and
 * GdprConsent also use.
 */
public class SettingsStore {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static Integer getInteger(String key, Context context) {
        SharedPreferences p = prefs(context);
        // Returns null when the key was never stored, which tells an unset value apart from a
        // stored 0 that getInt would hide.
        return p.contains(key) ? p.getInt(key, 0) : null;
    }

    public static float getFloat(String key, Context context) {
        return prefs(context).getFloat(key, 0f);
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void putInt(String key, Context context, int value) {
        // apply saves in the background, but later reads in this process see the new value at
        // once.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putString(String key, Context context, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
