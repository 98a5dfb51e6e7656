/*
 * Implements every repository operation against the default Realm, which the constructor
 * configures with schema version 2 and SchemaMigration. Each method opens the default instance,
 * runs a query or a transaction, and closes the instance only when the calling thread is not the
 * main looper thread, so instances on the main thread are left open. Playlist index 0 is checked
 * as the queue, index 1 is read as the recent list, and custom playlists use index 10 or higher.
 * Three methods skip any mode missing from AppUtils.videoModes. insertVideos first clears the mode
 * if asked, then reads playlist 0's video ids, then writes.
 */
package app.player.musictube.database

import android.content.Context
import android.os.Looper

import app.player.musictube.conversion.Track
import app.player.musictube.migration.SchemaMigration
import app.player.musictube.model.HistoryItem
import app.player.musictube.model.Playlist
import app.player.musictube.model.Video
import app.player.musictube.utils.AppUtils

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

import java.util.Date

/**
 * Centralizes all Realm database access.
 * Realm instances are closed after use whenever the caller is not on the main thread.
 */
class RealmMediaRepository(context: Context) : MediaRepository {

    /**
     * Captured once and compared by reference in closeRealmIfBackground to decide whether an
     * instance may be closed.
     */
    private val mainThread: Thread

    /**
     * Order matters here: Realm.init must run before the configuration is built, and the default
     * configuration must be set before getDefaultInstance so that instance opens with the schema
     * version and migration.
     */
    init {
        Realm.init(context)
        val config = RealmConfiguration.Builder()
            .schemaVersion(2L)
            .migration(SchemaMigration())
            .build()
        Realm.setDefaultConfiguration(config)
        // Looper.getMainLooper() yields the main thread whichever thread builds the repository.
        mainThread = Looper.getMainLooper().thread
        // Open the default instance once on the constructing thread
        Realm.getDefaultInstance()
    }

    // ── helpers ──────────────────────────────────────────────────────────

    /** Close the realm unless running on the main thread. */
    private fun closeRealm(realm: Realm?) {
        // Accepts null so finally blocks can pass an instance that may never have been opened.
        realm.closeRealmIfBackground()
    }

    /**
     * Extension: close the realm when the current thread is not the main thread.
     */
    private fun Realm?.closeRealmIfBackground() {
        // The null check lets callers whose getDefaultInstance threw pass their still-null
        // variable safely.
        if (this != null && Thread.currentThread() != mainThread) {
            close()
        }
    }

    // ── Reads ────────────────────────────────────────────────────────────

    override fun getVideosByPlaylist(playlistId: Int, sortByDate: Boolean): RealmResults<Video> {
        val database = Realm.getDefaultInstance()
        val query = database.where(Video::class.java)
            .equalTo("playlistId", playlistId)
        // Sorts by addedDate ascending, so older additions come first; without sortByDate Realm's
        // own order is kept.
        if (sortByDate) query.sort("addedDate")
        val result = query.findAll()
        database.closeRealmIfBackground()
        return result
    }

    override fun getVideosByMode(mode: Int, sortByDate: Boolean): RealmResults<Video> {
        val database = Realm.getDefaultInstance()
        val query = database.where(Video::class.java)
            .equalTo("mode", mode)
        if (sortByDate) query.sort("addedDate")
        val result = query.findAll()
        database.closeRealmIfBackground()
        return result
    }

    /**
     * Returns null for a mode outside AppUtils.videoModes before any Realm is opened; descending
     * only has an effect when sortByDate is true.
     */
    override fun getVideosByModeAndPlaylist(mode: Int, playlistId: Int, sortByDate: Boolean, descending: Boolean): RealmResults<Video>? {
        // Ignore unknown video modes
        if (AppUtils.videoModes.contains(mode).not()) return null
        val database = Realm.getDefaultInstance()
        val query = database.where(Video::class.java)
            .equalTo("mode", mode)
            .equalTo("playlistId", playlistId)
        if (sortByDate) query.sort("addedDate", if (descending) Sort.DESCENDING else Sort.ASCENDING)
        val result = query.findAll()
        database.closeRealmIfBackground()
        return result
    }

