/*
 * Gson deserializer that builds a Playlist from a JSON object's "title" string and a thumbnail URL
 * chosen by ThumbnailUtils from its "thumbnails" object; a missing "title" key ends in an
 * exception.
 */
package app.player.musictube.utils.thumbnail;

import app.player.musictube.conversion.Playlist;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PlaylistDeserializer implements JsonDeserializer<Playlist> {

	@Override
	public Playlist deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		JsonObject jsonObject = json.getAsJsonObject();
		String title = jsonObject.get("title").getAsString();
		String thumbnailUrl = ThumbnailUtils.getThumbnailUrl(jsonObject.get("thumbnails"));
		// The same title string fills both of the first two constructor arguments.
		return new Playlist(title, title, thumbnailUrl);
	}
}
