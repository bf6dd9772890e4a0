package com.library.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Key-value storage in one private shared preferences file. Objects are kept as Gson JSON.
 */
@Singleton
public class PrefUtils {

    private static final String PREFS_NAME = "com.library.preferences";

    private final SharedPreferences mPreferences;
    private final Gson mGson;

    @Inject
    PrefUtils(Context context, Gson gson) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mGson = gson;
    }

    /**
     * @return the stored value, or null when the key was never set
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or 0 when the key was never set
     */
    public int getInteger(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void setInteger(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * @return the stored object, or null when the key was never set
     */
    public <T> T getObject(String key, Class<T> type) {
        return mGson.fromJson(mPreferences.getString(key, null), type);
    }

    public void setObject(String key, Object value) {
        mPreferences.edit().putString(key, mGson.toJson(value)).apply();
    }

    public void clearAll() {
        mPreferences.edit().clear().apply();
    }
}
