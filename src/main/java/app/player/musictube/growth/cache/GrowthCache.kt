/*
 * Declares an interface with no members, which SettingsGrowthCache implements.
 */
package app.player.musictube.growth.cache

interface GrowthCache
