/*
 * Realm model of a named list of videos keyed by its index, plus static helpers that edit stored
 * playlists inside Realm transactions. Saving takes an index from the media repository while the
 * index is still -1, and it stamps each contained video with the playlist's index and id before
 * writing. The queue helpers rebuild or extend the index-2 playlist and give entries added dates
 * one second apart. The delete helpers remove an entry from the list and from Realm. Each helper
 * that writes opens its own transaction, so callers must not already be inside one.
 */
package app.player.musictube.model;

import android.os.Looper;

import app.player.musictube.utils.di.ServiceLocator;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Playlist extends RealmObject {
    private String name;

    private int id;

    private RealmList<Video> videos;

    /**
     * index is the primary key; -1 means not yet assigned, and save replaces it with the
     * repository's next id.
     */
    @PrimaryKey
    private int index;

    public Playlist() {
        realmSet$videos(new RealmList<Video>());
        realmSet$index(-1);
    }

    public Playlist(String name, int id, int index) {
        realmSet$videos(new RealmList<Video>());
        realmSet$index(-1);
        realmSet$name(name);
        realmSet$id(id);
        realmSet$index(index);
    }

    /**
     * Leaves index at -1, so the first save assigns one.
     */
    public Playlist(String name, int id) {
        realmSet$videos(new RealmList<Video>());
        realmSet$index(-1);
        realmSet$name(name);
        realmSet$id(id);
    }

    private static void deleteVideo(Realm realm, Playlist playlist, Video video) {
        realm.beginTransaction();
        playlist.getVideos().remove(video);
        if (video.isManaged()) {
            video.deleteFromRealm();
        } else {
            // unmanaged copy: look up the stored entry and delete that one
            RealmQuery query = realm.where(Video.class);
            // A stored entry matches only when mode, videoId and playlistId are all equal, and
            // only the first match is deleted.
            query.equalTo("mode", video.getMode());
            query.equalTo("videoId", video.getVideoId());
            query.equalTo("playlistId", video.getPlaylistId());

            Video copy = (Video) query.findFirst();
            if (copy != null) {
                copy.deleteFromRealm();
            }
        }
        realm.commitTransaction();
    }

    public static void replaceFirstVideo(Realm realm, Playlist playlist, Video video) {
        // The entry at position 0 is deleted in its own committed transaction before the new video
        // is added; an empty list makes get(0) throw.
        deleteVideo(realm, playlist, playlist.getVideos().get(0));
        // copyFromRealm detaches the video, so the playlist receives a standalone copy rather than
        // the caller's managed object.
        playlist.addVideo(realm.copyFromRealm(video));
        playlist.save(realm);
    }

    /**
     * Returns null when no playlist with index 2 exists. Items whose isPlaylist is true are left out
     * of the queue.
     */
    public static Playlist rebuildQueue(Realm realm, OrderedRealmCollection<Video> videos) {
        // the queue is the playlist with index 2; its entries get mode 6
        RealmQuery<Playlist> query = realm.where(Playlist.class);
        query.equalTo("index", 2);
        Playlist playlist = query.findFirst();
        if (playlist == null) {
            return null;
        }
        ServiceLocator.getMediaRepository().clearPlaylistVideos(2);
        RealmQuery q = videos.where();
        q.equalTo("isPlaylist", false);
        List<Video> search = q.findAll();
        realm.beginTransaction();
        playlist.getVideos().clear();
        // The loop counter also counts skipped null entries, so each date stays tied to the
        // original position: entry 3 is dated now plus 3 s.
        for (int i = 0; i < search.size(); i++) {
            Video video = search.get(i);
            if (video != null) {
                Video copy = realm.copyFromRealm(video);
                copy.setMode(6);
                copy.setPlaylistId(2);
                // one second apart to keep the queue order
                Date date = new Date();
                date.setTime(date.getTime() + TimeUnit.SECONDS.toMillis(i));
                copy.setAddedDate(date);
                playlist.getVideos().add(copy);
            }
        }
        realm.commitTransaction();
        return playlist;
    }

    public static Playlist saveQueue(List<Video> videos, boolean clear) {
        Realm realm = Realm.getDefaultInstance();
        Playlist playlist = ServiceLocator.getMediaRepository().getPlaylist(2);
        if (playlist == null) {
            realm.close();
            return null;
        }
        // With clear true, both the repository's stored entries and the in-memory list are
        // emptied; with false, the new videos are appended to the existing ones.
        if (clear) {
            ServiceLocator.getMediaRepository().clearPlaylistVideos(2);
        }
        realm.beginTransaction();
        if (clear) {
            playlist.getVideos().clear();
        }
        playlist.getVideos().addAll(videos);
        // Runs over the whole list after addAll, so existing entries are re-stamped too: with 2
        // old and 3 new videos, the new ones get offsets of 2 to 4 s.
        for (int i = 0; i < playlist.getVideos().size(); i++) {
            Video video = playlist.getVideos().get(i);
            if (video != null) {
                video.setMode(6);
                video.setPlaylistId(2);
                Date date = new Date();
                date.setTime(date.getTime() + TimeUnit.SECONDS.toMillis(i));
                video.setAddedDate(date);
                realm.insert(video);
            }
        }
        realm.commitTransaction();
        // the instance is only closed when not on the main thread
        try {
            if (Thread.currentThread() != Looper.getMainLooper().getThread())
                realm.close();
        } catch (Throwable ignored) {
        }
        return playlist;
    }

    public static void removeVideo(Realm realm, int playlistId, Video video) {
        Playlist playlist = ServiceLocator.getMediaRepository().getPlaylist(playlistId);
        if (playlist == null) {
            return;
        }
        // A video whose playlistId differs is matched by videoId against this playlist's entries,
        // and only the first match is deleted.
        if (playlistId != video.getPlaylistId()) {
            for (Video entry : playlist.getVideos()) {
                if (entry.getVideoId().equals(video.getVideoId())) {
                    deleteVideo(realm, playlist, entry);
                    break;
                }
            }
        } else {
            deleteVideo(realm, playlist, video);
        }
    }

    private void initIndex() {
        if (getIndex() == -1) {
            // Only a playlist still at -1 gets a new id; an existing index is kept.
            realmSet$index(ServiceLocator.getMediaRepository().nextPlaylistId());
        }
    }

    private void updateVideoIndices() {
        for (Video video : getVideos()) {
            // Each video takes the playlist's index as its playlistId and the playlist's id as its
            // mode.
            video.setPlaylistId(getIndex());
            video.setMode(getId());
        }
    }

    public void addVideo(Video video) {
        ServiceLocator.getMediaRepository().addVideoToPlaylist(this, video);
    }

    public int getIndex() {
        return realmGet$index();
    }

    public int getVideoCount() {
        return getVideos().size();
    }

    public int realmGet$id() {
        return id;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public int getId() {
        return realmGet$id();
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String getName() {
        return realmGet$name();
    }

    public RealmList<Video> realmGet$videos() {
        return videos;
    }

    public void realmSet$videos(RealmList<Video> videos) {
        this.videos = videos;
    }

    public RealmList<Video> getVideos() {
        return realmGet$videos();
    }

    public String getThumbnail() {
        // Returns the first video thumbnail that is neither null nor empty, or an empty string
        // when there is none, including for an empty list.
        for (Video v : getVideos()) {
            if (v.getThumbnail() != null && !v.getThumbnail().isEmpty()) {
                return v.getThumbnail();
            }
        }
        return "";
    }

    public void save(Realm realm) {
        realm.beginTransaction();
        // Order matters: the index must be assigned before the videos copy it into their
        // playlistId.
        initIndex();
        updateVideoIndices();
        // insertOrUpdate writes by primary key, so saving a playlist with an existing index
        // replaces that row.
        realm.insertOrUpdate(this);
        realm.commitTransaction();
    }

    public int realmGet$index() {
        return index;
    }

    public void realmSet$index(int index) {
        this.index = index;
    }

}
