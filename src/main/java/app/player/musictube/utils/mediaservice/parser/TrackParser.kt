package app.player.musictube.utils.mediaservice.parser

import app.player.musictube.utils.mediaservice.youtube.YouTubeSearchItem
import org.json.JSONObject

/**
 * Turns one video renderer entry of a YouTube list into an item. Entries that are no video, such
 * as a continuationItemRenderer, give null.
 */
interface TrackParser {
    /**
     * Takes whichever video renderer the entry holds.
     */
    fun parseTrack(item: JSONObject?): YouTubeSearchItem?
    fun parseTrack(item: JSONObject?, rendererKey: String): YouTubeSearchItem?
}
