/*
 * Wraps typed reads and writes of named values plus change-listener registration, so settings code
 * does not touch SharedPreferences directly; each getter takes a default value.
 */
package app.player.musictube.utils.prefs

import android.content.SharedPreferences

interface PreferencesStore {
    fun getLong(name: String, default: Long): Long
    fun putLong(name: String, value: Long)

    fun putBoolean(name: String, value: Boolean)

    fun getInt(name: String, default: Int): Int
    fun putInt(name: String, value: Int)

    fun putString(name: String, value: String)

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun getBoolean(name: String, default: Boolean): Boolean
    fun getString(name: String, default: String?): String?
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
}