    /**
     * Reads playlistId 1 newest first, the reverse of the ascending sort used by the other video
     * reads.
     */
    override fun getRecentVideos(): RealmResults<Video> {
        val database = Realm.getDefaultInstance()
        val query = database.where(Video::class.java)
            .equalTo("playlistId", 1)
            .sort("addedDate", Sort.DESCENDING)
        val result = query.findAll()
        database.closeRealmIfBackground()
        return result
    }

    override fun getLocalConvertItems(): RealmResults<Track> {
        val database = Realm.getDefaultInstance()
        val result = database.where(Track::class.java).findAll()
        database.closeRealmIfBackground()
        return result
    }

    override fun copyLocalConvertItem(localConvertItem: Track): Track {
        val database = Realm.getDefaultInstance()
        val copied = database.copyFromRealm(localConvertItem)
        database.closeRealmIfBackground()
        return copied
    }

    override fun copyVideoItem(videoItem: Video): Video {
        val database = Realm.getDefaultInstance()
        val copied = database.copyFromRealm(videoItem)
        database.closeRealmIfBackground()
        return copied
    }

    override fun getPlaylists(): RealmResults<Playlist> {
        val database = Realm.getDefaultInstance()
        // Indexes below 10 are excluded, which leaves out the queue at 0 and the recent list at 1.
        val query = database.where(Playlist::class.java)
            .greaterThanOrEqualTo("index", 10)
        val result = query.findAll()
        database.closeRealmIfBackground()
        return result
    }

    override fun getOrderedPlaylists(): RealmResults<Playlist> {
        val database = Realm.getDefaultInstance()
        // The conditions are not wrapped in beginGroup/endGroup, so Realm's own rules decide how
        // or() joins index >= 10 with the pair of conditions on index 0 and the linked
        // videos.playlistId.
        val query = database.where(Playlist::class.java)
            .greaterThanOrEqualTo("index", 10)
            .or()
            .equalTo("index", 0)
            .equalTo("videos.playlistId", 0)
        val result = query.findAll()
        database.closeRealmIfBackground()
        return result
    }

    override fun getPlaylist(id: Int): Playlist? {
        val database = Realm.getDefaultInstance()
        val result = database.where(Playlist::class.java)
            .equalTo("index", id).findFirst()
        database.closeRealmIfBackground()
        return result
    }

    override fun getQueueItems(): List<Track> {
        val realm = Realm.getDefaultInstance()
        try {
            // The transaction first moves every track with status 1 back to status 0; the read
            // that follows then returns those tracks along with the ones already at 0.
            realm.executeTransaction {
                val query = it.where(Track::class.java)
                // reset items with load status 1 back to 0
                query.equalTo("status", 0).or()
                    .equalTo("status", 1)
                for (conItem in query.findAll()) {
                    if (conItem.getStatusCode() == 1) {
                        conItem.setStatusValue(0)
                    }
                }
            }
            // Returns unmanaged copies sorted by id. For example, tracks id 3 with status 0, id 1
            // with status 1 and id 2 with status 2 give ids [1, 3].
            return realm.where(Track::class.java)
                .equalTo("status", 0)
                .sort("id")
                .findAll().let {
                    realm.copyFromRealm(it)
                }
        } finally {
            realm.closeRealmIfBackground()
        }
    }

    /**
     * Picks the entry with the largest time and returns it as an unmanaged copy; an empty table or
     * any exception gives null.
     */
    override fun getLatestAlgorithm(): HistoryItem? {
        var database: Realm? = null
        return try {
            database = Realm.getDefaultInstance()
            val query = database.where(HistoryItem::class.java)
                .sort("time", Sort.DESCENDING)
            query.findFirst()?.let {
                database.copyFromRealm(it)
            }
        } catch (e: Exception) {
            null
        } finally {
            database.closeRealmIfBackground()
        }
    }

    // ── Inserts ──────────────────────────────────────────────────────────

