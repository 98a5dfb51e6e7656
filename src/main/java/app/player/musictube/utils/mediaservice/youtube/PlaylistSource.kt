package app.player.musictube.utils.mediaservice.youtube

import app.player.musictube.utils.mediaservice.youtube2.YouTubeSearchItem

/**
 * Returns the items for a playlist id, wrapped in e.b.l.
 */
interface PlaylistSource {
    fun fetchItems(playlistId: String): e.b.l<List<YouTubeSearchItem>>
}
