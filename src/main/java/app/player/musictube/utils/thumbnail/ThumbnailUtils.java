/*
 * Picks a thumbnail URL from a thumbnails JSON object: "medium" if non-empty, else "high"; a null
 * object or a missing key ends the search with an empty string.
 */
package app.player.musictube.utils.thumbnail;

import com.google.gson.JsonElement;

public class ThumbnailUtils {

    public static String getThumbnailUrl(JsonElement snippet) {
        try {
            String url = snippet.getAsJsonObject().get("medium").getAsString();
            if (url != null && !url.isEmpty()) return url;

            url = snippet.getAsJsonObject().get("high").getAsString();
            if (url != null && !url.isEmpty()) return url;

        } catch (NullPointerException e) {

        }
        return "";
    }
}