    override fun insertVideos(videoItems: List<Video>, mode: Int, clearMode: Boolean) {
        // Ignore unknown video modes (matches getVideosByModeAndPlaylist)
        if (AppUtils.videoModes.contains(mode).not()) return
        // Clearing runs in its own transaction before the known-ids read and before this method
        // opens its instance.
        if (clearMode) {
            clearVideosByMode(mode)
        }
        // The new list holds the same Video objects, so the selected flags set next also change
        // the caller's items.
        val newItems = videoItems.toMutableList()
        // Videos whose id already appears in playlist 0 are flagged as selected before they are
        // stored.
        markKnownVideos(newItems)

        val database = Realm.getDefaultInstance()
        database.beginTransaction()
        // One base time for the whole batch; each item gets base plus its index in milliseconds,
        // so items at t get t, t+1, t+2 and an addedDate sort keeps the list order.
        val currentDate = Date()
        for ((index, item) in newItems.withIndex()) {
            item.setAddedDate(Date(currentDate.time + index))
            database.insert(item)
        }
        database.commitTransaction()
        database.closeRealmIfBackground()
    }

    /**
     * Next id is the highest index plus one, and never below 10. For example, a max of 14 gives
     * 15, a max of 3 gives 4 and then 10, and an empty table gives 0 and then 10.
     */
    override fun nextPlaylistId(): Int {
        try {
            val database = Realm.getDefaultInstance()
            var maxId = 0
            try {
                maxId = database.where(Playlist::class.java)
                    .max("index")?.toInt()?.plus(1) ?: 0
            } catch (_: ArrayIndexOutOfBoundsException) {
                // fall back to 0
            } finally {
                closeRealm(database)
            }
            //custom playlist id min 10
            return maxId.coerceAtLeast(10)
        } catch (e: Exception) {
            // Any other failure, including opening the Realm, also falls back to 10.
            return 10
        }
    }

    override fun saveLocalConvertItem(localConvertItem: Track) {
        // A rank of -1 gets the highest stored track id plus one, or 0 on an empty table; ids 0 to
        // 4 give 5. The max is read on a separate instance that is closed before the write.
        if (localConvertItem.getRankIndex() == -1) {
            val db = Realm.getDefaultInstance()
            var maxId = 0
            try {
                maxId = db.where(Track::class.java)
                    .max("id")?.toInt()?.plus(1) ?: 0
            } catch (_: ArrayIndexOutOfBoundsException) {
                // fall back to 0
            } finally {
                closeRealm(db)
            }
            localConvertItem.setRankValue(maxId)
        }
        // insertOrUpdate overwrites an existing row with the same primary key instead of adding a
        // second one.
        val database = Realm.getDefaultInstance()
        database.beginTransaction()
        database.insertOrUpdate(localConvertItem)
        database.commitTransaction()
        database.closeRealmIfBackground()
    }

    override fun savePlaylist(playlist: Playlist?) {
        if (playlist == null) return
        // A playlist whose index is still -1 throws a plain Exception before the database is
        // touched; a null playlist is ignored silently.
        if (playlist.getIndex() == -1) {
            throw Exception("undefined playlist id")
        }
        val database = Realm.getDefaultInstance()
        database.beginTransaction()
        database.insertOrUpdate(playlist)
        database.commitTransaction()
        database.closeRealmIfBackground()
    }

    override fun saveAlgorithm(algorithm: HistoryItem) {
        val database = Realm.getDefaultInstance()
        database.beginTransaction()
        database.insertOrUpdate(algorithm)
        database.commitTransaction()
        database.closeRealmIfBackground()
    }

    // ── Deletes ──────────────────────────────────────────────────────────

    override fun clearPlaylistVideos(playlistId: Int) {
        val database = Realm.getDefaultInstance()
        val playlist = database.where(Playlist::class.java).equalTo("index", playlistId).findFirst()
        // deleteAllFromRealm removes the listed Video objects from the database, not only their
        // links; the playlist row stays. No transaction starts when the id is unknown.
        playlist?.let {
            database.beginTransaction()
            it.getVideos().deleteAllFromRealm()
            database.commitTransaction()
        }
        database.closeRealmIfBackground()
    }

