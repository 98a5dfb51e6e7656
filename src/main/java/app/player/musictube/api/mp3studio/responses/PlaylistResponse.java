/*
 * Body of a feed call; items stays null if the JSON omits it.
 */
package app.player.musictube.api.mp3studio.responses;

import java.util.List;

public class PlaylistResponse {
    public List<PlaylistItemResponse> items;
}
