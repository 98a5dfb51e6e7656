/*
 * Implements GrowthCache over AppSettings, and each instance holds its own Gson.
 */
package app.player.musictube.growth.cache

import app.player.musictube.utils.prefs.AppSettings
import com.google.gson.Gson

class SettingsGrowthCache(private val settings: AppSettings) : GrowthCache {

    private val gson = Gson()

}
