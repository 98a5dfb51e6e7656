package app.player.musictube.database

import app.player.musictube.conversion.Track
import app.player.musictube.model.HistoryItem
import app.player.musictube.model.Playlist
import app.player.musictube.model.Video

import io.realm.RealmResults

/**
 * Boundary interface for all Realm database operations.
 */
interface MediaRepository {

    // ── Reads ──────────────────────────────────────────────────────────

    /** Get all videos in a playlist, optionally sorted by date */
    fun getVideosByPlaylist(playlistId: Int, sortByDate: Boolean): RealmResults<Video>

    /** Find all videos where mode matches */
    fun getVideosByMode(mode: Int, sortByDate: Boolean): RealmResults<Video>

    /** Get videos by mode AND playlist with specific ordering; null for an unknown mode */
    fun getVideosByModeAndPlaylist(mode: Int, playlistId: Int, sortByDate: Boolean, descending: Boolean): RealmResults<Video>?

    /** Get the most recently played/added videos */
    fun getRecentVideos(): RealmResults<Video>

    /** Get all user-created playlists */
    fun getPlaylists(): RealmResults<Playlist>

    /** Get user-created playlists together with playlist 0 */
    fun getOrderedPlaylists(): RealmResults<Playlist>

    /** Get a single playlist by id */
    fun getPlaylist(id: Int): Playlist?

    /** Get all items currently waiting in the conversion queue */
    fun getQueueItems(): List<Track>

    /** Get all local conversion items */
    fun getLocalConvertItems(): RealmResults<Track>

    /** Find a local conversion item by title, format, and HD quality */
    fun findLocalItem(title: String, format: String, isHd: Boolean): Track?

    /** Get a copy of the latest algorithm entry */
    fun getLatestAlgorithm(): app.player.musictube.model.HistoryItem?

    // ── Inserts ────────────────────────────────────────────────────────

    /** Store videos with sequential dates for a given mode, optionally clearing that mode first */
    fun insertVideos(videoItems: List<Video>, mode: Int, clearMode: Boolean)

    /** Add or update a local conversion item in the database */
    fun saveLocalConvertItem(localConvertItem: Track)

    /** Create or update a playlist */
    fun savePlaylist(playlist: Playlist?)

    /** Persist an algorithm entry */
    fun saveAlgorithm(algorithm: app.player.musictube.model.HistoryItem)

    /** Insert or update genres */
    fun insertGenres(genreList: List<app.player.musictube.conversion.Playlist>)

    // ── Deletes ────────────────────────────────────────────────────────

    /** Remove all videos in a playlist. Playlist remains, just emptied. */
    fun clearPlaylistVideos(playlistId: Int)

    /** Remove all videos that match a video mode */
    fun clearVideosByMode(mode: Int)

    /** Flip the selected flag of every stored video with the same video id */
    fun toggleVideo(updatedItem: Video)

    /** Remove a local conversion item */
    fun deleteLocalItem(id: Int)

    /**
     * Removes the local conversion items whose ids appear in the list. An empty list does nothing,
     * and ids with no stored item match nothing and are passed over.
     */
    fun deleteLocalItems(itemsIdList: List<Int>)

    /** Remove all genres */
    fun clearGenres()

    /** Delete a playlist and all its videos */
    fun deletePlaylist(id: Int)

    /** Delete all videos in a specific playlist */
    fun deleteVideosInPlaylist(playlistId: Int)

    /** Delete algorithm entries older than the given threshold */
    fun deleteAlgorithmsBefore(time: Long)

    // ── Queries ────────────────────────────────────────────────────────

    /** Check if a video with the given ID exists in the queue (playlist 0) */
    fun isVideoInQueue(videoId: String): Boolean

    /** Check if a playlist contains a specific video */
    fun containsVideo(id: Int, videoId: String): Boolean

    /** Return the number of user-created playlists */
    fun countPlaylists(): Int

    /** Add a video to a playlist in the database */
    fun addVideoToPlaylist(playlist: Playlist, videoItem: Video)

    /** Move an existing video in a playlist to the top (latest date) */
    fun touchVideoInPlaylist(playlistId: Int, videoId: String)

    /** Generate the next available custom playlist id (minimum 10) */
    fun nextPlaylistId(): Int

    // ── Copy helpers ───────────────────────────────────────────────────

    /** Copy a video object from the realm into unmanaged memory */
    fun copyVideoItem(videoItem: Video): Video

    /** Copy a local convert item from the realm into unmanaged memory */
    fun copyLocalConvertItem(localConvertItem: Track): Track
}