    override fun clearVideosByMode(mode: Int) {
        // Ignore unknown video modes
        if (AppUtils.videoModes.contains(mode).not()) return
        var database: Realm? = null
        try {
            database = Realm.getDefaultInstance()
            // executeTransaction commits on success and cancels if the block throws; the finally
            // block still closes the instance on background threads.
            database.executeTransaction { realm ->
                val items = realm.where(Video::class.java)
                    .equalTo("mode", mode).findAll()
                if (items.size > 0) {
                    items.deleteAllFromRealm()
                }
            }
        } finally {
            closeRealm(database)
        }
    }

    override fun clearGenres() {
        val database = Realm.getDefaultInstance()
        database.beginTransaction()
        // Deletes every row of the conversion Playlist type, the type insertGenres writes.
        database.where(app.player.musictube.conversion.Playlist::class.java)
            .findAll()
            .deleteAllFromRealm()
        database.commitTransaction()
        database.closeRealmIfBackground()
    }

    override fun deleteVideosInPlaylist(playlistId: Int) {
        val database = Realm.getDefaultInstance()
        // Matches the Video.playlistId field, whereas clearPlaylistVideos deletes whatever is in
        // the playlist's videos list. A transaction opens only when something matched.
        val videos = database.where(Video::class.java)
            .equalTo("playlistId", playlistId).findAll()
        if (videos.isNotEmpty()) {
            database.beginTransaction()
            videos.deleteAllFromRealm()
            database.commitTransaction()
        }
        database.closeRealmIfBackground()
    }

    override fun deletePlaylist(id: Int) {
        val database = Realm.getDefaultInstance()
        // The videos and the playlist are removed in one transaction; an unknown id commits an
        // empty transaction.
        database.beginTransaction()
        val playlist = database.where(Playlist::class.java)
            .equalTo("index", id)
            .findFirst()
        playlist?.let {
            it.getVideos().deleteAllFromRealm()
            it.deleteFromRealm()
        }
        database.commitTransaction()
        database.closeRealmIfBackground()
    }

    override fun deleteLocalItem(id: Int) {
        // Negative ids return before any Realm is opened.
        if (id < 0) return
        val realm = Realm.getDefaultInstance()
        val items = realm.where(Track::class.java)
            .equalTo("id", id)
            .findAll()
        items?.let {
            if (it.isNotEmpty()) {
                realm.beginTransaction()
                items.deleteAllFromRealm()
                realm.commitTransaction()
            }
        }
        realm.closeRealmIfBackground()
    }

    override fun deleteLocalItems(itemsIdList: List<Int>) {
        // An empty id list returns early, so no in() query is built from an empty array.
        if (itemsIdList.isEmpty()) return
        val database = Realm.getDefaultInstance()
        val results = database.where(Track::class.java)
            .`in`("id", itemsIdList.toTypedArray())
            .findAll()
        if (results != null) {
            database.beginTransaction()
            results.deleteAllFromRealm()
            database.commitTransaction()
        }
        database.closeRealmIfBackground()
    }

