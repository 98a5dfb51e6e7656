/*
 * Forwards every call straight to one SharedPreferences instance, and each put commits through its
 * own editor with apply.
 */
package app.player.musictube.utils.prefs

import android.content.SharedPreferences

class SharedPreferencesStore(private val _sharedPreferences: SharedPreferences): PreferencesStore {
    /**
     * Reading a name that was stored under another type throws ClassCastException instead of
     * returning the default.
     */
    override fun getLong(name: String, default: Long): Long {
        return _sharedPreferences.getLong(name, default)
    }

    override fun putLong(name: String, value: Long) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows sees the new value without waiting for the disk.
        _sharedPreferences.edit().putLong(name, value).apply()
    }

    override fun putBoolean(name: String, value: Boolean) {
        _sharedPreferences.edit().putBoolean(name, value).apply()
    }

    override fun getInt(name: String, default: Int): Int {
        return _sharedPreferences.getInt(name, default)
    }

    override fun putInt(name: String, value: Int) {
        _sharedPreferences.edit().putInt(name, value).apply()
    }

    override fun putString(name: String, value: String) {
        _sharedPreferences.edit().putString(name, value).apply()
    }

    /**
     * SharedPreferences keeps only a weak reference to the listener, so the caller must hold it or
     * callbacks may stop.
     */
    override fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        _sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getBoolean(name: String, default: Boolean): Boolean {
        return _sharedPreferences.getBoolean(name, default)
    }

    override fun getString(name: String, default: String?): String? {
        return _sharedPreferences.getString(name, default)
    }

    override fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        _sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
