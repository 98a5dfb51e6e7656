/*
 * Gives the current client version and learns one from page text.
 */
package app.player.musictube.utils.mediaservice.youtube

interface ClientVersionSource {
    val version: String
    fun extractVersion(page: String?): Unit
}