    override fun deleteAlgorithmsBefore(time: Long) {
        var database: Realm? = null
        try {
            database = Realm.getDefaultInstance()
            // Deletes entries whose time is strictly less than the threshold; exceptions are
            // printed and swallowed, so callers never see a failure.
            database?.executeTransaction {
                val algs = it.where(HistoryItem::class.java)
                    .lessThan("time", time)
                    .findAll()
                if (algs.isNotEmpty()) {
                    algs.deleteAllFromRealm()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeRealm(database)
        }
    }

    // ── Queries ──────────────────────────────────────────────────────────

    override fun isVideoInQueue(videoId: String): Boolean {
        val database = Realm.getDefaultInstance()
        // Counts Video rows whose own playlistId field is 0 and returns true for any non-zero
        // count.
        val exists = database.where(Video::class.java)
            .equalTo("videoId", videoId)
            .equalTo("playlistId", 0)
            .count() != 0L
        database.closeRealmIfBackground()
        return exists
    }

    override fun containsVideo(id: Int, videoId: String): Boolean {
        var database: Realm? = null
        return try {
            database = Realm.getDefaultInstance()
            // A link query on the playlist's videos list: true when playlist id holds at least one
            // video with that videoId.
            database.where(Playlist::class.java)
                .equalTo("index", id)
                .equalTo("videos.videoId", videoId)
                .count() > 0L
        } finally {
            database.closeRealmIfBackground()
        }
    }

    override fun addVideoToPlaylist(playlist: Playlist, videoItem: Video) {
        var database: Realm? = null
        try {
            database = Realm.getDefaultInstance()
            // Changes to managed objects must happen inside a write transaction. The date is set
            // to now so that the video sorts last under the ascending addedDate order.
            database.executeTransaction {
                videoItem.setAddedDate(Date())
                playlist.getVideos().add(videoItem)
            }
        } finally {
            database.closeRealmIfBackground()
        }
    }

    override fun findLocalItem(title: String, format: String, isHd: Boolean): Track? {
        val database = Realm.getDefaultInstance()
        // The format argument is compared with the fileName field and isHd with the selected
        // field; only the first match is returned.
        val result = database.where(Track::class.java)
            .equalTo("title", title)
            .equalTo("fileName", format)
            .equalTo("selected", isHd)
            .findFirst()
        database.closeRealmIfBackground()
        return result
    }

    override fun countPlaylists(): Int {
        val database = Realm.getDefaultInstance()
        val count = database.where(Playlist::class.java)
            .greaterThanOrEqualTo("index", 10)
            .count()
        database.closeRealmIfBackground()
        // count() returns a Long, so values above Int.MAX_VALUE are capped there instead of
        // wrapping on conversion.
        return if (count <= Int.MAX_VALUE) count.toInt() else Int.MAX_VALUE
    }

    override fun toggleVideo(updatedItem: Video) {
        val realm = Realm.getDefaultInstance()
        // Only the videoId of the argument is used; every stored row with that id, in any playlist
        // or mode, has its flag inverted.
        val items = realm.where(Video::class.java)
            .equalTo("videoId", updatedItem.getVideoId())
            .findAll()
        // The transaction opens even when nothing matched, and then commits with no changes.
        realm.beginTransaction()
        for (item in items) {
            item.setSelected(!item.isSelected())
        }
        realm.commitTransaction()
        realm.closeRealmIfBackground()
    }

    override fun insertGenres(genreList: List<app.player.musictube.conversion.Playlist>) {
        val database = Realm.getDefaultInstance()
        try {
            database.beginTransaction()
            // The whole list is written in one transaction; rows whose primary key already exists
            // are updated.
            database.insertOrUpdate(genreList)
            database.commitTransaction()
        } finally {
            database.closeRealmIfBackground()
        }
    }

    override fun touchVideoInPlaylist(playlistId: Int, videoId: String) {
        var database: Realm? = null
        try {
            database = Realm.getDefaultInstance()
            val playlist = database.where(Playlist::class.java)
                .equalTo("index", playlistId).findFirst() ?: return
            // Scans the list in order, so when a videoId appears more than once only its first
            // entry gets the new date.
            val videoItem = playlist.getVideos().firstOrNull { it.getVideoId() == videoId } ?: return
            database.beginTransaction()
            videoItem.setAddedDate(Date())
            database.commitTransaction()
        } finally {
            database.closeRealmIfBackground()
        }
    }

    // ── Private helpers ─────────────────────────────────────────────────

    /** Mark videos that are already stored in playlist 0 as selected. */
    private fun markKnownVideos(videoItems: List<Video>) {
        // An empty list skips the playlist-0 query altogether.
        if (videoItems.isEmpty()) return
        // One query builds a set, so each item check is a hash lookup instead of a database query.
        val playlistVideoSet = queryKnownVideoIds()
        for (item in videoItems) {
            if (playlistVideoSet.contains(item.getVideoId())) {
                item.setSelected(true)
            }
        }
    }

    /** Collect the video ids of playlist 0. */
    private fun queryKnownVideoIds(): HashSet<String> {
        val ids = HashSet<String>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            // A missing playlist 0 leaves the set empty, so no video gets marked.
            val playlist = realm.where(Playlist::class.java)
                .equalTo("index", 0)
                .findFirst()
            val videos: RealmList<Video>? = playlist?.let { it.getVideos() }
            videos?.let { list ->
                for (video in list) {
                    ids.add(video.getVideoId())
                }
            }
        } finally {
            realm.closeRealmIfBackground()
        }
        return ids
    }
}
