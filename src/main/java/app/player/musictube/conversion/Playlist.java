/*
 * Realm-persisted playlist record with a name, description and url, written through realmSet$
 * methods and read through realmGet$ methods. The no-argument constructor leaves every field null;
 * the three-argument one sets all three. Expose on description has deserialize false, so Gson with
 * expose filtering will not read description from JSON.
 */
package app.player.musictube.conversion;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;

public class Playlist extends RealmObject {
    private String name;
    @Expose(deserialize = false)
    private String description;
    private String url;

    public Playlist(){

    }

    public Playlist(String name, String description, String url){
        realmSet$name(name);
        realmSet$description(description);
        realmSet$url(url);
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$name(){
        return name;
    }

    public String realmGet$description(){
        return description;
    }

    public String realmGet$url() {
        return url;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }


}
