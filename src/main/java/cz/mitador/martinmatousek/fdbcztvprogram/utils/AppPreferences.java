/*
 * Wraps a SharedPreferences file and keeps int, long, float and boolean values in it as strings,
 * converting them back on every read. The constructors choose the backing file once: an empty name
 * opens the app's default preferences, and any other name opens a private named file. Reads go
 * straight to that file. Writes go through the inner Editor, which converts values to strings and
 * stages them on one framework editor until commit or apply. A key read by a typed getter must
 * have been written through this Editor or as a string, because the framework's getString rejects
 * values stored in native non-string form.
 */
package cz.mitador.martinmatousek.fdbcztvprogram.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences wrapper that stores every primitive value as a string.
 */
public class AppPreferences implements SharedPreferences {
    /**
     * Process-wide flag shared by all instances, changed only through the static accessors below.
     */
    private static boolean sLoggingEnabled = true;

    private static final String TAG = "cz.mitador.martinmatousek.fdbcztvprogram.utils.AppPreferences";
    private static final int ORIGINAL_ITERATION_COUNT = 10000;

    /**
     * Name given at construction; an empty value means the default preferences file was opened.
     */
    private String sharedPrefFilename;
    private SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        this(context, "", Context.MODE_PRIVATE);
    }

    public AppPreferences(Context context, int mode) {
        this(context, "", mode);
    }

    public AppPreferences(Context context, String filename) {
        this(context, filename, Context.MODE_PRIVATE);
    }

    /**
     * @param mode ignored, the file is always opened in private mode
     */
    private AppPreferences(Context context, String filename, int mode) {
        // Opens the backing file during construction; every getter and Editor then uses this one
        // instance.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferenceFile(context, filename);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as a request for the default preferences; any
     * other name opens that file in private mode.
     */
    private SharedPreferences getSharedPreferenceFile(Context context, String sharedPrefFilename) {
        this.sharedPrefFilename = sharedPrefFilename;

        if (TextUtils.isEmpty(sharedPrefFilename)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            return context.getSharedPreferences(sharedPrefFilename, Context.MODE_PRIVATE);
        }

    }

    /**
     * Retrieve all values from the preferences, each converted to its string form.
     *
     * @return Returns a map containing a list of pairs key/value representing the preferences.
     */
    @Override
    public Map<String, String> getAll() {
        // Each value is turned into text with toString, so an int stored natively as 5 appears as
        // "5" and a string set appears in its set's toString form.
        Map<String, ?> storedMap = sharedPreferences.getAll();
        Map<String, String> stringMap = new HashMap<String, String>(storedMap.size());
        for (Map.Entry<String, ?> entry : storedMap.entrySet()) {
            stringMap.put(entry.getKey(), entry.getValue().toString());
        }
        Log.d("AppPreferences", "getAll");
        return stringMap;
    }

    @Override
    public String getString(String key, String defaultValue) {
        // A null default makes absence detectable, so the caller's default is returned only when
        // the key is missing.
        String storedValue = sharedPreferences.getString(key, null);
        if (storedValue == null) {
            return defaultValue;
        }

        return storedValue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        // String sets are stored natively, not as strings; returning a copy lets the caller change
        // it without touching the set the framework holds.
        Set<String> storedSet = sharedPreferences.getStringSet(key, null);
        if (storedSet == null) {
            return defaultValues;
        }

        Set<String> copy = new HashSet<String>(storedSet.size());
        for (String value : storedSet) {
            copy.add(value);
        }
        return copy;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Parses the stored text: "42" written by putInt gives 42, while an absent key or text
        // such as "4.2" or "abc" gives defaultValue.
        String storedValue = sharedPreferences.getString(key, null);
        if (storedValue == null) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(storedValue);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        // Same scheme as getInt: "9000000000" parses to 9000000000L, and missing or malformed text
        // falls back to defaultValue.
        String storedValue = sharedPreferences.getString(key, null);
        if (storedValue == null) {
            return defaultValue;
        }

        try {
            return Long.parseLong(storedValue);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        // Float.toString in putFloat writes text like "1.5", which parses back to the same float;
        // unparsable text returns defaultValue.
        String storedValue = sharedPreferences.getString(key, null);
        if (storedValue == null) {
            return defaultValue;
        }

        try {
            return Float.parseFloat(storedValue);
        } catch (NumberFormatException nfe) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so other stored
        // text such as "yes" reads as false, not defaultValue; defaultValue applies only when the
        // key is absent.
        String storedValue = sharedPreferences.getString(key, null);
        if (storedValue == null) {
            return defaultValue;
        }

        try {
            return Boolean.parseBoolean(storedValue);
        } catch (NumberFormatException nfe) {
            throw new ClassCastException(nfe.getMessage());
        }
    }

    @Override
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    @Override
    public Editor edit() {
        // Each call returns a new Editor around its own framework editor, so changes staged in one
        // are not seen by another.
        return new Editor();
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }

    public static void setLoggingEnabled(boolean loggingEnabled) {
        sLoggingEnabled = loggingEnabled;
    }

    /**
     * Converts typed values to the string forms that the outer getters parse; nothing reaches the
     * file until commit or apply.
     */
    public final class Editor implements SharedPreferences.Editor {
        private SharedPreferences.Editor mEditor;

        private Editor() {
            mEditor = sharedPreferences.edit();
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            mEditor.putString(key, value);

            return this;
        }

        public SharedPreferences.Editor putUnencryptedString(String key, String value) {
            mEditor.putString(key, value);

            return this;
        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            // Copies the values into a new set before staging, so later changes to the caller's
            // set do not alter what is written.
            Set<String> newValues = new HashSet<String>(values.size());
            for (String value : values) {
                newValues.add(value);
            }

            mEditor.putStringSet(key, newValues);

            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            mEditor.putString(key, Integer.toString(value));

            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            mEditor.putString(key, Long.toString(value));

            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            mEditor.putString(key, Float.toString(value));

            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            // Stores "true" or "false", the forms getBoolean reads back as true and false.
            mEditor.putString(key, Boolean.toString(value));

            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            mEditor.remove(key);

            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            mEditor.clear();

            return this;
        }

        @Override
        public boolean commit() {
            return mEditor.commit();
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void apply() {
            // apply exists from Gingerbread on and writes asynchronously; older platforms fall
            // back to the synchronous commit, and its result is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mEditor.apply();
            } else {
                commit();
            }
        }

    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener changeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener);
    }

    /**
     * Forwards to the one-argument registration, so the listener is held by the backing
     * preferences file.
     */
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener changeListener, boolean immediatelyDispatchEvents) {
        registerOnSharedPreferenceChangeListener(changeListener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener changeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(changeListener);
    }

}
